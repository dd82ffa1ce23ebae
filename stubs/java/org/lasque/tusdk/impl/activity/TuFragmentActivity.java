// Stand-in for the TuSDK image SDK's component screen (org.lasque.tusdk.impl.activity), which no
// package registry serves: the activity that shows one TuFragment. Like the SDK's own activities
// it must be declared in the app's manifest. Results of what the component starts (the camera)
// come back here, not to the app's screen.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

public class TuFragmentActivity extends FragmentActivity
{
    private static final String EXTRA_KEY = "org.lasque.tusdk.fragment";
    /** Components waiting for their screen, by the key their intent carries. */
    private static final SparseArray<TuFragment> PENDING = new SparseArray<TuFragment>();
    private static int nextKey;

    /** Opens a screen that shows fragment. */
    public static void present(Activity from, TuFragment fragment)
    {
        int key;
        synchronized (PENDING)
        {
            key = ++nextKey;
            PENDING.put(key, fragment);
        }
        from.startActivity(new Intent(from, TuFragmentActivity.class).putExtra(EXTRA_KEY, key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Recreated: the fragment manager restores the component.
            return;
        }
        TuFragment fragment;
        synchronized (PENDING)
        {
            int key = getIntent().getIntExtra(EXTRA_KEY, 0);
            fragment = PENDING.get(key);
            PENDING.remove(key);
        }
        if (fragment == null)
        {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(fragment, "TuFragment").commit();
    }
}
