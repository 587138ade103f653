/*
 * Holds an image string, kept unparsed, and the int curIndex, which defaults to 0 when never set.
 */
package com.solteto.tianfengkezhan.data;

public class JSImagesIndoData {
    private String imgsStr;
    private int curIndex;

    public String getImgsStr() { return imgsStr; }
    public void setImgsStr(String imgsStr) { this.imgsStr = imgsStr; }
    public int getCurIndex() { return curIndex; }
    public void setCurIndex(int curIndex) { this.curIndex = curIndex; }
}
