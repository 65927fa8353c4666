/*
 * Six lifecycle stages, declared in order from creation to destruction.
 */
package com.dravaren.common.base;

/**
 * 当前Presenter 的生命周期, 与UI线程的生命周期想对应
 */
public enum PresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
