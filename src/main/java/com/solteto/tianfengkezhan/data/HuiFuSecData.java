/*
 * Holds one nested reply as six strings: the member id, nick, text, date and the isTarget flag
 * with its targetName, each null until set.
 */
package com.solteto.tianfengkezhan.data;

/** isTarget "1" = a reply to targetName */
public class HuiFuSecData {
    private String memberId;
    private String nick;
    private String content;
    /**
     * A String, not a boolean: a test must compare it with "1", and calling equals on the literal
     * keeps a null value from throwing.
     */
    private String isTarget;
    private String targetName;
    private String createDate;

    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIsTarget() { return isTarget; }
    public void setIsTarget(String isTarget) { this.isTarget = isTarget; }
    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
}
