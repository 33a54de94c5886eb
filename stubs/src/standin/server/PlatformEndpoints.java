/*
 * Stand-in for the platform server (paths of assets/overseasdk): answers computed from the request and the state kept here.
 */
package standin.server;

final class PlatformEndpoints {
    private PlatformEndpoints() {
    }

    static void register() {
    }
}
