/*
 * Stand-in for the pay endpoints of the channel and platform servers: answers computed from the request and the state kept here.
 */
package standin.server;

final class PayEndpoints {
    private PayEndpoints() {
    }

    static void register() {
    }
}
