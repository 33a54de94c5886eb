/*
 * Stand-in for the channel server's account endpoints (token check, third-party login, bind and
 * unbind, e-mail bind, data deliver): answers computed from ChannelState.
 */
package standin.server;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register() {
    }
}
