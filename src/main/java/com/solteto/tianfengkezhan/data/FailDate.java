/*
 * Reply holder with only retcode and retmsg strings; unlike AdviceData it has no success check.
 */
package com.solteto.tianfengkezhan.data;

public class FailDate {
    private String retcode;
    private String retmsg;

    public String getRetcode() { return retcode; }
    public void setRetcode(String retcode) { this.retcode = retcode; }
    public String getRetmsg() { return retmsg; }
    public void setRetmsg(String retmsg) { this.retmsg = retmsg; }
}
