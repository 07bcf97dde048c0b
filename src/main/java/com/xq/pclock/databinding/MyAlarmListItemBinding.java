/*
 * Gives typed access to the my_alarm_list_item layout: a LinearLayout root with a button image and
 * the hint, time and type text views. inflate only creates the tree and delegates to bind. bind
 * resolves the four children in order and throws, naming the first absent id, if any is missing.
 */
package com.xq.pclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xq.pclock.R;

public final class MyAlarmListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final TextView tvAlarmHint;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  /**
   * Private, so a holder exists only after bind has found all four children.
   */
  private MyAlarmListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBtn,
      @NonNull TextView tvAlarmHint, @NonNull TextView tvTime, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.ivBtn = ivBtn;
    this.tvAlarmHint = tvAlarmHint;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAlarmListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAlarmListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives correct layout params without attaching. attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.my_alarm_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAlarmListItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before every lookup, the break carries the first missing view's id out
    // of the labelled block. If tv_time and tv_type are both absent, only tv_time is reported.
    missingId: {
      id = R.id.iv_btn;
      ImageView ivBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBtn == null) {
        break missingId;
      }

      id = R.id.tv_alarm_hint;
      TextView tvAlarmHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmHint == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The cast to LinearLayout runs after the lookups, so a root of another type throws
      // ClassCastException rather than the missing-view message.
      return new MyAlarmListItemBinding((LinearLayout) rootView, ivBtn, tvAlarmHint, tvTime,
          tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
