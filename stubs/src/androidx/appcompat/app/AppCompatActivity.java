// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): a plain
// FragmentActivity; no AppCompat theme or action bar is involved.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
