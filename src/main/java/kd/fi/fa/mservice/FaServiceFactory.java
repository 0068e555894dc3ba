/*
 * Resolves a service name to a new service instance. A static map, filled once when the class
 * loads, pairs each of four names with a constructor reference. getService looks the name up and
 * builds a fresh object on every call.
 */
package kd.fi.fa.mservice;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.fa.mservice.lock.FaModiRealStatusServiceImpl;
import kd.fi.fa.mservice.operation.CheckItemExecuteCallBackServiceImpl;
import kd.fi.fa.mservice.query.FaQueryCurFinOpenServiceImpl;
import kd.fi.fa.mservice.rootorgchange.FaRootChangeUpgradeServiceImpl;

/**
 * 固定资产微服务工厂：按服务名称提供服务
 */
public class FaServiceFactory {

    private static final Map<String, Supplier<Object>> services = new HashMap<>();

    static {
        services.put("FaQueryCurFinOpenService", FaQueryCurFinOpenServiceImpl::new);
        services.put("FaModiRealStatusService", FaModiRealStatusServiceImpl::new);
        services.put("CheckItemExecuteCallBackService", CheckItemExecuteCallBackServiceImpl::new);
        services.put("FaRootChangeUpgradeService", FaRootChangeUpgradeServiceImpl::new);
    }

    public static Object getService(String serviceName) {
        Supplier<Object> service = services.get(serviceName);
        // A name with no entry, null included, raises a KDBizException whose localized message
        // names the requested service.
        if (service == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("服务“%s”未注册。", "FaServiceFactory_0",
                    "fi-fa-mservice", new Object[0]), serviceName));
        }
        // Nothing is cached, so each call returns a separate instance.
        return service.get();
    }
}
