/*
 * Carries the new value of a business parameter, as handed to a check.
 */
package kd.fi.fa.mservice;

/**
 * 业务参数校验的参数
 */
public class BillParamBizCheckParam {

    private Object valueAfter;

    public Object getValueAfter() {
        return valueAfter;
    }

    public void setValueAfter(Object valueAfter) {
        this.valueAfter = valueAfter;
    }
}
