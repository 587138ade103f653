/*
 * Holds one order and its product lines: order number, date, state text, item count, total,
 * mailTotal, the showCancel switch and a list of OrderListBean rows. The outer order and each line
 * are plain beans with getters and setters.
 */
package com.solteto.tianfengkezhan.kotlin.shop.bean;

import java.util.ArrayList;
import java.util.List;

/** One order in "my orders"; showCancel tells whether it can still be cancelled. */
public class ShopOrderAllBean {
    private String id;
    private String orderNum;
    private String createDate;
    private String stateString;
    private int count;
    /**
     * total is a String while mailTotal is a double, so summing them needs total parsed first; as
     * doubles 0.1 + 0.2 gives 0.30000000000000004, so sums may need rounding for display.
     */
    private String total;
    private double mailTotal;
    private boolean showCancel;
    /**
     * Starts as an empty list, so a new bean can be looped over without a null check, though the
     * setter can still store null.
     */
    private List<OrderListBean> orderList = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOrderNum() { return orderNum; }
    public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getStateString() { return stateString; }
    public void setStateString(String stateString) { this.stateString = stateString; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public double getMailTotal() { return mailTotal; }
    public void setMailTotal(double mailTotal) { this.mailTotal = mailTotal; }
    public boolean isShowCancel() { return showCancel; }
    public void setShowCancel(boolean showCancel) { this.showCancel = showCancel; }
    /**
     * Returns the live list, so changes by the caller change this order.
     */
    public List<OrderListBean> getOrderList() { return orderList; }
    public void setOrderList(List<OrderListBean> orderList) { this.orderList = orderList; }

    public static class OrderListBean {
        private String productName;
        private String price;
        private int count;
        private String img;

        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
    }
}
