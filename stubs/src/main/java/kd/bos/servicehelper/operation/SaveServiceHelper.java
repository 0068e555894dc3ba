package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;

/** Stand-in of the platform: saves data objects to the entity store. */
public class SaveServiceHelper {

    public static DynamicObject[] save(DynamicObject[] objs) {
        return save(objs, OperateOption.create());
    }

    public static DynamicObject[] save(DynamicObject[] objs, OperateOption option) {
        for (DynamicObject obj : objs) {
            EntityStore.save(obj);
        }
        return objs;
    }
}
