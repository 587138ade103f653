/*
 * A data holder for four home-page blocks, each with its own nested bean type. Three blocks are
 * lists and jqzb is a single object. Every field starts null until it is set. The nested classes
 * hold only strings, so dates and ids need parsing by the code that reads them.
 */
package com.solteto.tianfengkezhan.syv4.bean;

import java.util.List;

/** Home featured blocks: cwsp courses, jqzb next live class, jsal cases, csgh articles. */
public class SyV4Bean {
    private List<CwspBean> cwsp;
    /**
     * A single object, unlike the three list blocks, and null when unset.
     */
    private JqzbBean jqzb;
    private List<JsalBean> jsal;
    private List<CsghBean> csgh;

    public List<CwspBean> getCwsp() { return cwsp; }
    public void setCwsp(List<CwspBean> cwsp) { this.cwsp = cwsp; }
    public JqzbBean getJqzb() { return jqzb; }
    public void setJqzb(JqzbBean jqzb) { this.jqzb = jqzb; }
    public List<JsalBean> getJsal() { return jsal; }
    public void setJsal(List<JsalBean> jsal) { this.jsal = jsal; }
    public List<CsghBean> getCsgh() { return csgh; }
    public void setCsgh(List<CsghBean> csgh) { this.csgh = csgh; }

    /**
     * A list item with an id, a title and an image URL.
     */
    public static class CwspBean {
        private String id;
        private String title;
        private String imgUrl;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    }

    /**
     * Has the same id, title and image fields as CwspBean, plus ksDate.
     */
    public static class JqzbBean {
        private String id;
        private String title;
        private String imgUrl;
        /**
         * Kept as a raw string, so its format depends on whatever value was set.
         */
        private String ksDate;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public String getKsDate() { return ksDate; }
        public void setKsDate(String ksDate) { this.ksDate = ksDate; }
    }

    /**
     * Carries no id or image, only a title and a summary text.
     */
    public static class JsalBean {
        private String title;
        private String summary;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
    }

    /**
     * Only an id and a title, with no image.
     */
    public static class CsghBean {
        private String id;
        private String title;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
