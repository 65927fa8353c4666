/*
 * Stand-in for DanmakuFlameMaster's IDataSource: where a parser reads danmaku from.
 */
package master.flame.danmaku.danmaku.parser;

/**
 * A source of danmaku data.
 */
public interface IDataSource<T> {

    T data();

    void release();
}
