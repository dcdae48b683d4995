package com.cytafen.gsminqubator;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter whose last item means "nothing chosen": getCount() leaves it out, so the
 * drop-down does not offer it, while selecting position getCount() shows it in the closed spinner.
 */
public class MySpinnerArrayAdapter extends ArrayAdapter<String> {

    public MySpinnerArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // With no items the count stays 0, not -1; with only the hint item the drop-down is empty.
        return count > 0 ? count - 1 : 0;
    }
}
