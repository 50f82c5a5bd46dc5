/*
 * Shows and edits the signed-in user's profile. The fields are filled from stored preferences, a
 * spinner gives the qualification, and the save action validates the form, sends it to the server
 * and writes the returned values back to preferences. Tapping the profile card asks for camera and
 * storage permissions and opens an image chooser; the chosen picture is compressed, previewed and
 * uploaded as a multipart request. One loader dialog is shown before each request and dismissed in
 * each callback branch. The Profile field carries the compressed path from onActivityResult to
 * UpdateImage, and qualification is written by the spinner listener and read by checkValidation
 * and CallService.
 */
package com.tormevex.cbtmidwives.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.BaseFragment;
import com.tormevex.cbtmidwives.custom.FileUtils;
import com.tormevex.cbtmidwives.custom.Helpers;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.ImageResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.ProfileResp;
import com.pixplicity.easyprefs.library.Prefs;
import com.tbruyelle.rxpermissions2.RxPermissions;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener{
    /**
     * Path of the compressed image waiting for upload. It is set in onImagesPicked and read by
     * UpdateImage, and it returns to empty only after a successful upload, so an empty value means
     * nothing is pending.
     */
    private  String Profile = "";
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private TextView txtUpdate;
    private ImageView imgProfile;
    private EditText edtName,edtEmail,edtMobile,edtCountry;
    private String selectedFilePath = "";
    /**
     * Full-screen loader built in onCreateView. It is not cancelable, so the back key cannot hide
     * it while a request runs; only the request callbacks dismiss it.
     */
    private Dialog dialog;
    private CardView cardProfile;
    Spinner spinner;
    /**
     * Spinner choice, read by checkValidation and CallService. It stays empty until onItemSelected
     * fires, and that listener is attached only when the view was created online, so an offline
     * start makes every save stop at the qualification check.
     */
    String qualification = "";
    /**
     * Spinner entries. Both constructors allocate the list so that setSpinnerData can append to
     * it.
     */
    List<String> categories ;

    /**
     * The context argument is not stored; this constructor only allocates the list, the same as
     * the no-argument one.
     */
    public ProfileFragment(Context context) {
        categories = new ArrayList<>();
    }
    public  ProfileFragment(){
        categories = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Loader shown during requests: it has no title and a transparent window, so only the
        // loader layout appears.
        dialog = new Dialog(getContext(),R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        // Created once here and captured by the card's click listener below, which requests the
        // camera and storage permissions.
        RxPermissions rxPermissions = new RxPermissions(this);
        // One image at a time is allowed, and onImagesPicked relies on that by reading only index
        // 0. Taken photos are copied to the public gallery folder and picked images are not.
        EasyImage.configuration(getContext())
                .setImagesFolderName("CBT")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(false)
                .setAllowMultiplePickInGallery(false);

        spinner = rootView.findViewById(R.id.spinner);
        imgProfile = rootView.findViewById(R.id.imgProfile);
        edtName = rootView.findViewById(R.id.edtName);
        edtMobile = rootView.findViewById(R.id.edtMobile);
        edtEmail = rootView.findViewById(R.id.edtEmail);
        edtCountry = rootView.findViewById(R.id.edtCountry);
        txtUpdate = rootView.findViewById(R.id.txtUpdate);
        cardProfile = rootView.findViewById(R.id.cardProfile);
        // The spinner is filled and listened to only when online; otherwise it stays empty.
        if (isOnline(getContext())){
            setSpinnerData();
            spinner.setOnItemSelectedListener(this);

        }else {
            showToast("Please Check Your Internet Connection.");
        }

        // The stored values are shown as saved by CallService after the last successful update;
        // the empty default leaves a field blank for a new user.
        edtName.setText(""+ Prefs.getString("Name",""));
        edtMobile.setText(""+ Prefs.getString("Mobile",""));
        edtEmail.setText(""+ Prefs.getString("Email",""));
        edtCountry.setText(""+ Prefs.getString("Country",""));
        Log.v("XXX","Edu: "+Prefs.getString("Education",""));



        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }

        });

        // Loads the stored image URL only when one exists; otherwise the layout's own image stays.
        if (Prefs.getString("Profile","").length() != 0){
            LoadImage(""+ Prefs.getString("Profile",""),imgProfile);

        }
        // Keeps an insertion only when every character is ASCII (0x00–0x7F) and drops it
        // otherwise, so typing "e" goes in while "é" inserts nothing. An empty source is passed
        // through because the regex needs at least one character.
        edtCountry.setFilters(new InputFilter[] { new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if(source.equals("")){ // for backspace
                    return source;
                }
                if(source.toString().matches("[\\x00-\\x7F]+")){
                    return source;
                }
                return "";
            }
        }
        });
        // Same ASCII-only rule for the name as for the country above.
        edtName.setFilters(new InputFilter[] { new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if(source.equals("")){ // for backspace
                    return source;
                }
                if(source.toString().matches("[\\x00-\\x7F]+")){
                    return source;
                }
                return "";
            }
        }
        });




        cardProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("XXX","Clicked");
                // The chooser opens only when both permissions are granted; a denial does nothing
                // more. The picked image comes back through onActivityResult.
                rxPermissions
                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // All requested permissions are granted
                                EasyImage.openChooserWithGallery(ProfileFragment.this, "Select Image", 0);
                            }
                        });

            }
        });
        return rootView;
    }

    /**
     * The order of the entries must match the setSelection indices below: "Bsc" is position 0 and
     * "Diploma" is position 1.
     */
    private  void setSpinnerData(){

        categories.add("Bsc");
        categories.add("Diploma");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Restores the saved education. Any other stored value leaves the spinner on its first
        // item, which it reports through onItemSelected, so qualification becomes "Bsc".
        if (Prefs.getString("Education","").equals("Bsc")){
            spinner.setSelection(0);
        }else if (Prefs.getString("Education","").equals("Diploma")){
            spinner.setSelection(1);
        }

    }

    /**
     * Stops at the first failing check. Name is required. Mobile is optional, but a non-empty one
     * must be exactly 10 characters after trimming: "98765" fails, and an empty mobile skips
     * straight to the qualification check. Qualification is required, then connectivity. Only when
     * all pass does it show the loader and call CallService.
     */
    public  void checkValidation(){
        Log.v("XXX","uu: "+qualification);
        if (edtName.getText().toString().trim().length() == 0){
            showToast("Please Enter Name");
            // Asks the parent to bring the invalid field into view and focus.
            edtName.getParent().requestChildFocus(edtName,edtName);
        }
        else if (edtMobile.getText().toString().trim().length() > 0){
            if (edtMobile.getText().toString().trim().length() != 10){
                showToast("Please Enter Proper Mobile Number");
                edtMobile.getParent().requestChildFocus(edtMobile,edtMobile);
            }else {
                if (qualification.trim().length() == 0) {
                    showToast("Please select Qualification");

                } else {
                    if (isOnline(getContext())) {
                        dialog.show();
                        CallService();

                    } else {
                        showToast("Please Check Your Internet Connection.");
                    }

                }
            }
        }

        else if (qualification.trim().length() == 0) {
            showToast("Please select Qualification");

        } else {
            if (isOnline(getContext())) {
                dialog.show();
                CallService();

            } else {
                showToast("Please Check Your Internet Connection.");
            }

        }
    }

    private void LoadImage(String imageUrl,ImageView img){
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(img);
    }


    /**
     * Sends the stored user id with the trimmed name, mobile, qualification and country; the email
     * field is not part of the request. A missing body is passed to onFailure so that the loader
     * is dismissed and the error is toasted in one place.
     */
    public void CallService(){
        //creating an apiInterface object
        CBTMidWivesWebService apiInterface = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<ProfileResp> call = apiInterface.updateProfile(""+ Prefs.getString("UserId",""),
                ""+edtName.getText().toString().trim(),edtMobile.getText().toString().trim(),
                qualification.trim(),edtCountry.getText().toString().trim());
        call.enqueue(new Callback<ProfileResp>() {
            @Override
            public void onResponse(Call<ProfileResp> call, Response<ProfileResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()){
                    Log.v("XXX",""+response.body().getMessage());

                    Log.v("XXX","UserId"+response.body().getId() );
                    dialog.dismiss();
                    showToast(""+response.body().getMessage());
                    // The stored values come from the server's reply, not from the form, so the
                    // next onCreateView shows what the server returned. A null field is stored as
                    // the text "null", and UserId is overwritten too.
                    Prefs.putString("Email",""+response.body().getEmail());
                    Prefs.putString("Name",""+response.body().getAccountName());
                    Prefs.putString("Mobile",""+response.body().getPhone());
                    Prefs.putString("Education",""+response.body().getQualification());
                    Prefs.putString("Country",""+response.body().getCountryName());
                    Prefs.putString("Profile",""+response.body().getProfile());
                    Prefs.putString("UserId",""+response.body().getId());


                }else {
                    dialog.dismiss();
                    Log.v("XXX",""+response.body().getMessage());
                    showToast(""+response.body().getMessage());

                }

            }

            @Override
            public void onFailure(Call<ProfileResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX",""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    /**
     * Does nothing when no path is pending. Otherwise it posts a multipart request with a user_id
     * text part and a file part named "image", whose MIME type comes from Helpers.
     */
    public void UpdateImage(){
        RequestBody fbody;

        HashMap<String, RequestBody> map = generateEditProfileReqData();

        if (!Profile.isEmpty()) {
            Uri uri = Uri.fromFile(new File(Profile));
            File originalFile = FileUtils.getFile(getContext(), uri);
            fbody = RequestBody.create(MediaType.parse(Helpers.getMimeType(getContext(), uri)), originalFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", originalFile.getName(), fbody);
            //creating an apiInterface object
            CBTMidWivesWebService apiInterface = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
            Call<ImageResp> call = apiInterface.updateImage(map, body);
            call.enqueue(new Callback<ImageResp>() {
                @Override
                public void onResponse(Call<ImageResp> call, Response<ImageResp> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Clearing the path marks the upload as done, so a later call without a
                        // new pick sends nothing.
                        Profile = "";
                        Log.v("XXX", "" + response.body().getMessage());
                        dialog.dismiss();
                        showToast("" + response.body().getMessage());
                        // The returned image URL is what onCreateView loads the next time the view
                        // is created.
                        Prefs.putString("Profile", "" + response.body().getProfile());

                    } else {
                        dialog.dismiss();
                        Log.v("XXX", "" + response.body().getMessage());
                        showToast("" + response.body().getMessage());

                    }

                }

                @Override
                public void onFailure(Call<ImageResp> call, Throwable t) {
                    dialog.dismiss();
                    Log.v("XXX", "" + t.getMessage());
                    showToast("" + t.getMessage());

                }
            });
        }

    }

    /**
     * Text parts of the image upload; the user id is the only one.
     */
    public HashMap<String, RequestBody> generateEditProfileReqData() {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("user_id", createPartFromString(Prefs.getString("UserId","")));
        return map;
    }

    @NonNull
    public static RequestBody createPartFromString(String userId) {
        // Wraps the string as a multipart/form-data text body.
        return RequestBody.create(MultipartBody.FORM, userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("XX","onActivity");

        // A picker error is only logged, and a cancel does nothing.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
                Log.v("XXX",""+e);
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {

                // Compresses the first picked file to JPEG at quality 75 with a width capped at
                // 1024 pixels. On IOException nothing is previewed or uploaded.
                try {
                    File file = new Compressor(getContext())
                            .setMaxWidth(1024)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(imageFiles.get(0));

                    selectedFilePath = file.getPath();

                    Log.v("XXX",""+selectedFilePath);
                    Profile = selectedFilePath;

                    // The preview shows the local file at once, before the upload answers. If the
                    // upload fails, the new picture stays shown while Prefs keeps the old URL.
                    imgProfile.setImageURI(Uri.fromFile(file));
                    // Offline, the image is still previewed and Profile keeps its path, but no
                    // upload is started here.
                    if (isOnline(getContext())) {
                        dialog.show();
                        UpdateImage();
                    }else {
                        showToast("Please Check Your Internet Connection.");
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("XXX",""+e);
                }

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Stores the text of the chosen item; position 1 gives "Diploma", and CallService sends
        // that text.
        qualification = adapterView.getItemAtPosition(i).toString();

        Log.v("XXX","qq:i "+i);
        Log.v("XXX","qq: "+adapterView.getItemAtPosition(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }




}
