/*
 * Holds a single stateless static helper that builds and shows the rating dialog. The title and
 * message come from string resources, and the message is filled in with the app name. The later
 * button has a null listener, so it only dismisses the dialog.
 */
package com.game.puzzle.word.connect.wordlink2.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.game.puzzle.word.connect.wordlink2.R;

public class RateHelper {
    /**
     * Asks for a rating. The rate button opens the package's store page in the store app, or in
     * the browser when no store app is installed.
     */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(activity.getString(R.string.rate_message, activity.getString(R.string.app_name)))
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The running app's own package name picks the store listing, so the page
                        // always matches the installed app.
                        String id = activity.getPackageName();
                        try {
                            // The market scheme is tried first; startActivity throws
                            // ActivityNotFoundException when no app handles it, and the catch
                            // turns that into the web-page fallback.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
