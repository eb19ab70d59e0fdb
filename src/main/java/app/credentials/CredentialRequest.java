package app.credentials;

import android.os.Bundle;

/**
 * A credential request: its type, its data, the data a provider may read to list candidates, and
 * how it may be served.
 */
public abstract class CredentialRequest {

    protected final String type;
    protected final Bundle credentialData;
    protected final Bundle candidateQueryData;
    protected final boolean isSystemProviderRequired;
    protected final boolean isAutoSelectAllowed;
    protected final Bundle displayInfo;

    /**
     * The bundles are kept as passed, not copied, so later changes to a passed bundle show through
     * here.
     */
    protected CredentialRequest(String type, Bundle credentialData, Bundle candidateQueryData,
                                boolean isSystemProviderRequired, boolean isAutoSelectAllowed,
                                Bundle displayInfo) {
        this.type = type;
        this.credentialData = credentialData;
        this.candidateQueryData = candidateQueryData;
        this.isSystemProviderRequired = isSystemProviderRequired;
        this.isAutoSelectAllowed = isAutoSelectAllowed;
        this.displayInfo = displayInfo;
    }
}
