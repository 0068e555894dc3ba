/*
 * Implements the status-change calls by turning the two status names into BizStatusEnum constants
 * and passing them to FaModiRealStatsUtils. An unknown name stops the call with a business
 * exception before any status is touched.
 */
package kd.fi.fa.mservice.lock;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.fi.fa.business.BizStatusEnum;
import kd.fi.fa.business.utils.FaModiRealStatsUtils;

public class FaModiRealStatusServiceImpl implements FaModiRealStatusService {

    /**
     * Maps each BizStatusEnum constant's exact name to the constant. It is filled once, when the
     * class loads.
     */
    private static Map<String, BizStatusEnum> bizStatusMap = new HashMap<>();

    static {
        for (BizStatusEnum value : BizStatusEnum.values()) {
            bizStatusMap.put(value.name(), value);
        }
    }


    /**
     *
     * 保存当前单据的update的时候，更新对应update变化的【资产】-》【卡片】的业务状态字段
     *
     * @param e           beginUpdateTransactionArgs_e 参数
     * @param realEntity  实物字段所在的单据体
     * @param realField   实物字段的名称
     * @param toBizStatus 需要转成的变成的目标值字符串
     */
    @Override
    public void saveUpdateAllBillBizStatus(BeginOperationTransactionArgs e
            , String realEntity, String realField, String toBizStatus, String fromBizStatus) {
        // 转成target业务状态
        BizStatusEnum toBizEnum = findEnum(toBizStatus);
        // Both names are resolved before the utility runs, so a bad to- or from-status fails with
        // no partial change.
        BizStatusEnum fromBizEnum = findEnum(fromBizStatus);
        FaModiRealStatsUtils.saveUpdate_allBill_bizStatus(e, realEntity, realField, toBizEnum,fromBizEnum);
    }

    /**
     * 静默执行修改业务状态为to_bizStatus
     */
    @Override
    public void updateOneBillBizStatus(DynamicObject bill
            , String realEntity, String realField, String toBizStatus, String fromBizStatus) {
        // Resolving both statuses first here likewise keeps a bad name from changing anything.
        BizStatusEnum toBizEnum = findEnum(toBizStatus);
        BizStatusEnum fromBizEnum = findEnum(fromBizStatus);
        FaModiRealStatsUtils.update_oneBill_bizStatus(bill, realEntity, realField, toBizEnum,fromBizEnum);
    }

    /**
     * The lookup is an exact, case-sensitive match on the constant name. An unknown or null name
     * throws a KDBizException whose message shows the given value.
     */
    public BizStatusEnum findEnum(String bizStatus) {
        if (null == bizStatusMap.get(bizStatus)) {
            throw new KDBizException(String.format(
                    ResManager.loadKDString("不存在业务状态为“%s”的枚举类，请检查。", "FaModiRealStatusServiceImpl_0", "fi-fa-mservice", new Object[0]),
                    bizStatus));
        }
        return bizStatusMap.get(bizStatus);
    }


}
