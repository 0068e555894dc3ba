package kd.bos.db.tx;

/** Stand-in of the platform: an open transaction; see TX, nothing is rolled back. */
public class TXHandle implements AutoCloseable {

    public void markRollback() {
    }

    @Override
    public void close() {
    }
}
