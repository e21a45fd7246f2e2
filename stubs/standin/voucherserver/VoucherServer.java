// Stand-in for the voucher service that redeems transfer vouchers, which this build can't reach.
// It redeems nothing: every code is answered "not redeemed", unless a test's own call says otherwise.
package standin.voucherserver;

public final class VoucherServer {

    private static volatile boolean redeemedForTest;

    private VoucherServer() {
    }

    /**
     * Whether the service redeemed this voucher code.
     */
    public static boolean redeem(String code) {
        return redeemedForTest;
    }

    /**
     * For a test only: the answer the codes get from now on.
     */
    public static void answerRedeemedForTest(boolean redeemed) {
        redeemedForTest = redeemed;
    }
}
