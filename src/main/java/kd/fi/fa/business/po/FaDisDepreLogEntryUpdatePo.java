/*
 * Holds what updateDisDepreLog4SubTask writes to one batch row. The log id and batch number pick
 * the row, and status and real card count are fixed at construction. The error log is the only
 * value set afterwards and stays null until then.
 */
package kd.fi.fa.business.po;

import kd.fi.fa.business.depretask.DepreStatusEnum2;

/**
 * 分布式计提批次的更新内容
 */
public class FaDisDepreLogEntryUpdatePo {

    private final Long disLogId;

    private final Integer disBatchNo;

    private final DepreStatusEnum2 status;

    /**
     * Written to frealcount.
     */
    private final int realCount;

    /**
     * Written to ferrorlog exactly as it stands, null included.
     */
    private String errorLog;

    public FaDisDepreLogEntryUpdatePo(Long disLogId, Integer disBatchNo, DepreStatusEnum2 status, int realCount) {
        this.disLogId = disLogId;
        this.disBatchNo = disBatchNo;
        this.status = status;
        this.realCount = realCount;
    }

    public Long getDisLogId() {
        return disLogId;
    }

    public Integer getDisBatchNo() {
        return disBatchNo;
    }

    public DepreStatusEnum2 getStatus() {
        return status;
    }

    public int getRealCount() {
        return realCount;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }
}
