/* Stand-in backend (see StandIn): the endpoints of issue 6's screens. */
package standin;

final class ReviewApi {
    private ReviewApi() {
    }

    static void register() {
    }
}
