/*
 * Builder-style item entry: the constructor fixes key, and the other five fields are set through
 * setters that can be chained.
 */
package com.dravaren.common.bean;

public class CustomerItemInfo {

    /**
     * key : customer
     * index : 1000
     * label : 联系客服
     * href : www.baidu.com
     */

    private String key;
    private int index;
    private String label;
    private String value;
    private String href;
    private boolean hidden;

    public CustomerItemInfo(String key) {
        this.key = key;
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * CustomerItemInfo("customer").setIndex(1000).setLabel(label); until set, index is 0 and
     * hidden is false.
     */
    public CustomerItemInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public CustomerItemInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public CustomerItemInfo setValue(String value) {
        this.value = value;
        return this;
    }

    public CustomerItemInfo setHref(String href) {
        this.href = href;
        return this;
    }

    public CustomerItemInfo setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }
}
