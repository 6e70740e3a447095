/*
 * Builds a hardware-derived id string, which AppInstance and DeviceId send as "h_id". The current
 * formula concatenates the IMEI (only with READ_PHONE_STATE), MediaDrm device-unique-id bytes for
 * eight scheme UUIDs on API 18 and up, ANDROID_ID, Build fields and the serial, then turns the
 * text into a UUID built from two String hash codes. A legacy formula leaves out the MediaDrm
 * values. isLegacyHid picks the formula and records the choice in a static cache, a preference and
 * a "hid.ver" file. getInstanceId keeps the first successful result for the life of the process.
 */
package com.brirebex.salienteyecommon.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.ServerConfig;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.FileUtils;
import com.brirebex.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

public class DeviceUuid {

    private static final String logTag = "c";


    /**
     * Each UUID picks a MediaDrm scheme; a scheme the device does not support throws, and that
     * value is skipped.
     */
    private static final UUID drmSchemeOne = new UUID(1186680826959645954L, -5988876978535335093L);
    private static final UUID drmSchemeTwo = new UUID(-2129748144642739255L, 8654423357094679310L);
    private static final UUID drmSchemeThree = new UUID(-1301668207276963122L, -6645017420763422227L);
    private static final UUID drmSchemeFour = new UUID(-7348484286925749626L, -6083546864340672619L);


    /**
     * Same bit values as the four constants above, so each of those MediaDrm values is appended a
     * second time when available.
     */
    private static final UUID drmSchemeOneAlt = new UUID(1186680826959645954L,-5988876978535335093L);
    private static final UUID drmSchemeTwoAlt = new UUID(-2129748144642739255L,8654423357094679310L);
    private static final UUID drmSchemeThreeAlt = new UUID(-1301668207276963122L,-6645017420763422227L);
    private static final UUID drmSchemeFourAlt = new UUID(-7348484286925749626L,-6083546864340672619L);


    /**
     * 0 means not yet decided, 1 the legacy formula, 2 the current one; mirrors the hidVersion
     * preference.
     */
    private static int hidVersionCache = 0;
    private static String cachedId;

    /**
     * Reads Build.SERIAL by reflection; a missing field or a null value ends in the catch and
     * gives "s".
     */
    private static String getSerial() {

        try {
            Class<?> c = Build.class;
            Field field = c.getField("SERIAL");
            return field.get(null).toString();

        } catch (Exception ex) {
            return "s";
        }
    }

    /**
     * On IOException this returns null and leaves the cache empty, so the next call tries again.
     */
    public static String getInstanceId(Context context) {

        if (cachedId != null)
            return cachedId;

        try {
            cachedId = createInstanceId(context);

        } catch (IOException ex) {
            Analytics.logException("failed to create instance", ex);
        }

        return cachedId;
    }

    /**
     * Non-null fields are joined in a fixed order with no separators; an exception stops the join
     * and returns the part built so far.
     */
    @SuppressLint("NewApi")
    private static String getBuildInfo() {

        String id = "";

        try {

            if (Build.BOARD != null)
                id += Build.BOARD;

            if (Build.BRAND != null)
                id += Build.BRAND;

            if (Build.CPU_ABI != null)
                id += Build.CPU_ABI;

            if (Build.DEVICE != null)
                id += Build.DEVICE;

            if (Build.MANUFACTURER != null)
                id += Build.MANUFACTURER;

            if (Build.MODEL != null)
                id += Build.MODEL;

            if (Build.PRODUCT != null)
                id += Build.PRODUCT;

            if (Build.VERSION.SDK_INT >= 9 && Build.SERIAL != null)
                id += Build.SERIAL;

        } catch (Exception ex) {
        }

        return id;
    }

    /**
     * Checks in order: static cache, preference, a "hid.ver" file holding "2", then whether a
     * device id already exists. A device without a stored device id gets version 2. An existing id
     * keeps version 1 only while READ_PHONE_STATE is granted.
     */
    protected static boolean isLegacyHid(Context context) throws IOException {

        if (hidVersionCache == 2)
            return false;

        if (hidVersionCache == 1)
            return true;

        int hidVersion = PrefUtils.getInt(ResourceStrings.preference_hidVersion, 0);

        if (hidVersion == 2) {
            hidVersionCache = 2;
            return false;
        }

        if (hidVersion == 1) {
            hidVersionCache = 1;
            return true;
        }

        File pubDir = new File(ServerConfig.getStoragePath(context), "Pub");
        File hidVer = new File(pubDir, "hid.ver");

        // The file restores version 2 when the preference is missing and copies it back into the
        // preference; a read failure propagates as IOException.
        if (hidVer.exists() && "2".equals(FileUtils.readFile(hidVer))) {
            PrefUtils.setInt(ResourceStrings.preference_hidVersion, 2);
            hidVersionCache = 2;
            return false;
        }

        if (!DeviceId.hasDeviceId(context)) {
            markHidVersion2(context);
            return false;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            markHidVersion2(context);
            // Version 2 is marked before the reset because reset's registration calls
            // getInstanceId, which lands back here; the cached 2 then returns false at once and
            // yields the current formula.
            DeviceId.reset();
            return false;

        } else {
            hidVersionCache = 1;
            PrefUtils.setInt(ResourceStrings.preference_hidVersion, 1);
            return true;
        }
    }

    /**
     * Missing permissions are only logged, and only while no id is cached; the id is still built
     * from whatever sources are readable.
     */
    protected static String createInstanceId(Context context) throws IOException {

        if (!PermissionHelper.hasAllPermissions(context)) {
            if (cachedId == null) {
                Analytics.logException("missing permissions for creation", new Exception("Permission Exception"));
            }
        }

        if (isLegacyHid(context))
            return getAndroidIdBasedId(context);

        String _id = "";
        _id += getImei(context);

        // Each value is appended as Arrays.toString text such as "[1, 2, 3]"; a null array adds
        // "null", and a failing scheme adds nothing.
        if (DeviceUtils.isSdkAtLeast(18)) {

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeOne).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeTwo).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeThree).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeFour).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeOneAlt).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeTwoAlt).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeThreeAlt).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }

            try {
                _id += Arrays.toString(new MediaDrm(drmSchemeFourAlt).getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            } catch (Exception ex) {
            }
        }

        _id += getAndroidId(context);

        _id += getBuildInfo();
        _id += getSerial();

        // The high half is the whole string's hash and the low half is the hash of its middle,
        // from length/4 through 3*length/4 inclusive; for a 10-character id that is substring(2,
        // 8). The int hashes are sign-extended to long.
        UUID uuid = new UUID(
                _id.hashCode(),
                _id.substring(_id.length() / 4, _id.length() * 3 / 4 + 1).hashCode()
        );

        return uuid.toString();
    }

    /**
     * Preference and cache are set before the file, so a failed write is only logged and version 2
     * still holds through the preference.
     */
    private static void markHidVersion2(Context context) {
        PrefUtils.setInt(ResourceStrings.preference_hidVersion, 2);
        hidVersionCache = 2;

        try {
            File pubDir = new File(ServerConfig.getStoragePath(context), "Pub");
            pubDir.mkdirs();

            File file = new File(pubDir, "hid.ver");
            FileUtils.writeFile(file, "2");

        } catch (Exception ex) {
            Analytics.logException("ex_mnd" + logTag, ex);
        }
    }

    /**
     * Legacy formula: IMEI, ANDROID_ID, build info and serial, hashed into a UUID the same way as
     * createInstanceId.
     */
    private static String getAndroidIdBasedId(Context context) {

        String _id = getImei(context) + getAndroidId(context);

        _id += getBuildInfo();
        _id += getSerial();

        UUID uuid = new UUID(
                _id.hashCode(),
                _id.substring(_id.length() / 4, _id.length() * 3 / 4 + 1).hashCode()
        );

        return uuid.toString();
    }

    /**
     * Returns empty text when unavailable, so the concatenation never gains "null".
     */
    private static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return (id == null) ? ("") : (id);

        } catch (Exception ex) {
        }

        return "";
    }

    /**
     * Without a context or READ_PHONE_STATE the IMEI part is empty, which changes the resulting
     * id.
     */
    private static String getImei(Context context) {

        if (context == null)
            return "";

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = telephonyManager.getDeviceId();
            return (id == null) ? ("") : (id);

        } catch (Exception ex) {
        }

        return "";
    }

}
