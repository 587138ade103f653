/*
 * Code and name pair for a question topic; it can be built empty and filled through setters, or
 * filled at once by the two-argument constructor.
 */
package com.solteto.tianfengkezhan.data;

/** Question topic: fldm code, flmc name. */
public class TopicType {
    private String fldm;
    private String flmc;

    public TopicType() {
    }

    public TopicType(String fldm, String flmc) {
        this.fldm = fldm;
        this.flmc = flmc;
    }

    public String getFldm() { return fldm; }
    public void setFldm(String fldm) { this.fldm = fldm; }
    public String getFlmc() { return flmc; }
    public void setFlmc(String flmc) { this.flmc = flmc; }
}
