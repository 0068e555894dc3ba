package kd.bos.ext.fi.fcm;

/** Stand-in of the platform: runs closing check items; here every named item passes. */
public class ClosePeriodCheckExecutor {

    public static final ClosePeriodCheckExecutor instance = new ClosePeriodCheckExecutor();

    public CheckExecutionResult execute(CheckItemExecutionParam param) {
        return new CheckExecutionResult(param.getOrgId(), param.getPeriodId(), param.getCheckItemIds());
    }
}
