/*
 * Mutable holder for a company's id, name, taxNo and type, plus the sjxz/sjxzDm and xzqh/xzqhDm
 * pairs. Every field is a String and stays null until its setter is called.
 */
package com.solteto.tianfengkezhan.data;

public class Company {
    private String id;
    private String company;
    private String taxNo;
    private String sjxz;
    private String sjxzDm;
    private String xzqh;
    private String xzqhDm;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getTaxNo() { return taxNo; }
    public void setTaxNo(String taxNo) { this.taxNo = taxNo; }
    public String getSjxz() { return sjxz; }
    public void setSjxz(String sjxz) { this.sjxz = sjxz; }
    public String getSjxzDm() { return sjxzDm; }
    public void setSjxzDm(String sjxzDm) { this.sjxzDm = sjxzDm; }
    public String getXzqh() { return xzqh; }
    public void setXzqh(String xzqh) { this.xzqh = xzqh; }
    public String getXzqhDm() { return xzqhDm; }
    public void setXzqhDm(String xzqhDm) { this.xzqhDm = xzqhDm; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
