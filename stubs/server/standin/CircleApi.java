/* Stand-in backend (see StandIn): the endpoints of issue 4's screens. */
package standin;

final class CircleApi {
    private CircleApi() {
    }

    static void register() {
    }
}
