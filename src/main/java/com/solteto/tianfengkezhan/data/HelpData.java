/*
 * Top level of a three-level help tree: HelpData holds HelpDetail children, which in turn hold
 * HelpTreDetaiData entries; children stays null until set.
 */
package com.solteto.tianfengkezhan.data;

import java.util.List;

public class HelpData {
    private String id;
    private String name;
    private List<HelpDetail> children;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<HelpDetail> getChildren() { return children; }
    public void setChildren(List<HelpDetail> children) { this.children = children; }
}
