/*
 * Callback receiving an action's success flag plus any message strings.
 */
package id.co.garlenix.ethernetconfigurator;

public interface resultcallback {
    void onResult(boolean success, String... messages);
}
