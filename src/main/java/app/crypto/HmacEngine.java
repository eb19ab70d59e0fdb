package app.crypto;

import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;

/**
 * The HMAC PRF named by a javax.crypto Mac algorithm such as "HmacSHA1", through zip4j's
 * MacBasedPRF.
 */
public class HmacEngine extends MacBasedPRF implements PrfEngine {

    /**
     * PrfEngine.init is met by MacBasedPRF's own init(byte[]), which keys the Mac.
     */
    public HmacEngine(String macAlgorithm) {
        super(macAlgorithm);
    }

    @Override
    public byte[] computeMac(byte[] input) {
        // init must have been called first, or the Mac has no key.
        return doFinal(input);
    }

    @Override
    public int getDigestLength() {
        return getHLen();
    }
}
