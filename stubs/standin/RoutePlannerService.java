// Stand-in for the app's journey planner web service. It plans from the app's own bundled route
// data (the built cbb.db): one path for each route that passes the origin and then the
// destination in one direction, leaving at the first time of that direction's timetable at or after
// the asked time (else at its first time of the next day) and taking a few minutes a stop.
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutePlannerService {
    private static final int MINUTES_PER_STOP = 4;
    private static final Pattern TIME = Pattern.compile("(\\d\\d):(\\d\\d)");
    /** The stops of one route direction in travel order, as the app's BusStops.GetByRouteID reads them. */
    private static final String STOPS = "SELECT Origin, [Order] FROM RouteConnection WHERE RouteID=? AND IsReversed=? AND [Order]=1 "
            + "UNION ALL SELECT Destination, [Order] FROM RouteConnection WHERE RouteID=? AND IsReversed=? ORDER BY 2";

    static String plan(String from, String to, String date, String hour, String minute) throws Exception {
        int origin = Integer.parseInt(from), destination = Integer.parseInt(to);
        JSONArray paths = new JSONArray();
        int code;
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + System.getProperty("standin.database", "target/assets/cbb.db"))) {
            if (origin == destination) {
                code = 7;
            } else if (stopName(db, origin) == null) {
                code = 3;
            } else if (stopName(db, destination) == null) {
                code = 4;
            } else {
                Calendar asked = Calendar.getInstance();
                asked.setTime(new SimpleDateFormat("M/d/yy", Locale.US).parse(date));
                asked.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                asked.set(Calendar.MINUTE, Integer.parseInt(minute));
                try (ResultSet routes = db.createStatement().executeQuery("SELECT DISTINCT RouteID, IsReversed FROM RouteConnection ORDER BY 1, 2")) {
                    while (routes.next()) {
                        List<Integer> stops = stops(db, routes.getInt(1), routes.getInt(2));
                        int start = stops.indexOf(origin), end = stops.lastIndexOf(destination);
                        Calendar departure = start >= 0 && end > start ? departure(db, routes.getInt(1), routes.getInt(2), asked) : null;
                        if (departure != null) {
                            boolean nextDay = departure.get(Calendar.DATE) != asked.get(Calendar.DATE);
                            paths.put(path(db, routes.getInt(1), origin, destination, departure, (end - start) * MINUTES_PER_STOP, nextDay));
                        }
                    }
                }
                code = paths.length() > 0 ? 0 : 2;
            }
        }
        return new JSONObject().put("ResultCode", code).put("Paths", paths).toString();
    }

    /** The first hh:mm time of the direction's timetable (default language) at or after asked, else the next day's first. */
    private static Calendar departure(Connection db, int routeId, int reversed, Calendar asked) throws SQLException {
        String column = reversed == 0 ? "Schedules" : "ReversedSchedules";
        String timetable = first(db, "SELECT " + column + " FROM RouteDetail WHERE RouteID=? ORDER BY LanguageID LIMIT 1", routeId);
        List<Integer> times = new ArrayList<Integer>();
        for (Matcher time = TIME.matcher(timetable == null ? "" : timetable); time.find(); ) {
            times.add(Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2)));
        }
        if (times.isEmpty()) {
            return null;
        }
        int askedTime = asked.get(Calendar.HOUR_OF_DAY) * 60 + asked.get(Calendar.MINUTE);
        Calendar departure = (Calendar) asked.clone();
        int leaves = times.stream().filter(time -> time >= askedTime).min(Integer::compare).orElse(-1);
        if (leaves < 0) {
            departure.add(Calendar.DATE, 1);
            leaves = Collections.min(times);
        }
        departure.set(Calendar.HOUR_OF_DAY, leaves / 60);
        departure.set(Calendar.MINUTE, leaves % 60);
        return departure;
    }

    private static JSONObject path(Connection db, int routeId, int origin, int destination, Calendar departure, int minutes,
            boolean nextDay) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
        Calendar arrival = (Calendar) departure.clone();
        arrival.add(Calendar.MINUTE, minutes);
        JSONObject change = new JSONObject()
                .put("RouteID", routeId).put("RouteName", routeName(db, routeId))
                .put("Origin", origin).put("Destination", destination)
                .put("OriginName", stopName(db, origin)).put("DestinationName", stopName(db, destination))
                .put("DepartingTime", format.format(departure.getTime())).put("ArrivalTime", format.format(arrival.getTime()))
                .put("IsWalking", false).put("IsDepartureNextDay", nextDay);
        return new JSONObject()
                .put("Origin", origin).put("Destination", destination)
                .put("OriginName", stopName(db, origin)).put("DestinationName", stopName(db, destination))
                .put("DepartingTime", format.format(departure.getTime())).put("ArivalTime", format.format(arrival.getTime()))
                .put("IncludesWalkingTime", false).put("IsDepartureNextDay", nextDay)
                .put("Changes", new JSONArray().put(change));
    }

    private static List<Integer> stops(Connection db, int routeId, int reversed) throws SQLException {
        List<Integer> result = new ArrayList<Integer>();
        try (PreparedStatement query = db.prepareStatement(STOPS)) {
            query.setInt(1, routeId);
            query.setInt(2, reversed);
            query.setInt(3, routeId);
            query.setInt(4, reversed);
            try (ResultSet rows = query.executeQuery()) {
                while (rows.next()) {
                    result.add(rows.getInt(1));
                }
            }
        }
        return result;
    }

    private static String stopName(Connection db, int stopId) throws SQLException {
        return first(db, "SELECT Name FROM BusStopDetail WHERE BusStopID=? ORDER BY LanguageID LIMIT 1", stopId);
    }

    private static String routeName(Connection db, int routeId) throws SQLException {
        return first(db, "SELECT Name FROM RouteDetail WHERE RouteID=? ORDER BY LanguageID LIMIT 1", routeId);
    }

    private static String first(Connection db, String sql, int id) throws SQLException {
        try (PreparedStatement query = db.prepareStatement(sql)) {
            query.setInt(1, id);
            try (ResultSet rows = query.executeQuery()) {
                return rows.next() ? rows.getString(1) : null;
            }
        }
    }
}
