/* Stand-in backend (see StandIn): the endpoints of issue 11's screens. */
package standin;

final class WebApi {
    private WebApi() {
    }

    static void register() {
    }
}
