/*
 * Handles the event that resets the root organisation for fixed-asset base data. It reads the
 * event's JSON variables, sets the report's event and change-record ids, and passes the check at
 * once when there are no synced views. Otherwise it takes the old and new root ids from the first
 * view, moves management rights for five base-data entities from the old root to the new one, and
 * then calls the "FaRootChangeUpgradeService" business service with both ids. Success gives status
 * "P"; any exception is logged and gives status "W".
 */
package kd.fi.fa.mservice.rootorgchange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.bd.service.AssignService;
import kd.bos.bd.service.ChangeManageRightService;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class FaRootOrgChangePlugin extends AbstractOrgChangeEventServicePlugin {
    /**
     * Each entity number's text before the first underscore is used as its app id, e.g.
     * "fa_storeplace" gives "fa".
     */
    static final String[] basedatas = {"fa_assetcategory", "fa_depresystem",
            "fa_storeplace", "fa_usestatus", "fa_changemode"};

    private static final Log log = LogFactory.getLog(FaRootOrgChangePlugin.class);


    @Override
    protected OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt) {
        OrgChangeCheckReport orgChangeCheckReport = new OrgChangeCheckReport();
        String variableStr = evt.getVariables();
        JSONObject variables = SerializationUtils.fromJsonString(variableStr, JSONObject.class);
        Object subscriptionId = variables.get("subscription_id");
        // The subscription id is optional; without it, the report's event id is not set.
        if (Objects.nonNull(subscriptionId)) {
            orgChangeCheckReport.setEventId(Long.valueOf(subscriptionId.toString()));
        }
        JSONObject operationParams = variables.getJSONObject("base_orgchange_resetroot");
        String changeRecordId = operationParams.getString("changerecordid");
        orgChangeCheckReport.setChangeRecordId(Long.valueOf(changeRecordId));

        JSONArray viewArray = operationParams.getJSONArray("synviews");
        // With a null or empty view list the check passes with status "P", and no rights or data
        // change.
        if (CollectionUtils.isEmpty(viewArray)) {
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("通过", "AssistantUpdateWithOrgChangePlugin_3", "bos-mservice-bd"));
            orgChangeCheckReport.setCheckStatus("P");
            return orgChangeCheckReport;
        }

        try {
            // Only the first view entry is read; any further entries are ignored.
            JSONObject jsonObject = viewArray.getJSONObject(0);
            long oldRootId = jsonObject.getLong("oldrootid");
            long curRootId = jsonObject.getLong("newrootid");

            // Rights are moved before the upgrade service runs; if rightChange throws, the upgrade
            // call is skipped.
            rightChange(oldRootId,curRootId);
            //历史数据升级调整
            DispatchServiceHelper.invokeBizService("fi", "fa", "FaRootChangeUpgradeService", "upgradeSql", new Object[]{oldRootId, curRootId});

            orgChangeCheckReport.setCheckStatus("P");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("固定资产基础资料根组织管理权转让成功。", "FaRootOrgChangePlugin_0", "fi-fa-mservice"));
        }
        catch (Exception e) {
            log.error("farootchange:", e);
            orgChangeCheckReport.setCheckStatus("W");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("固定资产基础资料根组织管理权转让失败。", "FaRootOrgChangePlugin_1", "fi-fa-mservice"));
        }

        return orgChangeCheckReport;
    }

    /**
     * Selects, for each entity, records created by the old root with control strategy "1" or "6".
     * It moves management of all of them to the new root, and then reassigns only the strategy "1"
     * records.
     */
    private void rightChange(long oldRootId, long newRootId) throws Exception{
        ChangeManageRightService service = new ChangeManageRightService();

        // One filter, on createorg plus the strategy condition attached below, is reused for every
        // entity.
        QFilter qFilter = new QFilter("createorg", "=", oldRootId);
        List<String> ctrlstrategy = new ArrayList<>(2);
        ctrlstrategy.add("1");
        ctrlstrategy.add("6");
        qFilter.and("ctrlstrategy", "in", ctrlstrategy);

        for (String entityId :
                basedatas) {
            String appId = entityId.split("_")[0];
            DynamicObjectCollection datas = QueryServiceHelper.query(entityId, "id,ctrlstrategy", qFilter.toArray());
            if (datas != null && !datas.isEmpty()) {
                Set<Long> dataIds = new HashSet<>(datas.size());
                Set<Long> ctr1DataIds = new HashSet<>(datas.size());
                // Every matched id goes into dataIds, and ids with strategy "1" also go into
                // ctr1DataIds.
                datas.forEach(v -> {
                    dataIds.add(v.getLong("id"));
                    if ("1".equals(v.getString("ctrlstrategy"))) {
                        ctr1DataIds.add(v.getLong("id"));
                    }
                });
                // 根节点变化改权
                service.changeManageRight(entityId, oldRootId, appId, dataIds, newRootId, false);
                // 重新分配
                if (!ctr1DataIds.isEmpty()) {
                    Set<Long> oldOrgIds = new HashSet<>(1);
                    oldOrgIds.add(oldRootId);
                    new AssignService(entityId).assign(newRootId, appId, ctr1DataIds, oldOrgIds, false);
                }
            }
        }
    }
}
