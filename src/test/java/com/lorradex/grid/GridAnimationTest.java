/*
 * Robolectric tests that a GridAnimation started from one screen finds a view by id elsewhere in
 * the same tree. It animates that view only when it is a GridLayoutView, and it parses column, row
 * and duration from params of mixed types.
 */
package com.lorradex.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.lorradex.ui.Screen;
import com.lorradex.widget.GridLayoutView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridAnimationTest {
    private final GridLayoutView grid = new GridLayoutView("grid");
    private final Screen button = new Screen("button");
    private final Screen root = new Screen("root").addChild(new Screen("panel").addChild(grid).addChild(button));

    /**
     * The params are plain Objects, so a test can pass an Integer or a String; the host is where
     * the lookup starts.
     */
    private void run(Screen host, Object id, Object col, Object row, Object duration) {
        GridAnimation action = new GridAnimation(host, "grid", null);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("col", col);
        params.put("row", row);
        params.put("duration", duration);
        action.params = params;
        action.start();
    }

    @Test
    public void animatesTheGridOfThatId() {
        // The row arrives as the string "2" and still parses to 2.
        run(button, "grid", 5, "2", 300);
        assertArrayEquals(new int[]{5, 2, 300}, grid.getAnimation());
    }

    @Test
    public void aBadNumberKeepsTheDefaultsFromThere() {
        // The row "x" does not parse, so it and every later value fall back to their defaults, 3
        // and 600 ms. The column 6, parsed before it, stays.
        run(button, "grid", 6, "x", 100);
        assertArrayEquals(new int[]{6, 3, 600}, grid.getAnimation());
    }

    @Test
    public void anIdThatIsNoGridStartsNothing() {
        // Started on the grid itself, the id resolves to the button, which is no grid, so the
        // grid's animation stays null.
        run(grid, "button", 5, 2, 300);
        assertNull(grid.getAnimation());
    }
}
