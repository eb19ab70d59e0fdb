package com.valnebex.unily;

import java.io.IOException;

/**
 * An IOException subtype, with no added state, for URLs rejected as insecure.
 */
public final class InsecureUrlException extends IOException {
}
