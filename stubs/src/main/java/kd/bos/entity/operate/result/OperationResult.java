package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the platform: the outcome of an operation. */
public class OperationResult {

    private boolean success = true;

    private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
        this.allErrorInfo = allErrorInfo;
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + success + ", errors=" + allErrorInfo + "}";
    }
}
