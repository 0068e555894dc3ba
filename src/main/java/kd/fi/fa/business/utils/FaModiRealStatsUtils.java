/*
 * Moves the real cards named in bill rows from one business status to another, touching only cards
 * in the expected status. For example, READY to COLLECTING leaves a card that is already
 * COLLECTING as it is. The all-bills method calls the one-bill method for each bill of the
 * operation, so each bill costs one load and one save.
 */
package kd.fi.fa.business.utils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fa.business.BizStatusEnum;

/**
 * 修改实物卡片的业务状态
 */
public class FaModiRealStatsUtils {

    /**
     * Every bill of the operation, as update_oneBill_bizStatus.
     */
    public static void saveUpdate_allBill_bizStatus(BeginOperationTransactionArgs e, String realEntity,
            String realField, BizStatusEnum toBizStatus, BizStatusEnum fromBizStatus) {
        for (DynamicObject bill : e.getDataEntities()) {
            update_oneBill_bizStatus(bill, realEntity, realField, toBizStatus, fromBizStatus);
        }
    }

    /**
     * The real cards of the bill's rows that are in fromBizStatus get toBizStatus and are saved;
     * other cards are left as they are, silently.
     */
    public static void update_oneBill_bizStatus(DynamicObject bill, String realEntity, String realField,
            BizStatusEnum toBizStatus, BizStatusEnum fromBizStatus) {
        Set<Object> realIds = new HashSet<>();
        for (DynamicObject row : bill.getDynamicObjectCollection(realEntity)) {
            // The _id property gives the referenced card's id without loading the card; rows whose
            // field is empty are skipped.
            Object realId = row.get(realField + "_id");
            if (realId != null) {
                realIds.add(realId);
            }
        }
        // The status condition does the filtering, so cards in any other state are never loaded; a
        // card named in several rows appears once, because the ids sit in a set.
        QFilter filter = new QFilter("id", "in", realIds).and("bizstatus", "=", fromBizStatus.name());
        DynamicObject[] realCards = BusinessDataServiceHelper.load("fa_card_real", "bizstatus", filter.toArray());
        for (DynamicObject realCard : realCards) {
            realCard.set("bizstatus", toBizStatus.name());
        }
        // Runs even when no card matched, in which case it saves an empty array.
        SaveServiceHelper.save(realCards);
    }
}
