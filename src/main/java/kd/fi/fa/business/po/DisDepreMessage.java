/*
 * Serializable message for one batch of distributed depreciation. The log id and batch number
 * together pick a t_fa_disdepre_task row, the book id names the asset book, and the cache carries
 * the shared settings.
 */
package kd.fi.fa.business.po;

import java.io.Serializable;

/**
 * 分布式计提的批次消息
 */
public class DisDepreMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long disLogId;

    /**
     * A boxed Integer, so it can be null; FaDisDepreLogUtils matches it against fbatchno.
     */
    private final Integer disBatchNo;

    private final Long assetBookId;

    private final DisDepreCache cache;

    public DisDepreMessage(Long disLogId, Integer disBatchNo, Long assetBookId, DisDepreCache cache) {
        this.disLogId = disLogId;
        this.disBatchNo = disBatchNo;
        this.assetBookId = assetBookId;
        this.cache = cache;
    }

    public Long getDisLogId() {
        return disLogId;
    }

    public Integer getDisBatchNo() {
        return disBatchNo;
    }

    public Long getAssetBookId() {
        return assetBookId;
    }

    public DisDepreCache getCache() {
        return cache;
    }
}
