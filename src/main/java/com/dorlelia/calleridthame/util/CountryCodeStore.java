/*
 * Works out the user's country from a bundled JSON list and stores it in an MMKV store shared
 * across processes. findCountryEntry reads the list and takes a code from the SIM, then the
 * default locale, then the network. It returns the first entry whose note starts with that code.
 * ensureCountryStored runs this only when no country is saved yet and writes the result through
 * saveCountry; loadSavedCountry reads it back. Both MMKV methods set up MMKV on demand, using a
 * ReLinker-based library loader, if it is not yet initialized.
 */
package com.dorlelia.calleridthame.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.model.NoteEntry;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeStore
{

    /**
     * Store id passed to MMKV.mmkvWithID. The three keys below hold an entry's key, note and
     * value, in that order.
     */
    public static final String APP_PREF = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PREF_COUNTRY_CODE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PREF_COUNTRY_CODE_SECONDARY_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PREF_COUNTRY_CODE_TERTIARY_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    static
    {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Returns null when no code can be found, no entry matches, or anything throws, so callers
     * must handle null.
     */
    public static NoteEntry findCountryEntry()
    {
        try
        {
            // The list is reread from the raw resource on every call. An unreadable or invalid
            // file gives an empty list, and every lookup then returns null.
            ArrayList<NoteEntry> countryCodes = readCountryCodes(FlashApplication.getInstance());

            String simCountry = getSimCountry(FlashApplication.getInstance());

            if (DebugLogger.debuggable)
            {
                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + simCountry);
            }

            // Fallback order is SIM country, then Locale.getDefault().getCountry(), then network
            // country. For example, with no SIM and a locale of en_GB the code is "GB".
            if (simCountry == null || "".equals(simCountry))
            {
                Locale locale = Locale.getDefault();
                if (DebugLogger.debuggable)
                {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + locale.toString());
                }
                simCountry = locale.getCountry();
                if (DebugLogger.debuggable)
                {
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + simCountry);
                }
                if (simCountry == null || "".equals(simCountry))
                {
                    // 兜底情况
                    String networkCountry = SystemUtils.getNetworkCountry(FlashApplication.getInstance());
                    if (networkCountry != null && !"".equals(networkCountry))
                    {
                        for (NoteEntry noteEntry : countryCodes)
                        {
                            // Each entry's note is split on a decoded delimiter, and only the
                            // first piece is compared, case-sensitively, with the code. The first
                            // matching entry in file order wins.
                            String[] split = noteEntry.getNote()
                                    .split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            String code = split[0];

                            if (networkCountry.equals(code))
                            {
                                if (DebugLogger.debuggable)
                                {
                                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + simCountry + StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                                }
                                return noteEntry;
                            }
                        }
                        return null;
                    }
                    return null;
                }
                else
                {
                    for (NoteEntry noteEntry : countryCodes)
                    {
                        String[] split = noteEntry.getNote()
                                .split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String code = split[0];

                        if (simCountry.equals(code))
                        {
                            if (DebugLogger.debuggable)
                            {
                                DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + simCountry + StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                            }
                            return noteEntry;
                        }
                    }
                    return null;
                }
            }
            else
            {
                for (NoteEntry noteEntry : countryCodes)
                {
                    String[] split = noteEntry.getNote()
                            .split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String code = split[0];

                    if (simCountry.equals(code))
                    {
                        if (DebugLogger.debuggable)
                        {
                            DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + simCountry + StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                        }
                        return noteEntry;
                    }
                }
                return null;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one NoteEntry per JSON object, taking value, key and note from three string fields. A
     * JSONException at any element stops parsing but keeps the entries already added.
     */
    public static ArrayList<NoteEntry> readCountryCodes(Context context)
    {
        ArrayList<NoteEntry> list = new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(readCountryFile(context, null));
            JSONObject jo = null;
            for (int i = 0; i < jsonArray.length(); i++)
            {
                NoteEntry e = new NoteEntry();
                jo = jsonArray.getJSONObject(i);
                e.setValue(jo.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                e.setKey(jo.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                e.setNote(jo.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                list.add(e);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the SIM country ISO code in upper case, so "us" becomes "US". Returns "" if getting
     * the service or the code throws.
     */
    public static String getSimCountry(Context context)
    {
        String simCountry = "";
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            simCountry = manager.getSimCountryIso()
                    .toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            simCountry = "";
        }
        return simCountry;
    }

    /**
     * Never returns null. When MMKV cannot be opened or a read throws, all three fields are set to
     * "", so callers can test them directly. A missing key also reads as "".
     */
    public static NoteEntry loadSavedCountry(Context context)
    {
        MMKV mmkv = null;
        try
        {
            // A null root dir is taken to mean MMKV is not yet initialized in this process. Setup
            // uses MmkvHelper.storagePath and loads native libraries through ReLinker, whose
            // failures are only printed.
            if (MMKV.getRootDir() == null)
            {
                String path = MmkvHelper.storagePath;

                MMKV.initialize(path, new MMKV.LibLoader()
                {

                    @Override
                    public void loadLibrary(String s)
                    {
                        try
                        {
                            ReLinker.loadLibrary(FlashApplication.getInstance(), s);
                        }
                        catch (Throwable throwable)
                        {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
            // Checked again because setup can fail without throwing; mmkv then stays null and
            // control takes the empty-entry branch.
            if (MMKV.getRootDir() != null)
            {
                mmkv = MMKV.mmkvWithID(APP_PREF, MMKV.MULTI_PROCESS_MODE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        if (mmkv != null)
        {
            NoteEntry entry = new NoteEntry();
            try
            {
                entry.setKey(mmkv.decodeString(PREF_COUNTRY_CODE_KEY, ""));
                entry.setNote(mmkv.decodeString(PREF_COUNTRY_CODE_SECONDARY_KEY, ""));
                entry.setValue(mmkv.decodeString(PREF_COUNTRY_CODE_TERTIARY_KEY, ""));
            }
            catch (Throwable e)
            {
                entry.setKey("");
                entry.setNote("");
                entry.setValue("");
                e.printStackTrace();
            }
            return entry;
        }
        else
        {
            NoteEntry entry = new NoteEntry();
            entry.setKey("");
            entry.setNote("");
            entry.setValue("");
            return entry;
        }
    }

    /**
     * Only the value field is checked. While it is missing or empty, each call looks the country
     * up again and saves it; once a value is stored, calls cost only a read.
     */
    public static void ensureCountryStored()
    {
        NoteEntry noteEntry = loadSavedCountry(FlashApplication.getInstance());
        String key = noteEntry.getValue();
        if (key == null || "".equals(key))
        {
            // findCountryEntry can return null. saveCountry then throws on getKey inside its try,
            // so nothing is written and the next call tries again.
            NoteEntry countryEntry = findCountryEntry();
            saveCountry(countryEntry);
        }
    }

    /**
     * Joins the resource's lines with no separators, so line breaks disappear from the JSON text.
     * On a read error it returns whatever was read so far, and an empty result makes the JSONArray
     * constructor throw in readCountryCodes.
     */
    public static String readCountryFile(Context context, String countryFile)
    {
        BufferedReader reader = null;
        String countryCode = "";
        try
        {
            reader = new BufferedReader(new InputStreamReader(
                    context.getResources()
                            .openRawResource(R.raw.countrycodenew)));

            String line = "";

            while ((line = reader.readLine()) != null)
            {
                countryCode += line;
            }
            reader.close();
        }
        catch (Exception e)
        {

        }

        return countryCode;
    }

    /**
     * Writes key, note and value under the three keys, so loadSavedCountry restores the same
     * entry. Like loadSavedCountry, it sets up MMKV first if needed and swallows every Throwable.
     */
    public static void saveCountry(NoteEntry entry)
    {
        try
        {
            if (MMKV.getRootDir() == null)
            {
                String path = MmkvHelper.storagePath;

                MMKV.initialize(path, new MMKV.LibLoader()
                {

                    @Override
                    public void loadLibrary(String s)
                    {
                        try
                        {
                            ReLinker.loadLibrary(FlashApplication.getInstance(), s);
                        }
                        catch (Throwable throwable)
                        {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
            if (MMKV.getRootDir() != null)
            {
                MMKV mmkv = MMKV.mmkvWithID(APP_PREF, MMKV.MULTI_PROCESS_MODE);

                mmkv.encode(PREF_COUNTRY_CODE_KEY, entry.getKey());
                mmkv.encode(PREF_COUNTRY_CODE_SECONDARY_KEY, entry.getNote());
                mmkv.encode(PREF_COUNTRY_CODE_TERTIARY_KEY, entry.getValue());
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

}
