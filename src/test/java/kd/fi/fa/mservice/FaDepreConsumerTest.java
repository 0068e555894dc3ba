/*
 * Runs FaDepreConsumer on batches of a distributed depreciation run that the test lays down in
 * SQL. The run has a log row, one task row per batch whose ids tag pairs a real-card id with a
 * fin-card id, and a mutex row locking the book. Each batch is delivered as a DisDepreMessage. The
 * tests then check task and log status, computed card values, split details, sums,
 * acknowledgements and the lock.
 */
package kd.fi.fa.mservice;

import static kd.fi.fa.mservice.TestData.load;
import static kd.fi.fa.mservice.TestData.save;
import static kd.fi.fa.mservice.TestData.sqlValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.fa.business.po.DisDepreCache;
import kd.fi.fa.business.po.DisDepreMessage;
import kd.fi.fa.mservice.fa.FaDepreConsumer;

/** One batch of a distributed depreciation run. */
class FaDepreConsumerTest {

    /**
     * Holds the message tags the consumer acknowledges, in order, through the callback passed to
     * onMessage.
     */
    private final List<String> acks = new ArrayList<>();

    /** What the run's starter writes: the log, its batches and the book's lock. */
    private static void startRun(long logId, Object bookId, String... idsTags) {
        DB.update(TestData.FA, "insert into t_fa_disdepre_log (fid, fstatus, fsubstatus) values (?, 'DOING', 'DOING')",
                new Object[] { logId });
        for (int i = 0; i < idsTags.length; i++) {
            // Batches are numbered from 1 in argument order, each starting as INIT.
            DB.update(TestData.FA, "insert into t_fa_disdepre_task (fid, fbatchno, fids_tag, fstatus) values (?, ?, ?, 'INIT')",
                    new Object[] { logId, i + 1, idsTags[i] });
        }
        DB.update(TestData.FA, "insert into t_fa_function_mutex values ('fa_new_depre', ?)", new Object[] { bookId });
    }

    private void deliver(long logId, int batchNo, Object bookId) {
        DisDepreMessage message = new DisDepreMessage(logId, batchNo, (Long) bookId, new DisDepreCache(Set.of(), true, true));
        // The tag has the form m<log>-<batch>, so acks shows which batch was acknowledged.
        new FaDepreConsumer().onMessage(message, "m" + logId + "-" + batchNo, false, acks::add);
    }

    private static String task(long logId, int batchNo, String column) {
        return sqlValue("select " + column + " from t_fa_disdepre_task where fid = ? and fbatchno = ?", logId, batchNo);
    }

    private static String lock(Object bookId) {
        return sqlValue("select fentity from t_fa_function_mutex where fbookid = ?", bookId);
    }

    /**
     * Builds a fin card of org 41, open to period 99999999999, with no residual, 12 months of use
     * and no depreciation yet. Originalval and networth set the expected month amount.
     */
    private static DynamicObject card(Object realId, int originalval, int networth) {
        return save("fa_card_fin", "org", 41L, "depreuse", 2L, "realcard", realId, "endperiod", 99999999999L,
                "originalval", originalval, "preresidualval", 0, "preusingamount", 12, "accumdepre", 0,
                "networth", networth, "netamount", networth);
    }

    @Test
    void lastOfTwoBatchesClosesTheRun() {
        // The book of org 41 is in period 202612. The two real cards give the use departments 501
        // and 502 that the split details must carry.
        Object bookId = save("fa_assetbook", "name", "b41", "org", 41L, "depreuse", 2L, "curperiod", 202612L).getPkValue();
        Object real1 = save("fa_card_real", "headusedept", 501L).getPkValue();
        Object real2 = save("fa_card_real", "headusedept", 502L).getPkValue();
        DynamicObject fin1 = card(real1, 1200, 1200);
        DynamicObject fin2 = card(real2, 2400, 150);
        startRun(1L, bookId, real1 + ";" + fin1.getPkValue(), real2 + ";" + fin2.getPkValue());

        // The first of two batches succeeds with one real card counted, but leaves the log DOING
        // and acknowledges nothing.
        deliver(1L, 1, bookId);
        assertEquals("SUC", task(1L, 1, "fstatus"));
        assertEquals("1", task(1L, 1, "frealcount"));
        assertEquals(List.of(), acks);
        assertEquals("DOING", sqlValue("select fstatus from t_fa_disdepre_log where fid = 1"));

        // For fin1, 1200 / 12 = 100 for the month, accumulated 100, net 1200 - 100 = 1100. For
        // fin2, 2400 / 12 would be 200, but its net worth is 150, so it takes 150 and the book's
        // sum is 100 + 150 = 250.
        deliver(1L, 2, bookId);
        DynamicObject done1 = load(fin1);
        assertEquals(List.of(new BigDecimal("100.00"), new BigDecimal("100.00"), new BigDecimal("1100.00"),
                new BigDecimal("1100.00")), List.of(done1.getBigDecimal("monthdepre"), done1.getBigDecimal("accumdepre"),
                done1.getBigDecimal("networth"), done1.getBigDecimal("netamount")));
        assertEquals(0, new BigDecimal(150).compareTo(load(fin2).getBigDecimal("monthdepre")));
        DynamicObject[] details = BusinessDataServiceHelper.load("fa_depre_splitdetail", "",
                new QFilter("org", "=", 41L).toArray());
        assertEquals(List.of(501L, 502L), List.of(details[0].getLong("usedept"), details[1].getLong("usedept")));
        DynamicObject[] sums = BusinessDataServiceHelper.load("fa_depre_sum", "", new QFilter("assetbook", "=", bookId).toArray());
        assertEquals(0, new BigDecimal(250).compareTo(sums[0].getBigDecimal("totaldepreamount")));
        // Only the last batch closes the log as SUC, is acknowledged, and removes the book's lock.
        assertEquals("SUC", sqlValue("select fstatus from t_fa_disdepre_log where fid = 1"));
        assertEquals(List.of("m1-2"), acks);
        assertNull(lock(bookId));

        // Delivering batch 1 again leaves accumdepre at 100 and adds no acknowledgement, so a
        // finished batch is not depreciated twice.
        deliver(1L, 1, bookId);
        assertEquals(new BigDecimal("100.00"), load(fin1).getBigDecimal("accumdepre"));
        assertEquals(1, acks.size());
    }

    @Test
    void malformedLastBatchFailsTheRun() {
        Object bookId = save("fa_assetbook", "name", "b42", "org", 42L, "depreuse", 2L, "curperiod", 202612L).getPkValue();
        // A tag that does not parse as ids fails its batch with an error log starting
        // FaDepreError:. As the only batch, it also fails the log and releases the lock without
        // acknowledging.
        startRun(2L, bookId, "1,x;3");

        deliver(2L, 1, bookId);

        assertEquals("FAI", task(2L, 1, "fstatus"));
        assertTrue(task(2L, 1, "ferrorlog").startsWith("FaDepreError:"));
        assertEquals("FAI", sqlValue("select fstatus from t_fa_disdepre_log where fid = 2"));
        assertNull(lock(bookId));
        assertEquals(List.of(), acks);
    }
}
