package com.brireza.coinmarketcap.others;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue. When the system property "api.host" is set (for
 * example http://127.0.0.1:8089), each request's scheme and host are replaced by it, so the API
 * calls reach that server; unset, the URLs are used as they are.
 */
public class FetchData {
    private static FetchData instance;
    private final Context context;
    private RequestQueue requestQueue;

    private FetchData(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FetchData getInstance(Context context) {
        if (instance == null) {
            instance = new FetchData(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String host = System.getProperty("api.host");
                    if (host == null) {
                        return originalUrl;
                    }
                    Uri api = Uri.parse(host);
                    return Uri.parse(originalUrl).buildUpon().scheme(api.getScheme())
                            .encodedAuthority(api.getEncodedAuthority()).build().toString();
                }
            }));
        }
        return requestQueue;
    }
}
