/*
 * Hands out a single FaAssetBookDaoImpl, created at class load, so every caller gets the same
 * instance.
 */
package kd.fi.fa.business.dao.factory;

import kd.fi.fa.business.dao.IFaAssetBookDao;
import kd.fi.fa.business.dao.impl.FaAssetBookDaoImpl;

public class FaAssetBookDaoFactory {

    private static final IFaAssetBookDao instance = new FaAssetBookDaoImpl();

    public static IFaAssetBookDao getInstance() {
        return instance;
    }
}
