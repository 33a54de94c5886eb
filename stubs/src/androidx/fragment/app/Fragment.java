// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment): a platform android.app.Fragment,
// so onCreateView, getView, getActivity, getContext, get/setArguments and isAdded are the platform's.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
    public Fragment() {
    }
}
