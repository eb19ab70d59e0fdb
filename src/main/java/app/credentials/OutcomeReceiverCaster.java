/*
 * Unchecked cast of any object to the raw OutcomeReceiver type; a non-receiver throws
 * ClassCastException.
 */
package app.credentials;

import android.os.OutcomeReceiver;

public abstract class OutcomeReceiverCaster {

    public static OutcomeReceiver asOutcomeReceiver(Object object) {
        return (OutcomeReceiver) object;
    }

}
