/*
 * Changes one field of an asset book per call. Both public methods go through update, which loads
 * the whole book by id, sets the field and saves it back.
 */
package kd.fi.fa.business.dao.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.BillStatus;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fa.business.dao.IFaAssetBookDao;

public class FaAssetBookDaoImpl implements IFaAssetBookDao {

    @Override
    public void updateStatus(Object bookId, BillStatus status) {
        // Stores the enum constant's name as text.
        update(bookId, "status", status.name());
    }

    @Override
    public void updateEnable(Object bookId, String enable) {
        update(bookId, "enable", enable);
    }

    private void update(Object bookId, String field, String value) {
        // Every call loads and saves the book on its own, so changing both status and enable costs
        // two loads and two saves.
        DynamicObject book = BusinessDataServiceHelper.loadSingle(bookId, "fa_assetbook");
        book.set(field, value);
        SaveServiceHelper.save(new DynamicObject[] { book });
    }
}
