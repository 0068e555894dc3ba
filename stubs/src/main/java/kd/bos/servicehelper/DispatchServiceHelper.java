package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDBizException;

/**
 * Stand-in of the platform: calls a service by name through the app's factory
 * kd.&lt;cloud&gt;.&lt;app&gt;.mservice.&lt;App&gt;ServiceFactory.getService(name).
 */
public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        String factory = "kd." + cloudId + "." + appId + ".mservice." + Character.toUpperCase(appId.charAt(0))
                + appId.substring(1) + "ServiceFactory";
        try {
            Object service = Class.forName(factory).getMethod("getService", String.class).invoke(null, serviceName);
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service, params);
                }
            }
            throw new KDBizException("No method " + methodName + " in service " + serviceName);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
