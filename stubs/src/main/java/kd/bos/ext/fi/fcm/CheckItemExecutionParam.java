package kd.bos.ext.fi.fcm;

import java.util.List;

/** Stand-in of the platform: which closing check items to run for an org and period. */
public class CheckItemExecutionParam {

    private Long orgId;

    private Long periodId;

    private List<Long> checkItemIds;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public List<Long> getCheckItemIds() {
        return checkItemIds;
    }

    public void setCheckItemIds(List<Long> checkItemIds) {
        this.checkItemIds = checkItemIds;
    }
}
