package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in of the platform: the entity store in memory (entity name -> id -> object). It keeps
 * copies and hands out copies, and gives an object without id a new Long id.
 */
public final class EntityStore {

    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new HashMap<>();

    private static long lastId = 1_000_000L;

    private EntityStore() {
    }

    public static synchronized void save(DynamicObject obj) {
        if (obj.getPkValue() == null) {
            obj.set("id", ++lastId);
        }
        table(obj.getDataEntityType().getName()).put(key(obj.getPkValue()), obj.copy());
    }

    public static synchronized DynamicObject get(String entity, Object pk) {
        DynamicObject obj = table(entity).get(key(pk));
        return obj == null ? null : obj.copy();
    }

    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject obj : table(entity).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(f -> f.test(obj))) {
                found.add(obj.copy());
            }
        }
        return found;
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> found = find(entity, filters);
        found.forEach(obj -> table(entity).remove(key(obj.getPkValue())));
        return found.size();
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return ENTITIES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }
}
