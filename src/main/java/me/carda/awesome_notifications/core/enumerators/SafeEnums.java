/*
 * Checks one character of a string at an index, ignoring case.
 */
package me.carda.awesome_notifications.core.enumerators;

import androidx.annotation.NonNull;

public class SafeEnums {

    // 检查指定位置的字符（转小写后）是否等于给定字符
    public static boolean isCharAtIndex(@NonNull String chars, int length, int i, char lowCa) {
        // Only length is checked, so it must not exceed chars.length(), and lowCa must be lower
        // case. For example, ("Abc", 3, 0, 'a') gives true.
        if (length <= i) return false;
        char charCode = chars.charAt(i);
        charCode = Character.valueOf((char) Character.toLowerCase(charCode));
        return lowCa == charCode;
    }
}
