package com.evveza.personal.view.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A tag group (a parent tag) with its child tags: all of them when picking, the user's checked
 * ones when listing a user's tags.
 */
public class Tag {

    private long id;
    private String name;
    private String icon;
    private int kind;
    /**
     * The children's text colour as hex without '#', e.g. "FF3366".
     */
    private String contentColor;
    private List<ChrildTag> children;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getKind() {
        return kind;
    }

    public String getContentColor() {
        return contentColor;
    }

    public List<ChrildTag> getChildren() {
        return children;
    }

    public void setChildren(List<ChrildTag> children) {
        this.children = children;
    }

    /**
     * A child tag: type 1 a built-in tag, 2 one a user created; check is whether the user has it.
     */
    public static class ChrildTag implements Serializable {

        private long id;
        private String name;
        private int type;
        private boolean check;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
