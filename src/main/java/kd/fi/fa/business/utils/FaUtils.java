package kd.fi.fa.business.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fa.common.util.Fa;

/**
 * 固定资产工具
 */
public class FaUtils {

    /**
     * The main book of the org as a flat row (depreuse, curperiod as ids), or null.
     */
    public static DynamicObject getMainBookByOrg(Long orgId) {
        QFilter filter = new QFilter("org", "=", orgId).and("ismainbook", "=", Boolean.TRUE);
        return QueryServiceHelper.queryOne("fa_assetbook", Fa.comma("id", "depreuse", "curperiod"), filter.toArray());
    }
}
