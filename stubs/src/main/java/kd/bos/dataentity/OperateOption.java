package kd.bos.dataentity;

/** Stand-in of the platform: options of an operation; the stand-in's save reads none of them. */
public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
    }
}
