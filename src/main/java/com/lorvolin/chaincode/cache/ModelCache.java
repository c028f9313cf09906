package com.lorvolin.chaincode.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

/**
 * Disk cache of serialized models: one file per key in one folder (the "model" cache folder, see
 * ModelCacheInit). File names are the MD5 of the key, so any key text can be used.
 */
public class ModelCache {

    private final File cacheDir;

    public ModelCache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Stores model under key, replacing an older entry. Returns false when it could not be
     * written.
     */
    public synchronized boolean put(String key, CachedModel model) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return false;
        }
        File file = getFile(key);
        File tempFile = new File(cacheDir, file.getName() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
            out.writeObject(model);
            out.close();
            out = null;
            if (file.exists()) {
                file.delete();
            }
            return tempFile.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            tempFile.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the model stored under key, or null when there is none or it cannot be read.
     */
    public synchronized CachedModel get(String key) {
        File file = getFile(key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            Object object = in.readObject();
            return object instanceof CachedModel ? (CachedModel) object : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private File getFile(String key) {
        return new File(cacheDir, hashKey(key));
    }

    private static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
