package com.dravaren.common.event;

public class SearchEvent {

    /**
     * The keyword the user searched for.
     */
    private String keyword;

    public SearchEvent(String keyword) {
        this.keyword = keyword;
    }
}
