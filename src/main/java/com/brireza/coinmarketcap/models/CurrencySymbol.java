package com.brireza.coinmarketcap.models;

/**
 * One display currency. SplashActivity saves a list of these with Gson, and AllCoinsFragment reads
 * the fields back by the JSON keys "name", "currencySymbol" and "currencyCode".
 */
public class CurrencySymbol {
    private String name;
    private String currencySymbol;
    private String currencyCode;
    private boolean selected;

    public CurrencySymbol(String name, String currencySymbol, String currencyCode, boolean selected) {
        this.name = name;
        this.currencySymbol = currencySymbol;
        this.currencyCode = currencyCode;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
