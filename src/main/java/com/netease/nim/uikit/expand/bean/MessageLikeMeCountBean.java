package com.netease.nim.uikit.expand.bean;

/**
 * The answer of api/like/getLikeMeCount; the messages tab reads none of its fields.
 */
public class MessageLikeMeCountBean {
}
