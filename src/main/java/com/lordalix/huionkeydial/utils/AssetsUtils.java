/*
 * Copies a bundled asset into the app's cache directory and returns the copy's path, so code that
 * needs a real file path can read it. A cached file longer than 10 bytes is reused as it is. A
 * failed file creation or any IOException yields null.
 */
package com.lordalix.huionkeydial.utils;

import com.lordalix.huionkeydial.SampleApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    public static String copyAssetGetFilePath(String filename) {
        try {
            File cacheDir = SampleApplication.instance.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, filename);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return null;
                }
            } else {
                long length = outFile.length();
                // A file of 10 bytes or fewer falls through and is rewritten from the asset. This
                // covers an empty file left when an earlier copy failed.
                if (length > 10) {
                    return outFile.getPath();
                }
            }
            InputStream is = SampleApplication.instance.getAssets().open(filename);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            // The asset is copied in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return outFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
