/*
 * Resolves a process-wide device id once and caches it in sCuid. resolveInfo tries the current
 * encrypted store through CuidInfo.load first, then the legacy cache file. If neither yields an
 * id, it hashes the Android id together with either a fixed prefix or, below API 23, a random UUID
 * kept encrypted in system settings. A record that did not come from the current store is
 * encrypted and written to libcuid_v3.so, and the legacy file is deleted afterwards. setSource
 * fills srcStr, which becomes the salt of generated ids, so it affects only ids generated after
 * that call.
 */
package device.id.cache;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.JsonReader;

import app.common.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.base64.Base64Codec;
import app.util.text.TextHelper;

public final class CuidProvider {
    /**
     * Set at most once, by the first setSource call that passes validation.
     */
    public static volatile String source = "";
    public static volatile CuidInfo sCuid;
    public static String srcStr = "";
    public final Context context;

    public CuidProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the volatile read serves later callers without locking, and the lock
     * on CuidInfo.class is the same one setSource takes.
     */
    public static CuidInfo getInstance(Context context) {
        CuidInfo cuidInfo;
        if (sCuid != null) {
            return sCuid;
        }
        synchronized (CuidInfo.class) {
            if (sCuid == null) {
                sCuid = new CuidProvider(context).resolveInfo();
            }
            cuidInfo = sCuid;
        }
        return cuidInfo;
    }

    public final CuidInfo resolveInfo() {
        CuidInfo cuidInfo = CuidInfo.load(this.context);
        // True when the record did not come from the current store, which later decides whether it
        // gets written back.
        boolean isEmpty = cuidInfo == null;
        if (cuidInfo == null) {
            // Fall back to the legacy cache file
            String cached = AppUtils.readFile(LegacyCuid.getCacheFile(this.context));
            String decrypted;
            if (TextUtils.isEmpty(cached)) {
                decrypted = null;
            } else {
                // A decryption that throws leaves "", which is treated the same as an empty file.
                decrypted = "";
                try {
                    decrypted = new String(AppUtils.decrypt(LegacyCuid.key, LegacyCuid.key,
                            Base64Codec.decode(cached.getBytes())));
                } catch (Exception ex) {
                }
            }
            LegacyCuid legacyCuid = null;
            if (!TextUtils.isEmpty(decrypted)) {
                JsonReader reader = null;
                String cuid = "";
                // Any key other than the cuid and format keys is read as the salt, so the last
                // such key wins; without one, the salt stays "0".
                String legacySalt = "0";
                int version = 0;
                boolean parsed = false;
                try {
                    reader = new JsonReader(new StringReader(decrypted));
                    reader.beginObject();
                    String cuidKey = LegacyCuid.decode("");
                    String formatKey = LegacyCuid.decode("");
                    // A file with no format field is treated as format 2.
                    int format = 2;
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (cuidKey.equals(name)) {
                            cuid = reader.nextString();
                            continue;
                        }
                        if (formatKey.equals(name)) {
                            format = reader.nextInt();
                            continue;
                        }
                        legacySalt = reader.nextString();
                    }
                    reader.endObject();
                    // For format 2 the version is the salt length: salt "123" gives version 3,
                    // while a 14-character salt gives 14, which isOutdated flags.
                    version = format == 2 && !TextUtils.isEmpty(legacySalt) ? legacySalt.length() : 0;
                    parsed = true;
                } catch (IOException ex) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                        }
                    }
                }
                // A JSON IOException leaves parsed false, so a half-read file never produces a
                // legacy record.
                if (parsed && !TextUtils.isEmpty(cuid)) {
                    legacyCuid = new LegacyCuid();
                    legacyCuid.cuid = cuid;
                    legacyCuid.version = version;
                    // Outdated records keep no salt, so migration below assigns them an empty salt
                    // instead.
                    if (!legacyCuid.isOutdated()) {
                        legacyCuid.salt = legacySalt;
                    }
                }
            }
            if (legacyCuid == null) {
                Context context = this.context;
                if (TextUtils.isEmpty(srcStr)) {
                    srcStr = "";
                }
                String src = srcStr;
                // Below API 23, the hash input combines the Android id with a random UUID; from
                // API 23 on, it uses a fixed prefix with the Android id.
                boolean preMarshmallow = Build.VERSION.SDK_INT < 23;
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                StringBuilder builder;
                if (preMarshmallow) {
                    // Older devices mix in a random id kept in the system settings
                    String stored = AppUtils.getSystemString(context, "");
                    String randomId;
                    if (TextUtils.isEmpty(stored)) {
                        randomId = null;
                    } else {
                        randomId = "";
                        try {
                            // The key order here is keyB then keyA, the reverse of the file store,
                            // and the matching encrypt below uses the same order.
                            randomId = new String(AppUtils.decrypt(CuidInfo.keyB, CuidInfo.keyA,
                                    Base64Codec.decode(stored.getBytes())));
                        } catch (Exception ex) {
                        }
                    }
                    // A fresh UUID is used when nothing is stored or decryption failed. It is
                    // saved only if the setting is still empty and checkPermission returns 0,
                    // meaning WRITE_SETTINGS is granted.
                    if (TextUtils.isEmpty(randomId)) {
                        randomId = UUID.randomUUID().toString();
                        if (TextUtils.isEmpty(AppUtils.getSystemString(context, ""))
                                && context.checkPermission("android.permission.WRITE_SETTINGS",
                                android.os.Process.myPid(), android.os.Process.myUid()) == 0) {
                            String encrypted;
                            if (TextUtils.isEmpty(randomId)) {
                                encrypted = null;
                            } else {
                                encrypted = "";
                                try {
                                    encrypted = Base64Codec.encode(AppUtils.encrypt(CuidInfo.keyB, CuidInfo.keyA,
                                            randomId.getBytes()), "utf-8");
                                } catch (Exception ex) {
                                }
                            }
                            try {
                                // A failed write is ignored and the UUID is still used for this
                                // run, but the next generation will draw a new one and hash to a
                                // different id.
                                Settings.System.putString(context.getContentResolver(), "", encrypted);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    builder = TextHelper.newBuilderPair(androidId, randomId);
                } else {
                    builder = TextHelper.newBuilderPair("com.baidu", androidId);
                }
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("");
                    messageDigest.reset();
                    messageDigest.update(builder.toString().getBytes());
                    byte[] digest = messageDigest.digest();
                    builder = new StringBuilder();
                    // Masking with 255 makes each byte unsigned: byte -1 becomes 255, printed
                    // "FF", and byte 10 becomes "A", padded to "0A", so each byte gives two
                    // upper-case hex digits.
                    for (byte b : digest) {
                        String hex = Integer.toHexString(b & 255).toUpperCase();
                        if (hex.length() == 1) {
                            builder.append("0");
                        }
                        builder.append(hex).append("");
                    }
                    CuidInfo generated = new CuidInfo();
                    generated.cuid = builder.toString();
                    generated.salt = src;
                    generated.setSdkInt(Build.VERSION.SDK_INT);
                    cuidInfo = generated;
                } catch (NoSuchAlgorithmException ex) {
                    // A missing digest algorithm surfaces as an unchecked exception from
                    // getInstance through the caller.
                    throw new RuntimeException(ex);
                }
            } else {
                // Migration keeps the legacy cuid; an outdated record gets an empty salt, an empty
                // salt becomes "0", and sdkInt stays 0.
                CuidInfo migrated = new CuidInfo();
                String salt = legacyCuid.salt;
                if (legacyCuid.isOutdated()) {
                    salt = "";
                } else if (TextUtils.isEmpty(salt)) {
                    salt = "0";
                }
                migrated.cuid = legacyCuid.cuid;
                migrated.salt = salt;
                cuidInfo = migrated;
            }
        }
        if (isEmpty) {
            Context context = this.context;
            String json = null;
            try {
                // A null salt is stored as "0", matching the default used when reading legacy
                // data.
                json = new JSONObject().put(CuidInfo.decode(""), cuidInfo.cuid)
                        .put(CuidInfo.decode(""), cuidInfo.salt != null ? cuidInfo.salt : "0")
                        .put(CuidInfo.decode(""), cuidInfo.revision)
                        .put(CuidInfo.decode(""), cuidInfo.sdkInt).toString();
            } catch (JSONException ex) {
            }
            String content = "";
            // content is null when JSON building failed, and stays "" when encryption throws.
            if (TextUtils.isEmpty(json)) {
                content = null;
            } else {
                try {
                    content = Base64Codec.encode(AppUtils.encrypt(CuidInfo.keyA, CuidInfo.keyB, json.getBytes()), "utf-8");
                } catch (Exception ex) {
                }
            }
            FileOutputStream stream = null;
            try {
                // Mode 0 is private, so each save replaces the previous file contents.
                stream = context.openFileOutput("libcuid_v3.so", 0);
                // A null content makes getBytes throw, which ends in the catch below without
                // writing.
                stream.write(content.getBytes());
                stream.flush();
            } catch (Exception ex) {
                // Not saved: the legacy cache stays, so the id can be migrated again.
                return cuidInfo;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Reached when the record came from the current store, or after a successful write, so the
        // legacy file is removed only once its id is safely stored elsewhere.
        File legacyFile = LegacyCuid.getCacheFile(this.context);
        if (legacyFile.exists()) {
            legacyFile.delete();
        }
        return cuidInfo;
    }

    public static void setSource(String str) {
        // The input must be non-empty and match the pattern, otherwise IllegalArgumentException is
        // thrown before any state changes.
        if (TextUtils.isEmpty(str) || !str.matches("")) {
            throw new IllegalArgumentException(TextHelper.concatInt("expect src only letter or number , less than ", 6));
        }
        synchronized (CuidInfo.class) {
            // Only the first accepted value sticks; later calls return without touching srcStr.
            if (!TextUtils.isEmpty(source)) {
                return;
            }
            source = str;
        }
        // Inputs shorter than five characters get trailing zeros up to that length, e.g. "ab" gets
        // "000". Longer inputs make padding zero or negative, so no zeros are added.
        int padding = 5 - str.length();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        stringBuffer.append(str);
        int i = 0;
        while (i < padding) {
            stringBuffer.append("0");
            i++;
        }
        srcStr = stringBuffer.toString().trim();
    }
}
