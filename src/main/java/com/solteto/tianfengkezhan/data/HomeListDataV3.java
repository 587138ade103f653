/*
 * Holds one news row as text fields and turns its status into a tag drawable id through
 * getDrawableId, the only reader of status in this class.
 */
package com.solteto.tianfengkezhan.data;

import com.solteto.tianfengkezhan.R;

/** A news row; status "1" jing, "2" ding (tag image), anything else plain. */
public class HomeListDataV3 {
    private String id;
    private String title;
    private String imgUrl;
    private String createDate;
    /**
     * viewCount is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String viewCount;
    private String status;

    /** The tag image for status, or -1 for none. */
    public int getDrawableId() {
        // Each check calls equals on the literal, so a null status gives -1 rather than a
        // NullPointerException.
        if ("1".equals(status)) return R.drawable.tb_jing;
        if ("2".equals(status)) return R.drawable.tb_ding;
        return -1;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getViewCount() { return viewCount; }
    public void setViewCount(String viewCount) { this.viewCount = viewCount; }
    public void setStatus(String status) { this.status = status; }
}
