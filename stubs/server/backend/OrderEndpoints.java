package backend;

/** Endpoints of the orders, payment, coupons, wallet (issue 5). */
public class OrderEndpoints {
    static void register(StubServer s) {
    }
}
