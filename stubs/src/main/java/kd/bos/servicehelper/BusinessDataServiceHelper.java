package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Stand-in of the platform: loads whole data objects from the entity store. */
public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(new DynamicObjectType(entity));
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return EntityStore.get(entity, pk);
    }

    /**
     * Whole objects come back here, with fields ignored; the platform loads only the listed
     * properties.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return EntityStore.find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        EntityStore.find(entity, filters).forEach(obj -> map.put(obj.getPkValue(), obj));
        return map;
    }
}
