/*
 * Abandons asset bills. A validator only lets through bills in the draft status A. Each bill is
 * then set to status D, and for three bill types the cards referenced in that type's entry are
 * moved from their in-progress status back to READY. All bills are saved together at the end.
 */
package kd.fi.fa.mservice.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.BillStatus;
import kd.bos.service.operation.EntityOperateService;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fa.business.BizStatusEnum;
import kd.fi.fa.business.utils.FaModiRealStatsUtils;
import kd.fi.fa.common.util.Fa;

/**
 * 资产单据废弃的操作服务
 */
public class FaAbandonAssetOpService extends EntityOperateService {
    @Override
    protected void preparePropertys(List<String> fieldKeys) {
        super.preparePropertys(fieldKeys);
        // These fields are what the validator and executeOperate read: the status, plus each bill
        // type's entry and its card field.
        fieldKeys.add("billstatus");

        fieldKeys.add("entryentity");
        fieldKeys.add(Fa.dot("entryentity", "real_card"));

        fieldKeys.add("assettransferentry");
        fieldKeys.add(Fa.dot("assettransferentry", "realcard"));

        fieldKeys.add("assetdrawbackentry");
        fieldKeys.add(Fa.dot("assetdrawbackentry", "realcard"));
    }

    @Override
    protected void addDefaultValidator(List<AbstractValidator> validators) {
        super.addDefaultValidator(validators);
        validators.add(new AbstractValidator() {
            @Override
            public void validate() {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject bill = dataEntity.getDataEntity();
                    // 只有暂存状态的才允许废弃
                    String billStatus = bill.getString("billstatus");
                    // The check is against BillStatus A. Every other status, such as submitted or
                    // audited, fails here and the bill is not processed.
                    if (!billStatus.equals(BillStatus.A.toString())) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("只有暂存状态的单据才允许废弃。",
                                "FaAbandonAssetOpService_0", "fi-fa-mservice", new Object[0]));
                    }
                }
            }
        });
    }


    @Override
    protected void executeOperate(DynamicObject[] dataEntities) {
        // The entity name picks which entry, card field and in-progress status apply.
        for (DynamicObject bill : dataEntities) {
            String billFromId = bill.getDataEntityType().getName();
            // The status is set before the switch for every bill, including types not listed
            // below.
            bill.set("billstatus", BillStatus.D.toString());
            switch (billFromId) {
                case "fa_asset_requisition": {
                    // For example, a requisition bill's real_card cards go from COLLECTING to
                    // READY.
                    FaModiRealStatsUtils.update_oneBill_bizStatus(bill
                            , "entryentity", "real_card"
                            , BizStatusEnum.READY, BizStatusEnum.COLLECTING);
                    break;
                }

                case "fa_asset_transfer_admin": {
                    FaModiRealStatsUtils.update_oneBill_bizStatus(bill
                            , "assettransferentry", "realcard"
                            , BizStatusEnum.READY, BizStatusEnum.TRANSFERING);
                    break;
                }
                case "fa_asset_drawback_admin": {
                    FaModiRealStatsUtils.update_oneBill_bizStatus(bill
                            , "assetdrawbackentry", "realcard"
                            , BizStatusEnum.READY, BizStatusEnum.DRAWBACKING);
                    break;
                }
                // Other bill types only get the status change to D.
                default:
                    break;
            }
        }

        // 保存更新后的数据
        SaveServiceHelper.save(dataEntities);


    }


}
