/*
 * Declares click and long-click callbacks, each given the view and its position.
 */
package com.brireza.coinmarketcap.others;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
