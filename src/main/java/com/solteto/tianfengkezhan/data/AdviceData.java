/*
 * Reply holder whose isSuccess is true only when retcode is exactly the string "0"; a null or any
 * other code counts as failure.
 */
package com.solteto.tianfengkezhan.data;

public class AdviceData {
    private String retcode;
    private String retmsg;

    public boolean isSuccess() { return "0".equals(retcode); }

    public void setRetcode(String retcode) { this.retcode = retcode; }
    public String getRetmsg() { return retmsg; }
    public void setRetmsg(String retmsg) { this.retmsg = retmsg; }
}
