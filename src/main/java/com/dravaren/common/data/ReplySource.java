/*
 * Declares one asynchronous reply-text lookup by id, uid and reply text.
 */
package com.dravaren.common.data;

import io.reactivex.Single;

public interface ReplySource {

    Single<String> fetchReplyText(long id, int uid, String replyText);
}
