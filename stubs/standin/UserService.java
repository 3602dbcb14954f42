// Stand-in for the app's user web service: a plain sign-in (register, log in, details) and a
// small in-memory store of each user's favourite items and saved journeys.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService {
    /** Result key prefix and the key of each item's server ID, for the two kinds of saved item. */
    static final String[] FAVOURITES = {"UserFavoriteItems", "FavouriteItemID"};
    static final String[] JOURNEYS = {"UserFavoriteJourneys", "ID"};

    private static class User {
        int id;
        String email, fullName, userName, passwordSha1, lastLogin = "";
        final Map<String, List<JSONObject>> items = new HashMap<String, List<JSONObject>>();
    }

    private final Map<String, User> usersByEmail = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private int nextId = 1;

    synchronized String register(JSONObject request) throws Exception {
        String email = request.optString("Email"), name = request.optString("Name");
        String userName = request.optString("UserName"), password = request.optString("Password");
        if (email.isEmpty() || name.isEmpty() || userName.isEmpty() || password.isEmpty()) {
            return result("RegisterUser_PostResult", false, "Please fill in every field.", "");
        }
        if (usersByEmail.containsKey(email.toLowerCase())) {
            return result("RegisterUser_PostResult", false, "This email is already registered.", "");
        }
        User user = new User();
        user.id = nextId++;
        user.email = email;
        user.fullName = name;
        user.userName = userName;
        user.passwordSha1 = sha1(password);
        usersByEmail.put(email.toLowerCase(), user);
        return result("RegisterUser_PostResult", true, "Registration complete.", "");
    }

    synchronized String authenticate(JSONObject request) throws Exception {
        User user = usersByEmail.get(request.optString("Email").toLowerCase());
        if (user == null || !user.passwordSha1.equalsIgnoreCase(request.optString("Password"))) {
            return result("AuthenticateCredentialsResult", false, "Wrong email or password.", "");
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        user.lastLogin = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
        return result("AuthenticateCredentialsResult", true, "Logged in.", token);
    }

    /** The user's details for a known token, else an empty body. */
    synchronized String details(String token) throws Exception {
        User user = usersByToken.get(token);
        if (user == null) {
            return "";
        }
        return new JSONObject().put("FullName", user.fullName).put("Email", user.email)
                .put("LastLogin", user.lastLogin).put("UserName", user.userName).toString();
    }

    synchronized String items(String[] kind, String token) {
        User user = usersByToken.get(token);
        return user == null ? "" : new JSONArray(list(user, kind)).toString();
    }

    /** Gives each posted item a new server ID and returns the items saved. */
    synchronized String save(String[] kind, JSONObject request) throws Exception {
        User user = usersByToken.get(request.optString("token"));
        JSONArray saved = new JSONArray();
        if (user != null) {
            JSONArray data = request.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                item.put(kind[1], nextId++);
                item.put("CreatedBy", user.id);
                list(user, kind).add(item);
                saved.put(item);
            }
        }
        return new JSONObject().put("Save" + kind[0] + "Result", saved).toString();
    }

    /** Removes the posted items, found by their server IDs. */
    synchronized String delete(String[] kind, JSONObject request) throws Exception {
        User user = usersByToken.get(request.optString("token"));
        if (user == null) {
            return result("Delete" + kind[0] + "Result", false, "Unknown user.", "");
        }
        JSONArray data = request.getJSONArray("data");
        int removed = 0;
        for (int i = 0; i < data.length(); i++) {
            int id = data.getJSONObject(i).getInt(kind[1]);
            for (Iterator<JSONObject> it = list(user, kind).iterator(); it.hasNext(); ) {
                if (it.next().getInt(kind[1]) == id) {
                    it.remove();
                    removed++;
                }
            }
        }
        return result("Delete" + kind[0] + "Result", true, removed + " removed.", "");
    }

    /** The token holder's saved items of one kind, as JSON text; for checks from outside. */
    public synchronized String itemsOfToken(boolean journeys, String token) {
        return items(journeys ? JOURNEYS : FAVOURITES, token);
    }

    private static List<JSONObject> list(User user, String[] kind) {
        List<JSONObject> list = user.items.get(kind[0]);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            user.items.put(kind[0], list);
        }
        return list;
    }

    private static String result(String key, boolean ok, String message, String data) throws Exception {
        return new JSONObject().put(key, new JSONObject().put("Result", ok).put("Message", message).put("Data", data)).toString();
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, digest));
    }
}
