/*
 * Holds two strings, dm and mc, with plain getters and setters; both are null until set.
 */
package com.solteto.tianfengkezhan.data;

public class CountyInfo {
    private String dm;
    private String mc;

    public String getDm() { return dm; }
    public void setDm(String dm) { this.dm = dm; }
    public String getMc() { return mc; }
    public void setMc(String mc) { this.mc = mc; }
}
