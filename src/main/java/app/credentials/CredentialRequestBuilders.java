/*
 * Static factory that wraps a request Bundle in a new platform GetCredentialRequest.Builder.
 */
package app.credentials;

import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public abstract class CredentialRequestBuilders {

    public static GetCredentialRequest.Builder createRequestBuilder(Bundle request) {
        return new GetCredentialRequest.Builder(request);
    }

}
