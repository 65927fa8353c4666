/*
 * Carries no fields; an instance's type alone is the whole message.
 */
package com.evveza.personal.view.bean;

/**
 * 匹配成功，离开赞我列表
 */
public class MatchSuccessUpdateLikeMeEvent {

    public MatchSuccessUpdateLikeMeEvent() {
    }
}
