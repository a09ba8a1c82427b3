/*
 * Converts bytes to Base64 text and back. encode packs every 3 bytes into four 6-bit indices into
 * alphabet, wraps lines and pads the tail. decode skips whitespace, strips trailing padding and
 * rebuilds bytes from 6-bit values, returning null on any other character.
 */
package app.codec.base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编解码
 */
public final class Base64Codec {

    /**
     * Read only by encode, which indexes it with 6-bit values 0–63; decode maps characters by
     * range instead.
     */
    public static final byte[] alphabet = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81 , 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static byte[] decode(byte[] data) {
        int end = data.length;
        // Every 4 characters yield at most 3 bytes, so input under 4 bytes returns an empty array
        // without being read.
        int len = end / 4 * 3;
        if (len == 0) {
            return new byte[0];
        }
        byte[] buffer = new byte[len];

        int padding = 0; // 末尾'='的个数
        // 去掉末尾的空白和'='
        while (true) {
            // Counts each '=' in the trailing run, even when whitespace sits between them, and
            // moves end before it so the main loop never sees padding.
            byte last = data[end - 1];
            if (last == '\n' || last == '\r' || last == ' ' || last == '\t') {
                end--;
                continue;
            }
            if (last == '=') {
                padding++;
                end--;
                continue;
            }
            break;
        }

        int accum = 0;
        int index = 0;
        int count = 0;

        for (int ix = 0; ix < end; ix++) {
            int value = data[ix];
            if (value == '\n' || value == '\r' || value == ' ' || value == '\t')
                continue;
            if (value >= 'A' && value <= 'Z')
                value -= 'A'; // 然后转换成int
            else if (value >= 'a' && value <= 'z')
                value -= 'G';
            else if (value >= '0' && value <= '9')
                value += 4;
            else if (value == '+') {
                value = 62;
            } else if (value == '/') {
                value = 63;
            } else {
                return null; // 出错了
            }

            // Shifts the earlier bits up by 6 and ORs the new value in; only the low 24 bits are
            // ever read.
            accum = (byte) value | accum << 6;
            // 每凑满4个字符输出3个字节
            if (count % 4 == 3) {
                buffer[index++] = (byte) ((accum & 0xff0000) >> 16);
                buffer[index++] = (byte) ((accum & 0xff00) >> 8);
                buffer[index++] = (byte) (accum & 0xff);
            }
            count++;
        }
        if (padding > 0) {
            // Aligns the leftover characters to 24 bits, one 6-bit slot per '='. Values 19 and 16
            // give accum 1232; shifting by 12 gives 0x4D0000, so one byte, 0x4D, is written.
            int shifted = accum << padding * 6;
            buffer[index++] = (byte) ((shifted & 0xff0000) >> 16);
            if (padding == 1) {
                buffer[index++] = (byte) ((shifted & 0xff00) >> 8);
            }
        }
        byte[] out = new byte[index];
        System.arraycopy(buffer, 0, out, 0, index);
        return out;
    }

    public static String encode(byte[] data, String charsetName) throws UnsupportedEncodingException {
        // Leaves room for the 4/3 expansion, one newline per 76 characters and 3 more for the
        // partial last group. For 10 bytes this is 13 + 3 = 16, exactly the 16 characters written.
        byte[] out = new byte[data.length * 4 / 3 + (data.length * 4 / 3 / 76 + 3)];
        int lineBreaks = 0;
        int index = 0;
        int end = data.length - data.length % 3;
        for (int ix = 0; ix < end; ix += 3) {
            // The & 255 keeps negative bytes from sign-extending before the shift.
            out[index++] = alphabet[(data[ix] & 255) >> 2];  //将第一个字节右移两位
            out[index++] = alphabet[(data[ix] & 3) << 4 | (data[ix + 1] & 255) >> 4];
            out[index++] = alphabet[(data[ix + 1] & 15) << 2 | (data[ix + 2] & 255) >> 6]; //取下一个低四位，左移两位，取下个字节高两位,或上
            out[index++] = alphabet[data[ix + 2] & 63]; //取下一个字节后六位
            // 每76个字符换行
            if ((index - lineBreaks) % 76 == 0 && index != 0) {
                out[index] = '\n';
                lineBreaks++;
                index++;
            }
        }
        switch (data.length % 3) {
            //余一，补两个=;余二，补一个=
            case 1: {
                out[index++] = alphabet[(data[end] & 255) >> 2];
                out[index++] = alphabet[(data[end] & 3) << 4];
                out[index++] = 61; //00111101
                out[index++] = 61; // 00111101
                break;
            }
            case 2: {
                out[index++] = alphabet[(data[end] & 255) >> 2];
                out[index++] = alphabet[(data[end] & 3) << 4 | (data[end + 1] & 255) >> 4]; //取某字节低两位左移四位，取下个字节前四位
                out[index++] = alphabet[((data[end + 1] & 15) << 2)]; //取低位四位左移两位
                out[index++] = 61; //00111101
                break;
            }
        }
        return new String(out, 0, index, charsetName);
    }
}
