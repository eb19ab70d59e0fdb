package app.credentials;

/**
 * Common base of the credential option types.
 */
public abstract class CredentialOptionBase {
}
