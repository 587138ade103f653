/*
 * Carries one reply as ten String fields: ids for the reply, its content and its member, the
 * floor, the poster's header image, nick, grade and level, the date and the text. Each field has a
 * plain getter and setter with no checks, so any of them is null until set.
 */
package com.solteto.tianfengkezhan.data;

public class HuiFuFirstData {
    private String id;
    private String contentId;
    private String memberId;
    /**
     * floor is text, so comparing floors as strings puts "10" before "9"; parse it to sort by
     * number.
     */
    private String floor;
    private String headerImg;
    private String nick;
    private String grade;
    private String level;
    private String createDate;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getFloor() { return floor; }
    public void setFloor(String floor) { this.floor = floor; }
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
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
