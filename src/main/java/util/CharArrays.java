package util;

import net.lingala.zip4j.util.Zip4jUtil;

public abstract class CharArrays {

    /**
     * With ignoreNonAsciiPassBits each char keeps only its low byte; otherwise the chars are
     * encoded as UTF-8.
     */
    public static byte[] toBytes(char[] chars, boolean ignoreNonAsciiPassBits) {
        return Zip4jUtil.convertCharArrayToByteArray(chars, !ignoreNonAsciiPassBits);
    }
}
