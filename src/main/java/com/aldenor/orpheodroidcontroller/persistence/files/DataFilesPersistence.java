package com.aldenor.orpheodroidcontroller.persistence.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;

import java.io.IOException;
import java.io.InputStream;

/** Opens the data files (images, videos, subtitles) that the tour data names. */
public class DataFilesPersistence {

    private final Context context;

    /** A null context reads the files through the context that loaded the tour data. */
    public DataFilesPersistence(Context context) {
        this.context = context;
    }

    public InputStream openFile(String fileName) throws IOException {
        // Files are read from the APK assets. The fallback context is null until
        // TourMLManager.load has run.
        return (context != null ? context : TourMLManager.getInstance().getContext()).getAssets().open(fileName);
    }

    public Bitmap getBitmap(String fileName) {
        try (InputStream in = openFile(fileName)) {
            // decodeStream gives null for bytes that aren't an image, so callers get null both for
            // that and for a missing file.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("DataFilesPersistence", "no image " + fileName, e);
            return null;
        }
    }
}
