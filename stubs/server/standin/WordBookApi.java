/* Stand-in backend (see StandIn): the endpoints of issue 7's screens. */
package standin;

final class WordBookApi {
    private WordBookApi() {
    }

    static void register() {
    }
}
