/*
 * Callbacks for a feed of DynamicInfo items, with separate calls for a first list and for appended
 * lists, plus refresh, comment, delete and empty signals.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public interface DynamicFeedView extends IMvpBaseView {
    void showFeedList(List<DynamicInfo> list);

    void appendFeedList(List<DynamicInfo> list);

    /**
     * The comment text arrives together with the item it targets and that item's list position.
     */
    void onFeedCommented(String content, DynamicInfo targetCommentData, int position);

    void setFeedRefreshing(boolean refreshing);

    void onFeedDeleted(int dynamicId);

    void onFeedEmpty();
}
