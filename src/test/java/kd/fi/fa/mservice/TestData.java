/*
 * Shared helpers for the tests. The save helper builds an entity object from name and value pairs
 * and saves it, and load re-reads an object by its id and entity name. The sqlValue helper returns
 * the first column of the first row of a query on the fa route, or null when no row matches.
 */
package kd.fi.fa.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Saves test data through the stand-in and reads the fa database. */
final class TestData {

    static final DBRoute FA = DBRoute.of("fa");

    static DynamicObject save(String entity, Object... values) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        // Values alternate field name and value; an odd count makes the last name read past the
        // array.
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { obj });
        return obj;
    }

    static DynamicObject load(DynamicObject obj) {
        return BusinessDataServiceHelper.loadSingle(obj.getPkValue(), obj.getDataEntityType().getName());
    }

    static String sqlValue(String sql, Object... params) {
        return DB.query(FA, sql, params, rs -> rs.next() ? rs.getString(1) : null);
    }
}
