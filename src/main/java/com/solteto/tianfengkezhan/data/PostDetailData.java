/*
 * Holds the detail of one post: the poster's header image, nick, grade and level, its date, title,
 * summary, type and images, and two store ids. All fields are Strings except viewCount,
 * commentCount and storeCount, which are int and so read 0, never null, before being set. Every
 * accessor is a plain getter or setter with no checks.
 */
package com.solteto.tianfengkezhan.data;

public class PostDetailData {
    private String id;
    /**
     * postId sits beside id; this class keeps both and does not tie one to the other.
     */
    private String postId;
    private String headerImg;
    private String nick;
    private String grade;
    private String level;
    private String createDate;
    private String summary;
    private String title;
    /**
     * nonum is a String; nothing here parses it as a number.
     */
    private String nonum;
    private String type;
    /**
     * imgs is a single string beside imgUrl; nothing here splits imgs or keeps the two in step.
     */
    private String imgs;
    private String imgUrl;
    private String storeId;
    private String storeContentId;
    /**
     * The counters are primitives, so the getters hand out copies: changing a counter shown on
     * screen needs a setter call, for example setCommentCount(getCommentCount() + 1).
     */
    private int viewCount;
    private int commentCount;
    private int storeCount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getHeaderImg() { return headerImg; }
    public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNonum() { return nonum; }
    public void setNonum(String nonum) { this.nonum = nonum; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImgs() { return imgs; }
    public void setImgs(String imgs) { this.imgs = imgs; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getStoreId() { return storeId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    public String getStoreContentId() { return storeContentId; }
    public void setStoreContentId(String storeContentId) { this.storeContentId = storeContentId; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public int getStoreCount() { return storeCount; }
    public void setStoreCount(int storeCount) { this.storeCount = storeCount; }
}
