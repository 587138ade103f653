/*
 * A data holder for one menu entry: a name, an image string and a list of rows. Each row carries a
 * title, image URL, type, code and request URL. Every field is a string or a list with no
 * defaults, so unset values stay null.
 */
package com.solteto.tianfengkezhan.syv4.bean;

import java.util.List;

/** A first-level home menu (image, name) with its second-level rows. */
public class SyMenuBean {
    private String name;
    private String image;
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<RowsBean> rows;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public List<RowsBean> getRows() { return rows; }
    public void setRows(List<RowsBean> rows) { this.rows = rows; }

    /** type "0" = code picks a native screen; otherwise reqUrl is opened. */
    public static class RowsBean {
        private String title;
        private String imgUrl;
        /**
         * Compared as a string, so the value "0" is needed, not the number.
         */
        private String type;
        private String code;
        /**
         * Nothing here checks reqUrl against type, so a row can carry both a code and a URL.
         */
        private String reqUrl;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getReqUrl() { return reqUrl; }
        public void setReqUrl(String reqUrl) { this.reqUrl = reqUrl; }
    }
}
