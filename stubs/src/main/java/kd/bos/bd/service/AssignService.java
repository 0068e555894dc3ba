package kd.bos.bd.service;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Stand-in of the platform: assigns base data rows to an org, one bd_assign row a row and source org. */
public class AssignService {

    private final String entity;

    public AssignService(String entity) {
        this.entity = entity;
    }

    public void assign(Long orgId, String appId, Set<Long> dataIds, Set<Long> fromOrgIds, boolean checkRight) {
        for (Long dataId : dataIds) {
            for (Long fromOrgId : fromOrgIds) {
                DynamicObject assign = BusinessDataServiceHelper.newDynamicObject("bd_assign");
                assign.set("entity", entity);
                assign.set("dataid", dataId);
                assign.set("org", orgId);
                assign.set("fromorg", fromOrgId);
                SaveServiceHelper.save(new DynamicObject[] { assign });
            }
        }
    }
}
