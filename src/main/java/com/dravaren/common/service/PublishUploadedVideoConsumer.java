/*
 * Binds the settings of one video post to an RxJava Consumer: the video URL and length, the cover
 * URL, the partition and channel ids, the tags, title, summary and content, the reproduction
 * authority and source, the watermark and the show type. When the stream emits, accept calls
 * service.publishUploadedVideo with all of them plus the emitted value, cast to String, as the
 * last argument. The fields are final, so every emission publishes the same captured settings.
 */
package com.dravaren.common.service;

import io.reactivex.functions.Consumer;

public final class PublishUploadedVideoConsumer implements Consumer<Object> {

    private final UploadService service;
    private final String videoUrl;
    private final String videoLength;
    private final String coverUrl;
    private final long partitionId;
    private final long channelId;
    private final String tagStr;
    private final String title;
    private final String summary;
    private final String content;
    private final int reproducedAuthority;
    private final String reproducedFrom;
    private final int waterMark;
    private final int showType;

    /**
     * Arguments are kept exactly as passed; nothing is validated or copied here, so any check on
     * them happens in publishUploadedVideo.
     */
    public PublishUploadedVideoConsumer(UploadService service, String videoUrl, String videoLength, String coverUrl, long partitionId, long channelId, String tagStr, String title, String summary, String content, int reproducedAuthority, String reproducedFrom, int waterMark, int showType) {
        this.service = service;
        this.videoUrl = videoUrl;
        this.videoLength = videoLength;
        this.coverUrl = coverUrl;
        this.partitionId = partitionId;
        this.channelId = channelId;
        this.tagStr = tagStr;
        this.title = title;
        this.summary = summary;
        this.content = content;
        this.reproducedAuthority = reproducedAuthority;
        this.reproducedFrom = reproducedFrom;
        this.waterMark = waterMark;
        this.showType = showType;
    }

    @Override
    public final void accept(Object it) {
        // The emitted item must be a String or null; any other type throws ClassCastException
        // here, inside the subscriber, instead of reaching the service.
        service.publishUploadedVideo(videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType, (String) it);
    }
}
