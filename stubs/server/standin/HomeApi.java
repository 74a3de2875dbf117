/* Stand-in backend (see StandIn): the endpoints of issue 3's screens. */
package standin;

final class HomeApi {
    private HomeApi() {
    }

    static void register() {
    }
}
