package kd.bos.bd.service;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Stand-in of the platform: moves the manage right of base data rows to another org. */
public class ChangeManageRightService {

    public void changeManageRight(String entity, Long oldOrgId, String appId, Set<Long> dataIds, Long newOrgId,
            boolean checkRight) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(entity, "createorg",
                new QFilter("id", "in", dataIds).toArray());
        for (DynamicObject row : rows) {
            row.set("createorg", newOrgId);
        }
        SaveServiceHelper.save(rows);
    }
}
