package me.carda.awesome_notifications.core.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Formats a date from a list of tokens. Date tokens: HH hour 00-23, H hour, h 12-hour hour, nn
 * minute 00-59, n minute, ss second, m month, d day; single letters are unpadded. Every other
 * token is copied as written.
 */
public class DateUtils {
    public static String formatDate(Date date, List<String> tokens, Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            switch (token) {
                case "HH":
                    builder.append(String.format(locale, "%02d", calendar.get(Calendar.HOUR_OF_DAY)));
                    break;
                case "H":
                    builder.append(calendar.get(Calendar.HOUR_OF_DAY));
                    break;
                case "h":
                    int hour = calendar.get(Calendar.HOUR);
                    builder.append(hour == 0 ? 12 : hour);
                    break;
                case "nn":
                    builder.append(String.format(locale, "%02d", calendar.get(Calendar.MINUTE)));
                    break;
                case "n":
                    builder.append(calendar.get(Calendar.MINUTE));
                    break;
                case "ss":
                    builder.append(String.format(locale, "%02d", calendar.get(Calendar.SECOND)));
                    break;
                case "m":
                    builder.append(calendar.get(Calendar.MONTH) + 1);
                    break;
                case "d":
                    builder.append(calendar.get(Calendar.DAY_OF_MONTH));
                    break;
                default:
                    builder.append(token);
            }
        }
        return builder.toString();
    }
}
