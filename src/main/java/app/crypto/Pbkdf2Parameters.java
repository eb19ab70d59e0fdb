/*
 * Holds the algorithm name, hash name, salt, iteration count and optional extra data that
 * Pbkdf2Deriver reads when deriving keys.
 */
package app.crypto;

public class Pbkdf2Parameters {

    protected String algorithm;
    protected String hashName;
    protected byte[] salt;
    protected int iterations;
    protected byte[] extraData;

    public Pbkdf2Parameters(String algorithm, String hashName, byte[] salt, int iterations) {
        // Leaves extraData null.
        this(algorithm, hashName, salt, iterations, null);
    }

    public Pbkdf2Parameters(String algorithm, String hashName, byte[] salt, int iterations, byte[] extraData) {
        this.algorithm = algorithm;
        this.hashName = hashName;
        this.salt = salt;
        this.iterations = iterations;
        this.extraData = extraData;
    }

    /**
     * Pbkdf2Deriver builds its HMAC engine from this name.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    public int getIterations() {
        return iterations;
    }

    public byte[] getSalt() {
        // Returns the stored array itself, and a null salt is treated as empty by the deriver.
        return salt;
    }
}
