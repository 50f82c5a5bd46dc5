/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker), which is not available here. Gallery
 * picking only, one image at a time:
 * - configuration(context) keeps the images folder name; the copy-to-public-gallery and multiple-pick
 *   settings are accepted and ignored (nothing is copied to the public gallery, one image is
 *   picked).
 * - openChooserWithGallery starts, for result from the fragment, a chooser over an
 *   ACTION_GET_CONTENT "image/*" pick, with request code REQUEST_CODE_PICK_GALLERY.
 * - handleActivityResult ignores other request codes. For its own: RESULT_OK with a data Uri
 *   copies the picked content into a new file in <cache dir>/<folder name> and calls
 *   onImagesPicked([that file], GALLERY, type); a failure to read or write it (IOException, or a
 *   SecurityException from the content provider) calls onImagePickerError; anything else calls
 *   onCanceled. type is the one given to openChooserWithGallery.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EasyImage {
    static final int REQUEST_CODE_PICK_GALLERY = 0x3A71;

    private static String folderName = "EasyImage";
    private static int type;

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        EasyImage.type = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQUEST_CODE_PICK_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        if (requestCode != REQUEST_CODE_PICK_GALLERY) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        File file;
        try {
            file = copyToCache(activity, uri, folderName);
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
    }

    private static File copyToCache(Context context, Uri uri, String folderName) throws IOException {
        File folder = new File(context.getCacheDir(), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        ContentResolver resolver = context.getContentResolver();
        String mimeType = resolver.getType(uri);
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = File.createTempFile("picked_", "." + (extension == null ? "jpg" : extension), folder);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    public enum ImageSource {
        GALLERY
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static final class Configuration {

        private Configuration() {
        }

        public Configuration setImagesFolderName(String folderName) {
            EasyImage.folderName = folderName;
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            return this;
        }
    }
}
