/*
 * A screen receives Tag lists through showTagsList, or an empty signal instead.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface TagView extends IMvpBaseView {
    void showTagsList(List<Tag> tagsBeanList);

    void onTagsEmpty();
}
