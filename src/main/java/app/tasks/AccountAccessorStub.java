package app.tasks;

/** The account accessor's stub: FIRST_TRANSACTION is its first transaction code. */
public final class AccountAccessorStub {
    public static final int FIRST_TRANSACTION = 1;

    /**
     * Cannot be instantiated. It only holds the transaction code.
     */
    private AccountAccessorStub() {
    }
}
