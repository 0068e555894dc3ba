package kd.bos.ext.fi.fatvs.skilldata;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** Stand-in of the platform: the data a skill run hands back. */
public class SkillRunResult {

    private List<Map<String, String>> data;

    private String skillNum;

    private int failCount;

    private int totalCount;

    private Date date;

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

    public void setSkillNum(String skillNum) {
        this.skillNum = skillNum;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "SkillRunResult{skillNum=" + skillNum + ", failCount=" + failCount + ", totalCount=" + totalCount
                + ", date=" + date + ", data=" + data + "}";
    }
}
