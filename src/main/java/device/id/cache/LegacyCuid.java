/*
 * Holds the fields of the older id cache stored in libcuid.so, along with the single key used both
 * ways to decrypt it.
 */
package device.id.cache;

import android.content.Context;

import app.codec.base64.Base64Codec;
import app.util.text.TextHelper;

import java.io.File;

public final class LegacyCuid {
    public static final String key;
    public int version;
    public String cuid;
    public String salt;

    static {
        // Built once, when the class loads, by decoding two arrays and joining them with joinPair.
        key = TextHelper.joinPair(new String(Base64Codec.decode(new byte[]{})),
                new String(Base64Codec.decode(new byte[]{})));
    }

    public LegacyCuid() {
        version = 0;
    }

    public static File getCacheFile(Context context) {
        return new File(context.getFilesDir(), "libcuid.so");
    }

    public static String decode(String str) {
        return new String(Base64Codec.decode(str.getBytes()));
    }

    /**
     * version is the legacy salt length for format 2, so a salt of 14 or more characters marks the
     * record outdated and drops that salt on migration.
     */
    public boolean isOutdated() {
        return version >= 14;
    }
}
