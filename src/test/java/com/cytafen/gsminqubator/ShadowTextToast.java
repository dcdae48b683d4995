package com.cytafen.gsminqubator;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host side: gives a text toast the view that the platform gives it for apps targeting below
 * SDK 30, which Robolectric's ShadowToast leaves out.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The stock shadow builds the toast; the view is added so tests can read its text colour.
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        // The resource form goes through the text form, so both get a view.
        return makeText(context, context.getText(resId), duration);
    }
}
