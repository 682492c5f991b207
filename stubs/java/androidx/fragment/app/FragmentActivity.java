/* Stand-in for androidx.fragment.app.FragmentActivity: hosts fragments and hands them results. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() { return mFragments; }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment gets each result; androidx gives it only to the requesting
        // fragment.
        for (Fragment f : mFragments.attached()) f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment f : mFragments.attached()) f.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        mFragments.destroyAll();
        super.onDestroy();
    }
}
