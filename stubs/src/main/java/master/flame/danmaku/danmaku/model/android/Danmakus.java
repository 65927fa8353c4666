/*
 * Stand-in for DanmakuFlameMaster's Danmakus: the list behind IDanmakus, kept in time order (items
 * of the same time in the order they came).
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmaku in time order.
 */
public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        int at = items.size();
        while (at > 0 && items.get(at - 1).getTime() > item.getTime()) {
            at--;
        }
        items.add(at, item);
        return true;
    }

    @Override
    public synchronized boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public synchronized void forEachSync(DefaultConsumer<BaseDanmaku> consumer) {
        for (BaseDanmaku item : new ArrayList<>(items)) {
            int action = consumer.accept(item);
            if (action == DefaultConsumer.ACTION_REMOVE) {
                items.remove(item);
            } else if (action == DefaultConsumer.ACTION_BREAK) {
                break;
            }
        }
    }
}
