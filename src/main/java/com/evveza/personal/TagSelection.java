package com.evveza.personal;

import com.evveza.personal.view.bean.EditTag;
import com.evveza.personal.view.bean.Tag;

import java.util.List;

/**
 * Posted on RxBus when a tag picker closes: the position of its group in the caller's list and
 * the tags now checked there.
 */
public class TagSelection {

    private final int id;
    private final List<Tag.ChrildTag> childTags;
    private final List<EditTag> editTags;

    public TagSelection(int id, List<Tag.ChrildTag> childTags, List<EditTag> editTags) {
        this.id = id;
        this.childTags = childTags;
        this.editTags = editTags;
    }

    public int getId() {
        return id;
    }

    public List<Tag.ChrildTag> getChildTags() {
        return childTags;
    }
}
