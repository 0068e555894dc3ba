/*
 * Answers every check with the same localized message saying this parameter may not be changed,
 * and ignores the passed parameter.
 */
package kd.fi.fa.mservice.changebill;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fa.mservice.BillParamBizCheckParam;
import kd.fi.fa.mservice.api.BillParamBizCheckService;

public class FaChangeEmptyService implements BillParamBizCheckService {

	@Override
	public String check(BillParamBizCheckParam billParamBizCheckParam) {
		return ResManager.loadKDString("此参数不允许修改。", "FaChangeEmptyService_0", "fi-fa-mservice", new Object[0]);
	}
}
