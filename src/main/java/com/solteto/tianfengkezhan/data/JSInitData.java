/*
 * Holds the settings a web page passes in: text, image and link for sharing, the publisher's nick,
 * four callback strings and four switch flags. Every field is a String behind a plain getter and
 * setter, so reading a setting is a field lookup with no parsing.
 */
package com.solteto.tianfengkezhan.data;

/** Page settings sent by the web page's initData call; flags are "1" for on. */
public class JSInitData {
    /**
     * The four share and nick fields start as empty strings, so their getters return "" instead of
     * null until a setter stores null.
     */
    private String shareContent = "";
    private String shareImgUrl = "";
    private String shareUrl = "";
    private String publishMemberNick = "";
    /**
     * The callback strings and flags from here down start as null, so code reading them must allow
     * for null; a null flag does not equal "1".
     */
    private String replySubjectCallBack;
    private String replySomeOneCallBack;
    private String collectCallBack;
    private String reportCallBack;
    /**
     * A flag counts as on only when it equals "1" exactly; values such as "true" or "01" do not
     * match.
     */
    private String isReply;
    private String isShare;
    private String isCollect;
    private String isReport;

    public String getShareContent() { return shareContent; }
    public void setShareContent(String shareContent) { this.shareContent = shareContent; }
    public String getShareImgUrl() { return shareImgUrl; }
    public void setShareImgUrl(String shareImgUrl) { this.shareImgUrl = shareImgUrl; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getPublishMemberNick() { return publishMemberNick; }
    public void setPublishMemberNick(String publishMemberNick) { this.publishMemberNick = publishMemberNick; }
    public String getReplySubjectCallBack() { return replySubjectCallBack; }
    public void setReplySubjectCallBack(String replySubjectCallBack) { this.replySubjectCallBack = replySubjectCallBack; }
    public String getReplySomeOneCallBack() { return replySomeOneCallBack; }
    public void setReplySomeOneCallBack(String replySomeOneCallBack) { this.replySomeOneCallBack = replySomeOneCallBack; }
    public String getCollectCallBack() { return collectCallBack; }
    public void setCollectCallBack(String collectCallBack) { this.collectCallBack = collectCallBack; }
    public String getReportCallBack() { return reportCallBack; }
    public void setReportCallBack(String reportCallBack) { this.reportCallBack = reportCallBack; }
    public String getIsReply() { return isReply; }
    public void setIsReply(String isReply) { this.isReply = isReply; }
    public String getIsShare() { return isShare; }
    public void setIsShare(String isShare) { this.isShare = isShare; }
    public String getIsCollect() { return isCollect; }
    public void setIsCollect(String isCollect) { this.isCollect = isCollect; }
    public String getIsReport() { return isReport; }
    public void setIsReport(String isReport) { this.isReport = isReport; }
}
