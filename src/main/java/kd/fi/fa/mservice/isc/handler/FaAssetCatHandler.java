/*
 * Builds a new fa_assetcategory object from one incoming record map by copying its header fields
 * and the rows of its fieldentry list, then returns the object unsaved.
 */
package kd.fi.fa.mservice.isc.handler;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 资产类别 目标数据处理器
 */
public class FaAssetCatHandler extends FaTargetDataHandler {
    @Override
    public DynamicObject handle(Map<String, Object> data) {
        DynamicObject assetcat = BusinessDataServiceHelper.newDynamicObject("fa_assetcategory");
        setValueWithMap(assetcat, data, "fieldentry");
        return assetcat;
    }
}
