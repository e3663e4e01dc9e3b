package backend;

/** Endpoints of the the Find tab, study tools, friend circle (issue 9). */
public class FindEndpoints {
    static void register(StubServer s) {
    }
}
