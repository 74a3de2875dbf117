/* Stand-in backend (see StandIn): the endpoints of issue 5's screens. */
package standin;

final class LearnApi {
    private LearnApi() {
    }

    static void register() {
    }
}
