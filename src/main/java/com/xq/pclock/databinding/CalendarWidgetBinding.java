/*
 * Holds typed references to the views of the calendar_widget layout: two grids, the chime, alarm
 * and remind icons, the VIP button and its panel, the lunar and ring texts, and a TextClock.
 * inflate builds the tree and hands it to bind. bind resolves each required id in a fixed order.
 * It returns a fully populated holder, or stops at the first absent id and throws with that id's
 * resource name. Every field is final and non-null once construction succeeds.
 */
package com.xq.pclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xq.pclock.R;

public final class CalendarWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gvContent;

  @NonNull
  public final GridView gvHeader;

  @NonNull
  public final ImageView ivCalendarAlarm;

  @NonNull
  public final ImageView ivCalendarBtnVip;

  @NonNull
  public final ImageView ivCalendarChime;

  @NonNull
  public final ImageView ivCalendarRemind;

  @NonNull
  public final RelativeLayout rlCalendarIsVip;

  /**
   * rlCalendarLayout is never looked up; bind fills it with the root cast to RelativeLayout, so it
   * and getRoot refer to the same view.
   */
  @NonNull
  public final RelativeLayout rlCalendarLayout;

  @NonNull
  public final TextView tvCalendarLunar;

  @NonNull
  public final TextView tvCalendarRing;

  /**
   * The layout must declare tv_calendar_time on a TextClock or a subclass, or assigning the found
   * view fails with a cast error.
   */
  @NonNull
  public final TextClock tvCalendarTime;

  private CalendarWidgetBinding(@NonNull RelativeLayout rootView, @NonNull GridView gvContent,
      @NonNull GridView gvHeader, @NonNull ImageView ivCalendarAlarm,
      @NonNull ImageView ivCalendarBtnVip, @NonNull ImageView ivCalendarChime,
      @NonNull ImageView ivCalendarRemind, @NonNull RelativeLayout rlCalendarIsVip,
      @NonNull RelativeLayout rlCalendarLayout, @NonNull TextView tvCalendarLunar,
      @NonNull TextView tvCalendarRing, @NonNull TextClock tvCalendarTime) {
    this.rootView = rootView;
    this.gvContent = gvContent;
    this.gvHeader = gvHeader;
    this.ivCalendarAlarm = ivCalendarAlarm;
    this.ivCalendarBtnVip = ivCalendarBtnVip;
    this.ivCalendarChime = ivCalendarChime;
    this.ivCalendarRemind = ivCalendarRemind;
    this.rlCalendarIsVip = rlCalendarIsVip;
    this.rlCalendarLayout = rlCalendarLayout;
    this.tvCalendarLunar = tvCalendarLunar;
    this.tvCalendarRing = tvCalendarRing;
    this.tvCalendarTime = tvCalendarTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when not attaching. Adding the view to the parent is
    // left to the attachToParent flag, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.calendar_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of the labelled block leaves id naming
    // the first absent view. If gv_header and tv_calendar_ring are both missing, the message names
    // only gv_header because it is checked first.
    missingId: {
      id = R.id.gv_content;
      GridView gvContent = ViewBindings.findChildViewById(rootView, id);
      if (gvContent == null) {
        break missingId;
      }

      id = R.id.gv_header;
      GridView gvHeader = ViewBindings.findChildViewById(rootView, id);
      if (gvHeader == null) {
        break missingId;
      }

      id = R.id.iv_calendar_alarm;
      ImageView ivCalendarAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarAlarm == null) {
        break missingId;
      }

      id = R.id.iv_calendar_btn_vip;
      ImageView ivCalendarBtnVip = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarBtnVip == null) {
        break missingId;
      }

      id = R.id.iv_calendar_chime;
      ImageView ivCalendarChime = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarChime == null) {
        break missingId;
      }

      id = R.id.iv_calendar_remind;
      ImageView ivCalendarRemind = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarRemind == null) {
        break missingId;
      }

      id = R.id.rl_calendar_is_vip;
      RelativeLayout rlCalendarIsVip = ViewBindings.findChildViewById(rootView, id);
      if (rlCalendarIsVip == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException rather than the
      // missing-view exception.
      RelativeLayout rlCalendarLayout = (RelativeLayout) rootView;

      id = R.id.tv_calendar_lunar;
      TextView tvCalendarLunar = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarLunar == null) {
        break missingId;
      }

      id = R.id.tv_calendar_ring;
      TextView tvCalendarRing = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarRing == null) {
        break missingId;
      }

      id = R.id.tv_calendar_time;
      TextClock tvCalendarTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarTime == null) {
        break missingId;
      }

      return new CalendarWidgetBinding((RelativeLayout) rootView, gvContent, gvHeader,
          ivCalendarAlarm, ivCalendarBtnVip, ivCalendarChime, ivCalendarRemind, rlCalendarIsVip,
          rlCalendarLayout, tvCalendarLunar, tvCalendarRing, tvCalendarTime);
    }
    // getResourceName expands the numeric id into its package:type/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
