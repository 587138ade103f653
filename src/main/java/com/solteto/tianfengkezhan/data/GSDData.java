/*
 * Holds a single retmsg string, null until set.
 */
package com.solteto.tianfengkezhan.data;

public class GSDData {
    private String retmsg;

    public String getRetmsg() { return retmsg; }
    public void setRetmsg(String retmsg) { this.retmsg = retmsg; }
}
