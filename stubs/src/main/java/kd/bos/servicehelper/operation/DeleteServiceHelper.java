package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

/** Stand-in of the platform: deletes data objects from the entity store. */
public class DeleteServiceHelper {

    public static int delete(String entity, QFilter[] filters) {
        return EntityStore.delete(entity, filters);
    }
}
