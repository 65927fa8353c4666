package com.dravaren.common.event;

public class FlagEvent {

    /**
     * flag is fixed at construction; there is no setter.
     */
    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }


    public boolean isFlag() {
        return flag;
    }
}
