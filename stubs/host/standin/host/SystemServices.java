/*
 * Host part (not a stand-in for a library): plays the system's part for the app's services under
 * Robolectric, which starts none by itself. A started intent creates its service (if not running)
 * and runs onStartCommand; stopService and stopSelf destroy it. Before the app binds
 * QuickGameSdkService (only activities bind it, and AppHost calls prepareBinds before it launches
 * one), the service is created and the binder its onBind gives for each bind action is registered,
 * so bindService hands it to the caller's ServiceConnection.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.zalvitec.android.sdk.service.QuickGameSdkService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class SystemServices {
    private static final String[] BIND_ACTIONS = {
            "com.quickgame.android.sdk.PAYMENT_SERVICE",
            "com.quickgame.android.sdk.USER_CENTER_SERVICE",
            "com.quickgame.android.sdk.FACEBOOK_SHARE_SERVICE",
            "com.quickgame.android.sdk.ACCOUNT_SERVICE",
    };
    private static final Map<Class<?>, ServiceController<? extends Service>> RUNNING = new LinkedHashMap<>();
    private static int startId;

    private SystemServices() {
    }

    /** The running instance of that service class, or null. */
    public static <T extends Service> T running(Class<T> cls) {
        ServiceController<? extends Service> controller = RUNNING.get(cls);
        return controller == null ? null : cls.cast(controller.get());
    }

    /** A new app: services of an earlier test are forgotten. */
    static void reset() {
        RUNNING.clear();
    }

    /** Started services get onStartCommand; stopped ones and those that stopped themselves are destroyed. */
    static void round(Application app, Consumer<String> out) {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            Class<?> cls = AppHost.componentClass(intent);
            if (cls == null || !Service.class.isAssignableFrom(cls)) {
                out.accept("started: " + intent.toUri(0));
                continue;
            }
            create(cls, intent).withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadow.getNextStoppedService()) != null) {
            Class<?> cls = AppHost.componentClass(intent);
            if (cls != null && RUNNING.containsKey(cls)) {
                RUNNING.remove(cls).destroy();
            }
        }
        for (Class<?> cls : new ArrayList<>(RUNNING.keySet())) {
            if (shadowOf(RUNNING.get(cls).get()).isStoppedBySelf()) {
                RUNNING.remove(cls).destroy();
            }
        }
    }

    /** QuickGameSdkService runs, and bindService for each of its bind actions gets its onBind binder. */
    static void prepareBinds(Application app) {
        if (RUNNING.containsKey(QuickGameSdkService.class)) {
            return;
        }
        Service service = create(QuickGameSdkService.class, new Intent(app, QuickGameSdkService.class)).get();
        for (String action : BIND_ACTIONS) {
            Intent bind = new Intent(app, QuickGameSdkService.class).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        }
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> create(Class<?> cls, Intent intent) {
        ServiceController<? extends Service> controller = RUNNING.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
            RUNNING.put(cls, controller);
        }
        return controller;
    }
}
