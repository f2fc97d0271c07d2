package com.zalsabex.support.common.module;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsabex.support.common.util.Encryption;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Objects kept as encrypted JSON files in the app's files dir. Calls are synchronous: the
 * listener runs on the calling thread before the method returns.
 */
public class FileModule {

    public interface OnWriterListener {
        void onResult(boolean isSuccess);
    }

    public interface OnReaderListener {
        /** The object read, or null when there is no file or it can't be read. */
        void onResult(Object object);
    }

    private final Gson gson = new Gson();
    private final Encryption encryption = new Encryption();

    /**
     * type guides the JSON form of object. The listener gets false when encoding, writing or the
     * rename fails.
     */
    public void writeEncryptedJson(Context context, String name, Object object, Class<?> type, OnWriterListener listener) {
        boolean isSuccess = false;
        File file = new File(context.getFilesDir(), name);
        File temp = new File(context.getFilesDir(), name + ".tmp");
        // Written next to the target as name + ".tmp", so the old file stays whole until the
        // rename.
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(encryption.encrypt(gson.toJson(object, type).getBytes(StandardCharsets.UTF_8)));
            // Flushes the bytes to the device before the rename can expose the new file.
            out.getFD().sync();
        } catch (Exception e) {
            // A partial temp file is removed, so the exists check below reports failure.
            temp.delete();
        }
        // a finished temp file replaces the old one, so a failed write never leaves half a file
        if (temp.exists())
            isSuccess = temp.renameTo(file);
        listener.onResult(isSuccess);
    }

    public void readEncryptedJson(Context context, String name, Class<?> type, OnReaderListener listener) {
        Object object = null;
        File file = new File(context.getFilesDir(), name);
        if (file.isFile()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // The whole file is read at once; each file is one encrypted JSON document.
                byte[] data = new byte[(int) file.length()];
                in.readFully(data);
                // decrypt throws when the file was changed or not made by writeEncryptedJson. A
                // stored JSON null also gives null.
                object = gson.fromJson(new String(encryption.decrypt(data), StandardCharsets.UTF_8), type);
            } catch (Exception e) {
                // unreadable: the object stays null
            }
        }
        listener.onResult(object);
    }
}
