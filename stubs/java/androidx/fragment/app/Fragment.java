/*
 * Stand-in for androidx.fragment: only the members this app calls. A fragment lives in a
 * FragmentActivity, whose FragmentManager puts its view in a container and drives its lifecycle.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    View mView;
    String mTag;
    boolean mCreated;
    int mContainer;
    private Bundle mArguments;

    public void setArguments(Bundle args) { mArguments = args; }
    public final Bundle getArguments() { return mArguments; }
    public final FragmentActivity getActivity() { return mActivity; }
    public Context getContext() { return mActivity; }
    public final Resources getResources() { return mActivity.getResources(); }
    public final String getString(int resId) { return mActivity.getString(resId); }
    public final FragmentManager getFragmentManager() { return mActivity == null ? null : mActivity.getSupportFragmentManager(); }
    public final boolean isAdded() { return mActivity != null; }

    public void onCreate(Bundle savedInstanceState) { }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) { }
    public void onActivityCreated(Bundle savedInstanceState) { }
    public void onDestroy() { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    /**
     * Passes the code straight to the activity; androidx tags it so the result returns to this
     * fragment.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
