/*
 * Holds a set of numeric device error codes, usually read from a JSON array, and turns them into
 * one localised message. Each DeviceError maps its code to a string resource. Equality and hashing
 * use only the code, so a code repeated in the input becomes a single entry in the set. toMessage
 * joins the entries' messages with semicolons.
 */
package com.brirebex.salienteyecommon;

import com.brirebex.util.AppContext;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceErrors {

    /**
     * A non-static inner class, so each instance is created through a DeviceErrors instance.
     */
    public class DeviceError {

        private int code;

        public DeviceError(int code) {
            this.code = code;
        }

        public String getMessage() {
            int resId;
            switch (code) {
                case 1: // no internet connection
                    resId = AppResources.ResourceStrings.device_no_internet;
                    break;
                case 2: // can't get phone device id
                    resId = AppResources.ResourceStrings.device_no_phone;
                    break;
                case 64: // no free space
                    resId = AppResources.ResourceStrings.device_no_space;
                    break;
                case 32: // limited free space
                    resId = AppResources.ResourceStrings.device_low_space;
                    break;
                case 8: // the device volume is low
                    resId = AppResources.ResourceStrings.device_volume_is_low;
                    break;
                case 16: // the device battery is too low to continue
                    resId = AppResources.ResourceStrings.low_battery;
                    break;
                case 4: // the device wifi configuration is not valid
                    resId = AppResources.ResourceStrings.invalid_wifi;
                    break;
                case 128:
                    resId = AppResources.ResourceStrings.code_not_set;
                    break;
                // A code with no mapping, such as 3, is shown by its number inside the
                // unknown-error message.
                default:
                    return String.format(AppContext.getInstance().getString(AppResources.ResourceStrings.unknown_error_s_),
                            "" + code);
            }

            return AppContext.getInstance().getString(resId);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DeviceError)) {
                return false;
            }

            return ((DeviceError)obj).code == this.code;
        }

        @Override
        public int hashCode() {
            return code;
        }
    }


    private static final String logTag = "s";

    private Set<DeviceError> errors;

    public DeviceErrors() {
        this.errors = new HashSet<>();
    }

    /**
     * An entry that cannot be read as an int is logged and skipped, so the set can end up smaller
     * than the array.
     */
    public DeviceErrors(JSONArray errorCodes) {
        this.errors = new HashSet<>();
        for (int i = 0; i < errorCodes.length(); i++) {
            try {
                errors.add(new DeviceError(errorCodes.getInt(i)));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public String toMessage() {
        StringBuilder msg = new StringBuilder();
        // Iteration follows HashSet order, so the order of the messages need not match the input
        // order.
        for (DeviceError error : errors) {
            msg.append(error.getMessage()).append("; ");
        }

        // Drops the trailing "; " left after the last entry. For example, two errors give "A; B",
        // while an empty set gives an empty string.
        if (msg.length() > 0) {
            msg.delete(msg.length()-2, msg.length());
        }

        return msg.toString();
    }
}
