package kd.bos.entity.operate.result;

/** Stand-in of the platform: one error of an operation. */
public class OperateErrorInfo {

    private String message;

    private String errorLevel;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    @Override
    public String toString() {
        return errorLevel + ": " + message;
    }
}
