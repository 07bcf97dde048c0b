/*
 * Holds the latest reading in static fields, so every Position object and every caller reads and
 * writes one shared latitude, longitude, altitude and speed. The constructor overwrites those
 * shared values rather than giving the object its own, and toJson formats the shared values as a
 * JSON object string.
 */
package com.ralvifen.location.flutter_location;

public class Position {
  /**
   * Defaults to -1, the placeholder that marks the absence of a valid fix.
   */
  public static double latitude = -1;
  public static double longitude = -1;
  public static double altitude;
  public static double speed;

  public Position(double latitude, double longitude, double altitude, double speed) {
    Position.latitude = latitude;
    Position.longitude = longitude;
    Position.altitude = altitude;
    Position.speed = speed;
  }

  public static double getAltitude() {
    return altitude;
  }

  public static double getLatitude() {
    return latitude;
  }

  public static double getLongitude() {
    return longitude;
  }

  public static double getSpeed() {
    return speed;
  }

  public static void setAltitude(double altitude) {
    Position.altitude = altitude;
  }

  public static void setLatitude(double latitude) {
    Position.latitude = latitude;
  }

  public static void setLongitude(double longitude) {
    Position.longitude = longitude;
  }

  public static void setSpeed(double speed) {
    Position.speed = speed;
  }

  public String toJson() {
    return ("{\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"altitude\":" + altitude + ",\"speed\":" + speed + "}");
  }
}
