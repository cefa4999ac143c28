package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.cpp.async.AsyncTask;

/**
 * Unzips a downloaded archive into the folder it is given, in the background, then tells its
 * OnCompleted listener.
 */
public class AsyncExtractor extends AsyncTask<Void, Void, Void> {
    private final String zipFile, destination, name;
    private OnCompleted listener;

    public interface OnCompleted {
        void onComplete();
    }

    public AsyncExtractor(String zipFile, String destination, Context context, String name) {
        this.zipFile = zipFile;
        this.destination = destination;
        this.name = name;
    }

    public void setOnCompletedListner(OnCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void params) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    protected void onBackgroundError(Exception e) {
        Log.e("AsyncExtractor", "unzipping " + name + " failed", e);
    }
}
