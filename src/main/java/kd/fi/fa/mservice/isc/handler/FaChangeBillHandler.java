/*
 * Builds a fa_change_dept object from one incoming record, copying its header fields and
 * fieldentry rows. It then reads each row's "topic.number" field value, finds the fa_change_item
 * records that match any of those pairs, and adds one changeitem row per match holding that item's
 * id.
 */
package kd.fi.fa.mservice.isc.handler;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class FaChangeBillHandler extends FaTargetDataHandler {
    @Override
    public DynamicObject handle(Map<String, Object> data) {
        DynamicObject changebill = BusinessDataServiceHelper.newDynamicObject("fa_change_dept");
        setValueWithMap(changebill, data, "fieldentry");
        setChangeItem(changebill);
        return changebill;
    }

    /**
     * Runs after setValueWithMap, because it reads the fieldentry rows that call has just added.
     */
    private void setChangeItem(DynamicObject changeBill) {
        DynamicObjectCollection fieldEntry = changeBill.getDynamicObjectCollection("fieldentry");
        QFilter qFilter = null;
        for (DynamicObject row : fieldEntry) {
            String field = row.getString("field");
            // The value must contain a dot. Otherwise split[1] does not exist and the lookup
            // throws.
            String[] split = field.split("\\.");
            if (qFilter == null) {
                qFilter = new QFilter("topic", "=", split[0]).and("number", "=", split[1]);
            } else {
                QFilter qFilter1 = new QFilter("topic", "=", split[0]).and("number", "=", split[1]);
                // Each row widens the same filter. For example, rows "a.1" and "b.2" give (topic =
                // a and number = 1) or (topic = b and number = 2).
                qFilter.or(qFilter1);
            }
        }
        // The filter stays null when fieldentry has no rows; no query runs and changeitem stays
        // empty.
        if (qFilter != null) {
            DynamicObjectCollection result = QueryServiceHelper.query("fa_change_item", "id", qFilter.toArray());
            DynamicObjectCollection changeItems = changeBill.getDynamicObjectCollection("changeitem");
            for (DynamicObject item : result) {
                // There is one new row per matching item, not per fieldentry row, so two rows
                // naming the same pair still match one item once.
                DynamicObject newRow = changeItems.addNew();
                newRow.set("fbasedataid_id", item.get("id"));
            }
        }
    }
}
