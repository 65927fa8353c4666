package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

/**
 * Implementers must handle both refresh values, and a new method here breaks every implementing
 * screen.
 */
public interface DynamicListView extends IMvpBaseView {
    void showDynamics(boolean refresh, List<DynamicInfo> list);

    void showFollowState(boolean follow);

    void clearDynamics();

    void onDynamicDeleted(int position);

    void onCommentDeleted(int dynamicPosition, int commentPosition);

    void showTranslation(String translation, DynamicInfo info, int position);
}
