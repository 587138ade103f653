/*
 * Describes one menu entry as nine String fields: id, title, code, subject id, type, icon link,
 * banner image and the reqType and reqUrl pair that says where the entry leads. Setters store
 * values unchecked, so each may be null.
 */
package com.solteto.tianfengkezhan.data;

/** reqType "0" = reqUrl is a relative path */
public class MenuData {
    private String id;
    private String title;
    private String code;
    private String subjectId;
    private String type;
    private String imgUrl;
    private String reqType;
    /**
     * Stored exactly as received; nothing here joins it to a base address, so a reader must check
     * reqType before opening it.
     */
    private String reqUrl;
    private String bannerImg;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getReqType() { return reqType; }
    public void setReqType(String reqType) { this.reqType = reqType; }
    public String getReqUrl() { return reqUrl; }
    public void setReqUrl(String reqUrl) { this.reqUrl = reqUrl; }
    public String getBannerImg() { return bannerImg; }
    public void setBannerImg(String bannerImg) { this.bannerImg = bannerImg; }
}
