/*
 * Stand-in for the channel server's store: its users (device, token, third-party and e-mail
 * bindings), the answer envelope and the user objects that every channel endpoint group shares.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ChannelState {
    /** Wrong or absent token. */
    public static final int NOT_LOGGED_IN = 40001;
    /** A required parameter is missing. */
    public static final int MISSING_PARAMETER = 40002;
    /** The third-party account is bound to another user. */
    public static final int BOUND_TO_OTHER = 40047;

    /** Bind flags and account-name keys of bindInfo, by openType. */
    static final String[][] THIRD_PARTIES = {
            {"6", "bindFacebook", "fbAccountName"},
            {"8", "bindGoogle", "googleAccountName"},
            {"9", "bindNaver", "naverAccountName"},
            {"10", "bindTwitter", "twitterAccountName"},
            {"11", "bindLine", "lineAccountName"},
            {"14", "bindVk", "vkAccountName"},
            {"17", "bindPlay", null},
    };

    public static final class User {
        public final String uid;
        public final String deviceId;
        public String userName;
        public String token = "";
        public String openType = "1";
        public boolean newUser = true;
        public boolean preReg;
        public String email = "";
        /** openType → {thirdUid, account name}. */
        public final Map<String, String[]> bindings = new LinkedHashMap<>();

        User(String uid, String deviceId) {
            this.uid = uid;
            this.deviceId = deviceId;
            this.userName = "player" + uid;
        }
    }

    /** System property: comma-separated uids whose accounts count as pre-registered. */
    private static final String PRE_REGISTERED = "standin.preRegistered";

    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();

    private ChannelState() {
    }

    /** The user of a device, created on first sight. */
    public static synchronized User userOfDevice(String deviceId) {
        for (User user : USERS.values()) {
            if (user.deviceId.equals(deviceId)) {
                user.newUser = false;
                return markPreRegistered(user);
            }
        }
        User user = new User(String.valueOf(NEXT_UID.getAndIncrement()), deviceId);
        USERS.put(user.uid, user);
        return markPreRegistered(user);
    }

    /** Marks the user pre-registered when the PRE_REGISTERED setting lists its uid. */
    private static User markPreRegistered(User user) {
        for (String uid : System.getProperty(PRE_REGISTERED, "").split(",")) {
            user.preReg |= uid.trim().equals(user.uid);
        }
        return user;
    }

    public static User user(String uid) {
        return uid == null ? null : USERS.get(uid);
    }

    /** The user whose current token the request carries, or null. */
    public static User userOfRequest(StandInServer.Request request) {
        String token = request.param("token", "");
        String authToken = request.param("authToken", "");
        for (User user : USERS.values()) {
            if (!user.token.isEmpty() && (user.token.equals(token) || user.token.equals(authToken))) {
                return user;
            }
        }
        return null;
    }

    /** The user that holds a third-party account, or null. */
    public static User holderOf(String openType, String thirdUid) {
        for (User user : USERS.values()) {
            String[] bound = user.bindings.get(openType);
            if (bound != null && bound[0].equals(thirdUid)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose bound e-mail this is, or null. */
    public static User userOfEmail(String email) {
        for (User user : USERS.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    public static void newToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
    }

    public static JSONObject bindInfo(User user) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("uid", user.uid);
        info.put("bindEmail", !user.email.isEmpty());
        info.put("emailAccountName", user.email);
        for (String[] party : THIRD_PARTIES) {
            String[] bound = user.bindings.get(party[0]);
            info.put(party[1], bound != null);
            if (party[2] != null) {
                info.put(party[2], bound == null ? "" : bound[1]);
            }
        }
        return info;
    }

    public static JSONObject userData(User user) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", user.uid);
        data.put("userName", user.userName);
        data.put("token", user.token);
        data.put("openType", user.openType);
        data.put("isGuest", user.email.isEmpty() && user.bindings.isEmpty());
        data.put("isNewUser", user.newUser);
        data.put("isPreReg", user.preReg);
        data.put("bindInfo", bindInfo(user));
        return data;
    }

    /** {"userData":{...}} of a user. */
    public static JSONObject userDataAnswer(User user) throws JSONException {
        return new JSONObject().put("userData", userData(user));
    }

    public static String ok(Object data) throws JSONException {
        return new JSONObject().put("result", true).put("data", data).toString();
    }

    public static String error(int id, String message) throws JSONException {
        JSONObject error = new JSONObject().put("id", id).put("message", message);
        return new JSONObject().put("result", false).put("error", error).toString();
    }
}
