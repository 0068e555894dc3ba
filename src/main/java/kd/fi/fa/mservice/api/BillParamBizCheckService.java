package kd.fi.fa.mservice.api;

import kd.fi.fa.mservice.BillParamBizCheckParam;

/**
 * 业务参数校验服务
 */
public interface BillParamBizCheckService {

    /**
     * Null allows the change of the parameter; a message refuses it.
     */
    String check(BillParamBizCheckParam bizCheckParam);
}
