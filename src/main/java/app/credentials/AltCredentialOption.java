/*
 * Abstract subclass of CredentialOptionBase that adds no members.
 */
package app.credentials;

public abstract class AltCredentialOption extends CredentialOptionBase {
}
