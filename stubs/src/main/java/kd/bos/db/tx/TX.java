package kd.bos.db.tx;

/**
 * Stand-in of the platform: transactions. This stand-in does not roll back: a handle only records
 * that a rollback was asked for.
 */
public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
