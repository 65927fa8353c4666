package com.welnetro.dynamic.bean;

/**
 * A tab of the feeds: its id and its title.
 */
public class TabInfo {

    private String id;
    private String partitionName;

    public String getId() {
        return id;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }
}
