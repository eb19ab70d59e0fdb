/*
 * Static factory that passes the credential type and both request bundles unchanged into a new
 * platform CredentialOption.Builder.
 */
package app.credentials;

import android.credentials.CredentialOption;
import android.os.Bundle;

public abstract class CredentialOptionBuilders {

    public static CredentialOption.Builder createOptionBuilder(String type, Bundle credentialRequestData, Bundle candidateQueryData) {
        return new CredentialOption.Builder(type, credentialRequestData, candidateQueryData);
    }

}
