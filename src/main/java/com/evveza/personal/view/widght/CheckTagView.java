package com.evveza.personal.view.widght;

import com.dravaren.common.base.IMvpBaseView;
import com.evveza.personal.view.bean.Tag;

import java.util.List;

/**
 * The tag picker: the child tags of a group, and the outcome of each check or uncheck.
 */
public interface CheckTagView extends IMvpBaseView {

    void showTags(List<Tag.ChrildTag> tags);

    /**
     * The child tags could not be loaded.
     */
    void onTagsCleared();

    /**
     * The server took the check (checked) or uncheck of tag.
     */
    void onTagChecked(Tag.ChrildTag tag, boolean checked);

    /**
     * The server refused the change of the tag at position.
     */
    void onTagPositionChanged(Tag.ChrildTag tag, int position);
}
