/*
 * Refuses any check of the current-period split business parameter by throwing a localized
 * KDBizException, so check never returns and manual changes to this parameter fail.
 */
package kd.fi.fa.mservice.billparam;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.fa.mservice.BillParamBizCheckParam;
import kd.fi.fa.mservice.api.BillParamBizCheckService;

/**
 * 当期是否支持做拆分 业务参数校验
 */
public class FaCurperiodSplitBizParamCheckService implements BillParamBizCheckService {

    @Override
    public String check(BillParamBizCheckParam bizCheckParam) {
        throw new KDBizException(ResManager.loadKDString("不支持手动操作[新增当期支持做拆分]业务参数。", "FaCurperiodSplitBizParamCheckService_0", "fi-fa-mservice", new Object[0]));
    }
}
