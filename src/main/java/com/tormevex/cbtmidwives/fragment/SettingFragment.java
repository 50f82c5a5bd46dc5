/*
 * Builds a settings screen that shows the signed-in user's name, email and profile picture from
 * Prefs, and gives each row of the layout its own click action. Three rows open AboutActivity with
 * a title and a page path appended to AppConstants.BASE_URL. Change password opens its own screen,
 * and share and rate hand off to other apps through implicit intents. Logout asks for
 * confirmation, blanks the stored user fields and the static MockExamActivity.ResetQuizId, opens
 * Login2Activity and then sends a broadcast with the action Logout. Every listener uses the
 * context field, which onCreateView sets to the host activity before any of them can run.
 */
package com.tormevex.cbtmidwives.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.activity.AboutActivity;
import com.tormevex.cbtmidwives.activity.ChangePasswordActivity;
import com.tormevex.cbtmidwives.activity.Login2Activity;
import com.tormevex.cbtmidwives.activity.MockExamActivity;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.pixplicity.easyprefs.library.Prefs;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingFragment extends Fragment {

    /**
     * Set again from getActivity() in onCreateView, so any value given to the second constructor
     * is replaced before a listener reads it.
     */
    Context context;
    private LinearLayout llLogout, llChangepassword, llAbout, llTerms, llPrivacy, llRate, llShare;
    private CircleImageView profile_image;
    private TextView txtName, txtEmail;

    public SettingFragment() {
        // Required empty public constructor
    }

    public SettingFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        llLogout = view.findViewById(R.id.llLogout);
        llChangepassword = view.findViewById(R.id.llChangepassword);
        llAbout = view.findViewById(R.id.llAbout);
        llTerms = view.findViewById(R.id.llTerms);
        llPrivacy = view.findViewById(R.id.llPrivacy);
        llRate = view.findViewById(R.id.llRate);
        llShare = view.findViewById(R.id.llShare);

        profile_image = view.findViewById(R.id.profile_image);
        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);

        // Prefs falls back to the empty default when a key is absent, so both labels show blank
        // for a user with nothing stored.
        txtName.setText("" + Prefs.getString("Name", ""));
        txtEmail.setText("" + Prefs.getString("Email", ""));
        // Glide is asked for the picture only when a Profile value is stored; otherwise the image
        // view keeps what the layout gives it.
        if (Prefs.getString("Profile", "").length() != 0) {
            LoadImage(Prefs.getString("Profile", ""), profile_image);
        }

        llChangepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ChangePasswordActivity.class));
            }
        });

        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three info rows differ only in the Title extra and the page path added to
                // BASE_URL, for example page/about here.
                context.startActivity(new Intent(context, AboutActivity.class)
                        .putExtra("Title", "About CBT For Midwives")
                        .putExtra("URL", AppConstants.BASE_URL + "page/about")
                );
            }
        });
        llTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AboutActivity.class)
                        .putExtra("Title", "Terms & Conditions")
                        .putExtra("URL", AppConstants.BASE_URL + "page/term")
                );
            }
        });
        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AboutActivity.class)
                        .putExtra("Title", "Privacy Policy")
                        .putExtra("URL", AppConstants.BASE_URL + "page/privacy")
                );
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND lets the user pick any app that accepts text, with the
                // app name from resources as the subject.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                // setFlags replaces rather than adds, so NEW_TASK is the only flag on this intent.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                context.startActivity(shareIntent);
            }
        });

        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page address is built by appending this app's package name from the
                // context, and ACTION_VIEW leaves the choice of app to the system.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });


        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until the user taps Yes; No only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Do you want to logout?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User fields are overwritten with empty strings and isLoggedIn with
                        // false, so later reads with an empty default, as at the top of this
                        // method, come back blank.
                        Prefs.putString("UserId", "");
                        // This quiz id is held in a static field rather than in Prefs, so it is
                        // reset directly.
                        MockExamActivity.ResetQuizId = "";
                        Prefs.putBoolean("isLoggedIn", false);
                        Prefs.putString("Email", "");
                        Prefs.putString("Name", "");
                        Prefs.putString("Mobile", "");
                        Prefs.putString("Education", "");
                        Prefs.putString("Country", "");
                        Prefs.putString("Profile", "");

                        // Login2Activity is started first, then a bare intent with the action
                        // Logout and no extras is broadcast to any receiver registered for it.
                        startActivity(new Intent(context, Login2Activity.class));

                        Intent intent = new Intent();
                        intent.setAction("Logout");
                        context.sendBroadcast(intent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        return view;
    }

    /**
     * Glide ties the request to this fragment's lifecycle and shows the placeholder drawable until
     * the image at the URL has loaded.
     */
    private void LoadImage(String imageurl, ImageView mImageView) {
        Glide.with(this)
                .load(imageurl)
                .placeholder(R.drawable.placeholder)
                .into(mImageView);
    }
}
