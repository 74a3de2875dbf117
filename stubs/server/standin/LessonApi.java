/* Stand-in backend (see StandIn): the endpoints of issue 10's screens. */
package standin;

final class LessonApi {
    private LessonApi() {
    }

    static void register() {
    }
}
