// Stand-in for the unserved EasyImage library: a chooser of the gallery and the camera, and the
// picked image (a content or file Uri, or the camera's picture) handed back as a File.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public enum ImageSource { GALLERY, CAMERA }

    static final int REQUEST_PICK = 0x1a5e;
    private static final String PREFS = "easyimage", PHOTO = "camera_photo", TYPE = "type";

    public static void openChooserWithGallery(Activity activity, String title, int type) {
        File photo = new File(folder(activity), System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putString(PHOTO, photo.getPath()).putInt(TYPE, type).commit();
        Uri output = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".easyphotopicker.fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        camera.setClipData(ClipData.newRawUri("", output));
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, title)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        int type = prefs(activity).getInt(TYPE, 0);
        File photo = lastlyTakenButCanceledPhoto(activity);
        Uri picked = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(picked == null && photo != null ? ImageSource.CAMERA : ImageSource.GALLERY, type);
            return;
        }
        ImageSource source = picked == null ? ImageSource.CAMERA : ImageSource.GALLERY;
        try {
            File file;
            if (picked == null) {
                if (photo == null) {
                    throw new FileNotFoundException("The camera took no picture");
                }
                file = photo;
                prefs(activity).edit().remove(PHOTO).commit();
            } else if ("file".equals(picked.getScheme())) {
                file = new File(picked.getPath());
            } else {
                file = new File(folder(activity), System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(picked);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        throw new FileNotFoundException(picked.toString());
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            callback.onImagePicked(file, source, type);
        } catch (IOException e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    /** The camera's picture of the last chooser, when the camera wrote one; else null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(PHOTO, null);
        return path != null && new File(path).length() > 0 ? new File(path) : null;
    }

    private static File folder(Context context) {
        File folder = new File(context.getCacheDir(), "EasyImage");
        folder.mkdirs();
        return folder;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
