/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: an item that names its view type.
 */
package com.chad.library.adapter.base.entity;

/**
 * Item of a {@code BaseMultiItemQuickAdapter}.
 */
public interface MultiItemEntity {

    /**
     * View type registered with {@code addItemType}.
     */
    int getItemType();
}
