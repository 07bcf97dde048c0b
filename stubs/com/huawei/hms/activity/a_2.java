/*
 * Stand-in for the HMS helper that MainActivity calls from API 28: lets the window draw into the
 * display cutout by changing the attributes in place.
 */
package com.huawei.hms.activity;

import android.view.WindowManager;

public class a_2 {
    public static void a(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
