/*
 * Stand-in for DanmakuFlameMaster's IDanmakus: a collection of danmaku ordered by time.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Danmaku in time order.
 */
public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    void clear();

    int size();

    boolean isEmpty();

    BaseDanmaku first();

    BaseDanmaku last();

    /**
     * Gives each item to the consumer, in time order, until it answers ACTION_BREAK; ACTION_REMOVE
     * removes the item.
     */
    void forEachSync(DefaultConsumer<BaseDanmaku> consumer);

    /**
     * A visitor of the items.
     */
    abstract class DefaultConsumer<Progress> {

        public static final int ACTION_CONTINUE = 0;
        public static final int ACTION_BREAK = 1;
        public static final int ACTION_REMOVE = 2;

        public abstract int accept(Progress item);
    }
}
