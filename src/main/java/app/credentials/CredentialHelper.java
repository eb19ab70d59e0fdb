/*
 * Exposes a static initialize method whose body performs no work.
 */
package app.credentials;

public abstract class CredentialHelper {

    public static void initialize() {
    }

}
