/*
 * Turns barrage records held in a JSON array into a collection of right-to-left scrolling danmaku
 * for the DanmakuFlameMaster engine. parse hands off to parseDanmakus, which reads the array from
 * a JSONSource and passes it through parseJsonArray to fillDanmakus. There Gson maps each entry
 * onto a BarrageBean.ListBean, and its fields are copied into a danmaku built by the context's
 * factory. Entries that fail are skipped. setDisplayer stores the display size ratios in scaleX
 * and scaleY.
 */
package com.welnetro.dynamic.view.widget;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.bean.BarrageBean;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;

/**
 * JSON弹幕数据解析器
 */
public class BarrageJsonParser extends BaseDanmakuParser {

    /**
     * Set in setDisplayer from the displayer's width and height; the parsing path here does not
     * read them.
     */
    protected float scaleX;
    protected float scaleY;

    @Override
    public IDanmakus parse() {
        return parseDanmakus();
    }

    public Danmakus parseDanmakus() {
        // Any other source type, or no source, gives an empty collection rather than an error.
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONSource dataSource = (JSONSource) mDataSource;
            return parseJsonArray(dataSource.data());
        }
        return new Danmakus();
    }

    private Danmakus parseJsonArray(final JSONArray items) {
        Danmakus danmakus = new Danmakus();
        // 没有数据
        if (items == null || items.length() == 0) {
            return danmakus;
        }

        // the result from parsing the valid info
        return fillDanmakus(items, danmakus);
    }

    /**
     * Appends to the given collection, or to a new one when it is null, and returns it, so a
     * caller can add a further array to danmaku already parsed.
     */
    public Danmakus fillDanmakus(final JSONArray items,
                                 Danmakus danmakus) {

        if (danmakus == null) {
            danmakus = new Danmakus();
        }

        // 没有数据
        if (items == null || items.length() == 0) {
            return danmakus;
        }

        // Gson converts each array entry separately inside the loop.
        Gson gson = new Gson();

        for (int i = 0; i < items.length(); i++) {
            try {
                BarrageBean.ListBean item = gson.fromJson(items.get(i).toString(), BarrageBean.ListBean.class);
                BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                // When the factory returns null, the entry is skipped without being added.
                if (danmaku == null) {
                    continue;
                }

                // Text size grows with display density: a density of 2.0 gives (2.0 - 0.6) * 20 =
                // 28.
                danmaku.textSize = (mDispDensity - 0.6f) * 20;
                danmaku.textColor = Color.WHITE;
                danmaku.textShadowColor = 0;
                // Start time is the entry's video time times 1000, plus a random offset of 1 to
                // 1000 that spreads out entries sharing a video time; a video time of 5 gives a
                // value from 5001 to 6000.
                long time = (long) (1000L * item.getVideoTime() + Math.floor(Math.random() * 1000.0D + 1.0D));
                danmaku.setTime(time);
                danmaku.setTimer(mTimer);

                // 过滤长字符
                String content = item.getContent();
                // Content longer than 20 characters is cut to its first 20 plus "..."; null or
                // empty content leaves the text unset.
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 20) {
                        content = content.substring(0, 20);
                        content = content + "...";
                        danmaku.text = content;
                    } else {
                        danmaku.text = item.getContent();
                    }
                }

                // index is the array position, so entries skipped above leave gaps in the
                // numbering.
                danmaku.index = i;
                danmaku.flags = mContext.mGlobalFlagValues;
                danmaku.userId = item.getUid();
                danmaku.tag = item.getVideoId();
                danmaku.userHash = item.getId();

                danmakus.addItem(danmaku);
            } catch (Exception e) {
                // 跳过解析失败的条目
            }
        }
        return danmakus;
    }

    @Override
    public BaseDanmakuParser setDisplayer(IDisplayer dispDisplayer) {
        super.setDisplayer(dispDisplayer);
        // Ratios to 682 and 438. For example, a width of 1364 gives scaleX 2.0.
        scaleX = mDispWidth / 682.0F;
        scaleY = mDispHeight / 438.0F;
        return this;
    }
}
