/*
 * Entry at the bottom of the help tree, reached through HelpDetail.children. isLeaf and type are
 * strings, so checks must compare text such as "0", not numbers.
 */
package com.solteto.tianfengkezhan.data;

/** isLeaf "0" = has children; type "0" questions, "1" videos */
public class HelpTreDetaiData {
    private String id;
    private String name;
    private String isLeaf;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIsLeaf() { return isLeaf; }
    public void setIsLeaf(String isLeaf) { this.isLeaf = isLeaf; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
