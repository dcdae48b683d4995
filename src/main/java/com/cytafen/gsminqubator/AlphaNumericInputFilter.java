package com.cytafen.gsminqubator;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Lets only letters and digits (of any script) into a field; when it drops a character it shows
 * an error on that field.
 */
public class AlphaNumericInputFilter implements InputFilter {
    /**
     * field and activity are only read when a character is dropped, to set the error and load its
     * text.
     */
    EditText field;
    Activity activity;

    public AlphaNumericInputFilter(EditText field, Activity activity) {
        this.field = field;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        // Only source[start, end) is the new text; whatever dest already holds is never checked
        // again.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // This tests single UTF-16 units, so a letter written as a surrogate pair is dropped.
            if (Character.isLetterOrDigit(c)) {
                kept.append(c);
            }
        }
        // null keeps the source as it is.
        if (kept.length() == end - start) {
            return null;
        }
        // Pasting only symbols sets the error and returns an empty builder, so nothing is
        // inserted.
        field.setError(activity.getString(R.string.only_letters_digits));
        return kept;
    }
}
