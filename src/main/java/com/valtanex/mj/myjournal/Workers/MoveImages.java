package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves each listed image into the app's private "Images" directory, re-encoded as JPEG, and
 * deletes the source once the copy is written.
 */
public class MoveImages {
    Context context;
    public MoveImages(Context context){
        this.context = context;
    }

    /**
     * Returns one new absolute path per input, in input order, or the input's own path where it
     * could not be re-encoded; an empty list gives an empty result.
     */
    public List<String> move(List<String> images) {
        List<String> temp = new ArrayList<>();
        // Base for the output names, raised by one per file so names within one call never
        // collide. At 1000, three inputs become 1000.png, 1001.png and 1002.png.
        Long current_timemillis = System.currentTimeMillis();


        for (int i = 0; i < images.size(); i++) {
            //images folder inside the cache dir
            String path_new = context.getCacheDir().getPath() + File.separator + "Images";
            File folder = new File(path_new);


            //check if path exists and create folder
            if (!folder.exists()) {
                folder.mkdirs();
                Log.d("Success", "Folder Created!");
            }


            //moving images
            File pathF = new ContextWrapper(context).getDir("Images", Context.MODE_PRIVATE);
            File file = new File(images.get(i));
            File file_new = new File(pathF.getAbsolutePath(), current_timemillis+".png");


            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

            FileOutputStream fos = null;
            try {

                fos = new FileOutputStream(file_new, true);
                // Quality setting 1 keeps full JPEG quality; any other value, including the
                // default 0, uses 20.
                if (new getQuality(context).getImage() == 1){
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
                }
                // The source is deleted only once its copy is written.
                file.delete();

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing usable was written: the source stays, and its path is returned instead.
                file_new.delete();
                file_new = file;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            temp.add(file_new.getAbsolutePath());
            current_timemillis++;
        }
        return temp;
    }

}
