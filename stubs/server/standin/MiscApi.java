/* Stand-in backend (see StandIn): the endpoints of issue 12's screens. */
package standin;

final class MiscApi {
    private MiscApi() {
    }

    static void register() {
    }
}
