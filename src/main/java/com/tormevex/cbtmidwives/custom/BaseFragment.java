package com.tormevex.cbtmidwives.custom;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Fragment counterpart of BaseActivity, with the same toast, connection and email checks.
 */
public class BaseFragment extends Fragment {

    public void showToast(String message) {
        // getContext is null while the fragment is detached, so call this only while it is
        // attached.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        // Delegates so fragments and activities give the same answer.
        return BaseActivity.isOnline(context);
    }

    public static boolean isEmailValid(String email) {
        return BaseActivity.isEmailValid(email);
    }
}
