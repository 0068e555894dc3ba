/*
 * Contract for changing one asset book's status or enable flag, found by its id.
 */
package kd.fi.fa.business.dao;

import kd.bos.entity.validate.BillStatus;

/**
 * 资产账簿
 */
public interface IFaAssetBookDao {

    void updateStatus(Object bookId, BillStatus status);

    void updateEnable(Object bookId, String enable);
}
