/*
 * Runs period-close check items: it parses the JSON parameter into a CheckItemExecutionParam,
 * hands it to the shared ClosePeriodCheckExecutor, and returns the result as JSON.
 */
package kd.fi.fa.mservice.operation;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.ext.fi.fcm.CheckExecutionResult;
import kd.bos.ext.fi.fcm.CheckItemExecutionParam;
import kd.bos.ext.fi.fcm.ClosePeriodCheckExecutor;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.JSONUtils;

/**
 * 结账检查项执行回调服务的实现类
 */
public class CheckItemExecuteCallBackServiceImpl{

    private static final Log LOG = LogFactory.getLog(CheckItemExecuteCallBackServiceImpl.class);

    public String executeCheckItems(String param) {

        try{
            LOG.info("execute check items with param:"+param);
            // An empty parameter returns null without running any check.
            if(StringUtils.isEmpty(param)){
                return null;
            }
            CheckItemExecutionParam executionParam = JSONUtils.cast(param, CheckItemExecutionParam.class);
            CheckExecutionResult executionResult = ClosePeriodCheckExecutor.instance.execute(executionParam);
            return JSONUtils.toString(executionResult);
        }catch (Exception e){
            String msg = String.format(ResManager.loadKDString("结账检查项执行微服务异常: %s。", "CheckItemExecuteCallBackServiceImpl_0", "fi-gl-mservice", new Object[0]), e.getMessage());
            LOG.error(msg,e);
            throw new KDBizException(msg);
        }
    }
}
