package me.carda.awesome_notifications.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Lines for the close mode that has the user pick characters in order ("4#category"). An unknown
 * category draws from all lines, so a line is always returned.
 */
public class RandomWords {
    private static final Map<String, List<String>> APHORISMS = new HashMap<String, List<String>>() {{
        put("诗词", Arrays.asList("春眠不觉晓", "处处闻啼鸟", "海上生明月", "天涯共此时", "欲穷千里目", "更上一层楼"));
        put("名言", Arrays.asList("一日之计在于晨", "少壮不努力老大徒伤悲", "学而不思则罔", "千里之行始于足下"));
        put("励志", Arrays.asList("早起的鸟儿有虫吃", "今日事今日毕", "天道酬勤", "有志者事竟成"));
    }};
    private static final Random random = new Random();

    public static String getRandomAphorism(String category) {
        List<String> lines = APHORISMS.get(category);
        if (lines == null) {
            lines = new ArrayList<>();
            for (List<String> all : APHORISMS.values()) {
                lines.addAll(all);
            }
        }
        return lines.get(random.nextInt(lines.size()));
    }
}
