/*
 * A data holder with a name and a list of RowsBean entries. Each entry pairs a display name with a
 * first-level and a second-level category value. There is no logic here, and unset fields stay
 * null.
 */
package com.solteto.tianfengkezhan.syv4.bean;

import java.util.List;

/** A news category group and its categories. */
public class QbzxBean {
    private String name;
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<RowsBean> rows;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<RowsBean> getRows() { return rows; }
    public void setRows(List<RowsBean> rows) { this.rows = rows; }

    /**
     * Both category values are kept as strings and passed through unchanged.
     */
    public static class RowsBean {
        private String name;
        private String categoryOne;
        private String categoryTwo;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getCategoryOne() { return categoryOne; }
        public void setCategoryOne(String categoryOne) { this.categoryOne = categoryOne; }
        public String getCategoryTwo() { return categoryTwo; }
        public void setCategoryTwo(String categoryTwo) { this.categoryTwo = categoryTwo; }
    }
}
