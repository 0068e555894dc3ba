/*
 * Contract for removing the system status rows that belong to an asset book.
 */
package kd.fi.fa.business.dao;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 系统状态
 */
public interface IBdSystemStatusDao {

    void deleteByAssetBook(DynamicObject assetBook);
}
