// Stand-in for the support library's fragment transaction: hands on to the framework's
// android.app.FragmentTransaction.
package android.support.v4.app;

public class q {
    private final android.app.FragmentTransaction transaction;

    q(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment to a container view. */
    public q a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }

    /** Commits, allowing the activity's state to be lost. */
    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}
