/*
 * Binds the calendar_item layout, whose root is a LinearLayout holding the tv_item text view, to
 * typed final fields. inflate creates the view tree and passes it to bind. bind checks that the
 * child exists, then either builds the holder or throws naming the missing id.
 */
package com.xq.pclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xq.pclock.R;

public final class CalendarItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCalendarItem;

  @NonNull
  public final TextView tvItem;

  private CalendarItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCalendarItem,
      @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.llCalendarItem = llCalendarItem;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so layout params come from it while attaching
    // stays under the attachToParent flag. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.calendar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as llCalendarItem, so it needs no lookup and is the same view
      // getRoot returns.
      LinearLayout llCalendarItem = (LinearLayout) rootView;

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      return new CalendarItemBinding((LinearLayout) rootView, llCalendarItem, tvItem);
    }
    // id still holds the id whose lookup failed; getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
