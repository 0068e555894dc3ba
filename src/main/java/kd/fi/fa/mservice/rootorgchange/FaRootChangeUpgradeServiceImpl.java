package kd.fi.fa.mservice.rootorgchange;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 根组织变更后的历史数据升级
 */
public class FaRootChangeUpgradeServiceImpl {

    /**
     * Rows of the base data that FaRootOrgChangePlugin moves whose useorg is the old root get the
     * new root.
     */
    public void upgradeSql(Long oldRootId, Long newRootId) {
        for (String entityId : FaRootOrgChangePlugin.basedatas) {
            DynamicObject[] rows = BusinessDataServiceHelper.load(entityId, "useorg",
                    new QFilter("useorg", "=", oldRootId).toArray());
            for (DynamicObject row : rows) {
                row.set("useorg", newRootId);
            }
            SaveServiceHelper.save(rows);
        }
    }
}
