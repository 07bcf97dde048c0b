/*
 * Gathers static helpers for a clock screen: a table from city keys to a display name, time-zone
 * ID and offset text; converters between millisecond-after-midnight strings, "HH:mm" text, seconds
 * and Calendar values; readers for the Alarm table of the DBHelper database; and maps from weather
 * codes to drawables. Alarm rows carry a JSON configuration that the shared gson instance turns
 * into an AlarmUtil, and sort and updateTime read the scheduled time from it. comparisonLocalTime
 * formats the current instant with the shared sdfFormat in another zone, then parses that text
 * back with dateParse in the device zone, so the gap between the two is the zone difference. Every
 * member is static, and the formatters are shared mutable objects; comparisonLocalTime leaves its
 * time zone set on sdfFormat after it returns.
 */
package com.xq.pclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.carda.awesome_notifications.core.models.DateTypeAdapter;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.DBHelper;
import me.carda.awesome_notifications.core.window.Alarm;

/**
 * Holds only static members and keeps no per-instance state, so every caller shares the same maps,
 * lists and formatter objects.
 */
public class CommonUtil {

    //城市码转时区
    public static final Map<String, Object> city = new HashMap<String, Object>() {{

        // Each value is a three-element list: the Chinese display name with its country in
        // full-width parentheses, a time-zone ID of the kind comparisonLocalTime accepts, and an
        // offset text. The map is typed Map<String, Object>, so a reader must cast a value to List
        // before indexing it. Arrays.asList lists are fixed-size: set works, but add and remove
        // throw. The offset text is a literal and is not computed from the ID, so it never follows
        // daylight-saving changes. Iteration follows HashMap hashing, not the order written here.
        put("Abidjan", Arrays.asList("阿比让（科特迪瓦）", "Africa/Abidjan", "GMT+00:00"));
        put("Adelaide", Arrays.asList("阿德莱德（澳大利亚）", "Australia/Adelaide", "GMT+09:30"));
        put("Adak", Arrays.asList("阿达克（美国）", "America/Adak", "GMT-09:00"));
        put("Atikokan", Arrays.asList("阿蒂科肯（加拿大）", "America/Atikokan", "GMT-05:00"));
        put("Algiers", Arrays.asList("阿尔及尔（阿尔及利亚）", "Africa/Algiers", "GMT+01:00"));
        put("Accra", Arrays.asList("阿克拉（加纳）", "Africa/Accra", "GMT+00:00"));
        put("Aqtau", Arrays.asList("阿克套（哈萨克斯坦）", "Asia/Aqtau", "GMT+05:00"));
        put("Aqtobe", Arrays.asList("阿克托拜（哈萨克斯坦）", "Asia/Aqtobe", "GMT+05:00"));
        put("Araguaina", Arrays.asList("阿拉瓜伊纳（巴西）", "America/Araguaina", "GMT-03:00"));
        put("Almaty", Arrays.asList("阿拉木图（哈萨克斯坦）", "Asia/Almaty", "GMT+06:00"));
        put("Aruba", Arrays.asList("阿鲁巴（阿鲁巴）", "America/Aruba", "GMT-04:00"));
        put("Amsterdam", Arrays.asList("阿姆斯特丹（荷兰）", "Europe/Amsterdam", "GMT+02:00"));
        put("Anadyr", Arrays.asList("阿纳德尔（俄罗斯）", "Asia/Anadyr", "GMT+12:00"));
        put("Apia", Arrays.asList("阿皮亚（西萨摩亚）", "Pacific/Apia", "GMT+13:00"));
        put("Ashgabat", Arrays.asList("阿什哈巴德（土库曼斯坦）", "Asia/Ashgabat", "GMT+05:00"));
        put("Asmara", Arrays.asList("阿斯马拉（厄立特里亚）", "Africa/Asmara", "GMT+03:00"));
        put("El_Aaiun", Arrays.asList("阿尤恩（西撒哈拉）", "Africa/El_Aaiun", "GMT+01:00"));
        put("Edmonton", Arrays.asList("埃德蒙顿（加拿大）", "America/Edmonton", "GMT-06:00"));
        put("Efate", Arrays.asList("埃法特岛（瓦努阿图）", "Pacific/Efate", "GMT+11:00"));
        put("Hermosillo", Arrays.asList("埃莫西约（墨西哥）", "America/Hermosillo", "GMT-07:00"));
        put("Andorra", Arrays.asList("安道尔（安道尔）", "Europe/Andorra", "GMT+02:00"));
        put("Anguilla", Arrays.asList("安圭拉（安圭拉）", "America/Anguilla", "GMT-04:00"));
        put("Anchorage", Arrays.asList("安克雷奇（美国）", "America/Anchorage", "GMT-08:00"));
        put("Amman", Arrays.asList("安曼（约旦）", "Asia/Amman", "GMT+03:00"));
        put("Antigua", Arrays.asList("安提瓜（安提瓜）", "America/Antigua", "GMT-04:00"));
        put("Auckland", Arrays.asList("奥克兰（新西兰）", "Pacific/Auckland", "GMT+12:00"));
        put("Oslo", Arrays.asList("奥斯陆（挪威）", "Europe/Oslo", "GMT+02:00"));
        put("Ojinaga", Arrays.asList("奥希纳加（墨西哥）", "America/Ojinaga", "GMT-06:00"));
        put("Macau", Arrays.asList("澳门（中国）", "Asia/Macau", "GMT+08:00"));
        put("Barbados", Arrays.asList("巴巴多斯（巴巴多斯）", "America/Barbados", "GMT-04:00"));
        put("Baghdad", Arrays.asList("巴格达（伊拉克）", "Asia/Baghdad", "GMT+03:00"));
        put("Baku", Arrays.asList("巴库（阿塞拜疆）", "Asia/Baku", "GMT+04:00"));
        put("Paris", Arrays.asList("巴黎（法国）", "Europe/Paris", "GMT+02:00"));
        put("Bahrain", Arrays.asList("巴林（巴林）", "Asia/Bahrain", "GMT+03:00"));
        put("Panama", Arrays.asList("巴拿马（巴拿马）", "America/Panama", "GMT-05:00"));
        put("Bahia", Arrays.asList("巴伊亚（巴西）", "America/Bahia", "GMT-03:00"));
        // Beijing has no zone of its own here. It reuses Asia/Shanghai, the same ID as the
        // Shanghai entry, so both keys give identical clock results.
        put("Beijing", Arrays.asList("北京（中国）", "Asia/Shanghai", "GMT+08:00"));
        put("Bermuda", Arrays.asList("百慕大（百慕大）", "Atlantic/Bermuda", "GMT-03:00"));
        put("Berlin", Arrays.asList("柏林（德国）", "Europe/Berlin", "GMT+02:00"));
        put("Bangui", Arrays.asList("班基（中非）", "Africa/Bangui", "GMT+01:00"));
        put("Banjul", Arrays.asList("班珠尔（冈比亚）", "Africa/Banjul", "GMT+00:00"));
        put("Belgrade", Arrays.asList("贝尔格莱德（塞尔维亚）", "Europe/Belgrade", "GMT+02:00"));
        put("Beirut", Arrays.asList("贝鲁特（黎巴嫩）", "Asia/Beirut", "GMT+03:00"));
        put("Belem", Arrays.asList("贝伦（巴西）", "America/Belem", "GMT-03:00"));
        put("Bissau", Arrays.asList("比绍（几内亚比绍）", "Africa/Bissau", "GMT+00:00"));
        put("Bishkek", Arrays.asList("比什凯克（吉尔吉斯）", "Asia/Bishkek", "GMT+06:00"));
        put("Petersburg", Arrays.asList("彼得斯堡（美国）", "America/Indiana/Petersburg", "GMT-04:00"));
        put("Podgorica", Arrays.asList("波德戈里察（南斯拉夫）", "Europe/Podgorica", "GMT+02:00"));
        put("Puerto_Rico", Arrays.asList("波多黎各（波多黎各）", "America/Puerto_Rico", "GMT-04:00"));
        put("Porto-Novo", Arrays.asList("波多诺伏（达荷美）", "Africa/Porto-Novo", "GMT+01:00"));
        put("Porto_Velho", Arrays.asList("波多韦柳（巴西）", "America/Porto_Velho", "GMT-04:00"));
        put("Bogota", Arrays.asList("波哥大（哥伦比亚）", "America/Bogota", "GMT-05:00"));
        put("Bratislava", Arrays.asList("伯拉第斯拉瓦（斯洛伐克）", "Europe/Bratislava", "GMT+02:00"));
        put("Belize", Arrays.asList("伯利兹（伯利兹）", "America/Belize", "GMT-06:00"));
        put("Boa_Vista", Arrays.asList("博阿维斯塔（巴西）", "America/Boa_Vista", "GMT-04:00"));
        put("Boise", Arrays.asList("博伊西（美国）", "America/Boise", "GMT-06:00"));
        put("Budapest", Arrays.asList("布达佩斯（匈牙利）", "Europe/Budapest", "GMT+02:00"));
        put("Bucharest", Arrays.asList("布加勒斯特（罗马尼亚）", "Europe/Bucharest", "GMT+03:00"));
        put("Brazzaville", Arrays.asList("布拉柴维尔（刚果）", "Africa/Brazzaville", "GMT+01:00"));
        put("Prague", Arrays.asList("布拉格（捷克）", "Europe/Prague", "GMT+02:00"));
        put("Blantyre", Arrays.asList("布兰太尔（马拉维）", "Africa/Blantyre", "GMT+02:00"));
        put("Blanc-Sablon", Arrays.asList("布朗萨布隆（加拿大）", "America/Blanc-Sablon", "GMT-04:00"));
        put("Brisbane", Arrays.asList("布里斯班（澳大利亚）", "Australia/Brisbane", "GMT+10:00"));
        put("Brussels", Arrays.asList("布鲁塞尔（比利时）", "Europe/Brussels", "GMT+02:00"));
        put("Broken_Hill", Arrays.asList("布罗肯希尔（澳大利亚）", "Australia/Broken_Hill", "GMT+09:30"));
        put("Bujumbura", Arrays.asList("布琼布拉（布隆迪）", "Africa/Bujumbura", "GMT+02:00"));
        put("Buenos_Aires", Arrays.asList("布宜诺斯艾利斯（阿根廷）", "America/Argentina/Buenos_Aires", "GMT-03:00"));
        put("Jayapura", Arrays.asList("查亚普拉（印度尼西亚）", "Asia/Jayapura", "GMT+09:00"));
        put("Darwin", Arrays.asList("达尔文港（澳大利亚）", "Australia/Darwin", "GMT+09:30"));
        put("Dakar", Arrays.asList("达喀尔（塞内加尔）", "Africa/Dakar", "GMT+00:00"));
        put("Dhaka", Arrays.asList("达卡（孟加拉）", "Asia/Dhaka", "GMT+06:00"));
        put("Dar_es_Salaam", Arrays.asList("达累斯萨拉姆（坦桑尼亚）", "Africa/Dar_es_Salaam", "GMT+03:00"));
        put("Campo_Grande", Arrays.asList("大坎普（巴西）", "America/Campo_Grande", "GMT-04:00"));
        put("Damascus", Arrays.asList("大马士革（叙利亚）", "Asia/Damascus", "GMT+03:00"));
        put("Denver", Arrays.asList("丹佛（美国）", "America/Denver", "GMT-06:00"));
        put("Danmarkshavn", Arrays.asList("丹麦港（格陵兰）", "America/Danmarkshavn", "GMT+00:00"));
        put("Dawson", Arrays.asList("道森（加拿大）", "America/Dawson", "GMT-07:00"));
        put("Dawson_Creek", Arrays.asList("道森克里克（加拿大）", "America/Dawson_Creek", "GMT-07:00"));
        put("Tehran", Arrays.asList("德黑兰（伊朗）", "Asia/Tehran", "GMT+04:30"));
        put("Tripoli", Arrays.asList("的黎波里（利比亚）", "Africa/Tripoli", "GMT+02:00"));
        put("Dubai", Arrays.asList("迪拜（阿拉伯联合酋长国）", "Asia/Dubai", "GMT+04:00"));
        put("Detroit", Arrays.asList("底特律（美国）", "America/Detroit", "GMT-04:00"));
        put("Tirane", Arrays.asList("地拉那（阿尔巴尼亚）", "Europe/Tirane", "GMT+02:00"));
        put("Tbilisi", Arrays.asList("第比利斯（格鲁吉亚）", "Asia/Tbilisi", "GMT+04:00"));
        put("Tokyo", Arrays.asList("东京（日本）", "Asia/Tokyo", "GMT+09:00"));
        put("Dublin", Arrays.asList("都柏林（爱尔兰）", "Europe/Dublin", "GMT+01:00"));
        put("Douala", Arrays.asList("杜阿拉（喀麦隆）", "Africa/Douala", "GMT+01:00"));
        put("Dushanbe", Arrays.asList("杜尚别（塔吉克斯坦）", "Asia/Dushanbe", "GMT+05:00"));
        put("Qatar", Arrays.asList("多哈（卡塔尔）", "Asia/Qatar", "GMT+03:00"));
        put("Toronto", Arrays.asList("多伦多（加拿大）", "America/Toronto", "GMT-04:00"));
        put("Dominica", Arrays.asList("多米尼克（多米尼克）", "America/Dominica", "GMT-04:00"));
        put("Ndjamena", Arrays.asList("恩贾梅纳（乍得）", "Africa/Ndjamena", "GMT+01:00"));
        put("Vatican", Arrays.asList("梵蒂冈（梵蒂冈）", "Europe/Vatican", "GMT+02:00"));
        put("Phoenix", Arrays.asList("菲尼克斯（美国）", "America/Phoenix", "GMT-07:00"));
        put("Fiji", Arrays.asList("斐济（斐济）", "Pacific/Fiji", "GMT+12:00"));
        put("Noronha", Arrays.asList("费尔南多德诺罗尼亚（巴西）", "America/Noronha", "GMT-02:00"));
        put("Cape_Verde", Arrays.asList("佛得角（佛得角）", "Atlantic/Cape_Verde", "GMT-01:00"));
        put("Freetown", Arrays.asList("弗里敦（塞拉利昂）", "Africa/Freetown", "GMT+00:00"));
        put("Fortaleza", Arrays.asList("福塔雷萨（巴西）", "America/Fortaleza", "GMT-03:00"));
        put("Funafuti", Arrays.asList("富那富提（图瓦卢）", "Pacific/Funafuti", "GMT+12:00"));
        put("Godthab", Arrays.asList("戈特霍布（格陵兰）", "America/Godthab", "GMT-02:00"));
        put("Copenhagen", Arrays.asList("哥本哈根（丹麦）", "Europe/Copenhagen", "GMT+02:00"));
        put("Costa_Rica", Arrays.asList("哥斯达黎加（哥斯达黎加）", "America/Costa_Rica", "GMT-06:00"));
        put("Glace_Bay", Arrays.asList("格莱斯湾（加拿大）", "America/Glace_Bay", "GMT-03:00"));
        put("Grenada", Arrays.asList("格林纳达（格林纳达）", "America/Grenada", "GMT-04:00"));
        put("Kuching", Arrays.asList("古晋（马来西亚）", "Asia/Kuching", "GMT+08:00"));
        put("Goose_Bay", Arrays.asList("古斯贝（加拿大）", "America/Goose_Bay", "GMT-03:00"));
        put("Guayaquil", Arrays.asList("瓜亚基尔（厄瓜多尔）", "America/Guayaquil", "GMT-05:00"));
        put("Guam", Arrays.asList("关岛（美国）", "Pacific/Guam", "GMT+10:00"));
        put("Guyana", Arrays.asList("圭亚那（圭亚那）", "America/Guyana", "GMT-04:00"));
        put("Gaborone", Arrays.asList("哈博罗内（博茨瓦纳）", "Africa/Gaborone", "GMT+02:00"));
        put("Harare", Arrays.asList("哈拉雷（津巴布韦）", "Africa/Harare", "GMT+02:00"));
        put("Halifax", Arrays.asList("哈利法克斯（加拿大）", "America/Halifax", "GMT-03:00"));
        put("Havana", Arrays.asList("哈瓦那（古巴）", "America/Havana", "GMT-04:00"));
        put("Vladivostok", Arrays.asList("海参崴（俄罗斯）", "Asia/Vladivostok", "GMT+10:00"));
        put("Khandyga", Arrays.asList("汉德加（俄罗斯）", "Asia/Khandyga", "GMT+09:00"));
        put("Lord_Howe", Arrays.asList("豪勋爵岛（澳大利亚）", "Australia/Lord_Howe", "GMT+10:30"));
        put("Helsinki", Arrays.asList("赫尔辛基（芬兰）", "Europe/Helsinki", "GMT+03:00"));
        put("Jujuy", Arrays.asList("胡胡伊（阿根廷）", "America/Argentina/Jujuy", "GMT-03:00"));
        put("Ho_Chi_Minh", Arrays.asList("胡志明（越南）", "Asia/Ho_Chi_Minh", "GMT+07:00"));
        put("Warsaw", Arrays.asList("华沙（波兰）", "Europe/Warsaw", "GMT+02:00"));
        put("Whitehorse", Arrays.asList("怀特霍斯（加拿大）", "America/Whitehorse", "GMT-07:00"));
        put("Honolulu", Arrays.asList("火奴鲁鲁（美国）", "Pacific/Honolulu", "GMT-10:00"));
        put("Hobart", Arrays.asList("霍巴特（澳大利亚）", "Australia/Hobart", "GMT+10:00"));
        put("Kiev", Arrays.asList("基辅（乌克兰）", "Europe/Kiev", "GMT+03:00"));
        put("Kigali", Arrays.asList("基加利（卢旺达）", "Africa/Kigali", "GMT+02:00"));
        put("Chisinau", Arrays.asList("基希讷乌（摩尔多瓦）", "Europe/Chisinau", "GMT+03:00"));
        put("Djibouti", Arrays.asList("吉布提（吉布提）", "Africa/Djibouti", "GMT+03:00"));
        put("Kuala_Lumpur", Arrays.asList("吉隆坡（马来西亚）", "Asia/Kuala_Lumpur", "GMT+08:00"));
        // Offsets need not be whole hours. Seen from a GMT+00:00 device, comparisonLocalTime turns
        // the Kathmandu gap of 20,700,000 ms into 20,700,000 / 3,600,000 = 5.75, and decimalFormat
        // keeps both decimals, giving 快5.75小时.
        put("Kathmandu", Arrays.asList("加德满都（尼泊尔）", "Asia/Kathmandu", "GMT+05:45"));
        put("Kolkata", Arrays.asList("加尔各答（印度）", "Asia/Kolkata", "GMT+05:30"));
        put("Caracas", Arrays.asList("加拉加斯（委内瑞拉）", "America/Caracas", "GMT-04:00"));
        put("Galapagos", Arrays.asList("加拉帕戈斯（厄瓜多尔）", "Pacific/Galapagos", "GMT-06:00"));
        put("Canary", Arrays.asList("加那利群岛（西班牙）", "Atlantic/Canary", "GMT+01:00"));
        put("Gaza", Arrays.asList("加沙（巴勒斯坦）", "Asia/Gaza", "GMT+03:00"));
        put("Phnom_Penh", Arrays.asList("金边（柬埔寨）", "Asia/Phnom_Penh", "GMT+07:00"));
        put("Kinshasa", Arrays.asList("金沙萨（扎伊尔）", "Africa/Kinshasa", "GMT+01:00"));
        // This key contains a space, so an exact-match lookup must use the space form. Its ID is
        // America/Los_Angeles, the same one the Los_Angeles entry holds.
        put("San Francisco", Arrays.asList("旧金山（美国）", "America/Los_Angeles", "GMT-07:00"));
        put("Kabul", Arrays.asList("喀布尔（阿富汗）", "Asia/Kabul", "GMT+04:30"));
        put("Khartoum", Arrays.asList("喀土穆（苏丹）", "Africa/Khartoum", "GMT+02:00"));
        put("Karachi", Arrays.asList("卡拉奇（巴基斯坦）", "Asia/Karachi", "GMT+05:00"));
        put("Casablanca", Arrays.asList("卡萨布兰卡（摩洛哥）", "Africa/Casablanca", "GMT+01:00"));
        put("Catamarca", Arrays.asList("卡塔马卡（阿根廷）", "America/Argentina/Catamarca", "GMT-03:00"));
        put("Cairo", Arrays.asList("开罗（埃及）", "Africa/Cairo", "GMT+02:00"));
        put("Cambridge_Bay", Arrays.asList("坎布里奇（美国）", "America/Cambridge_Bay", "GMT-06:00"));
        put("Cancun", Arrays.asList("坎昆（墨西哥）", "America/Cancun", "GMT-05:00"));
        put("Kampala", Arrays.asList("坎帕拉（乌干达）", "Africa/Kampala", "GMT+03:00"));
        put("Hovd", Arrays.asList("科布多（蒙古）", "Asia/Hovd", "GMT+07:00"));
        put("Cordoba", Arrays.asList("科尔多瓦（阿根廷）", "America/Argentina/Cordoba", "GMT-03:00"));
        put("Colombo", Arrays.asList("科伦坡（斯里兰卡）", "Asia/Colombo", "GMT+05:30"));
        put("Conakry", Arrays.asList("科纳克里（几内亚）", "Africa/Conakry", "GMT+00:00"));
        put("Kuwait", Arrays.asList("科威特（科威特）", "Asia/Kuwait", "GMT+03:00"));
        put("Qyzylorda", Arrays.asList("克孜勒奥尔达（哈萨克斯坦）", "Asia/Qyzylorda", "GMT+05:00"));
        put("Curacao", Arrays.asList("库拉索（库拉索）", "America/Curacao", "GMT-04:00"));
        put("Cuiaba", Arrays.asList("库亚巴（巴西）", "America/Cuiaba", "GMT-04:00"));
        put("Pontianak", Arrays.asList("坤甸（印度尼西亚）", "Asia/Pontianak", "GMT+07:00"));
        put("La_Paz", Arrays.asList("拉巴斯（玻利维亚）", "America/La_Paz", "GMT-04:00"));
        put("Lagos", Arrays.asList("拉各斯（尼日利亚）", "Africa/Lagos", "GMT+01:00"));
        put("La_Rioja", Arrays.asList("拉里奥哈（阿根廷）", "America/Argentina/La_Rioja", "GMT-03:00"));
        put("Longyearbyen", Arrays.asList("朗伊尔城（斯瓦尔巴和扬马延）", "Arctic/Longyearbyen", "GMT+02:00"));
        put("Reykjavik", Arrays.asList("雷克雅维克（冰岛）", "Atlantic/Reykjavik", "GMT+00:00"));
        put("Rainy_River", Arrays.asList("雷尼里弗（加拿大）", "America/Rainy_River", "GMT-05:00"));
        put("Creston", Arrays.asList("雷斯顿（美国）", "America/Creston", "GMT-07:00"));
        put("Recife", Arrays.asList("累西腊（巴西）", "America/Recife", "GMT-03:00"));
        put("Rio_Gallegos", Arrays.asList("里奥加耶戈斯（阿根廷）", "America/Argentina/Rio_Gallegos", "GMT-03:00"));
        put("Riga", Arrays.asList("里加（拉脱维亚）", "Europe/Riga", "GMT+03:00"));
        put("Regina", Arrays.asList("里贾纳（加拿大）", "America/Regina", "GMT-06:00"));
        put("Lisbon", Arrays.asList("里斯本（葡萄牙）", "Europe/Lisbon", "GMT+01:00"));
        put("Rio_Branco", Arrays.asList("里约布兰科（巴西）", "America/Rio_Branco", "GMT-05:00"));
        put("Libreville", Arrays.asList("利伯维尔（加蓬）", "Africa/Libreville", "GMT+01:00"));
        put("Lima", Arrays.asList("利马（秘鲁）", "America/Lima", "GMT-05:00"));
        put("Riyadh", Arrays.asList("利雅得（沙特阿拉伯）", "Asia/Riyadh", "GMT+03:00"));
        put("Lindeman", Arrays.asList("林德曼岛（澳大利亚）", "Australia/Lindeman", "GMT+10:00"));
        put("Lubumbashi", Arrays.asList("卢本巴希（扎伊尔东）", "Africa/Lubumbashi", "GMT+02:00"));
        put("Ljubljana", Arrays.asList("卢布尔雅那（斯洛文尼亚）", "Europe/Ljubljana", "GMT+02:00"));
        put("Lusaka", Arrays.asList("卢萨卡（赞比亚）", "Africa/Lusaka", "GMT+02:00"));
        put("Luxembourg", Arrays.asList("卢森堡（卢森堡）", "Europe/Luxembourg", "GMT+02:00"));
        put("Nauru", Arrays.asList("鲁岛（瑙鲁）", "Pacific/Nauru", "GMT+12:00"));
        put("Louisville", Arrays.asList("路易斯维尔（美国）", "America/Kentucky/Louisville", "GMT-04:00"));
        put("London", Arrays.asList("伦敦（英国）", "Europe/London", "GMT+01:00"));
        put("Luanda", Arrays.asList("罗安达（安哥拉）", "Africa/Luanda", "GMT+01:00"));
        put("Rome", Arrays.asList("罗马（意大利）", "Europe/Rome", "GMT+02:00"));
        put("Lome", Arrays.asList("洛美（多哥）", "Africa/Lome", "GMT+00:00"));
        put("Los_Angeles", Arrays.asList("洛杉矶（美国）", "America/Los_Angeles", "GMT-07:00"));
        put("Madrid", Arrays.asList("马德里（西班牙）", "Europe/Madrid", "GMT+02:00"));
        put("Maldives", Arrays.asList("马尔代夫（马尔代夫）", "Indian/Maldives", "GMT+05:00"));
        put("Malta", Arrays.asList("马耳他（马耳他）", "Europe/Malta", "GMT+02:00"));
        put("Malabo", Arrays.asList("马拉博（赤道几内亚）", "Africa/Malabo", "GMT+01:00"));
        put("Managua", Arrays.asList("马那瓜（尼加拉瓜）", "America/Managua", "GMT-06:00"));
        put("Manila", Arrays.asList("马尼拉（菲律宾）", "Asia/Manila", "GMT+08:00"));
        put("Maputo", Arrays.asList("马普托（莫桑比克）", "Africa/Maputo", "GMT+02:00"));
        put("Mazatlan", Arrays.asList("马萨特兰（墨西哥）", "America/Mazatlan", "GMT-06:00"));
        put("Maseru", Arrays.asList("马塞鲁（莱索托）", "Africa/Maseru", "GMT+02:00"));
        put("Maceio", Arrays.asList("马塞约（巴西）", "America/Maceio", "GMT-03:00"));
        put("Muscat", Arrays.asList("马斯喀特（阿曼）", "Asia/Muscat", "GMT+04:00"));
        put("Matamoros", Arrays.asList("马塔莫罗斯（墨西哥）", "America/Matamoros", "GMT-05:00"));
        put("Majuro", Arrays.asList("马朱罗（马绍尔）", "Pacific/Majuro", "GMT+12:00"));
        put("Mariehamn", Arrays.asList("玛丽港（芬兰）", "Europe/Mariehamn", "GMT+03:00"));
        put("Manaus", Arrays.asList("玛瑙斯（巴西）", "America/Manaus", "GMT-04:00"));
        put("Bangkok", Arrays.asList("曼谷（泰国）", "Asia/Bangkok", "GMT+07:00"));
        put("Mauritius", Arrays.asList("毛里求斯（毛里求斯）", "Indian/Mauritius", "GMT+04:00"));
        put("Merida", Arrays.asList("梅里达（墨西哥）", "America/Merida", "GMT-05:00"));
        put("Menominee", Arrays.asList("梅诺米尼（美国）", "America/Menominee", "GMT-05:00"));
        put("Metlakatla", Arrays.asList("梅特拉卡特拉（美国）", "America/Metlakatla", "GMT-08:00"));
        put("Mendoza", Arrays.asList("门多萨（阿根廷）", "America/Argentina/Mendoza", "GMT-03:00"));
        put("Montevideo", Arrays.asList("蒙得维的亚（乌拉圭）", "America/Montevideo", "GMT-03:00"));
        put("Monticello", Arrays.asList("蒙蒂塞洛（美国）", "America/Kentucky/Monticello", "GMT-04:00"));
        put("Moncton", Arrays.asList("蒙克顿（加拿大）", "America/Moncton", "GMT-03:00"));
        put("Monrovia", Arrays.asList("蒙罗维亚（利比里亚）", "Africa/Monrovia", "GMT+00:00"));
        put("Monterrey", Arrays.asList("蒙特雷（墨西哥）", "America/Monterrey", "GMT-05:00"));
        put("Montreal", Arrays.asList("蒙特利尔（加拿大）", "America/Montreal", "GMT-04:00"));
        put("Makassar", Arrays.asList("孟加锡（印度尼西亚）", "Asia/Makassar", "GMT+08:00"));
        put("Minsk", Arrays.asList("明斯克（白俄罗斯）", "Europe/Minsk", "GMT+03:00"));
        put("Port_Moresby", Arrays.asList("摩尔斯比港（巴布亚新几内亚）", "Pacific/Port_Moresby", "GMT+10:00"));
        put("Mogadishu", Arrays.asList("摩加迪休（索马里）", "Africa/Mogadishu", "GMT+03:00"));
        put("Monaco", Arrays.asList("摩纳哥（摩纳哥）", "Europe/Monaco", "GMT+02:00"));
        put("Moscow", Arrays.asList("莫斯科（俄罗斯）", "Europe/Moscow", "GMT+03:00"));
        put("Melbourne", Arrays.asList("墨尔本（澳大利亚）", "Australia/Melbourne", "GMT+10:00"));
        put("Mexico_City", Arrays.asList("墨西哥城（墨西哥）", "America/Mexico_City", "GMT-05:00"));
        put("Mbabane", Arrays.asList("姆巴巴纳（斯威士兰）", "Africa/Mbabane", "GMT+02:00"));
        put("Nassau", Arrays.asList("拿索（巴哈马）", "America/Nassau", "GMT-04:00"));
        put("Nairobi", Arrays.asList("内罗比（肯尼亚）", "Africa/Nairobi", "GMT+03:00"));
        put("Nicosia", Arrays.asList("尼科西亚（塞浦路斯）", "Asia/Nicosia", "GMT+03:00"));
        put("Nipigon", Arrays.asList("尼皮贡（加拿大）", "America/Nipigon", "GMT-04:00"));
        put("Niamey", Arrays.asList("尼亚美（尼日尔）", "Africa/Niamey", "GMT+01:00"));
        // This entry and St_Johns both carry a half-hour offset text. This one uses the
        // Canada/Newfoundland ID, while St_Johns uses America/St_Johns.
        put("Newfoundland", Arrays.asList("纽芬兰（加拿大）", "Canada/Newfoundland", "GMT-02:30"));
        put("New_York", Arrays.asList("纽约（美国）", "America/New_York", "GMT-04:00"));
        put("Niue", Arrays.asList("纽埃（新西兰）", "Pacific/Niue", "GMT-11:00"));
        put("Noumea", Arrays.asList("努美阿（新喀里多尼亚岛）", "Pacific/Noumea", "GMT+11:00"));
        put("Rankin_Inlet", Arrays.asList("努納武特（加拿大）", "America/Rankin_Inlet", "GMT-05:00"));
        put("Nouakchott", Arrays.asList("努瓦克肖特（毛里塔尼亚）", "Africa/Nouakchott", "GMT+00:00"));
        put("Knox", Arrays.asList("诺克斯（美国）", "America/Indiana/Knox", "GMT-05:00"));
        put("Nome", Arrays.asList("诺姆（美国）", "America/Nome", "GMT-08:00"));
        put("Pago_Pago", Arrays.asList("帕果-帕果（东萨摩亚）", "Pacific/Pago_Pago", "GMT-11:00"));
        put("Paramaribo", Arrays.asList("帕拉马里博（苏里南）", "America/Paramaribo", "GMT-03:00"));
        put("Palau", Arrays.asList("帕劳（帕劳）", "Pacific/Palau", "GMT+09:00"));
        put("Pyongyang", Arrays.asList("平壤（朝鲜）", "Asia/Pyongyang", "GMT+09:00"));
        put("Perth", Arrays.asList("珀斯（澳大利亚）", "Australia/Perth", "GMT+08:00"));
        put("Chihuahua", Arrays.asList("奇瓦瓦（墨西哥）", "America/Chihuahua", "GMT-06:00"));
        put("Choibalsan", Arrays.asList("乔巴山（蒙古）", "Asia/Choibalsan", "GMT+08:00"));
        put("Chuuk", Arrays.asList("丘克（密克罗尼西亚）", "Pacific/Chuuk", "GMT+10:00"));
        put("Samarkand", Arrays.asList("撒马尔罕（乌兹别克斯坦）", "Asia/Samarkand", "GMT+05:00"));
        put("Salta", Arrays.asList("萨尔塔（阿根廷）", "America/Argentina/Salta", "GMT-03:00"));
        put("El_Salvador", Arrays.asList("萨尔瓦多（萨尔瓦多）", "America/El_Salvador", "GMT-06:00"));
        put("Zagreb", Arrays.asList("萨格勒布（克罗地亚）", "Europe/Zagreb", "GMT+02:00"));
        put("Sarajevo", Arrays.asList("萨拉热窝（南斯拉夫）", "Europe/Sarajevo", "GMT+02:00"));
        put("Samara", Arrays.asList("萨马拉（俄罗斯）", "Europe/Samara", "GMT+04:00"));
        put("Thunder_Bay", Arrays.asList("桑德贝（加拿大）", "America/Thunder_Bay", "GMT-04:00"));
        put("Shanghai", Arrays.asList("上海（中国）", "Asia/Shanghai", "GMT+08:00"));
        put("St_Barthelemy", Arrays.asList("圣巴特尔米（圣巴特尔米）", "America/St_Barthelemy", "GMT-04:00"));
        put("Sao_Paulo", Arrays.asList("圣保罗（巴西）", "America/Sao_Paulo", "GMT-03:00"));
        // GMT+14:00 is the largest positive offset text in the table. From a GMT+08:00 device,
        // comparisonLocalTime would report a six-hour lead here.
        put("Kiritimati", Arrays.asList("圣诞岛（基里巴斯）", "Pacific/Kiritimati", "GMT+14:00"));
        put("Santiago", Arrays.asList("圣地亚哥（智利）", "America/Santiago", "GMT-04:00"));
        put("Sao_Tome", Arrays.asList("圣多美（圣多美和普林西比）", "Africa/Sao_Tome", "GMT+00:00"));
        put("Santo_Domingo", Arrays.asList("圣多明哥（多米尼加）", "America/Santo_Domingo", "GMT-04:00"));
        put("San_Juan", Arrays.asList("圣胡安（阿根廷）", "America/Argentina/San_Juan", "GMT-03:00"));
        put("St_Kitts", Arrays.asList("圣基茨（圣基茨和尼维斯）", "America/St_Kitts", "GMT-04:00"));
        put("St_Lucia", Arrays.asList("圣卢西亚（圣卢西亚）", "America/St_Lucia", "GMT-04:00"));
        put("San_Luis", Arrays.asList("圣路易斯（阿根廷）", "America/Argentina/San_Luis", "GMT-03:00"));
        put("San_Marino", Arrays.asList("圣马力诺（圣马力诺）", "Europe/San_Marino", "GMT+02:00"));
        put("Santarem", Arrays.asList("圣塔伦（巴西）", "America/Santarem", "GMT-03:00"));
        put("St_Thomas", Arrays.asList("圣托马斯（加拿大）", "America/St_Thomas", "GMT-04:00"));
        put("St_Vincent", Arrays.asList("圣文森特（圣文森特和格林纳丁斯）", "America/St_Vincent", "GMT-04:00"));
        put("Santa_Isabel", Arrays.asList("圣伊萨贝尔（赤道几内亚）", "America/Santa_Isabel", "GMT-07:00"));
        put("St_Johns", Arrays.asList("圣约翰斯（美国）", "America/St_Johns", "GMT-02:30"));
        put("Seoul", Arrays.asList("首尔（韩国）", "Asia/Seoul", "GMT+09:00"));
        put("Stockholm", Arrays.asList("斯德哥尔摩（瑞典）", "Europe/Stockholm", "GMT+02:00"));
        put("Skopje", Arrays.asList("斯科普里（南斯拉夫）", "Europe/Skopje", "GMT+02:00"));
        put("Scoresbysund", Arrays.asList("斯科斯比松（格陵兰）", "America/Scoresbysund", "GMT+00:00"));
        put("Swift_Current", Arrays.asList("斯威夫特卡伦特（加拿大）", "America/Swift_Current", "GMT-06:00"));
        put("Zurich", Arrays.asList("苏黎世（瑞士）", "Europe/Zurich", "GMT+02:00"));
        put("Sofia", Arrays.asList("索非亚（保加利亚）", "Europe/Sofia", "GMT+03:00"));
        put("Tarawa", Arrays.asList("塔拉瓦（基里巴斯）", "Pacific/Tarawa", "GMT+12:00"));
        put("Tallinn", Arrays.asList("塔林（爱沙尼亚）", "Europe/Tallinn", "GMT+03:00"));
        put("Antananarivo", Arrays.asList("塔那那利佛（马达）", "Indian/Antananarivo", "GMT+03:00"));
        put("Tashkent", Arrays.asList("塔什干（乌兹别克）", "Asia/Tashkent", "GMT+05:00"));
        put("Taipei", Arrays.asList("台北（中国）", "Asia/Taipei", "GMT+08:00"));
        put("Port-au-Prince", Arrays.asList("太子港（海地）", "America/Port-au-Prince", "GMT-04:00"));
        put("Tongatapu", Arrays.asList("汤加塔布（汤加）", "Pacific/Tongatapu", "GMT+13:00"));
        put("Tell_City", Arrays.asList("特尔城（美国）", "America/Indiana/Tell_City", "GMT-05:00"));
        put("Tegucigalpa", Arrays.asList("特古西加尔巴（洪都拉斯）", "America/Tegucigalpa", "GMT-06:00"));
        put("Tijuana", Arrays.asList("提华纳（墨西哥）", "America/Tijuana", "GMT-07:00"));
        put("Thimphu", Arrays.asList("廷布（不丹）", "Asia/Thimphu", "GMT+06:00"));
        put("Tunis", Arrays.asList("突尼斯（突尼斯）", "Africa/Tunis", "GMT+01:00"));
        put("Tucuman", Arrays.asList("图库曼（阿根廷）", "America/Argentina/Tucuman", "GMT-03:00"));
        put("Vaduz", Arrays.asList("瓦杜兹（列支敦士登）", "Europe/Vaduz", "GMT+02:00"));
        put("Ouagadougou", Arrays.asList("瓦加杜古（布基纳法索）", "Africa/Ouagadougou", "GMT+00:00"));
        put("Bamako", Arrays.asList("巴马科（马里）", "Africa/Bamako", "GMT+00:00"));
        put("Vientiane", Arrays.asList("万象（老挝）", "Asia/Vientiane", "GMT+07:00"));
        put("Guatemala", Arrays.asList("危地马拉（危地马拉）", "America/Guatemala", "GMT-06:00"));
        put("Winamac", Arrays.asList("威纳马克（美国）", "America/Indiana/Winamac", "GMT-04:00"));
        put("Vevay", Arrays.asList("韦韦（美国）", "America/Indiana/Vevay", "GMT-04:00"));
        put("Vilnius", Arrays.asList("维尔纽斯（立陶宛）", "Europe/Vilnius", "GMT+03:00"));
        put("Vienna", Arrays.asList("维也纳（奥地利）", "Europe/Vienna", "GMT+02:00"));
        put("Vancouver", Arrays.asList("温哥华（加拿大）", "America/Vancouver", "GMT-07:00"));
        put("Winnipeg", Arrays.asList("温尼伯（加拿大）", "America/Winnipeg", "GMT-05:00"));
        put("Windhoek", Arrays.asList("温特和克（纳米比亚）", "Africa/Windhoek", "GMT+02:00"));
        put("Brunei", Arrays.asList("文莱（文莱）", "Asia/Brunei", "GMT+08:00"));
        put("Vincennes", Arrays.asList("文森（美国）", "America/Indiana/Vincennes", "GMT-04:00"));
        put("Ulaanbaatar", Arrays.asList("乌兰巴托（蒙古）", "Asia/Ulaanbaatar", "GMT+08:00"));
        put("Uzhgorod", Arrays.asList("乌日哥罗德（乌克兰）", "Europe/Uzhgorod", "GMT+03:00"));
        put("Ushuaia", Arrays.asList("乌斯怀亚（阿根廷）", "America/Argentina/Ushuaia", "GMT-03:00"));
        put("Port_of_Spain", Arrays.asList("西班牙港（特立尼达和多巴哥）", "America/Port_of_Spain", "GMT-04:00"));
        put("Hebron", Arrays.asList("希伯伦（巴勒斯坦）", "Asia/Hebron", "GMT+03:00"));
        put("Sydney", Arrays.asList("悉尼（澳大利亚）", "Australia/Sydney", "GMT+10:00"));
        put("Sitka", Arrays.asList("锡特卡（美国）", "America/Sitka", "GMT-08:00"));
        put("Hong_Kong", Arrays.asList("香港（中国）", "Asia/Hong_Kong", "GMT+08:00"));
        put("Simferopol", Arrays.asList("辛菲罗波尔（乌克兰）", "Europe/Simferopol", "GMT+03:00"));
        put("Singapore", Arrays.asList("新加坡（新加坡）", "Asia/Singapore", "GMT+08:00"));
        put("New_Salem", Arrays.asList("新塞勒姆（美国）", "America/North_Dakota/New_Salem", "GMT-05:00"));
        put("Ceuta", Arrays.asList("休达（摩洛哥）", "Africa/Ceuta", "GMT+02:00"));
        put("Jamaica", Arrays.asList("牙买加（牙买加）", "America/Jamaica", "GMT-05:00"));
        put("Athens", Arrays.asList("雅典（希腊）", "Europe/Athens", "GMT+03:00"));
        put("Jakarta", Arrays.asList("雅加达（印尼）", "Asia/Jakarta", "GMT+07:00"));
        put("Addis_Ababa", Arrays.asList("亚的斯亚贝巴（埃塞俄比亚）", "Africa/Addis_Ababa", "GMT+03:00"));
        put("Aden", Arrays.asList("亚丁（也门）", "Asia/Aden", "GMT+03:00"));
        put("Asuncion", Arrays.asList("亚松森（巴拉圭）", "America/Asuncion", "GMT-04:00"));
        put("Rangoon", Arrays.asList("仰光（缅甸）", "Asia/Rangoon", "GMT+06:30"));
        put("Yerevan", Arrays.asList("耶烈万（亚美尼亚）", "Asia/Yerevan", "GMT+04:00"));
        put("Jerusalem", Arrays.asList("耶路撒冷", "Asia/Jerusalem", "GMT+03:00"));
        put("Yellowknife", Arrays.asList("耶洛奈夫（加拿大）", "America/Yellowknife", "GMT-06:00"));
        put("Yekaterinburg", Arrays.asList("叶卡捷琳堡（俄罗斯）", "Asia/Yekaterinburg", "GMT+05:00"));
        put("Iqaluit", Arrays.asList("伊魁特（加拿大）", "America/Iqaluit", "GMT-04:00"));
        put("Inuvik", Arrays.asList("伊努维克（加拿大）", "America/Inuvik", "GMT-06:00"));
        put("Istanbul", Arrays.asList("伊斯坦布尔（土耳其）", "Europe/Istanbul", "GMT+03:00"));
        put("Indianapolis", Arrays.asList("印第安纳波利斯（美国）", "America/Indiana/Indianapolis", "GMT-04:00"));
        put("Eucla", Arrays.asList("尤克拉（澳大利亚）", "Australia/Eucla", "GMT+08:45"));
        put("Johannesburg", Arrays.asList("约翰尼斯堡（南非）", "Africa/Johannesburg", "GMT+02:00"));
        put("Zaporozhye", Arrays.asList("扎波罗热（乌克兰）", "Europe/Zaporozhye", "GMT+03:00"));
        put("Chicago", Arrays.asList("芝加哥（美国）", "America/Chicago", "GMT-05:00"));
        put("Gibraltar", Arrays.asList("直布罗陀（直布罗陀）", "Europe/Gibraltar", "GMT+02:00"));
        put("Srednekolymsk", Arrays.asList("中科雷姆斯克（俄罗斯）", "Asia/Srednekolymsk", "GMT+11:00"));
        put("Juba", Arrays.asList("朱巴（南苏丹）", "Africa/Juba", "GMT+02:00"));
        put("Juneau", Arrays.asList("朱诺（美国）", "America/Juneau", "GMT-08:00"));
    }};

    /**
     * Builds a label from times stored as millisecond offsets after midnight. One entry gives a
     * single "HH:mm". Two or more give the first and the last joined by "~". When
     * AlarmUtil.isNumericString rejects the last entry, the second-to-last takes its place, so
     * that trailing entry never reaches Integer.parseInt. Example: ["28800000", "61200000"] gives
     * 08:00 (8 × 3,600,000) and 17:00 (17 × 3,600,000), so the result is "08:00~17:00". An empty
     * list throws IndexOutOfBoundsException from get(0).
     */
    public static String adjustTime(List<String> alertTimes) {
        String title;
        if (alertTimes.size() >= 2) {
            title = CommonUtil.millisecondsToTime(alertTimes.get(0)) + "~" +
                    (AlarmUtil.isNumericString(alertTimes.get(alertTimes.size() - 1)) ? millisecondsToTime(alertTimes.get(alertTimes.size() - 1)) : millisecondsToTime(alertTimes.get(alertTimes.size() - 2)));
        } else {
            // A single entry is converted without the numeric check, so a non-empty, non-numeric
            // value throws NumberFormatException inside millisecondsToTime, while an empty string
            // shows as 00:00.
            title = millisecondsToTime(alertTimes.get(0));
        }
        return title;
    }

    //比较本地时区
    public static String comparisonLocalTime(String timezone) {

        // The same instant is written as wall-clock text in the target zone, then read back by
        // dateParse as if it were wall-clock time in the device zone. The millisecond gap between
        // the two Calendars is the target zone's lead or lag. Example: on a device at GMT+08:00
        // with timezone Asia/Tokyo, the text reads one hour later, so the gap is 3,600,000 ms and
        // the result is 快1小时. A zone behind the device gives 慢 followed by a positive number.
        Calendar calendar = Calendar.getInstance();//当前时区时间
        // The text has no milliseconds, and dateParse sets none, so both sides are compared at 0.
        calendar.set(Calendar.MILLISECOND, 0);

        // setTimeZone changes the shared static sdfFormat, and the zone stays set after return, so
        // any later format call on sdfFormat uses the last zone passed here. An ID that TimeZone
        // does not recognise yields GMT rather than an exception.
        sdfFormat.setTimeZone(TimeZone.getTimeZone(timezone));

        String time = sdfFormat.format(calendar.getTime());//当地时区时间

        // The division is done in double so half- and quarter-hour zones keep their fraction; for
        // example, a 19,800,000 ms gap gives 5.5. The int product 1000 * 60 * 60 is 3,600,000 and
        // fits without overflow.
        double diffHours = (double) (CommonUtil.dateParse(time).getTimeInMillis() - calendar.getTimeInMillis()) /
                (1000 * 60 * 60);

        // decimalFormat prints at most two decimals and drops trailing zeros, so 1.0 prints as 1.
        // The 慢 branch negates the value first, so the text never carries a minus sign. A gap of
        // exactly zero, as for two zones with the same current offset, reaches the 时间相同 branch.
        if (diffHours > 0) {
            // 快
            return "快" + decimalFormat.format(diffHours) + "小时";
        } else if (diffHours < 0) {
            // 慢
            return "慢" + decimalFormat.format(-diffHours) + "小时";
        } else {
            return "时间相同";
        }
    }

    //获取calendar
    public static Calendar dateParse(String date) {
        // Expects exactly the "yyyy-MM-dd HH:mm:ss" shape that sdfFormat writes. The space splits
        // the date from the time, then "-" and ":" split the fields. A string without a space
        // throws ArrayIndexOutOfBoundsException, and any non-numeric field throws
        // NumberFormatException. The fields are read in the device's default zone, because the
        // Calendar comes from getInstance; this is what lets comparisonLocalTime measure the zone
        // gap.
        Calendar calendars = Calendar.getInstance();
        String[] dateString = date.split(" ");
        String[] times = dateString[0].split("-");
        String[] timess = dateString[1].split(":");
        Date dates = new Date();
        // The month text is 1-based and Calendar months are 0-based, so 1 is subtracted. The text
        // has no milliseconds, so MILLISECOND is set to 0.
        calendars.set(Integer.parseInt(times[0]), Integer.parseInt(times[1]) - 1, Integer.parseInt(times[2]),
                Integer.parseInt(timess[0]), Integer.parseInt(timess[1]), Integer.parseInt(timess[2]));
        calendars.set(Calendar.MILLISECOND, 0);
        return calendars;
    }

    //解码
    @NonNull
    public static List<String> decode(@NonNull String string) {
        // Drops the first 40 characters, the same length as LIST_IDENTIFIER, Base64-decodes the
        // rest and reads one Java-serialized object from the bytes. The cast to List<String> is
        // unchecked for the element type, so a list of other elements is returned without error
        // and fails only where an element is read as a String. A string shorter than 40 characters
        // throws StringIndexOutOfBoundsException, and invalid Base64 throws
        // IllegalArgumentException; neither is caught.
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(string.substring(40), Base64.DEFAULT));
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // An object that is not a List throws ClassCastException here, which the catch below
            // does not handle.
            return (List<String>) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            // The fallback comes from Collections.emptyList, so callers that try to add to it get
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
    }

    /**
     * Converts density-independent pixels to physical pixels using the display density. Adding 0.5
     * before the int cast rounds a positive result to the nearest pixel. Example: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which casts to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads every row of the Alarm table, from the database returned by DBHelper.getInstance, into
     * Alarm objects, in the order SQLite returns them (there is no ORDER BY). The table check
     * returns an empty list for a database without an Alarm table instead of letting rawQuery
     * fail. The Range suppression covers getColumnIndex, which can return -1, so each column named
     * below is expected to exist. The subscript column feeds setIndex, and configuration holds the
     * JSON that sort and updateTime parse.
     */
    @SuppressLint("Range")
    public static ArrayList<Alarm> getAlarmList(Context context) {
        ArrayList<Alarm> alarmList = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        if (isTableExist(db, "Alarm")) {
            Cursor cursor = db.rawQuery("select * from Alarm", null);
            // The cursor starts before the first row, so moveToNext visits each row once, and the
            // loop ends at once for an empty table.
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getLong(cursor.getColumnIndex("id")));
                alarm.setAlarmId(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                alarm.setTime(cursor.getString(cursor.getColumnIndex("time")));
                alarm.setIsShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                alarm.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                alarm.setLabelType(cursor.getInt(cursor.getColumnIndex("label_type")));
                alarm.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
                alarm.setConfiguration(cursor.getString(cursor.getColumnIndex("configuration")));
                alarm.setIndex(cursor.getInt(cursor.getColumnIndex("subscript")));
                alarmList.add(alarm);
            }
            // Only the cursor is closed here; the database from getReadableDatabase is not closed
            // by this method.
            cursor.close();
        }
        return alarmList;
    }

    /**
     * Uses the same mapping as getAlarmList, limited to rows whose is_show matches 1, which is
     * bound as a query argument. Any change to the column mapping has to be made in both methods,
     * because the loop body is repeated rather than shared.
     */
    @SuppressLint("Range")
    public static ArrayList<Alarm> getShowAlarmList(Context context) {
        ArrayList<Alarm> alarmList = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        if (isTableExist(db, "Alarm")) {
            Cursor cursor = db.rawQuery("select * from Alarm where is_show = ?", new String[]{String.valueOf(1)});
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getLong(cursor.getColumnIndex("id")));
                alarm.setAlarmId(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                alarm.setTime(cursor.getString(cursor.getColumnIndex("time")));
                alarm.setIsShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                alarm.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                alarm.setLabelType(cursor.getInt(cursor.getColumnIndex("label_type")));
                alarm.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
                alarm.setConfiguration(cursor.getString(cursor.getColumnIndex("configuration")));
                alarm.setIndex(cursor.getInt(cursor.getColumnIndex("subscript")));
                alarmList.add(alarm);
            }
            cursor.close();
        }
        return alarmList;
    }

    //列表编码前缀
    public static final String LIST_IDENTIFIER = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";

    /**
     * A shared Gson that reads Date fields through DateTypeAdapter. sort and updateTime use it to
     * turn an Alarm's configuration JSON into an AlarmUtil, whose scheduled notification date
     * comes through that adapter. A Gson instance can be shared across threads.
     */
    public static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

    /**
     * Returns the current local hour and minute as four single-digit strings, tens then units for
     * each; at 9:05 it gives "0", "9", "0", "5". The %02d padding guarantees two characters, since
     * HOUR_OF_DAY runs 0–23 and MINUTE 0–59, so both substring calls stay in range.
     */
    public static String[] getSplitTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String convertHour = String.format("%02d", hour);
        String convertMinute = String.format("%02d", minute);

        return new String[]{convertHour.substring(0, 1), convertHour.substring(1, 2), convertMinute.substring(0, 1), convertMinute.substring(1, 2)};
    }

    /**
     * Holds four view ids, one per world-clock slot. worldTime, worldLocation and worldTempo list
     * their ids in the same slot order 1 to 4, so one index picks the matching container and text
     * views from all four lists.
     */
    public static final List<Integer> worlds = Arrays.asList(R.id.ll_world1, R.id.ll_world2, R.id.ll_world3, R.id.ll_world4);

    public static final List<Integer> worldTime = Arrays.asList(R.id.tv_world_time1, R.id.tv_world_time2, R.id.tv_world_time3, R.id.tv_world_time4);

    public static final List<Integer> worldLocation = Arrays.asList(R.id.tv_world_location1, R.id.tv_world_location2, R.id.tv_world_location3, R.id.tv_world_location4);

    public static final List<Integer> worldTempo = Arrays.asList(R.id.tv_world_tempo1, R.id.tv_world_tempo2, R.id.tv_world_tempo3, R.id.tv_world_tempo4);

    /**
     * Uses a second-precision pattern that dateParse can read back. It takes the default locale
     * and, until comparisonLocalTime sets one, the default zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A minute-precision form of sdfFormat with the same field order; nothing in this class
     * changes its zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The pattern 0.## prints at least one integer digit and up to two decimals with trailing
     * zeros removed: 0.5 gives "0.5", 3.0 gives "3", and 5.753 gives "5.75" under DecimalFormat's
     * default half-even rounding.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.##");//格式化小数

    /**
     * Looks in sqlite_master for a row whose type is table and whose name matches; any such row
     * means the table exists. Both values are bound as arguments. The = comparison uses SQLite's
     * default binary collation, so the case of tableName must match the stored name. Any exception
     * is logged and reported as false, so callers treat an unreadable database like one without
     * the table. The finally block closes the cursor on both paths.
     */
    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.query("sqlite_master", new String[]{"name"}, "type=? and name=?",
                    new String[]{"table", tableName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("CommonUtil", "isTableExist error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Takes a millisecond offset after today's local midnight and returns it as "HH:mm". The set
     * call moves the date fields to today at 00:00:00, the offset is added, and hour and minute
     * are read back. Example: "28800000" is 8 × 3,600,000, giving 08:00. "91800000" passes
     * midnight and reads 01:30, since only the time fields are returned. An empty string counts as
     * 0 and gives 00:00. Any other non-integer, or a value beyond the int range, throws
     * NumberFormatException.
     */
    public static String millisecondsToTime(String delay) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(delay.isEmpty() ? "0" : delay));
        String hour = CommonUtil.zeroFill(calendar.get(Calendar.HOUR_OF_DAY));
        String min = CommonUtil.zeroFill(calendar.get(Calendar.MINUTE));
        return hour + ":" + min;
    }

    /**
     * Returns true when the current local time, read to the minute and converted by timeToSecond,
     * lies between sunrise (inclusive) and sunset (exclusive). Both are seconds after midnight on
     * the same scale. Example: with sunrise 21600 (06:00) and sunset 64800 (18:00), 12:00 gives
     * current 43200, so the result is true; at 18:00 current equals sunset, so it is false. Equal
     * sunrise and sunset make every time false.
     */
    public static boolean nightOrDay(int sunrise, int sunset) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date();
        String time = formatter.format(date);
        int current = CommonUtil.timeToSecond(time);
        // With sunrise 79200 (22:00) and sunset 7200 (02:00), this test never passes. The else
        // branch then accepts 23:00 (82800 ≥ 79200) and 01:00 (3600 < 7200) but rejects 12:00.
        // Seconds are not in the HH:mm text, so the result only changes at minute boundaries.
        if (current >= sunrise && current < sunset) {
            return true;
        } else {
            // Day can wrap midnight only where the sun times cross it (sunrise after sunset).
            return sunrise > sunset && (current < sunset || current >= sunrise);
        }
    }

    /**
     * Sorts the given list in place, earliest scheduled notification first, and returns the same
     * list object, not a copy, so the list must be modifiable. Each comparison parses both
     * configurations again with gson. A configuration that Gson reads as null, or a null scheduled
     * date, throws NullPointerException out of the sort. Collections.sort is stable, so alarms
     * with equal times keep their input order.
     */
    public static List<Alarm> sort(List<Alarm> alarmList) {
        Collections.sort(alarmList, (a1, a2) -> {
            AlarmUtil alarm1 = CommonUtil.gson.fromJson(a1.getConfiguration(), AlarmUtil.class);
            AlarmUtil alarm2 = CommonUtil.gson.fromJson(a2.getConfiguration(), AlarmUtil.class);
            // Long.compare avoids the overflow that subtracting two millisecond values and casting
            // the difference to int could cause.
            return Long.compare(alarm1.getScheduledNotificationDateTime().getTime(), alarm2.getScheduledNotificationDateTime().getTime());
        });
        return alarmList;
    }

    /**
     * Reads an eight-digit yyyyMMdd string. Characters 0–3 are the year, 4–5 the month (minus 1
     * for Calendar's 0-based months, so "07" becomes 6), and the rest the day. Only year, month
     * and day are set, so hour, minute, second and millisecond keep the current time from
     * getInstance. A shorter string throws StringIndexOutOfBoundsException. A day past the month's
     * end rolls forward, because Calendar is lenient by default.
     */
    public static Calendar stringToDate(String string) {
        Calendar calendars = Calendar.getInstance();
        calendars.set(Integer.parseInt(string.substring(0, 4)), Integer.parseInt(string.substring(4, 6)) - 1, Integer.parseInt(string.substring(6)));
        return calendars;
    }

    /**
     * Converts "HH:mm" to seconds after midnight: "08:30" gives 8 × 3600 + 30 × 60 = 30600.
     * Anything after a second colon is ignored, so "08:30:45" also gives 30600. Text without a
     * colon throws ArrayIndexOutOfBoundsException. For a valid clock time the result is at most
     * 86,340, for 23:59.
     */
    public static int timeToSecond(String time) {
        return Integer.parseInt(time.split(":")[0]) * 60 * 60 + Integer.parseInt(time.split(":")[1]) * 60;
    }

    /**
     * Gives two-digit month and day separated by a slash, built with the default locale and zone.
     */
    public static final SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd", Locale.getDefault());

    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK (Sunday = 1 through Saturday = 7) minus one
     * selects the matching entry.
     */
    public static String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Builds the text saying how long until an alarm rings, from the gap between now and the
     * scheduled time in its configuration JSON. The gap is split into whole days, hours and
     * minutes, and only the nonzero parts are named. Example: 93,900,000 ms is 1 day (86,400,000)
     * plus 2 hours (7,200,000) plus 5 minutes (300,000), giving 1天2小时5分钟后响铃. A gap of 1 day and 5
     * minutes with zero hours gives 1天5分钟后响铃.
     */
    public static String updateTime(Context context, Alarm alarm) {
        String updateAlarmTime = "未设置闹钟";
        if (alarm == null) {
            Log.i("CommonUtil", "alarm null");
            return updateAlarmTime;
        }
        // Gson returns null for a null or empty JSON string, and that case returns the default
        // 未设置闹钟 text instead of throwing.
        AlarmUtil alarmUtil = CommonUtil.gson.fromJson(alarm.getConfiguration(), AlarmUtil.class);
        if (alarmUtil == null) {
            Log.i("CommonUtil", "alarmUtil null");
            return updateAlarmTime;
        }
        long current = System.currentTimeMillis();//当前时间毫秒数
        long setting = alarmUtil.getScheduledNotificationDateTime().getTime();//设置闹钟时间毫秒数
        // A time already past gives a negative diff. Every part is then zero or negative, no
        // branch below matches, and the default 未设置闹钟 text is returned.
        long diff = setting - current;
        // The int products 86,400,000 and 3,600,000 fit in int and widen to long when combined
        // with diff. Each unit is what remains after the larger ones are removed, so for a
        // positive diff hours stays within 0–23 and minutes within 0–59.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        // Seconds come from the whole gap modulo 60 and are used only to catch a gap under one
        // minute, which prints 不到1分钟响铃. A gap under one second leaves seconds at 0 and keeps the
        // default text.
        long seconds = diff / 1000 % 60;
        if (days > 0 && hours > 0 && minutes > 0) {
            updateAlarmTime = days + "天" + hours + "小时" + minutes + "分钟后响铃";
        } else if (days > 0 && hours > 0) {
            updateAlarmTime = days + "天" + hours + "小时后响铃";
        } else if (days > 0 && minutes > 0) {
            updateAlarmTime = days + "天" + minutes + "分钟后响铃";
        } else if (hours > 0 && minutes > 0) {
            updateAlarmTime = hours + "小时" + minutes + "分钟后响铃";
        } else if (days > 0) {
            updateAlarmTime = days + "天后响铃";
        } else if (hours > 0) {
            updateAlarmTime = hours + "小时后响铃";
        } else if (minutes > 0) {
            updateAlarmTime = minutes + "分钟后响铃";
        } else if (seconds > 0) {
            updateAlarmTime = "不到1分钟响铃";
        }
        return updateAlarmTime;
    }

    /**
     * Maps weather code strings to day drawables. Several codes reuse another code's image: 21 to
     * 25 take day08 to day12, 26 to 28 take day15 to day17, 32 and 301 take day07, and 33 and 302
     * take day14. Keys are two-digit zero-padded strings except 301, 302 and NA, so looking up "1"
     * instead of "01" returns null from get.
     */
    public static final Map<String, Integer> dayWeatherIcon = new HashMap<String, Integer>() {{
        put("00", R.drawable.day00);
        put("01", R.drawable.day01);
        put("02", R.drawable.day02);
        put("03", R.drawable.day03);
        put("04", R.drawable.day04);
        put("05", R.drawable.day05);
        put("06", R.drawable.day06);
        put("07", R.drawable.day07);
        put("08", R.drawable.day08);
        put("09", R.drawable.day09);
        put("10", R.drawable.day10);
        put("11", R.drawable.day11);
        put("12", R.drawable.day12);
        put("13", R.drawable.day13);
        put("14", R.drawable.day14);
        put("15", R.drawable.day15);
        put("16", R.drawable.day16);
        put("17", R.drawable.day17);
        put("18", R.drawable.day18);
        put("19", R.drawable.day19);
        put("20", R.drawable.day20);
        put("21", R.drawable.day08);
        put("22", R.drawable.day09);
        put("23", R.drawable.day10);
        put("24", R.drawable.day11);
        put("25", R.drawable.day12);
        put("26", R.drawable.day15);
        put("27", R.drawable.day16);
        put("28", R.drawable.day17);
        put("29", R.drawable.day29);
        put("30", R.drawable.day30);
        put("31", R.drawable.day31);
        put("32", R.drawable.day07);
        put("33", R.drawable.day14);
        put("53", R.drawable.day53);
        put("301", R.drawable.day07);
        put("302", R.drawable.day14);
        put("NA", R.drawable.undefined);
    }};

    /**
     * Has the same keys as dayWeatherIcon. Only codes 00, 01, 03 and 13 have night drawables;
     * every other code points at the same drawable as in the day map.
     */
    public static final Map<String, Integer> nightWeatherIcon = new HashMap<String, Integer>() {{
        put("00", R.drawable.night00);
        put("01", R.drawable.night01);
        put("02", R.drawable.day02);
        put("03", R.drawable.night03);
        put("04", R.drawable.day04);
        put("05", R.drawable.day05);
        put("06", R.drawable.day06);
        put("07", R.drawable.day07);
        put("08", R.drawable.day08);
        put("09", R.drawable.day09);
        put("10", R.drawable.day10);
        put("11", R.drawable.day11);
        put("12", R.drawable.day12);
        put("13", R.drawable.night13);
        put("14", R.drawable.day14);
        put("15", R.drawable.day15);
        put("16", R.drawable.day16);
        put("17", R.drawable.day17);
        put("18", R.drawable.day18);
        put("19", R.drawable.day19);
        put("20", R.drawable.day20);
        put("21", R.drawable.day08);
        put("22", R.drawable.day09);
        put("23", R.drawable.day10);
        put("24", R.drawable.day11);
        put("25", R.drawable.day12);
        put("26", R.drawable.day15);
        put("27", R.drawable.day16);
        put("28", R.drawable.day17);
        put("29", R.drawable.day29);
        put("30", R.drawable.day30);
        put("31", R.drawable.day31);
        put("32", R.drawable.day07);
        put("33", R.drawable.day14);
        put("53", R.drawable.day53);
        put("301", R.drawable.day07);
        put("302", R.drawable.day14);
        put("NA", R.drawable.undefined);
    }};

    //补零（两位）
    public static String zeroFill(long i) {
        // Pads one-digit values to two characters: 7 gives "07" and 12 stays "12". A value with
        // three or more digits is returned unchanged, such as 100 giving "100". HOUR_OF_DAY (0–23)
        // and MINUTE (0–59) always come out as two characters.
        return i >= 10 ? String.valueOf(i) : "0" + i;
    }

}
