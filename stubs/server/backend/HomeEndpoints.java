package backend;

/** Endpoints of the home tab, user lists, search, lessons (issue 4). */
public class HomeEndpoints {
    static void register(StubServer s) {
    }
}
