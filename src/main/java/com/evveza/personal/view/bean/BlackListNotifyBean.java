package com.evveza.personal.view.bean;

import java.util.List;

/**
 * The users who blocked me since I was last told: how many, and their avatars.
 */
public class BlackListNotifyBean {

    private int count;
    private List<String> blackList;

    public int getCount() {
        return count;
    }

    public List<String> getBlackList() {
        return blackList;
    }
}
