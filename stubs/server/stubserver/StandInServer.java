/*
 * Stand-in for the weather and clock-service servers that the app calls (not part of the app).
 * It answers the four POST endpoints in the shapes the app parses, from data.json and today's
 * date: forecast days start today. Start it on this machine and point the app at it with the
 * system properties weather.api.url and clock.service.url.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private static final Gson gson = new Gson();
    private final Map<String, Object> data;
    private final HttpServer server;

    public StandInServer(Path dataFile) throws IOException {
        data = gson.fromJson(Files.readString(dataFile), new TypeToken<Map<String, Object>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/baseapi/open/app/v1/", this::handle);
        server.start();
    }

    /** The base URL to give weather.api.url and clock.service.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, Object> cities = (Map<String, Object>) data.get("cities");
        Object cityName = request == null ? null : request.get("cityName");
        String name = cities.containsKey(cityName) ? (String) cityName : (String) data.get("defaultCity");
        Map<String, Object> city = (Map<String, Object>) cities.get(name);
        List<Map<String, Object>> days = (List<Map<String, Object>>) city.get("days");
        Map<String, Object> answer = new HashMap<>();
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/weather/getNowWeather")) {
            answer.put("cityName", name);
            answer.put("weather", city.get("weather"));
            answer.put("temperature", city.get("temperature"));
            Map<String, Object> f1 = new HashMap<>(days.get(0));
            f1.put("sunBeginEnd", city.get("sunBeginEnd"));
            answer.put("f1", f1);
        } else if (path.endsWith("/weather/getWeatherDay15")) {
            List<Map<String, Object>> dayList = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) {
                Map<String, Object> day = new HashMap<>(days.get(i));
                day.put("daytime", LocalDate.now().plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
                dayList.add(day);
            }
            answer.put("dayList", dayList);
        } else if (path.endsWith("/starluck/getTodayStar")) {
            Object star = ((Map<String, Object>) data.get("stars")).get(request == null ? null : request.get("star"));
            if (star == null) {
                reply(exchange, Map.of("code", 404, "msg", "unknown star"));
                return;
            }
            answer.put("day", star);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply(exchange, Map.of("code", 200, "data", answer));
    }

    private static void reply(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
