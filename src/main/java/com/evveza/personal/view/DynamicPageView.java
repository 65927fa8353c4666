/*
 * Paged DynamicInfo results; showDynamicPage carries the paging state (hasMore, page, total,
 * pageSize) and an append flag alongside the list.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public interface DynamicPageView extends IMvpBaseView {
    void showDynamicPage(List<DynamicInfo> dynamicList, boolean hasMore, int page, int total, int pageSize, boolean append);

    void clearDynamicPage();

    void onLikeCountChanged(int dynamicId, int likeCount);

    void onFollowChanged(Integer userId, int followStatus);
}
