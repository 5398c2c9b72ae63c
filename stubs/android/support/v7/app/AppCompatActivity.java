// Stand-in for appcompat's AppCompatActivity: the fragment activity with the theme's action bar.
package android.support.v7.app;

import android.support.v4.app.j;

public class AppCompatActivity extends j {
}
