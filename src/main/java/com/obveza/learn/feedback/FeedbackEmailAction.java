/*
 * Opens the user's email app with a fixed recipient and a subject from string resources, or shows
 * a long toast if no installed app can handle the mailto intent.
 */
package com.obveza.learn.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obveza.R;
import com.google.common.base.Preconditions;

/**
 * Lets the user send feedback by email.
 */
public class FeedbackEmailAction {
    private final Context context;

    public FeedbackEmailAction(Context context) {
        // Fails at construction with a NullPointerException if context is null.
        this.context = Preconditions.checkNotNull(context);
    }

    /**
     * Launches the email application preloaded with the recipient and subject lines populated.
     */
    public void sendFeedbackEmail() {
        // ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps; EXTRA_EMAIL
        // takes the recipients as an array.
        Intent sendFeedbackEmailIntent = new Intent(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:"))
                .putExtra(
                        Intent.EXTRA_EMAIL, new String[]{"feedback@contact.example"})
                .putExtra(
                        Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject));
        // resolveActivity returns null when no activity can take the intent; calling startActivity
        // then would throw ActivityNotFoundException.
        if (sendFeedbackEmailIntent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(
                    context, R.string.feedback_email_no_app_toast, Toast.LENGTH_LONG)
                    .show();
        } else {
            context.startActivity(sendFeedbackEmailIntent);
        }
    }
}
