/* Stand-in for androidx.fragment.app.FragmentManager: adds, detaches and attaches fragment views. */
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final List<Fragment> mAdded = new ArrayList<>();
    private final List<Fragment> mDetached = new ArrayList<>();

    FragmentManager(FragmentActivity activity) { mActivity = activity; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : all()) if (tag != null && tag.equals(f.mTag)) return f;
        return null;
    }

    List<Fragment> attached() { return new ArrayList<>(mAdded); }

    private List<Fragment> all() {
        List<Fragment> all = new ArrayList<>(mAdded);
        all.addAll(mDetached);
        return all;
    }

    /**
     * Runs onCreate through onActivityCreated at once with null state; androidx also runs attach,
     * start and resume, and rejects adding a fragment twice.
     */
    void add(int containerId, Fragment fragment, String tag) {
        fragment.mActivity = mActivity;
        fragment.mTag = tag;
        fragment.mContainer = containerId;
        if (!fragment.mCreated) {
            fragment.mCreated = true;
            fragment.onCreate(null);
        }
        ViewGroup container = mActivity.findViewById(containerId);
        View view = fragment.onCreateView(LayoutInflater.from(mActivity), container, null);
        fragment.mView = view;
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view, null);
        }
        fragment.onActivityCreated(null);
        mAdded.add(fragment);
    }

    /**
     * androidx also calls onDestroyView here.
     */
    void detach(Fragment fragment) {
        if (!mAdded.remove(fragment)) return;
        removeView(fragment);
        mDetached.add(fragment);
    }

    void attach(Fragment fragment) {
        if (mDetached.remove(fragment)) add(fragment.mContainer, fragment, fragment.mTag);
    }

    void remove(Fragment fragment) {
        detach(fragment);
        mDetached.remove(fragment);
        fragment.onDestroy();
        fragment.mActivity = null;
    }

    void destroyAll() {
        for (Fragment f : all()) {
            f.onDestroy();
        }
    }

    private void removeView(Fragment fragment) {
        View view = fragment.mView;
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        fragment.mView = null;
    }
}
