package com.solteto.tianfengkezhan.data;

/** Server envelope: retcode "0" success, "-1" not logged in; extra is the payload as JSON text, start the next paging offset. */
public class HttpResult {
    public String retcode;
    public String retmsg;
    public String extra;
    public int start;

    public boolean isSuccess() { return "0".equals(retcode); }

    public boolean isNotLogin() { return "-1".equals(retcode); }

    public boolean datasIsEmpty() {
        String e = extra == null ? "" : extra.trim();
        return e.isEmpty() || "[]".equals(e) || "{}".equals(e) || "null".equals(e);
    }
}
