package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

/**
 * Implementers must handle both loadMore values, and a new method here breaks every implementing
 * screen.
 */
public interface DynamicListView extends IMvpBaseView {
    void showDynamics(boolean loadMore, List<DynamicInfo> list);

    void setRefreshing(boolean refreshing);

    void clearDynamics();

    void onDynamicDeleted(int dynamicId);

    void onLikeChanged(int dynamicId, int likeCount);

    void onCommentAdded(String content, DynamicInfo info, int position);
}
