// Stand-in for the support library's Fragment under the names the app calls: hands on to the
// Android framework's own android.app.Fragment, so that Android's lifecycle calls reach the app's
// overrides (a = onCreate, e = onSaveInstanceState, o = onResume, p = onPause, q = onDestroy).
package android.support.v4.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    /** The activity this fragment is attached to. */
    public j h() {
        return (j) getActivity();
    }

    /** The fragment manager this fragment was added with. */
    public FragmentManager j() {
        return new FragmentManager(getFragmentManager());
    }

    /** The manager of this fragment's own child fragments. */
    public FragmentManager k() {
        return new FragmentManager(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        o();
    }

    public void o() {
        super.onResume();
    }

    @Override
    public void onPause() {
        p();
    }

    public void p() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        q();
    }

    public void q() {
        super.onDestroy();
    }
}
