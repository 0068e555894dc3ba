/*
 * Base for integration target handlers. exec asks the subclass's handle to turn one record map
 * into a data object, saves it through saveEntity, and replies with the record's id.
 * setValueWithMap is the shared helper that subclasses call inside handle to copy map entries into
 * object properties, and the rows of one named list into that entry's collection.
 */
package kd.fi.fa.mservice.isc.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscb.util.connector.Response;
import kd.isc.iscb.util.connector.SaveDataType;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.TargetDataHandler;

import org.jetbrains.annotations.NotNull;

/**
 * 目标数据处理器
 */
public abstract class FaTargetDataHandler implements TargetDataHandler {

    private static final String INSERT = "INSERT";
    private static final String SAVE = "SAVE";
    private static final String UPDATE = "UPDATE";
    private static final Map<String, String> bizObjMap = new HashMap<>();


    @Override
    public Response exec(ConnectorContext connectorContext, Map<String , Object> data,
                         Map<String, List<String>> judgeFields, String proxy_user) {
        // Control runs in a fixed order: the subclass builds the object, then it is saved, then
        // the reply is built.
        DynamicObject dynamicObject = handle(data);
        saveEntity(dynamicObject);
        // The reply carries the record's "id" value as text (a missing id becomes "null") and
        // always has the type SAVE.
        return new Response(String.valueOf(data.get("id")), SaveDataType.SAVE, null);
    }

    /**
     * 将数据映射为对象
     */
    public abstract DynamicObject handle(Map<String, Object> data);


    /**
     * 保存数据
     *
     * @param dynamicObject 要保存的数据
     */
    private void saveEntity(DynamicObject dynamicObject) {
        // A null object, or one without a type, is skipped without an error.
        if (dynamicObject != null && dynamicObject.getDynamicObjectType() != null) {
            OperateOption option = OperateOption.create();
            // Sets the save option's updateModifyDate variable to "false" before saving.
            option.setVariableValue("updateModifyDate", "false");
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject}, option);
        }
    }


    /**
     * 给字段赋值
     *
     * @param dynamicObject 动态数据对象
     * @param data          数据映射
     */
    protected void setValueWithMap(@NotNull DynamicObject dynamicObject, Map<String, Object> data,
                                   String entryName) {
        // These two keys are control markers in the incoming map and are never written as
        // properties.
        List<String> excludeFields = new ArrayList<>(2);
        excludeFields.add("$action");
        excludeFields.add("#OPERATION");
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> mapEntry = iterator.next();
            String key = mapEntry.getKey();
            Object value = mapEntry.getValue();
            // The key equal to entryName holds the entry rows. Its value must be an ArrayList of
            // maps, or the cast throws. Each map becomes one new row with each of its keys set as
            // a row property.
            if (key.equals(entryName)) {
                List<Map<String, Object>> entryentity = (ArrayList<Map<String, Object>>) value;
                DynamicObjectCollection entryObj = dynamicObject.getDynamicObjectCollection(key);
                for (Map<String, Object> entryRow : entryentity) {
                    DynamicObject rowObj = entryObj.addNew();
                    Iterator<Map.Entry<String, Object>> entryIterator = entryRow.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        Map.Entry<String, Object> kv = entryIterator.next();
                        rowObj.set(kv.getKey(), kv.getValue());
                    }
                }
            } else {
                // Every other key is set straight onto the object, so each one must name a
                // property of its type.
                if (!excludeFields.contains(key)) {
                    dynamicObject.set(key, value);
                }
            }
        }
    }


}
