package kd.bos.org.model;

/** Stand-in of the platform: what an org-change plug-in reports. */
public class OrgChangeCheckReport {

    private Long eventId;

    private Long changeRecordId;

    private String checkResult;

    private String checkStatus;

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setChangeRecordId(Long changeRecordId) {
        this.changeRecordId = changeRecordId;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    @Override
    public String toString() {
        return "OrgChangeCheckReport{eventId=" + eventId + ", changeRecordId=" + changeRecordId + ", checkStatus="
                + checkStatus + ", checkResult=" + checkResult + "}";
    }
}
