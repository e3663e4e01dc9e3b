package backend;

/** Endpoints of the messages, chat, groups, follows (issue 7). */
public class MessageEndpoints {
    static void register(StubServer s) {
    }
}
