// Stand-in for the support library's FragmentActivity: a framework Activity whose e() is its
// fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class j extends Activity {

    public FragmentManager e() {
        return new FragmentManager(getFragmentManager());
    }
}
