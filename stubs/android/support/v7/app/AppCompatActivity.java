// Stand-in for appcompat's AppCompatActivity: support-fragment's FragmentActivity with the theme's
// action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Empty, unlike appcompat's, which installs its AppCompatDelegate.
 */
public class AppCompatActivity extends FragmentActivity {
}
