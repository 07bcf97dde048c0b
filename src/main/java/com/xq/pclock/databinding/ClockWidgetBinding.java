/*
 * Collects the clock_widget layout's views into one holder with final fields. These are the alarm,
 * chime and remind icons, a further image view, the VIP button and its panel, two hour and two
 * minute text views, and the lunar and ring texts. inflate builds the view tree and calls bind.
 * bind looks up all twelve child ids in turn and either constructs the holder or throws naming the
 * first id it could not find. The root is reachable only through getRoot.
 */
package com.xq.pclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xq.pclock.R;

public final class ClockWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alarm;

  @NonNull
  public final ImageView chime;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivClockBtnVip;

  @NonNull
  public final ImageView remind;

  @NonNull
  public final RelativeLayout rlClockIsVip;

  @NonNull
  public final TextView tvHour1;

  @NonNull
  public final TextView tvHour2;

  @NonNull
  public final TextView tvLunar;

  @NonNull
  public final TextView tvMinute1;

  @NonNull
  public final TextView tvMinute2;

  @NonNull
  public final TextView tvRing;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null.
   */
  private ClockWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alarm,
      @NonNull ImageView chime, @NonNull ImageView imageView, @NonNull ImageView ivClockBtnVip,
      @NonNull ImageView remind, @NonNull RelativeLayout rlClockIsVip, @NonNull TextView tvHour1,
      @NonNull TextView tvHour2, @NonNull TextView tvLunar, @NonNull TextView tvMinute1,
      @NonNull TextView tvMinute2, @NonNull TextView tvRing) {
    this.rootView = rootView;
    this.alarm = alarm;
    this.chime = chime;
    this.imageView = imageView;
    this.ivClockBtnVip = ivClockBtnVip;
    this.remind = remind;
    this.rlClockIsVip = rlClockIsVip;
    this.tvHour1 = tvHour1;
    this.tvHour2 = tvHour2;
    this.tvLunar = tvLunar;
    this.tvMinute1 = tvMinute1;
    this.tvMinute2 = tvMinute2;
    this.tvRing = tvRing;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClockWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClockWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without the view being attached. The view is added to the
    // parent only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.clock_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClockWidgetBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the failing view. Example: if
    // only tv_minute1 is absent, the first nine lookups succeed, the tenth breaks, and the
    // exception names tv_minute1.
    missingId: {
      id = R.id.alarm;
      ImageView alarm = ViewBindings.findChildViewById(rootView, id);
      if (alarm == null) {
        break missingId;
      }

      id = R.id.chime;
      ImageView chime = ViewBindings.findChildViewById(rootView, id);
      if (chime == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_clock_btn_vip;
      ImageView ivClockBtnVip = ViewBindings.findChildViewById(rootView, id);
      if (ivClockBtnVip == null) {
        break missingId;
      }

      id = R.id.remind;
      ImageView remind = ViewBindings.findChildViewById(rootView, id);
      if (remind == null) {
        break missingId;
      }

      id = R.id.rl_clock_is_vip;
      RelativeLayout rlClockIsVip = ViewBindings.findChildViewById(rootView, id);
      if (rlClockIsVip == null) {
        break missingId;
      }

      id = R.id.tv_hour1;
      TextView tvHour1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHour1 == null) {
        break missingId;
      }

      id = R.id.tv_hour2;
      TextView tvHour2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHour2 == null) {
        break missingId;
      }

      id = R.id.tv_lunar;
      TextView tvLunar = ViewBindings.findChildViewById(rootView, id);
      if (tvLunar == null) {
        break missingId;
      }

      id = R.id.tv_minute1;
      TextView tvMinute1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMinute1 == null) {
        break missingId;
      }

      id = R.id.tv_minute2;
      TextView tvMinute2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMinute2 == null) {
        break missingId;
      }

      id = R.id.tv_ring;
      TextView tvRing = ViewBindings.findChildViewById(rootView, id);
      if (tvRing == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all twelve lookups succeed; a root of
      // another type throws ClassCastException here instead.
      return new ClockWidgetBinding((RelativeLayout) rootView, alarm, chime, imageView,
          ivClockBtnVip, remind, rlClockIsVip, tvHour1, tvHour2, tvLunar, tvMinute1, tvMinute2,
          tvRing);
    }
    // Resolves the failing id to its resource name so the message identifies the view by name
    // rather than number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
