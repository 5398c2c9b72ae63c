// Stand-in for the support library's fragment manager: hands on to the framework's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public q a() {
        return new q(manager.beginTransaction());
    }

    /** Pops the back stack. */
    public void b() {
        manager.popBackStack();
    }

    /** The back stack's size. */
    public int c() {
        return manager.getBackStackEntryCount();
    }

    /** The fragment in the given container. */
    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    /** Saves the state of an added fragment. */
    public Fragment.SavedState a(Fragment fragment) {
        return manager.saveFragmentInstanceState(fragment);
    }
}
