/*
 * Wraps a single targetName string, null until set, with getter and setter.
 */
package com.solteto.tianfengkezhan.data;

public class JSTargerNameData {
    private String targetName;

    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
}
