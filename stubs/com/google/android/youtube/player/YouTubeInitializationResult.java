// Stand-in for the YouTube Android Player API (no registry serves it): why a player could not be initialised.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * A class with a message, where the real API has an enum of reasons.
 */
public final class YouTubeInitializationResult {

    private final String message;
    private final Intent resolution;

    YouTubeInitializationResult(String message, Intent resolution) {
        this.message = message;
        this.resolution = resolution;
    }

    /** True when the user can fix the problem, e.g. by installing or updating the YouTube app. */
    public boolean isUserRecoverableError() {
        return resolution != null;
    }

    /** A dialog explaining the problem; its button starts the resolution for requestCode. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (resolution != null) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(resolution, requestCode);
                }
            });
        }
        return builder.create();
    }
}
