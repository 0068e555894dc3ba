/*
 * Reverses the initialization of asset books. Each book runs under a per-book lock and in its own
 * new transaction. The book is checked for being enabled and still in its start period, its init
 * auto-switch card dynamics are deleted, its status is set to B and it is disabled, and its
 * system-status records are removed. Per-book failures are collected by the batch and reported as
 * one fatal error in the operation result.
 */
package kd.fi.fa.mservice.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.BillStatus;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.EntityOperateService;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.fa.business.dao.IBdSystemStatusDao;
import kd.fi.fa.business.dao.IFaAssetBookDao;
import kd.fi.fa.business.dao.factory.BdSystemStatusDaoFactory;
import kd.fi.fa.business.dao.factory.FaAssetBookDaoFactory;
import kd.fi.fa.business.utils.FunctionMutexHelper;
import kd.fi.fa.common.batch.BatchOneByOne;
import kd.fi.fa.common.batch.BatchResult;

/**
 * 账簿版反初始化的操作服务
 */
public class FaAntiCloseInitOpService extends EntityOperateService {

    /**
     * The batch result that is returned is not used here; the outcome reaches the caller only
     * through the operation result.
     */
    @Override
    protected void executeOperate(DynamicObject[] objs)
    {
        antiCloseInitAssetBook(objs);
    }

    /**
     * One DAO instance, fetched when the class loads, is shared by all calls.
     */
    private static IFaAssetBookDao assetBookDao = FaAssetBookDaoFactory.getInstance();

    /**
     * Only these fields are requested, and super is not called. They are the fields read by the
     * checks and updates below, and the name that failures are reported by.
     */
    @Override
    protected void preparePropertys(List<String> fieldKeys) {
        fieldKeys.add("startperiod");
        fieldKeys.add("curperiod");
        fieldKeys.add("status");
        fieldKeys.add("depreuse");
        fieldKeys.add("org");
        fieldKeys.add("name");
    }

    /**
     * 逐个账簿执行反初始化，失败信息写入操作结果
     */
    public BatchResult<DynamicObject,Void> antiCloseInitAssetBook(DynamicObject[] assetBookObjs)
    {
        // Books are handed to BatchOneByOne for processing, and each action runs inside withMutex.
        // The second lambda gives each book's name, which labels it in the result.
        BatchOneByOne<DynamicObject, Void> batch = new BatchOneByOne<>(assetBookObjs);
        BatchResult<DynamicObject, Void> result = batch.execute(v -> withMutex(v,FaAntiCloseInitOpService::unableByAssetBookObj),
                v -> v.getString("name"));
        // Failures are written into the operation result before the batch result is returned.
        handleBatchResult(result);
        return result;
    }


    private static void unableByAssetBookObj(DynamicObject assetBookObj)
    {
        // A new transaction per book keeps one book's deletes and updates apart from the others
        // and from any outer transaction.
        try (TXHandle h = TX.requiresNew())
        {
            try
            {
                // Validation runs first, so a book that fails its checks has nothing deleted or
                // changed.
                doUnableValidator(assetBookObj);
                delAutoSwitchDynDepre(assetBookObj);
                setEnable(assetBookObj, BillStatus.B);
                IBdSystemStatusDao systemDao = BdSystemStatusDaoFactory.getInstance();
                systemDao.deleteByAssetBook(assetBookObj);
            }
            catch (Throwable e)
            {
                // The rollback is marked before the rethrow, so this book's changes are undone and
                // the failure still reaches the batch.
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * 控制并发
     * @param assetBookObj
     * @param action
     */
    private static void withMutex(DynamicObject assetBookObj, Consumer<DynamicObject> action)
    {
        // The lock is taken per book under the fa_assetbook key, so two operations on the same
        // book do not run at once.
        FunctionMutexHelper.lockWithBook("fa_assetbook", assetBookObj, () -> action.accept(assetBookObj));
    }

    /**
     * 检查项目
     * @param assetBook
     */
    private static void doUnableValidator(DynamicObject assetBook)
    {
        List<String> errMsgLst = new ArrayList<>();
        Object status = assetBook.get("status");
        // A status of "B" means the book is not enabled. Otherwise the start and current periods
        // are compared by primary key; for example, a start period of January with a current
        // period of March fails. Both periods must be set.
        if ("B".equals(status))
        {
            errMsgLst.add(ResManager.loadKDString("核算组织未启用。", "FaAntiCloseInitOpService_0",
                    "fi-fa-mservice", new Object[0]));
        }
        else
        {
            DynamicObject enablePeriod = (DynamicObject)assetBook.get("startperiod");
            DynamicObject currentperiod = (DynamicObject) assetBook.get("curperiod");
            if (!enablePeriod.getPkValue().equals(currentperiod.getPkValue()))
            {
                errMsgLst.add(ResManager.loadKDString("核算组织的当前期间不等于启用期间。", "FaAntiCloseInitOpService_1",
                        "fi-fa-mservice", new Object[0]));
            }
        }

        if (errMsgLst.size() > 0)
        {
            // At most one message can be collected, since the two checks sit in exclusive
            // branches, and the join puts it into a single exception.
            throw new KDBizException(errMsgLst.stream().collect(Collectors.joining(System.lineSeparator())));
        }
    }

    /**
     * 删除自动开关动态 ,dynamic
     * @param assetBookObj
     */
    private static void delAutoSwitchDynDepre(DynamicObject assetBookObj)
    {
        Object bookId = assetBookObj.get("id");
        QFilter[] filters = new QFilter[]
                {
                        new QFilter("changebillid", "=", bookId),
                        new QFilter("entityname", "=", "fa_initAutoSwitch")
                };
        // Deletes the fa_card_dynamic records whose changebillid is this book's id and whose
        // entityname is fa_initAutoSwitch.
        DeleteServiceHelper.delete("fa_card_dynamic", filters);
    }

    /**
     * 恢复账簿的操作， 设置
     * @param assetBook
     * @param statusEnum
     */
    private static void setEnable(DynamicObject assetBook, BillStatus statusEnum)
    {
        Object bookId = assetBook.getPkValue();
        // The status is written first, then the enable flag follows from the status passed in.
        assetBookDao.updateStatus(bookId, statusEnum);
        // Status C sets enable to "1". Any other status, B from unableByAssetBookObj, also deletes
        // this book's fa_depre_sum rows whose totaldepreamount is 0 and sets enable to "0".
        if (statusEnum.compareTo(BillStatus.C) == 0)
        {
            assetBookDao.updateEnable(bookId, "1");

        }
        else
        {
            QFilter[] filters = new QFilter[]
                    {
                            new QFilter("assetbook.id", "=", bookId),
                            new QFilter("totaldepreamount", "=", 0) };
            DeleteServiceHelper.delete("fa_depre_sum", filters);
            assetBookDao.updateEnable(bookId, "0");
        }
    }

    /**
     * When no book failed, the operation result is left unchanged.
     */
    private void handleBatchResult(BatchResult<DynamicObject, Void> result)
    {
        if (result.hasFailure())
        {
            OperationResult opResult = getOperationResult();
            opResult.setSuccess(Boolean.FALSE);
            OperateErrorInfo errorInfo = new OperateErrorInfo();
            // One fatal error carries the batch's detail message, built with each failed book's
            // name, and it replaces any error infos already in the result.
            errorInfo.setMessage(result.getDetailMessage(v -> v.getString("name")));
            errorInfo.setErrorLevel(ErrorLevel.FatalError.name());
            List<OperateErrorInfo> errorInfoes = new ArrayList<>(1);
            errorInfoes.add(errorInfo);
            opResult.setAllErrorInfo(errorInfoes);
        }
    }



}
