// Stand-in for the RoundButton library, which no registry here serves: a plain button whose
// startAnimation() puts it in its busy, disabled state.
package com.marozzi.roundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundButton extends Button {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        setEnabled(false);
    }
}
