/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry here
 * serves: asks for runtime permissions and answers once, with RxJava 2.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscription (on the main thread): emits true once if all the permissions are granted. The
     * missing ones are asked for first and the answer comes after the user's choice; it is false if
     * any is refused.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            fragment().ask(missing.toArray(new String[0]), emitter);
        });
    }

    /** The activity's headless fragment that receives the permission results, added on first use. */
    private RxPermissionsFragment fragment() {
        if (fragment == null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                try {
                    manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
                } catch (IllegalStateException executing) {
                    // Inside another transaction: the fragment asks once it is attached.
                    manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                }
            }
        }
        return fragment;
    }
}
