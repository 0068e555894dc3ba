/*
 * Reads and writes the state of a distributed depreciation run: one log row per run in
 * t_fa_disdepre_log, and one task row per batch in t_fa_disdepre_task sharing its fid. A batch
 * moves from INIT to DOING through a conditional update, then to a final status.
 * updateDisDepreLog4SubStatus folds the batch results into the log's sub status. Every write goes
 * through update, which can run it in a transaction of its own, so that write commits apart from
 * the caller's transaction.
 */
package kd.fi.fa.business.utils;

import java.util.Date;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.fi.fa.business.depretask.DepreStatusEnum2;
import kd.fi.fa.business.po.FaDisDepreLogEntryUpdatePo;
import kd.fi.fa.common.util.ThrowableHelper;

/**
 * 分布式计提日志（t_fa_disdepre_log）及其批次（t_fa_disdepre_task）
 */
public class FaDisDepreLogUtils {

    private static final DBRoute ROUTE_FA = DBRoute.of("fa");

    /**
     * Moves the batch from INIT to DOING for this instance; the rows changed.
     */
    public static int updateDisDepreLogEntryInit2Doing(Long disLogId, Integer batchNo, String instanceId,
            boolean requiresNew) {
        // The fstatus = INIT condition makes the claim atomic: if two consumers try the same
        // batch, one sees 1 row changed and the other sees 0.
        return update(requiresNew,
                "update t_fa_disdepre_task set fstatus = ?, finstanceid = ? where fid = ? and fbatchno = ? and fstatus = ?",
                DepreStatusEnum2.DOING.name(), instanceId, disLogId, batchNo, DepreStatusEnum2.INIT.name());
    }

    /**
     * Writes the batch's status, real card count and error log.
     */
    public static void updateDisDepreLog4SubTask(FaDisDepreLogEntryUpdatePo po, boolean requiresNew) {
        // No status condition here, so this overwrites the batch whatever state it is in.
        update(requiresNew,
                "update t_fa_disdepre_task set fstatus = ?, frealcount = ?, ferrorlog = ? where fid = ? and fbatchno = ?",
                po.getStatus().name(), po.getRealCount(), po.getErrorLog(), po.getDisLogId(), po.getDisBatchNo());
    }

    /**
     * True while any batch of the log is still unclaimed or running.
     */
    public static boolean haveInitOrDoingTask(Long disLogId) {
        return haveTask("fstatus in (?, ?)", disLogId, DepreStatusEnum2.INIT.name(), DepreStatusEnum2.DOING.name());
    }

    public static boolean haveFailedTask(Long disLogId) {
        return haveTask("fstatus = ?", disLogId, DepreStatusEnum2.FAI.name());
    }

    /**
     * Sets the log's sub status to FAI (and its status too) when a batch failed, else to SUC, only
     * while the sub status is still DOING; the rows changed, so that one consumer alone goes on.
     */
    public static int updateDisDepreLog4SubStatus(Long disLogId) {
        String doing = DepreStatusEnum2.DOING.name();
        // A failed batch decides the outcome: one FAI among any number of SUC batches sets both
        // status and sub status to FAI.
        if (haveFailedTask(disLogId)) {
            String fail = DepreStatusEnum2.FAI.name();
            return update(false, "update t_fa_disdepre_log set fsubstatus = ?, fstatus = ? where fid = ? and fsubstatus = ?",
                    fail, fail, disLogId, doing);
        }
        // Only the sub status becomes SUC here; fstatus is left unchanged.
        return update(false, "update t_fa_disdepre_log set fsubstatus = ? where fid = ? and fsubstatus = ?",
                DepreStatusEnum2.SUC.name(), disLogId, doing);
    }

    /**
     * Sets the log's status and error log; end also stamps its end time.
     */
    public static void updateDisDepreLog4BillHead(Long disLogId, DepreStatusEnum2 status, String errorLog,
            boolean requiresNew, boolean end) {
        // end also writes fendtime, using the clock of the machine running this code.
        if (end) {
            update(requiresNew, "update t_fa_disdepre_log set fstatus = ?, ferrorlog = ?, fendtime = ? where fid = ?",
                    status.name(), errorLog, new Date(), disLogId);
        } else {
            update(requiresNew, "update t_fa_disdepre_log set fstatus = ?, ferrorlog = ? where fid = ?",
                    status.name(), errorLog, disLogId);
        }
    }

    public static void updateDisDepreLog4BillHeadOnError(Long disLogId, Throwable e, boolean requiresNew,
            boolean end) {
        // The whole stack trace, not just the message, goes into ferrorlog.
        updateDisDepreLog4BillHead(disLogId, DepreStatusEnum2.FAI, ThrowableHelper.toString(e), requiresNew, end);
    }

    private static boolean haveTask(String statusCondition, Object... params) {
        // statusCondition is joined into the SQL text, so only the constant conditions of this
        // class are passed; its placeholders come after fid in params.
        return DB.query(ROUTE_FA, "select count(1) from t_fa_disdepre_task where fid = ? and " + statusCondition, params,
                rs -> {
                    // count(1) always returns exactly one row, so the result of next is not
                    // checked.
                    rs.next();
                    return rs.getInt(1) > 0;
                });
    }

    private static int update(boolean requiresNew, String sql, Object... params) {
        // Without requiresNew, the update joins whatever transaction the caller has open.
        if (!requiresNew) {
            return DB.update(ROUTE_FA, sql, params);
        }
        try (TXHandle tx = TX.requiresNew()) {
            return DB.update(ROUTE_FA, sql, params);
        }
    }
}
