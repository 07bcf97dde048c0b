/*
 * Checks generated view binding classes: each inflate fills its field with the view carrying the
 * layout's id, and bind on a root lacking that view throws a NullPointerException. It also pins
 * the behaviour of SafeEnums.isCharAtIndex.
 */
package com.xq.pclock.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.xq.pclock.R;

import me.carda.awesome_notifications.core.enumerators.SafeEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {
    @Test
    public void eachBindingBindsItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Each assertion inflates a fresh layout and compares one bound field's id with the
        // resource id.
        assertEquals(R.id.tv_item, CalendarItemBinding.inflate(inflater).tvItem.getId());
        assertEquals(R.id.tv_calendar_time, CalendarWidgetBinding.inflate(inflater).tvCalendarTime.getId());
        assertEquals(R.id.tv_ring, ClockWidgetBinding.inflate(inflater).tvRing.getId());
        assertEquals(R.id.iv_btn, MyAlarmListItemBinding.inflate(inflater).ivBtn.getId());
        assertEquals(R.id.lv_alarm, MyAlarmWidgetBinding.inflate(inflater).lvAlarm.getId());
        assertEquals(R.id.day5_weather_weather5, WeatherWidgetBinding.inflate(inflater).day5WeatherWeather5.getId());
    }

    @Test(expected = NullPointerException.class)
    public void aMissingViewFailsTheBinding() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        // The added TextView has no tv_item id, so bind cannot find it and fails with the expected
        // exception.
        root.addView(new android.widget.TextView(context));
        CalendarItemBinding.bind(root);
    }

    @Test
    public void isCharAtIndexLowersOnlyTheStringsChar() {
        // The three cases show that only the string's character is lowered before comparing: 'A'
        // becomes 'a' and matches, but 'a' never matches 'A'. The second argument, not the
        // string's own length, bounds the index, so index 2 with bound 2 is false even though 'c'
        // is there.
        assertTrue(SafeEnums.isCharAtIndex("Abc", 3, 0, 'a'));
        assertFalse(SafeEnums.isCharAtIndex("abc", 3, 0, 'A'));
        assertFalse(SafeEnums.isCharAtIndex("abc", 2, 2, 'c'));
    }
}
