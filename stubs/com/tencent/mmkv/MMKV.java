// Stand-in for MMKV (com.tencent.mmkv), whose native library cannot load on the JVM: a small key-value store
// with one java.util.Properties file per mmap id under the root directory; every write is stored at once.
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<String, MMKV>();

    private final File file;
    private final Properties values = new Properties();

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // No native library to load, so the loader is not called.
    public static synchronized String initialize(String rootDir, LibLoader loader) {
        MMKV.rootDir = rootDir;
        new File(rootDir).mkdirs();
        return rootDir;
    }

    public static synchronized String getRootDir() {
        return rootDir;
    }

    /**
     * The mode is ignored here, unlike MMKV, where MULTI_PROCESS_MODE makes an instance share its
     * data across processes under file locks.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, mmapID + ".properties");
        String path = file.getAbsolutePath();
        MMKV mmkv = instances.get(path);
        if (mmkv == null) {
            mmkv = new MMKV(file);
            instances.put(path, mmkv);
        }
        return mmkv;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        String value = values.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    // A null value removes the key.
    public boolean encode(String key, String value) {
        return put(key, value);
    }

    private synchronized boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        // Each write rewrites the whole properties file, unlike MMKV, which writes into a
        // memory-mapped file.
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
