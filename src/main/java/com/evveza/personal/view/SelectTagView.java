package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.evveza.personal.view.bean.Tag;

import java.util.List;

/**
 * The older tag picker: the group's tags, and a tag made from a typed name.
 */
public interface SelectTagView extends IMvpBaseView {
    void showTags(List<Tag> tags);

    void onEmptyResult();

    void onTagAdded(Tag tag);

    void onTagRemoved();
}
