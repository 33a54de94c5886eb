/*
 * Stand-in for the channel server's account endpoints (token check, third-party login, bind and
 * unbind, e-mail bind, data deliver): answers computed from ChannelState.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountEndpoints {
    /** Unbind of an account the user has not bound. */
    static final int NOT_BOUND = 40046;

    private AccountEndpoints() {
    }

    static void register() {
        StandInServer.register("/channel/user/checkToken", AccountEndpoints::checkToken);
        StandInServer.register("/channel/user/thirdLogin", AccountEndpoints::thirdLogin);
        StandInServer.register("/channel/user/bindThird", AccountEndpoints::bindThird);
        StandInServer.register("/channel/user/unbindThird", AccountEndpoints::unbindThird);
        StandInServer.register("/channel/user/bindEmail", AccountEndpoints::bindEmail);
        StandInServer.register("/channel/data/deliver", AccountEndpoints::deliver);
    }

    /** The user of an auto-login token. */
    private static String checkToken(StandInServer.Request r) throws JSONException {
        if (r.param("authToken", "").isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "authToken missing");
        }
        ChannelState.User user = ChannelState.userOfRequest(r);
        if (user == null) {
            return ChannelState.error(ChannelState.NOT_LOGGED_IN, "invalid token");
        }
        if ("1".equals(r.param("prereg"))) {
            user.preReg = true;
        }
        return ChannelState.ok(ChannelState.userDataAnswer(user));
    }

    /** Sign-in with a third-party account: its holder, or a new user bound to it. */
    private static String thirdLogin(StandInServer.Request r) throws JSONException {
        String openType = r.param("openType", "");
        String thirdUid = r.param("thirdUid", "");
        if (openType.isEmpty() || thirdUid.isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "openType or thirdUid missing");
        }
        ChannelState.User user = ChannelState.holderOf(openType, thirdUid);
        if (user == null) {
            user = ChannelState.userOfDevice("third:" + openType + ":" + thirdUid);
            String name = r.param("userName", "");
            user.bindings.put(openType, new String[]{thirdUid, name.isEmpty() ? thirdUid : name});
        }
        user.openType = openType;
        ChannelState.newToken(user);
        return ChannelState.ok(ChannelState.userDataAnswer(user));
    }

    /** The refusal of a bind or unbind without a logged-in user or a third-party account, else null. */
    private static String thirdAccountRefusal(StandInServer.Request r, ChannelState.User user) throws JSONException {
        if (user == null) {
            return ChannelState.error(ChannelState.NOT_LOGGED_IN, "not logged in");
        }
        if (r.param("openType", "").isEmpty() || r.param("thirdUid", "").isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "openType or thirdUid missing");
        }
        return null;
    }

    private static String bindThird(StandInServer.Request r) throws JSONException {
        ChannelState.User user = ChannelState.userOfRequest(r);
        String refusal = thirdAccountRefusal(r, user);
        if (refusal != null) {
            return refusal;
        }
        String openType = r.param("openType");
        String thirdUid = r.param("thirdUid");
        ChannelState.User holder = ChannelState.holderOf(openType, thirdUid);
        if (holder != null && holder != user) {
            return ChannelState.error(ChannelState.BOUND_TO_OTHER, "this account is bound to another user");
        }
        String name = r.param("nickname", "");
        user.bindings.put(openType, new String[]{thirdUid, name.isEmpty() ? thirdUid : name});
        return ChannelState.ok(ChannelState.userDataAnswer(user));
    }

    private static String unbindThird(StandInServer.Request r) throws JSONException {
        ChannelState.User user = ChannelState.userOfRequest(r);
        String refusal = thirdAccountRefusal(r, user);
        if (refusal != null) {
            return refusal;
        }
        String openType = r.param("openType");
        String thirdUid = r.param("thirdUid");
        String[] bound = user.bindings.get(openType);
        if (bound == null || !bound[0].equals(thirdUid)) {
            return ChannelState.error(NOT_BOUND, "this account is not bound");
        }
        user.bindings.remove(openType);
        return ChannelState.ok(ChannelState.userDataAnswer(user));
    }

    private static String bindEmail(StandInServer.Request r) throws JSONException {
        ChannelState.User user = ChannelState.userOfRequest(r);
        if (user == null) {
            return ChannelState.error(ChannelState.NOT_LOGGED_IN, "not logged in");
        }
        String email = r.param("email", "").trim();
        if (email.isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "email missing");
        }
        ChannelState.User holder = ChannelState.userOfEmail(email);
        if (holder != null && holder != user) {
            return ChannelState.error(ChannelState.BOUND_TO_OTHER, "this email is bound to another user");
        }
        user.email = email;
        return ChannelState.ok(ChannelState.userDataAnswer(user));
    }

    /** A data-deliver report: recorded (StandInServer.received) and acknowledged. */
    private static String deliver(StandInServer.Request r) throws JSONException {
        return ChannelState.ok(new JSONObject().put("type", r.param("type", "")).put("extra", r.param("extra", "")));
    }
}
