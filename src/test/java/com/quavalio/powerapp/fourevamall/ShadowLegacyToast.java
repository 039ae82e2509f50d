/*
 * Puts the standard toast view back on toasts built by makeText, with the text in
 * android.R.id.message.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast (robolectric.properties): its makeText gives a toast without a view, as
 * Android 11+ does for apps that target it. The app targets SDK 22, for which makeText still
 * inflates the standard toast view with the text in android.R.id.message (AppUtils.showCenteredToast
 * centres that text view); this gives the toast that view again.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The toast is built through ShadowToast first so its recorded text stays readable by
        // ShadowToast.getTextOfLatestToast in the tests.
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Inflated with no parent, since the view belongs to the toast's own window rather than to
        // an activity's view tree.
        View view = LayoutInflater.from(context).inflate(com.android.internal.R.layout.transient_notification, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast.setView(view);
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        // Resolves the resource to text and goes through the CharSequence form, so both overloads
        // give the same view.
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
