package kd.bos.ext.fi.fcm;

import java.util.List;

/** Stand-in of the platform: the outcome of closing check items for an org and period. */
public class CheckExecutionResult {

    private final Long orgId;

    private final Long periodId;

    private final List<Long> passedItemIds;

    public CheckExecutionResult(Long orgId, Long periodId, List<Long> passedItemIds) {
        this.orgId = orgId;
        this.periodId = periodId;
        this.passedItemIds = passedItemIds;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public List<Long> getPassedItemIds() {
        return passedItemIds;
    }
}
