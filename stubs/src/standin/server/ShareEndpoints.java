/*
 * Stand-in for the share-activity and community endpoints: answers computed from the request and the state kept here.
 */
package standin.server;

final class ShareEndpoints {
    private ShareEndpoints() {
    }

    static void register() {
    }
}
