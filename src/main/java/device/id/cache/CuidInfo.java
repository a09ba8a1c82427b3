/*
 * Holds one device id record (cuid, salt, revision, SDK level) and restores it from an encrypted
 * file in the app's files directory. load Base64-decodes the file, decrypts it with keyA and keyB,
 * and parses the JSON; it returns a record only when the cuid field is non-empty, and every
 * failure path returns null. Both keys are built once, when the class loads, by concat.
 */
package device.id.cache;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.base64.Base64Codec;

public final class CuidInfo {
    public static final String keyA;
    public static final String keyB;

    static {
        keyA = concat(new byte[]{}, new byte[]{});
        keyB = concat(new byte[]{}, new byte[]{});
    }

    /**
     * Every new record starts at revision 3, and load never reads this field back, so loaded
     * records also report 3.
     */
    public int revision = 3;
    public String cuid;
    public String salt;
    public int sdkInt;

    public CuidInfo() {
    }

    public static String decode(String src) {
        return new String(Base64Codec.decode(src.getBytes()));
    }

    public static String concat(byte[]... arr) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte[] bytes : arr) {
            // Each array is decoded separately and appended in argument order, so the result is
            // the decoded parts end to end; with no arguments the result is an empty string.
            String part = new String(Base64Codec.decode(bytes));
            stringBuilder.append(part);
        }
        return stringBuilder.toString();
    }

    public static CuidInfo load(Context context) {
        File file = new File(context.getFilesDir(), "");
        if (file.exists()) {
            String str = AppUtils.readFile(file);
            // An empty file sets decrypt to null, otherwise to "", so a decryption that throws
            // leaves "" and both cases end in the final return null.
            String decrypt = TextUtils.isEmpty(str) ? null : "";
            if (decrypt != null) {
                try {
                    decrypt = new String(AppUtils.decrypt(keyA, keyB, Base64Codec.decode(str.getBytes())));
                } catch (Exception ex) {
                }
            }
            if (!TextUtils.isEmpty(decrypt)) {
                try {
                    JSONObject json = new JSONObject(decrypt);
                    // The salt is optional and defaults to empty, but getString throws
                    // JSONException when the cuid field is absent; that exception is caught and
                    // the method returns null.
                    String salt = json.optString(decode(""), "");
                    String cuid = json.getString(decode(""));
                    if (!TextUtils.isEmpty(cuid)) {
                        // SALT可能为空
                        CuidInfo cuidInfo = new CuidInfo();
                        cuidInfo.cuid = cuid;
                        cuidInfo.salt = salt;
                        // When the field is missing, sdkInt falls back to 0.
                        cuidInfo.setSdkInt(json.optInt(decode(""), 0));
                        return cuidInfo;
                    }
                } catch (JSONException ex) {
                }
            }
        }
        return null;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }
}
