/*
 * Starts a grid animation on a view looked up by id from the root screen, using column, row and
 * duration values from the action's params. If any piece is missing (params, id, root screen, or a
 * view that is a GridLayoutView), start returns with no effect and no error.
 */
package com.lorradex.grid;

import android.text.TextUtils;

import com.lorradex.action.BaseAction;
import com.lorradex.annotation.ActionType;
import com.lorradex.engine.ActionEngine;
import com.lorradex.ui.Screen;
import com.lorradex.util.Logger;
import com.lorradex.widget.GridLayoutView;

import java.util.Map;

@ActionType(codes={0, 1, 1014, 20})
public class GridAnimation extends BaseAction{

    public GridAnimation(Screen baseScreen, String type, ActionEngine.Callback callback) {
        super(baseScreen, type, callback);
    }

    @Override
    public void start() {
        if (params == null || params.size() <= 0) {
            return;
        }
        Object id = params.get("id");
        if (id == null) {
            return;
        }
        String viewID = String.valueOf(id);
        if (TextUtils.isEmpty(viewID)) {
            return;
        }
        Screen screen = host.findRoot(host);
        if (screen == null) {
            return;
        }
        Screen view = screen.findById(viewID);
        // instanceof is also false for null, so an unknown id does nothing.
        if (view instanceof GridLayoutView) {
            GridLayoutView gridView = (GridLayoutView) view;
            // Defaults used when the parameters are missing or not numeric
            int colNum = 4;
            int rowNum = 3;
            int delay = 600;
            // All three parses share one try, so a failure keeps the values parsed before it: col
            // "5" with row absent parses "null", throws, and gives 5, 3, 600.
            try {
                colNum = Integer.parseInt(String.valueOf(params.get("col")));
                rowNum = Integer.parseInt(String.valueOf(params.get("row")));
                delay = Integer.parseInt(String.valueOf(params.get("duration")));
            } catch (Exception e) {
                Logger.log(e);
            }
            gridView.startGridAnimation(colNum, rowNum, delay);
        }
    }
}
