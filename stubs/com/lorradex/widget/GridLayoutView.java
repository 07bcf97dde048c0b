/*
 * Stand-in for the lorradex engine's GridLayoutView. No renderer runs here: the animation asked
 * for is kept as columns, rows and delay.
 */
package com.lorradex.widget;

import com.lorradex.ui.Screen;

public class GridLayoutView extends Screen {
    private int[] animation;

    public GridLayoutView(String id) {
        super(id);
    }

    public void startGridAnimation(int columns, int rows, int delay) {
        animation = new int[]{columns, rows, delay};
    }

    /** Columns, rows and delay of the last animation started, or null. */
    public int[] getAnimation() {
        return animation;
    }
}
