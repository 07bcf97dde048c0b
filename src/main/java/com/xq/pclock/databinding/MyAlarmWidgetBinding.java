/*
 * Turns the my_alarm_widget layout into a typed holder for its root RelativeLayout and seven
 * required child views. Both inflate overloads build the view tree and pass it to bind. bind looks
 * up each child by ID in a fixed order and either returns a fully populated binding or throws,
 * naming the first ID it could not find. The constructor is private, so bind is the only way to
 * create an instance, and its final fields never change afterwards.
 */
package com.xq.pclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xq.pclock.R;

public final class MyAlarmWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appwidgetText;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivAlarmBtnVip;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llNotAlarm;

  @NonNull
  public final ListView lvAlarm;

  @NonNull
  public final RelativeLayout rlAlarmIsVip;

  private MyAlarmWidgetBinding(@NonNull RelativeLayout rootView, @NonNull TextView appwidgetText,
      @NonNull ImageView ivAdd, @NonNull ImageView ivAlarmBtnVip, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llNotAlarm, @NonNull ListView lvAlarm,
      @NonNull RelativeLayout rlAlarmIsVip) {
    this.rootView = rootView;
    this.appwidgetText = appwidgetText;
    this.ivAdd = ivAdd;
    this.ivAlarmBtnVip = ivAlarmBtnVip;
    this.ivLogo = ivLogo;
    this.llNotAlarm = llNotAlarm;
    this.lvAlarm = lvAlarm;
    this.rlAlarmIsVip = rlAlarmIsVip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAlarmWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, so the root gets no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAlarmWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value pointing at the layout's own root
    // rather than at parent, and the view is then added by hand. Passing true for attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.my_alarm_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAlarmWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for every failed lookup: id always holds the last ID
    // tried, so the error below names exactly the view that was absent.
    missingId: {
      id = R.id.appwidget_text;
      TextView appwidgetText = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetText == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_alarm_btn_vip;
      ImageView ivAlarmBtnVip = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmBtnVip == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_not_alarm;
      LinearLayout llNotAlarm = ViewBindings.findChildViewById(rootView, id);
      if (llNotAlarm == null) {
        break missingId;
      }

      id = R.id.lv_alarm;
      ListView lvAlarm = ViewBindings.findChildViewById(rootView, id);
      if (lvAlarm == null) {
        break missingId;
      }

      id = R.id.rl_alarm_is_vip;
      RelativeLayout rlAlarmIsVip = ViewBindings.findChildViewById(rootView, id);
      if (rlAlarmIsVip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new MyAlarmWidgetBinding((RelativeLayout) rootView, appwidgetText, ivAdd,
          ivAlarmBtnVip, ivLogo, llNotAlarm, lvAlarm, rlAlarmIsVip);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, for example a name
    // ending in id/iv_logo when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
