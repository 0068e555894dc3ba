package kd.fi.fa.business.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;

/**
 * 功能互斥锁：同一账簿同一功能同时只允许一个执行
 */
public class FunctionMutexHelper {

    private static final DBRoute ROUTE_FA = DBRoute.of("fa");

    /**
     * Takes the lock row (entity, book id), runs the action and frees the lock after, also on a
     * throw. A lock that is held already is refused.
     */
    public static void lockWithBook(String entity, DynamicObject book, Runnable action) {
        try {
            DB.update(ROUTE_FA, "insert into t_fa_function_mutex (fentity, fbookid) values (?, ?)",
                    new Object[] { entity, book.getPkValue() });
        } catch (RuntimeException e) {
            throw new KDBizException(String.format(ResManager.loadKDString("账簿“%s”正在执行其他操作，请稍后再试。",
                    "FunctionMutexHelper_0", "fi-fa-business", new Object[0]), book.getString("name")));
        }
        try {
            action.run();
        } finally {
            releaseLockWithBook(entity, book);
        }
    }

    /**
     * Frees the lock row (entity, book id), whoever took it.
     */
    public static void releaseLockWithBook(String entity, DynamicObject book) {
        DB.update(ROUTE_FA, "delete from t_fa_function_mutex where fentity = ? and fbookid = ?",
                new Object[] { entity, book.getPkValue() });
    }
}
