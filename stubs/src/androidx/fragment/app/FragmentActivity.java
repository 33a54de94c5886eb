// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment): a platform Activity
// whose support fragment manager wraps the platform fragment manager. Back pops that manager's
// back stack first, then finishes.
// findViewById is redeclared as AppCompat does, so Kotlin subclasses call members on its result
// without null checks (as they do against the library).
package androidx.fragment.app;

import android.annotation.NonNull;
import android.app.Activity;
import android.view.View;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    @Override
    public void onBackPressed() {
        android.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.isStateSaved() || !fragmentManager.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
