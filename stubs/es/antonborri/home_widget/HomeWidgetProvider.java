/*
 * Stand-in for the home_widget plugin's HomeWidgetProvider: hands each update the plugin's
 * preferences file.
 */
package es.antonborri.home_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class HomeWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Reads a preferences file named home_widget, whereas the home_widget plugin hands over
        // its data from the file HomeWidgetPreferences.
        onUpdate(context, appWidgetManager, appWidgetIds,
                context.getSharedPreferences("home_widget", Context.MODE_PRIVATE));
    }

    public abstract void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
                                  SharedPreferences widgetData);
}
