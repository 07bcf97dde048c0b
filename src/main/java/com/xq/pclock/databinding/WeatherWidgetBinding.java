/*
 * Wraps the weather_widget layout in a holder for its root RelativeLayout and 29 required child
 * views. These are five numbered slots, each with date, day and temp TextViews and a weather
 * ImageView, plus nine more views for location, temperature, ring, VIP and icons. Both inflate
 * overloads create the view tree and pass it to bind, which is the only route to the private
 * constructor. bind fetches each child by ID in a fixed order and either returns a binding with
 * every field non-null or throws a NullPointerException naming the first absent ID. All fields are
 * final, so a binding never changes which views it refers to.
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

public final class WeatherWidgetBinding implements ViewBinding {
  /**
   * The layout's root, kept private and reached through getRoot; bind casts the inflated view to
   * RelativeLayout before it is stored here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * First of five date TextViews; the suffix 1 to 5 matches the same-numbered day, temp and
   * weather fields, so slot n is made up of the four fields ending in n.
   */
  @NonNull
  public final TextView day5WeatherDate1;

  @NonNull
  public final TextView day5WeatherDate2;

  @NonNull
  public final TextView day5WeatherDate3;

  @NonNull
  public final TextView day5WeatherDate4;

  @NonNull
  public final TextView day5WeatherDate5;

  @NonNull
  public final TextView day5WeatherDay1;

  @NonNull
  public final TextView day5WeatherDay2;

  @NonNull
  public final TextView day5WeatherDay3;

  @NonNull
  public final TextView day5WeatherDay4;

  @NonNull
  public final TextView day5WeatherDay5;

  @NonNull
  public final TextView day5WeatherTemp1;

  @NonNull
  public final TextView day5WeatherTemp2;

  @NonNull
  public final TextView day5WeatherTemp3;

  @NonNull
  public final TextView day5WeatherTemp4;

  @NonNull
  public final TextView day5WeatherTemp5;

  /**
   * These are ImageViews rather than TextViews, so the layout must hold an ImageView (or subclass)
   * at each of these IDs or bind fails on the cast.
   */
  @NonNull
  public final ImageView day5WeatherWeather1;

  @NonNull
  public final ImageView day5WeatherWeather2;

  @NonNull
  public final ImageView day5WeatherWeather3;

  @NonNull
  public final ImageView day5WeatherWeather4;

  @NonNull
  public final ImageView day5WeatherWeather5;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivWeatherAlarm;

  @NonNull
  public final ImageView ivWeatherBtnVip;

  @NonNull
  public final ImageView ivWeatherChime;

  @NonNull
  public final ImageView ivWeatherRemind;

  /**
   * Typed as RelativeLayout, so the view with ID rl_weather_is_vip must be one; it is the only
   * non-root field that is a layout container.
   */
  @NonNull
  public final RelativeLayout rlWeatherIsVip;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTemp;

  @NonNull
  public final TextView tvWeatherRing;

  /**
   * Parameters arrive in the order bind finds the views, and the constructor only stores them.
   * Adding a view therefore means changing the field list, this signature, the lookup sequence and
   * the final constructor call together.
   */
  private WeatherWidgetBinding(@NonNull RelativeLayout rootView, @NonNull TextView day5WeatherDate1,
      @NonNull TextView day5WeatherDate2, @NonNull TextView day5WeatherDate3,
      @NonNull TextView day5WeatherDate4, @NonNull TextView day5WeatherDate5,
      @NonNull TextView day5WeatherDay1, @NonNull TextView day5WeatherDay2,
      @NonNull TextView day5WeatherDay3, @NonNull TextView day5WeatherDay4,
      @NonNull TextView day5WeatherDay5, @NonNull TextView day5WeatherTemp1,
      @NonNull TextView day5WeatherTemp2, @NonNull TextView day5WeatherTemp3,
      @NonNull TextView day5WeatherTemp4, @NonNull TextView day5WeatherTemp5,
      @NonNull ImageView day5WeatherWeather1, @NonNull ImageView day5WeatherWeather2,
      @NonNull ImageView day5WeatherWeather3, @NonNull ImageView day5WeatherWeather4,
      @NonNull ImageView day5WeatherWeather5, @NonNull ImageView ivLocation,
      @NonNull ImageView ivWeatherAlarm, @NonNull ImageView ivWeatherBtnVip,
      @NonNull ImageView ivWeatherChime, @NonNull ImageView ivWeatherRemind,
      @NonNull RelativeLayout rlWeatherIsVip, @NonNull TextView tvLocation,
      @NonNull TextView tvTemp, @NonNull TextView tvWeatherRing) {
    this.rootView = rootView;
    this.day5WeatherDate1 = day5WeatherDate1;
    this.day5WeatherDate2 = day5WeatherDate2;
    this.day5WeatherDate3 = day5WeatherDate3;
    this.day5WeatherDate4 = day5WeatherDate4;
    this.day5WeatherDate5 = day5WeatherDate5;
    this.day5WeatherDay1 = day5WeatherDay1;
    this.day5WeatherDay2 = day5WeatherDay2;
    this.day5WeatherDay3 = day5WeatherDay3;
    this.day5WeatherDay4 = day5WeatherDay4;
    this.day5WeatherDay5 = day5WeatherDay5;
    this.day5WeatherTemp1 = day5WeatherTemp1;
    this.day5WeatherTemp2 = day5WeatherTemp2;
    this.day5WeatherTemp3 = day5WeatherTemp3;
    this.day5WeatherTemp4 = day5WeatherTemp4;
    this.day5WeatherTemp5 = day5WeatherTemp5;
    this.day5WeatherWeather1 = day5WeatherWeather1;
    this.day5WeatherWeather2 = day5WeatherWeather2;
    this.day5WeatherWeather3 = day5WeatherWeather3;
    this.day5WeatherWeather4 = day5WeatherWeather4;
    this.day5WeatherWeather5 = day5WeatherWeather5;
    this.ivLocation = ivLocation;
    this.ivWeatherAlarm = ivWeatherAlarm;
    this.ivWeatherBtnVip = ivWeatherBtnVip;
    this.ivWeatherChime = ivWeatherChime;
    this.ivWeatherRemind = ivWeatherRemind;
    this.rlWeatherIsVip = rlWeatherIsVip;
    this.tvLocation = tvLocation;
    this.tvTemp = tvTemp;
    this.tvWeatherRing = tvWeatherRing;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, which leaves the caller to add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own root, while a non-null
    // parent still supplies layout params. When attachToParent is true, parent must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.weather_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out of this block on a null result, so after the block
    // id holds the ID that failed. A complete pass returns from inside the block and never reaches
    // the throw.
    missingId: {
      id = R.id.day5_weather_date1;
      // The declared variable type drives the generic cast, so a view with this ID that is not a
      // TextView throws ClassCastException instead of breaking out.
      TextView day5WeatherDate1 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDate1 == null) {
        break missingId;
      }

      id = R.id.day5_weather_date2;
      TextView day5WeatherDate2 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDate2 == null) {
        break missingId;
      }

      id = R.id.day5_weather_date3;
      TextView day5WeatherDate3 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDate3 == null) {
        break missingId;
      }

      id = R.id.day5_weather_date4;
      TextView day5WeatherDate4 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDate4 == null) {
        break missingId;
      }

      id = R.id.day5_weather_date5;
      TextView day5WeatherDate5 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDate5 == null) {
        break missingId;
      }

      id = R.id.day5_weather_day1;
      TextView day5WeatherDay1 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDay1 == null) {
        break missingId;
      }

      id = R.id.day5_weather_day2;
      TextView day5WeatherDay2 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDay2 == null) {
        break missingId;
      }

      id = R.id.day5_weather_day3;
      TextView day5WeatherDay3 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDay3 == null) {
        break missingId;
      }

      id = R.id.day5_weather_day4;
      TextView day5WeatherDay4 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDay4 == null) {
        break missingId;
      }

      id = R.id.day5_weather_day5;
      TextView day5WeatherDay5 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherDay5 == null) {
        break missingId;
      }

      id = R.id.day5_weather_temp1;
      TextView day5WeatherTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherTemp1 == null) {
        break missingId;
      }

      id = R.id.day5_weather_temp2;
      TextView day5WeatherTemp2 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherTemp2 == null) {
        break missingId;
      }

      id = R.id.day5_weather_temp3;
      TextView day5WeatherTemp3 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherTemp3 == null) {
        break missingId;
      }

      id = R.id.day5_weather_temp4;
      TextView day5WeatherTemp4 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherTemp4 == null) {
        break missingId;
      }

      id = R.id.day5_weather_temp5;
      TextView day5WeatherTemp5 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherTemp5 == null) {
        break missingId;
      }

      // Numbered views are checked group by group: all dates, then days, temps and images. If both
      // day5_weather_day2 and day5_weather_temp4 are absent, the error names day5_weather_day2.
      id = R.id.day5_weather_weather1;
      ImageView day5WeatherWeather1 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherWeather1 == null) {
        break missingId;
      }

      id = R.id.day5_weather_weather2;
      ImageView day5WeatherWeather2 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherWeather2 == null) {
        break missingId;
      }

      id = R.id.day5_weather_weather3;
      ImageView day5WeatherWeather3 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherWeather3 == null) {
        break missingId;
      }

      id = R.id.day5_weather_weather4;
      ImageView day5WeatherWeather4 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherWeather4 == null) {
        break missingId;
      }

      id = R.id.day5_weather_weather5;
      ImageView day5WeatherWeather5 = ViewBindings.findChildViewById(rootView, id);
      if (day5WeatherWeather5 == null) {
        break missingId;
      }

      // As with the numbered views, lookups run in alphabetical order of the field names, which
      // matches the constructor's parameter order.
      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_weather_alarm;
      ImageView ivWeatherAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherAlarm == null) {
        break missingId;
      }

      id = R.id.iv_weather_btn_vip;
      ImageView ivWeatherBtnVip = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherBtnVip == null) {
        break missingId;
      }

      id = R.id.iv_weather_chime;
      ImageView ivWeatherChime = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherChime == null) {
        break missingId;
      }

      id = R.id.iv_weather_remind;
      ImageView ivWeatherRemind = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherRemind == null) {
        break missingId;
      }

      id = R.id.rl_weather_is_vip;
      // A view at this ID that is not a RelativeLayout fails the generic cast rather than reaching
      // the missing-view path.
      RelativeLayout rlWeatherIsVip = ViewBindings.findChildViewById(rootView, id);
      if (rlWeatherIsVip == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_temp;
      TextView tvTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvTemp == null) {
        break missingId;
      }

      id = R.id.tv_weather_ring;
      TextView tvWeatherRing = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherRing == null) {
        break missingId;
      }

      // Reached only when all 29 lookups succeeded; the cast of rootView requires the layout root
      // to be a RelativeLayout and throws ClassCastException otherwise.
      return new WeatherWidgetBinding((RelativeLayout) rootView, day5WeatherDate1,
          day5WeatherDate2, day5WeatherDate3, day5WeatherDate4, day5WeatherDate5, day5WeatherDay1,
          day5WeatherDay2, day5WeatherDay3, day5WeatherDay4, day5WeatherDay5, day5WeatherTemp1,
          day5WeatherTemp2, day5WeatherTemp3, day5WeatherTemp4, day5WeatherTemp5,
          day5WeatherWeather1, day5WeatherWeather2, day5WeatherWeather3, day5WeatherWeather4,
          day5WeatherWeather5, ivLocation, ivWeatherAlarm, ivWeatherBtnVip, ivWeatherChime,
          ivWeatherRemind, rlWeatherIsVip, tvLocation, tvTemp, tvWeatherRing);
    }
    // The resource name is looked up only on this failure path, turning the stored integer into a
    // readable name for the message. A missing view is always reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
