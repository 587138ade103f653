/*
 * Holds a user's profile: id, account, nick, token, level, grade, header image, postAuthority, the
 * sjxzqhMc and xzqhMc names, reply count, score and a list of Company entries. All fields but
 * score and companyList are Strings with plain getters and setters.
 */
package com.solteto.tianfengkezhan.data;

import java.util.List;

public class UserData {
    private String id;
    private String account;
    private String nick;
    private String token;
    private String level;
    private String grade;
    private String headerImg;
    private String postAuthority;
    private String sjxzqhMc;
    private String xzqhMc;
    /**
     * myReplyNum is text while score is an int, so only score reads 0 instead of null when unset,
     * and only myReplyNum needs parsing for arithmetic.
     */
    private String myReplyNum;
    private int score;
    private List<Company> companyList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getHeaderImg() { return headerImg; }
    public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
    public String getPostAuthority() { return postAuthority; }
    public void setPostAuthority(String postAuthority) { this.postAuthority = postAuthority; }
    public String getSjxzqhMc() { return sjxzqhMc; }
    public void setSjxzqhMc(String sjxzqhMc) { this.sjxzqhMc = sjxzqhMc; }
    public String getXzqhMc() { return xzqhMc; }
    public void setXzqhMc(String xzqhMc) { this.xzqhMc = xzqhMc; }
    public String getMyReplyNum() { return myReplyNum; }
    public void setMyReplyNum(String myReplyNum) { this.myReplyNum = myReplyNum; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this bean; it is
     * null until setCompanyList runs.
     */
    public List<Company> getCompanyList() { return companyList; }
    public void setCompanyList(List<Company> companyList) { this.companyList = companyList; }
}
