package com.xq.pclock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store page of a package, or of this app when none is given.
 */
public class MarketTools {
    public void startMarket(Context context) {
        startMarket(context, context.getPackageName());
    }

    public void startMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + (packageName == null ? context.getPackageName() : packageName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
