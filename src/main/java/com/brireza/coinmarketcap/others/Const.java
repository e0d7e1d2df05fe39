/*
 * Holds the one address that all three ICO requests in IcoFragment are sent to.
 */
package com.brireza.coinmarketcap.others;

public class Const {

    public static final String ICO_API = "https://api.icowatchlist.com/public/v1/";
}
