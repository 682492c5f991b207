/* Stand-in for androidx.fragment.app.FragmentTransaction: operations run in order after commit. */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final List<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) { mManager = manager; }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        mOps.add(() -> mManager.add(containerId, fragment, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(() -> mManager.remove(fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(() -> mManager.detach(fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(() -> mManager.attach(fragment));
        return this;
    }

    /** Like the real one, the operations run later on the main thread. */
    public int commit() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable op : mOps) op.run();
        });
        // Always 0, unlike androidx, which gives a negative number when the transaction was not
        // added to the back stack.
        return 0;
    }
}
