// A small stand-in for the library com.kobakei:ratethisapp (RateThisApp), which is not available.
// It holds only what the app calls: the rate dialog that opens the app's store page.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateThisApp {

    /**
     * Asks the user to rate the app; "Beri Rating" opens its page in the store app, or in the
     * browser when there is no store app.
     */
    public static void showRateDialog(final Context context) {
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setTitle("Beri Rating")
                .setMessage("Jika Anda menyukai aplikasi ini, beri kami rating di Play Store. Terima kasih!")
                .setPositiveButton("Beri Rating", (dialog, which) -> {
                    String id = context.getPackageName();
                    try {
                        open(context, "market://details?id=" + id);
                    } catch (ActivityNotFoundException e) {
                        open(context, "https://play.google.com/store/apps/details?id=" + id);
                    }
                })
                .setNegativeButton("Nanti", null)
                .show();
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
