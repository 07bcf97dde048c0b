/*
 * Stand-in for the lorradex UI engine's BaseAction: the engine builds an action on a screen, fills
 * params and calls start.
 */
package com.lorradex.action;

import com.lorradex.engine.ActionEngine;
import com.lorradex.ui.Screen;

import java.util.Map;

public abstract class BaseAction {
    public Map<String, Object> params;
    protected final Screen host;
    protected final String type;
    protected final ActionEngine.Callback callback;

    public BaseAction(Screen host, String type, ActionEngine.Callback callback) {
        this.host = host;
        this.type = type;
        this.callback = callback;
    }

    public abstract void start();
}
