/* Stand-in for the lorradex UI engine's ActionEngine (the host that runs actions). */
package com.lorradex.engine;

public class ActionEngine {
    public interface Callback {
        void onActionDone(String type);
    }
}
