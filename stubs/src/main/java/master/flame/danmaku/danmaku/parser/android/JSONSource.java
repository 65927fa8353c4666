/*
 * Stand-in for DanmakuFlameMaster's JSONSource: danmaku data as a JSON array.
 */
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array given as text.
 */
public class JSONSource implements IDataSource<JSONArray> {

    private JSONArray array;

    /**
     * @throws JSONException when the text is not a JSON array
     */
    public JSONSource(String json) throws JSONException {
        array = new JSONArray(json);
    }

    @Override
    public JSONArray data() {
        return array;
    }

    @Override
    public void release() {
        array = null;
    }
}
