package com.netease.nim.uikit.expand.bean;

/**
 * The answer of api/like/getMyLikeCount; the messages tab reads none of its fields.
 */
public class MessageFemaleLikeCountBean {
}
