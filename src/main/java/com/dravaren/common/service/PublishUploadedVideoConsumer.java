package com.dravaren.common.service;

import io.reactivex.functions.Consumer;

/**
 * Same shape as ForwardPublishConsumer but calls UploadService.publishUploadedVideo; the emitted
 * String goes last, after the captured values, which keep their constructor order.
 */
public final class PublishUploadedVideoConsumer implements Consumer<Object> {

    private final UploadService service;
    private final String text1;
    private final String text2;
    private final String text3;
    private final long time1;
    private final long time2;
    private final String text4;
    private final String text5;
    private final String text6;
    private final String text7;
    private final int count1;
    private final String text8;
    private final int count2;
    private final int count3;

    public PublishUploadedVideoConsumer(UploadService service, String text1, String text2, String text3, long time1, long time2, String text4, String text5, String text6, String text7, int count1, String text8, int count2, int count3) {
        this.service = service;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.time1 = time1;
        this.time2 = time2;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.count1 = count1;
        this.text8 = text8;
        this.count2 = count2;
        this.count3 = count3;
    }

    @Override
    public final void accept(Object it) {
        // A non-String item fails the cast with ClassCastException.
        service.publishUploadedVideo(text1, text2, text3, time1, time2, text4, text5, text6, text7, count1, text8, count2, count3, (String) it);
    }
}
