package app.crypto;

/**
 * A keyed pseudo-random function, as PBKDF2 uses it: keyed once with the password, then applied
 * to each input.
 */
public interface PrfEngine {

    void init(byte[] key);

    byte[] computeMac(byte[] input);

    /**
     * Length in bytes of each computeMac result, such as 20 for HmacSHA1.
     */
    int getDigestLength();
}
