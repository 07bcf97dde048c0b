/* Stand-in for the lorradex UI engine's Screen: a tree of views by id. */
package com.lorradex.ui;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    private final String id;
    private Screen parent;
    private final List<Screen> children = new ArrayList<>();

    public Screen(String id) {
        this.id = id;
    }

    public Screen addChild(Screen child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public Screen findRoot(Screen screen) {
        Screen root = screen;
        while (root != null && root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    public Screen findById(String id) {
        if (id.equals(this.id)) {
            return this;
        }
        for (Screen child : children) {
            Screen found = child.findById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
