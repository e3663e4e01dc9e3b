package backend;

/** Endpoints of the live room, gifts, whiteboard (issue 6). */
public class LiveEndpoints {
    static void register(StubServer s) {
    }
}
