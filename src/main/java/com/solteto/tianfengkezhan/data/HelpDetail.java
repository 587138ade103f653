/*
 * Middle level of the help tree: a named group whose children list holds HelpTreDetaiData entries
 * and stays null until set.
 */
package com.solteto.tianfengkezhan.data;

import java.util.List;

public class HelpDetail {
    private String name;
    private List<HelpTreDetaiData> children;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<HelpTreDetaiData> getChildren() { return children; }
    public void setChildren(List<HelpTreDetaiData> children) { this.children = children; }
}
