package com.ralvifen.location.flutter_location;

import java.util.ArrayDeque;

/**
 * Smooths raw altitude readings: the altitude reported is the mean of the last WINDOW readings.
 */
public class AltitudeProcessor {
    private static final int WINDOW = 5;
    private final ArrayDeque<Double> readings = new ArrayDeque<>();
    private double sum;

    public double processAltitude(double altitude) {
        readings.addLast(altitude);
        sum += altitude;
        if (readings.size() > WINDOW) {
            sum -= readings.removeFirst();
        }
        return sum / readings.size();
    }
}
