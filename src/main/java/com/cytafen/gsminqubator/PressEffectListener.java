/*
 * Tints a view's drawable while it is pressed: ACTION_DOWN applies the color with SRC_ATOP, and
 * ACTION_UP or ACTION_CANCEL clears it. The drawable is cached on the first touch, so each
 * instance should serve a single view. Returning false leaves the event unconsumed, so the view's
 * own click handling still runs.
 */
package com.cytafen.gsminqubator;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class PressEffectListener implements View.OnTouchListener {
    Drawable myDrawable;
    int color;
    public PressEffectListener(int customColor){
        color = customColor;
    }

    public PressEffectListener(){
        color = 0x99ffffff;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cached only once: an ImageButton contributes its image drawable, and any other view
        // contributes its background.
        if(myDrawable == null){
            if (v instanceof ImageButton){
                myDrawable = ((ImageButton) v).getDrawable();
            }
            else{
                myDrawable = v.getBackground();
            }        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                myDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                myDrawable.clearColorFilter();
                v.invalidate();
                break;
            }
        }
        return false;
    }
}
