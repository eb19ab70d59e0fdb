/*
 * Derives a key from a password in the PBKDF2 style, using the salt and iteration count from
 * Pbkdf2Parameters. deriveKey converts the password to bytes and keys the PRF engine with them,
 * creating an HMAC engine first if none was given. computeDerivedKey then fills the key one
 * digest-sized block at a time through computeBlock and cuts the result to the requested length.
 * The engine is a shared field that is re-keyed on every deriveKey call, so calls on one instance
 * must not overlap.
 */
package app.crypto;

import net.lingala.zip4j.util.Zip4jUtil;

public class Pbkdf2Deriver {

    private Pbkdf2Parameters parameters;
    /**
     * Left null by the one-argument constructor and created lazily in initEngine.
     */
    private PrfEngine engine;

    public Pbkdf2Deriver(Pbkdf2Parameters parameters) {
        this(parameters, null);
    }

    public Pbkdf2Deriver(Pbkdf2Parameters parameters, PrfEngine engine) {
        this.parameters = parameters;
        this.engine = engine;
    }

    private byte[] computeDerivedKey(PrfEngine prf, byte[] salt,
                                     int rounds, int keyLen) {
        int i, j;
        int incompleteBlockLen;
        byte[] dk;
        int hLen;
        int completeBlocks;
        int blockCount;
        final byte[] workingSalt;

        if (salt == null) {
            workingSalt = new byte[0];
        } else {
            workingSalt = salt;
        }

        hLen = prf.getDigestLength();

        // Example: keyLen 32 with hLen 20 gives 2 blocks, completeBlocks 1 and incompleteBlockLen
        // 12.
        blockCount = blockCount(keyLen, hLen);
        completeBlocks = blockCount - 1;
        // When keyLen is an exact multiple, e.g. 40 with hLen 20, incompleteBlockLen equals hLen
        // and the untrimmed buffer is returned.
        incompleteBlockLen = keyLen - (completeBlocks * hLen);

        // Sized to whole blocks (40 bytes in the 32-byte example) and then cut to keyLen below.
        dk = new byte[blockCount * hLen];
        j = 0;
        // Block indices start at 1, because computeBlock writes the index into the PRF input.
        for (i = 1; i <= blockCount; i++) {
            computeBlock(dk, j, prf, workingSalt, rounds, i);
            j += hLen;
        }

        // Trim the output to the requested key length
        if (incompleteBlockLen < hLen) {
            byte[] dk2 = new byte[keyLen];
            System.arraycopy(dk, 0, dk2, 0, keyLen);
            return dk2;
        }

        return dk;
    }

    private void computeBlock(byte[] dest, int destPos, PrfEngine prf,
                              byte[] salt, int rounds, int block) {
        int hLen = prf.getDigestLength();
        byte[] U;
        byte[] block_bytes = new byte[hLen];
        // The PRF input is the salt followed by the 4-byte block index.
        byte[] salt2 = new byte[salt.length + 4];
        System.arraycopy(salt, 0, salt2, 0, salt.length);
        writeInt(salt2, salt.length, block);
        U = salt2;
        // XOR together the results of each PRF iteration
        for (int k = 0; k < rounds; k++) {
            // Each round MACs the previous output, starting from salt plus index, and XORs it into
            // the block.
            U = prf.computeMac(U);
            xorInto(block_bytes, U);
        }

        System.arraycopy(block_bytes, 0, dest, destPos, hLen);
    }

    /**
     * The engine is created only once, but it is re-initialised with each password.
     */
    private void initEngine(byte[] password) {
        if (engine == null) {
            engine = new HmacEngine(parameters.getAlgorithm());
        }

        engine.init(password);
    }

    private int blockCount(int keyLen, int hLen) {
        // This is ceiling division: 32/20 gives 1 plus 1 for the remainder, so 2.
        return (keyLen % hLen > 0 ? 1 : 0) + (keyLen / hLen);
    }

    private void xorInto(byte[] block_bytes, byte[] u) {
        for (int i = 0; i < block_bytes.length; i++) {
            block_bytes[i] ^= u[i];
        }
    }

    // Writes value as a big-endian 32-bit integer at ofs
    protected void writeInt(byte[] bytes, int ofs, int value) {
        // Division then a cast to byte keeps the low 8 bits of each shifted part, so block 1
        // becomes 00 00 00 01.
        bytes[ofs] = (byte) (value / 0x01000000);
        bytes[ofs + 1] = (byte) (value / 0x00010000);
        bytes[ofs + 2] = (byte) (value / 0x00000100);
        bytes[ofs + 3] = (byte) (value);
    }

    public byte[] deriveKey(char[] pass, int keyLen, boolean ignoreNonAsciiPassBits) {
        int dkLen;

        if (pass == null) {
            throw new NullPointerException();
        }

        // The inverted flag is passed to the zip4j char-to-byte conversion.
        byte[] passBytes = Zip4jUtil.convertCharArrayToByteArray(pass, !ignoreNonAsciiPassBits);
        initEngine(passBytes);

        // A keyLen of 0 means one digest's worth of key.
        if (keyLen == 0) {
            dkLen = engine.getDigestLength();
        } else {
            dkLen = keyLen;
        }

        return computeDerivedKey(engine, parameters.getSalt(),
                parameters.getIterations(), dkLen);
    }
}
