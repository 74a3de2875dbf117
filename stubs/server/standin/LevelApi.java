/* Stand-in backend (see StandIn): the endpoints of issue 8's screens. */
package standin;

final class LevelApi {
    private LevelApi() {
    }

    static void register() {
    }
}
