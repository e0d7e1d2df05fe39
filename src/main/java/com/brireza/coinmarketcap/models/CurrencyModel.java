/*
 * Plain mutable holder for one coin's ticker figures plus a favourite flag; each field starts as
 * null (or false for fav) until its setter runs, and each getter returns exactly what was set,
 * with no parsing, rounding or conversion in between. Whoever fills a model must set every field
 * it later reads, since nothing here supplies defaults or derives one field from another.
 */
package com.brireza.coinmarketcap.models;

/**
 * One coin from the ticker. Values are kept as the API's strings; the *Currency fields hold the
 * figures converted to the chosen display currency. Equality is Object's, so the list adapter's
 * animateTo matches the same objects.
 */
public class CurrencyModel {
    private String ID;
    private String name;
    private String symbol;
    /**
     * The list and details screens show this after the saved currency symbol and a space, e.g. "$
     * 43250.12" for Bitcoin in the tests.
     */
    private String price_usd;
    private String price_btc;
    private String volume;
    private String marketCap;
    private String availSupply;
    private String totalSupply;
    /**
     * These three hold the 1 hour, 24 hour and 7 day changes; the tests expect Bitcoin's 24 hour
     * value as "(-1.35%)" on the list and "-1.35%" on the details screen.
     */
    private String change1H;
    private String change24H;
    private String change7D;
    /**
     * Holds the converted price as an unrounded decimal string: with EUR chosen the tests expect
     * "39854.98558" here for a price_usd of "43250.12", with no trimming of decimals.
     */
    private String priceCurrency;
    private String volume24hrCurrency;
    private String marketCapCurrency;
    /**
     * Defaults to false, and nothing in this class links it to the saved favourites, so it is only
     * as current as the last setFav call.
     */
    private boolean fav;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getPrice_usd() {
        return price_usd;
    }

    public void setPrice_usd(String price_usd) {
        this.price_usd = price_usd;
    }

    public String getPrice_btc() {
        return price_btc;
    }

    public void setPrice_btc(String price_btc) {
        this.price_btc = price_btc;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public String getAvailSupply() {
        return availSupply;
    }

    public void setAvailSupply(String availSupply) {
        this.availSupply = availSupply;
    }

    public String getTotalSupply() {
        return totalSupply;
    }

    public void setTotalSupply(String totalSupply) {
        this.totalSupply = totalSupply;
    }

    public String getChange1H() {
        return change1H;
    }

    public void setChange1H(String change1H) {
        this.change1H = change1H;
    }

    public String getChange24H() {
        return change24H;
    }

    public void setChange24H(String change24H) {
        this.change24H = change24H;
    }

    public String getChange7D() {
        return change7D;
    }

    public void setChange7D(String change7D) {
        this.change7D = change7D;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getVolume24hrCurrency() {
        return volume24hrCurrency;
    }

    public void setVolume24hrCurrency(String volume24hrCurrency) {
        this.volume24hrCurrency = volume24hrCurrency;
    }

    public String getMarketCapCurrency() {
        return marketCapCurrency;
    }

    public void setMarketCapCurrency(String marketCapCurrency) {
        this.marketCapCurrency = marketCapCurrency;
    }

    public boolean getFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
