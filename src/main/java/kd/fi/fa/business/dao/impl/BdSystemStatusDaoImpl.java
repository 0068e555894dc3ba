/*
 * Removes bd_systemstatus rows chosen by the org and depreciation use that an asset book object
 * carries.
 */
package kd.fi.fa.business.dao.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.fa.business.dao.IBdSystemStatusDao;

public class BdSystemStatusDaoImpl implements IBdSystemStatusDao {

    /**
     * Deletes the system status rows of the book's org and depreciation use.
     */
    @Override
    public void deleteByAssetBook(DynamicObject assetBook) {
        // Reads the reference ids org_id and depreuse_id rather than the referenced objects, so
        // only these two ids decide which rows go.
        QFilter filter = new QFilter("org", "=", assetBook.get("org_id"))
                .and("depreuse", "=", assetBook.get("depreuse_id"));
        DeleteServiceHelper.delete("bd_systemstatus", filter.toArray());
    }
}
