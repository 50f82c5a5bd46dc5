/*
 * Static helpers for four jobs: making client-side one-time codes, building Retrofit multipart
 * form fields, converting dates between "dd MMM yyyy" display text and "yyyy-MM-dd" server text,
 * and finding a file extension for a Uri. Both date converters log a parse failure and return ""
 * instead of throwing.
 */
package com.tormevex.cbtmidwives.custom;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Helpers {

    // Seven-digit one-time code in the range 1000000..9999999
    public static String generateOTP() {
        final int min = 1000000;
        final int range = 9000000;
        // Each call creates a new SecureRandom. The lower bound keeps the code at seven digits
        // with no leading zero.
        final int randomNum = new SecureRandom().nextInt(range) + min;
        return String.valueOf(randomNum);
    }

    /**
     * Builds form parts keyed by the server's field names. vTitle is always sent empty, and the
     * latitude argument is sent unchanged under lat_long.
     */
    public static HashMap<String, RequestBody> generateEditPostReqData(String postId, String content, String address, String latitude) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("vTitle", createPartFromString(""));
        map.put("iWallpostId", createPartFromString(postId));
        map.put("vContent", createPartFromString(content));
        map.put("address", createPartFromString(address));
        map.put("lat_long", createPartFromString(latitude));
        return map;
    }

    public static String convertToServerDateFormat(String selectedDate) {
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both formatters use the default locale, so the three-letter month text produced and
        // accepted depends on the device language.
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
        String parsingDate = "";
        try {
            Date date = displayDateFormat.parse(selectedDate);
            parsingDate = serverDateFormat.format(date);

        } catch (ParseException exception) {
            // On a parse failure parsingDate stays "", so callers must treat an empty result as an
            // invalid input date.
            Log.e("Exception", exception.getLocalizedMessage());
        }
        return parsingDate;
    }

    public static String convertToDisplayFormat(String selectedDate) {
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
        String parsingDate = "";
        try {
            // Input must be in yyyy-MM-dd form; any other text ends in the catch block and the
            // method returns "".
            Date date = serverDateFormat.parse(selectedDate);
            parsingDate = displayDateFormat.format(date);

        } catch (ParseException exception) {
            Log.e("Exception", exception.getLocalizedMessage());
        }
        return parsingDate;
    }

    public static RequestBody createPartFromString(String descriptionString) {
        // MultipartBody.FORM is the multipart/form-data media type, so each value goes out as a
        // plain text form part.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    public static String getMimeType(Context context, Uri uri) {
        String extension;
        // The uri must have a scheme, because getScheme() is dereferenced here.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            // For content Uris the extension comes from the MIME type reported by the content
            // resolver. The result may be null when the type is unknown.
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            // For other Uris the extension is read from the path's file URL;
            // getFileExtensionFromUrl returns "" when the path has none.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri
                    .getPath())).toString());
        }
        // Despite the method's name, this returns an extension such as jpg, not a full MIME type.
        return extension;
    }
}
