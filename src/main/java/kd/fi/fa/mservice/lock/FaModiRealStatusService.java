/*
 * Declares calls that move a business status, given by enum constant name, from one value to
 * another for the cards referenced by a named field in a bill's entry.
 */
package kd.fi.fa.mservice.lock;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 调用修改【资产】-【卡片】的单据状态的API
 */
public interface FaModiRealStatusService {

    /**
     * This is the same status change as updateOneBillBizStatus, but applied from the
     * begin-transaction arguments of a bill operation instead of from a single bill.
     */
    void saveUpdateAllBillBizStatus(BeginOperationTransactionArgs e,
                                           String realEntity,
                                           String realField,
                                           String toBizStatus,
                                           String fromBizStatus);



    /**
     * 静默执行修改业务状态为to_bizStatus
     *
     * @param bill        ,单据
     * @param realEntity, 实物字段in单据
     * @param realField,  实物字段的名字
     * @param toBizStatus ,目标业务状态
     */
    void updateOneBillBizStatus(DynamicObject bill
            , String realEntity, String realField
            , String toBizStatus, String fromBizStatus);
}
