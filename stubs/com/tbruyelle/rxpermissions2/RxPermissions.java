/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which is not available here.
 * request(...) returns an Observable that, when subscribed, emits true at once if every permission
 * is already granted (ContextCompat.checkSelfPermission). Otherwise it asks the system through a
 * small headless androidx Fragment (added with commitNow to the activity's, or the fragment's
 * child, FragmentManager) that calls requestPermissions, and emits from that fragment's
 * onRequestPermissionsResult whether all were granted (false if the request was interrupted),
 * then completes.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissionsStandIn";

    private final Fragment fragment;
    private final FragmentActivity activity;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public RxPermissions(FragmentActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                Context context = fragment != null ? fragment.requireContext() : activity;
                // An empty permission list emits true here; RxPermissions throws
                // IllegalArgumentException for it.
                if (allGranted(context, permissions)) {
                    return Observable.just(true);
                }
                return requestFragment().request(permissions);
            }
        });
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionRequestFragment requestFragment() {
        FragmentManager fragmentManager = fragment != null
                ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing instanceof PermissionRequestFragment) {
            return (PermissionRequestFragment) existing;
        }
        PermissionRequestFragment added = new PermissionRequestFragment();
        fragmentManager.beginTransaction().add(added, TAG).commitNow();
        return added;
    }

    /** The headless fragment that asks the system and hears its answer. */
    public static class PermissionRequestFragment extends Fragment {
        private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
        private int nextRequestCode = 1;

        Observable<Boolean> request(String[] permissions) {
            int requestCode = nextRequestCode;
            // Fragment request codes must fit in the lower 16 bits.
            nextRequestCode = nextRequestCode == 0xFFFF ? 1 : nextRequestCode + 1;
            PublishSubject<Boolean> subject = PublishSubject.create();
            pending.put(requestCode, subject);
            requestPermissions(permissions, requestCode);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> subject = pending.remove(requestCode);
            if (subject == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
