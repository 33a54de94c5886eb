/*
 * Stand-in for the channel SDK's server (paths under ApiHost.baseUrl): answers computed from the request and the state kept here.
 */
package standin.server;

final class ChannelEndpoints {
    private ChannelEndpoints() {
    }

    static void register() {
    }
}
