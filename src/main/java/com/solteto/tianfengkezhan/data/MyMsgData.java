/*
 * Holds one message as text: id, date, subject, content and openFlag.
 */
package com.solteto.tianfengkezhan.data;

/** openFlag "0" = unread */
public class MyMsgData {
    private String id;
    private String createDate;
    private String subject;
    private String content;
    /**
     * A String, not a boolean: an unread test compares with "0", and putting the literal first
     * keeps a null flag from throwing.
     */
    private String openFlag;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getOpenFlag() { return openFlag; }
    public void setOpenFlag(String openFlag) { this.openFlag = openFlag; }
}
