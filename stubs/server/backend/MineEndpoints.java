package backend;

/** Endpoints of the the Mine tab, profile, applications, user pages (issue 8). */
public class MineEndpoints {
    static void register(StubServer s) {
    }
}
