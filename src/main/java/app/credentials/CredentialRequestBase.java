/*
 * Abstract CredentialRequest subclass whose constructor passes null or false for every superclass
 * argument.
 */
package app.credentials;

public abstract class CredentialRequestBase extends CredentialRequest {

    protected CredentialRequestBase() {
        super(null, null, null, false, false, null);
    }

}
