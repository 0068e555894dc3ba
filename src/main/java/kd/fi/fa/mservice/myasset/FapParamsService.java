/*
 * Reacts to a change in a bill parameter's value by switching between two portal schemes. Both
 * schemes are loaded from cache by their fixed ids, and the one with the second listed id is set
 * to the opposite enable state of the other. The loaded objects are then saved.
 */
package kd.fi.fa.mservice.myasset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fa.mservice.BillParamBizCheckParam;
import kd.fi.fa.mservice.api.BillParamBizCheckService;

public class FapParamsService implements BillParamBizCheckService {

    public String check(BillParamBizCheckParam param){
        Object valueAfter = param.getValueAfter();

        // There are exactly two fixed scheme ids; an id that is not found is simply absent from
        // the loaded map.
        List<Long> ids = new ArrayList<>(3);
        ids.add(1800081678069449728L);
        ids.add(610769112838233088L);
        QFilter qFilter = new QFilter("id","in", ids);
        Map<Object, DynamicObject> portalSchemeMap = BusinessDataServiceHelper.loadFromCache("portal_scheme",
                "id,enable,number", qFilter.toArray());


        List<DynamicObject> portalSchemes_new = new ArrayList<>(3);
        // The new value must be non-null, since equals is called on it. A value of false enables
        // the second listed scheme ("1") and disables the other ("0").
        if (valueAfter.equals(Boolean.FALSE)){
            for (Map.Entry<Object, DynamicObject> entry : portalSchemeMap.entrySet()) {
                DynamicObject obj = entry.getValue();
                if (obj.getLong("id") == 610769112838233088L){
                    obj.set("enable","1");
                }else {
                    obj.set("enable","0");
                }
                portalSchemes_new.add(obj);
            }
        }else if (valueAfter.equals(Boolean.TRUE)) {
            for (Map.Entry<Object, DynamicObject> entry : portalSchemeMap.entrySet()) {
                DynamicObject obj = entry.getValue();
                if (obj.getLong("id") == 610769112838233088L){
                    obj.set("enable","0");
                }else {
                    obj.set("enable","1");
                }
                portalSchemes_new.add(obj);
            }
        }
        SaveServiceHelper.save(portalSchemes_new.toArray(new DynamicObject[0]));
        // The method always returns null, after saving.
        return  null;
    }
}
