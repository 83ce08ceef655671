/*
 * Receives the integer update flag that RemoteConfigLoader reads after a fetch.
 */
package app.prayer;

public interface UpdateCallback {
    void onTimesUpdated(int updated);
}
