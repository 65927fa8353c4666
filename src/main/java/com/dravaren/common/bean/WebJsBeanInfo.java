package com.dravaren.common.bean;

/**
 * What a web page sends through {@code androidJsObj.initNav}: the page type (1 right link, 2 share,
 * 4 article editor) and the data for that action.
 */
public class WebJsBeanInfo {

    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Title, text, image and links of the page's action; also what the share helpers share.
     */
    public static class DataBean {
        private String title;
        private String desc;
        private String imgUrl;
        private String imgPath;
        private String showUrl;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getShowUrl() {
            return showUrl;
        }

        public void setShowUrl(String showUrl) {
            this.showUrl = showUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
