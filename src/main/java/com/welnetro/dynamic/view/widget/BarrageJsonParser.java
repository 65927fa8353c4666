package com.welnetro.dynamic.view.widget;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.bean.BarrageBean;

import java.util.List;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.m;

import org.json.JSONArray;

/**
 * JSON弹幕数据解析器
 */
public class BarrageJsonParser extends a_2 {

    protected float scaleX;
    protected float scaleY;

    /**
     * Returns an empty result rather than null when the source is not the expected JSON data
     * source.
     */
    @Override
    public l b() {
        return parseDanmakus();
    }

    public e parseDanmakus() {
        if (c != null && c instanceof master.flame.danmaku.danmaku.a.a.a) {
            master.flame.danmaku.danmaku.a.a.a dataSource = (master.flame.danmaku.danmaku.a.a.a) c;
            final JSONArray songs = dataSource.b();
            final e danmakus = parseJsonArray(songs);
            return danmakus;
        }
        return new e();
    }

    private e parseJsonArray(final JSONArray songs) {
        e danmakus = new e();
        // 没有数据
        if (songs == null || songs.length() == 0) {
            return danmakus;
        }

        // the result from parsing the valid info
        return fillDanmakus(songs, danmakus);
    }

    /**
     * A null collection is replaced with a new one. A null or empty array returns it unchanged.
     */
    public e fillDanmakus(final JSONArray songs,
                          e danmakus) {

        if (danmakus == null) {
            danmakus = new e();
        }

        // 没有数据
        if (songs == null || songs.length() == 0) {
            return danmakus;
        }

        // Gson converts the whole array once, and the loop reads this list at the same positions.
        List<BarrageBean.ListBean> list = new Gson().fromJson(songs.toString(), new TypeToken<List<BarrageBean.ListBean>>() {
        }.getType());

        for (int i = 0; i < songs.length(); i++) {
            // An exception drops only the current entry; the remaining entries are still parsed.
            try {
                BarrageBean.ListBean item = list.get(i);
                d danmaku = j.t.a(1, j);
                if (danmaku == null) {
                    continue;
                }

                danmaku.k = (g - 0.6f) * 20;
                danmaku.f = Color.WHITE;
                danmaku.i = 0;
                // Milliseconds from the item's seconds plus a random 1..1000 ms, so entries with
                // the same second are spread out. For example, videoTime 12 gives 12001..13000.
                long time = (long) (1000L * item.getVideoTime() + Math.floor(Math.random() * 1000.0D + 1.0D));
                danmaku.d(time);
                danmaku.a(d);

                // 过滤长字符
                String content = item.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // Over 20 chars keeps the first 20 plus "..." (23 chars). Empty content leaves
                    // the text field unset.
                    if (content.length() > 20) {
                        content = content.substring(0, 20);
                        content = content + "...";
                        danmaku.b = content;
                    } else {
                        danmaku.b = item.getContent();
                    }
                }

                danmaku.r = i;
                danmaku.G = j.r;
                danmaku.z = item.getUid();
                danmaku.e = item.getVideoId();
                danmaku.A = item.getId();

                danmakus.a(danmaku);
            } catch (Exception e) {
                // 跳过解析失败的条目
            }
        }
        return danmakus;
    }

    @Override
    public a_2 a(m dispDisplayer) {
        super.a(dispDisplayer);
        // Ratios to 682 and 438. For example, e = 1364 gives scaleX 2.0.
        scaleX = e / 682.0F;
        scaleY = f / 438.0F;
        return this;
    }
}
