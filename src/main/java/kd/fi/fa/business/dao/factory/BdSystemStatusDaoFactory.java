/*
 * Hands out a single BdSystemStatusDaoImpl, created when the class loads, so every caller shares
 * the same instance.
 */
package kd.fi.fa.business.dao.factory;

import kd.fi.fa.business.dao.IBdSystemStatusDao;
import kd.fi.fa.business.dao.impl.BdSystemStatusDaoImpl;

public class BdSystemStatusDaoFactory {

    private static final IBdSystemStatusDao instance = new BdSystemStatusDaoImpl();

    public static IBdSystemStatusDao getInstance() {
        return instance;
    }
}
