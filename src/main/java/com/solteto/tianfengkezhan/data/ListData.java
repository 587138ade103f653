/*
 * Plain bean for one list row: id, title, summary, image link and status, all as text.
 */
package com.solteto.tianfengkezhan.data;

/** status "0" plain, "1" jing, "2" ding */
public class ListData {
    private String id;
    private String title;
    private String summary;
    private String imgUrl;
    /**
     * No method here maps status to a drawable, so callers compare the string themselves; null
     * matches none of the three values.
     */
    private String status;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
