/*
 * Holds three strings: sbInfo, sbDays and currentTime. Because sbDays and currentTime are text,
 * any date or day arithmetic must parse them first.
 */
package com.solteto.tianfengkezhan.data;

public class SbAlertData {
    private String sbInfo;
    private String sbDays;
    private String currentTime;

    public String getSbInfo() { return sbInfo; }
    public void setSbInfo(String sbInfo) { this.sbInfo = sbInfo; }
    public String getSbDays() { return sbDays; }
    public void setSbDays(String sbDays) { this.sbDays = sbDays; }
    public String getCurrentTime() { return currentTime; }
    public void setCurrentTime(String currentTime) { this.currentTime = currentTime; }
}
