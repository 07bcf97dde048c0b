/*
 * Stand-in for the NumberKeyboard view (the library is not served by the registry): keys 1-9,
 * then a left key, 0 and a right key, three to a row; each press reaches the listener.
 */
package com.davidmiguel.numberkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

public class NumberKeyboard extends GridLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "⌫", "0", "✓"};
    private NumberKeyboardListener listener;

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
    }

    private void press(String key) {
        if (listener == null) {
            return;
        }
        if (key.equals("⌫")) {
            listener.onLeftAuxButtonClicked();
        } else if (key.equals("✓")) {
            listener.onRightAuxButtonClicked();
        } else {
            listener.onNumberClicked(Integer.parseInt(key));
        }
    }

    public void setKeyWidth(int width) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            params.width = width;
            getChildAt(i).setLayoutParams(params);
        }
    }

    public void setListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }
}
