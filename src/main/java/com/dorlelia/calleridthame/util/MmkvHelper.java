/*
 * Wraps MMKV key-value storage as static typed getters and setters for boolean, long and string
 * values, each addressed by an instance id and a key. Every accessor checks for a root directory
 * and, if there is none, initializes MMKV at storagePath, loading the native library through
 * ReLinker with the application context. It then opens the named instance in multi-process mode
 * for a single read or write. Failures at any stage are printed and swallowed, so getters fall
 * back to the caller's default and setters drop the write without telling the caller.
 */
package com.dorlelia.calleridthame.util;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

public class MmkvHelper {
    /**
     * Computed once, when the class is first loaded, so the application context must already be
     * reachable before the first call to any accessor.
     */
    public static String storagePath = buildStoragePath();

    public static boolean getBoolean(String mmapId, String key, boolean defaultValue) {
        try {
            // A null root directory means MMKV has not been initialized in this process yet; every
            // accessor repeats this check because any of them may be the first call.
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(storagePath, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            // A library load failure is only printed here, and the second
                            // root-directory check below decides whether the accessor goes on.
                            ReLinker.loadLibrary(FlashApplication.getContext(), libName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            // The directory is checked again rather than assumed, so a failed initialization falls
            // through to defaultValue instead of opening an instance.
            if (MMKV.getRootDir() != null) {
                // MULTI_PROCESS_MODE lets other processes of the app open the same instance id;
                // the instance is looked up on every call and not cached in this class.
                MMKV spHelper = MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
                // decodeBool returns defaultValue for an absent key, so the caller sees the same
                // result for a missing key as for a failure.
                return spHelper.decodeBool(key, defaultValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(String mmapId, String key, long defaultValue) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(storagePath, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            ReLinker.loadLibrary(FlashApplication.getContext(), libName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            if (MMKV.getRootDir() != null) {
                MMKV spHelper = MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
                // Same lazy-initialization path as getBoolean, reading a long.
                return spHelper.decodeLong(key, defaultValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static String buildStoragePath() {
        String path = "";
        try {
            // Joins the app's private files directory with a decoded suffix; if this throws, the
            // method returns the path's initial value unchanged.
            path = FlashApplication.getContext().getFilesDir().getAbsolutePath()
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getString(String mmapId, String key, String defaultValue) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(storagePath, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            ReLinker.loadLibrary(FlashApplication.getContext(), libName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            if (MMKV.getRootDir() != null) {
                MMKV spHelper = MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
                // The default passed through here may itself be null, so callers should not assume
                // a non-null result.
                return spHelper.decodeString(key, defaultValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void putBoolean(String mmapId, String key, boolean value) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(storagePath, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            ReLinker.loadLibrary(FlashApplication.getContext(), libName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            if (MMKV.getRootDir() != null) {
                MMKV spHelper = MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
                // If MMKV could not be initialized, this write is skipped and the caller gets no
                // signal.
                spHelper.encode(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String mmapId, String key, long value) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(storagePath, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            ReLinker.loadLibrary(FlashApplication.getContext(), libName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            if (MMKV.getRootDir() != null) {
                MMKV spHelper = MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
                // Same write path as putBoolean, storing a long.
                spHelper.encode(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putString(String mmapId, String key, String value) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(storagePath, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            ReLinker.loadLibrary(FlashApplication.getContext(), libName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            if (MMKV.getRootDir() != null) {
                MMKV spHelper = MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE);
                // Same write path as putBoolean, storing a string.
                spHelper.encode(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
