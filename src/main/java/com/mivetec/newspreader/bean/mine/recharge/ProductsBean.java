/*
 * Holds one product's id, money, detail and coin as text, plus two boolean flags that start false
 * and change only through setChecked and setVip.
 */
package com.mivetec.newspreader.bean.mine.recharge;

public class ProductsBean {

    /**
     * All four are text, so any money or coin arithmetic needs parsing first.
     */
    private String product_id;
    private String product_money;
    private String product_detail;
    private String product_coin;

    /**
     * Named with an is prefix, so the accessors are isChecked and setChecked and the bean property
     * is checked; isVip follows the same pattern.
     */
    private boolean isChecked;
    private boolean isVip;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_money() {
        return product_money;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public String getProduct_detail() {
        return product_detail;
    }

    public void setProduct_detail(String product_detail) {
        this.product_detail = product_detail;
    }

    public String getProduct_coin() {
        return product_coin;
    }

    public void setProduct_coin(String product_coin) {
        this.product_coin = product_coin;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
