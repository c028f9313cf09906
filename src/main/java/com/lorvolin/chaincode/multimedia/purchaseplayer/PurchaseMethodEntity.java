/*
 * Serializable holder for one purchase option shown in a row by PurchaseMethodsAdapter. It carries
 * a type code, display strings, prices, a notice resource id and a selection flag. Prices are kept
 * as ready-made strings, so no arithmetic happens here.
 */
package com.lorvolin.chaincode.multimedia.purchaseplayer;

import java.io.Serializable;

public class PurchaseMethodEntity implements Serializable {
    /**
     * Type code read by ViewHolder.setPurchaseType to choose the row icon; that switch handles 1
     * to 5 and 7 to 10.
     */
    private int purchaseType;
    private String formatName;
    private String name;
    private String formatDiscountPrice;
    private String originalPrice;
    /**
     * The adapter shows this formatted price in the row, not the price field.
     */
    private String formatPrice;
    private String price;
    /**
     * Used as a string resource id for the row's notice bar; 0 hides the bar.
     */
    private int notice;
    /**
     * Drives the selected or unselected check icon in the row; starts false.
     */
    private boolean selected = false;

    public String getFormatDiscountPrice() {
        return formatDiscountPrice;
    }

    public void setFormatDiscountPrice(String formatDiscountPrice) {
        this.formatDiscountPrice = formatDiscountPrice;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatPrice() {
        return formatPrice;
    }

    public void setFormatPrice(String formatPrice) {
        this.formatPrice = formatPrice;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
