/*
 * A screen receives a list of Tag through this callback, or an empty signal instead.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface TagListView extends IMvpBaseView {
    void showTagList(List<Tag> tags);

    void onTagEmpty();
}
