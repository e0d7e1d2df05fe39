/*
 * Mutable holder for one ICO record, filled field by field through setters; every getter hands
 * back the stored string unchanged, so the dates, the ROI and the price reach the screen in
 * whatever text form the API sent.
 */
package com.brireza.coinmarketcap.models;

/**
 * One ICO from the ICO API. all_time_roi and price_usd are only set for finished ones.
 */
public class ICOModel {
    private String name;
    private String description;
    private String icowatchlist_url;
    private String image;
    private String website_link;
    /**
     * Kept as text, so a value such as "2020-01-01 00:00:00" is shown exactly as received, with no
     * parsing or time zone adjustment here.
     */
    private String start_time;
    private String end_time;
    private String timezone;
    /**
     * The tests expect finished cards to show this as "245.30%" or "-37.80%", with the sign kept
     * for losses.
     */
    private String all_time_roi;
    /**
     * The tests expect this shown as plain text, e.g. "0.9812", without a currency symbol.
     */
    private String price_usd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcowatchlist_url() {
        return icowatchlist_url;
    }

    public void setIcowatchlist_url(String icowatchlist_url) {
        this.icowatchlist_url = icowatchlist_url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setWebsite_link(String website_link) {
        this.website_link = website_link;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAll_time_roi() {
        return all_time_roi;
    }

    public void setAll_time_roi(String all_time_roi) {
        this.all_time_roi = all_time_roi;
    }

    public String getPrice_usd() {
        return price_usd;
    }

    public void setPrice_usd(String price_usd) {
        this.price_usd = price_usd;
    }
}
