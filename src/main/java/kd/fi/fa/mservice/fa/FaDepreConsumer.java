/*
 * Handles one batch of a distributed depreciation run per message. onMessage claims the batch by
 * moving its log entry to "doing"; only a consumer whose update hits exactly one row goes on.
 * Using card ids read by queryIds2Set, it depreciates financial cards and splits real cards in a
 * new transaction, then records success or failure for the batch. If no batch is still pending or
 * running, the consumer that updates the summary status finishes the bill head, releases the book
 * lock when needed and acks the message.
 */
package kd.fi.fa.mservice.fa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.instance.Instance;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.fa.business.depreciation.DepreBook;
import kd.fi.fa.business.depretask.DepreSplitTask;
import kd.fi.fa.business.depretask.DepreStatusEnum2;
import kd.fi.fa.business.enums.SplitMode;
import kd.fi.fa.business.po.DisDepreMessage;
import kd.fi.fa.business.po.FaDisDepreLogEntryUpdatePo;
import kd.fi.fa.business.utils.FaDisDepreLogUtils;
import kd.fi.fa.business.utils.FunctionMutexHelper;
import kd.fi.fa.common.util.ThrowableHelper;

public class FaDepreConsumer implements MessageConsumer {

    /**
     * fids_tag holds real card ids and financial card ids separated by ";", each part
     * comma-separated, for example "1,2;3,4".
     */
    private static String selectIds = "select fids_tag from t_fa_disdepre_task where fid = ? and fbatchno = ?";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {

        // A null message is dropped without an ack.
        if (message == null) {
            return;
        }
        DisDepreMessage msBody = (DisDepreMessage) message;

        DepreSplitTask splitTask = null;
        DynamicObject bookObj = null;
        // claimed becomes true only after this instance wins the batch, and it decides whether the
        // summary step runs even after a failure.
        boolean claimed = false;

        try {

            // 更新子任务为执行中
            int updateCount = FaDisDepreLogUtils.updateDisDepreLogEntryInit2Doing(msBody
                    .getDisLogId(), msBody.getDisBatchNo(), Instance.getInstanceId(), true);

            // Any count other than 1 means another consumer already took or finished this batch,
            // so nothing is done or recorded.
            if (updateCount != 1) {
                return;
            }
            claimed = true;
            bookObj = BusinessDataServiceHelper.loadSingle(msBody.getAssetBookId(),
                    "fa_assetbook");

            // 获取卡片id
            Map<String, Set<Long>> rMap = queryIds2Set(msBody);

            Set<Long> realCardIdSet = rMap.get("realSet");
            Set<Long> finCardIdSet = rMap.get("finSet");

            // This return leaves the whole method, so the summary step below is not reached for
            // this message.
            if (finCardIdSet.size() == 0) {
                return;
            }

            // 在新事务中执行计提与拆分
            try (TXHandle tx = TX.requiresNew()) {
                try {

                    DepreBook bookBox = new DepreBook(bookObj);
                    // The cached set from the message must be on the book before depreFinCards
                    // runs.
                    bookBox.setNoEnterWkRealSet(msBody.getCache().getNoEnterWkRealSet());

                    // 批量计提Fin
                    bookBox.depreFinCards(finCardIdSet, true, true, false);

                    long bookOrgId = bookObj.getLong("org_id");
                    long bookDepreuseId = bookObj.getLong("depreuse_id");
                    long bookCurperiodId = bookObj.getLong("curperiod_id");

                    // 拆分逻辑
                    splitTask = new DepreSplitTask(bookOrgId, bookDepreuseId, bookCurperiodId, true,
                            true, SplitMode.DETAILADDREVERSE);

                    splitTask.setEnabledisdepre(msBody.getCache().isEnabledisdepre());

                    // Real cards are split only after the financial cards of the same batch have
                    // been depreciated.
                    splitTask.execute(realCardIdSet);

                    // 更新当前批次状态
                    FaDisDepreLogEntryUpdatePo logEntryUpdatePo = new FaDisDepreLogEntryUpdatePo(
                            msBody.getDisLogId(), msBody.getDisBatchNo(), DepreStatusEnum2.SUC,
                            realCardIdSet.size());
                    // The success status is written inside the transaction, so a later rollback
                    // also undoes it.
                    FaDisDepreLogUtils.updateDisDepreLog4SubTask(logEntryUpdatePo, false);

                } catch (Throwable e) {
                    // 强制回滚事务
                    tx.markRollback();
                    throw e;
                }
            }
        } catch (Throwable e) {

            // 更新当前的批次状态 和 错误日志
            String detailResult = "FaDepreError:" + ThrowableHelper.toString(e);

            // A failed batch records zero processed cards plus the error text.
            FaDisDepreLogEntryUpdatePo logEntryUpdatePo = new FaDisDepreLogEntryUpdatePo(
                    msBody.getDisLogId(), msBody.getDisBatchNo(), DepreStatusEnum2.FAI, 0);
            logEntryUpdatePo.setErrorLog(detailResult);
            FaDisDepreLogUtils.updateDisDepreLog4SubTask(logEntryUpdatePo, true);
        }

        // 没有领取到批次 直接返回；领取后失败的批次也要参与汇总判断
        if (!claimed) {
            return;
        }

        //查看是否有还在初始化中 或者执行中的任务
        boolean isInitOrDoing = FaDisDepreLogUtils.haveInitOrDoingTask(msBody.getDisLogId());

        if (isInitOrDoing) {
            return;
        }

        // 如果都是最终状态 则更新汇总表的信息
        int updateSubStatusCount = FaDisDepreLogUtils.updateDisDepreLog4SubStatus(msBody
                .getDisLogId());

        // 更新成功的才继续往下走
        if (updateSubStatusCount != 1) {
            return;
        }

        boolean isFail = FaDisDepreLogUtils.haveFailedTask(msBody.getDisLogId());

        // If any batch failed, the lock is released and the head is not marked successful here.
        if (isFail) {
            if (msBody.getCache().isNeedLock()) {
                FunctionMutexHelper.releaseLockWithBook("fa_new_depre", bookObj);
            }

            return;
        }

        try {

            // The split task is closed before the head is marked successful, so an error here goes
            // to the error path instead.
            splitTask.close();

            // 更新汇总单据头为成功
            FaDisDepreLogUtils.updateDisDepreLog4BillHead(msBody.getDisLogId(),
                    DepreStatusEnum2.SUC, null, false, true);

        } catch (Exception e) {

            // On error the head records the exception; the finally block below still acks and
            // releases the lock.
            FaDisDepreLogUtils.updateDisDepreLog4BillHeadOnError(msBody.getDisLogId(), e, false,
                    true);

            return;
        } finally {

            // ack消息
            acker.ack(messageId);

            if (msBody.getCache().isNeedLock()) {
                FunctionMutexHelper.releaseLockWithBook("fa_new_depre", bookObj);
            }
        }
    }

    private Map<String, Set<Long>> queryIds2Set(DisDepreMessage msBody) {

        Object[] params = new Object[]{msBody.getDisLogId(), msBody.getDisBatchNo()};

        // Empty sets are the defaults, so onMessage gets non-null sets even when no row matches.
        Map<String, Set<Long>> rMap = new HashMap<>(2, 1);
        Set<Long> realCardIdSet = new HashSet<>(1);
        Set<Long> finCardIdSet = new HashSet<>(1);

        try (DataSet idsDs = DB.queryDataSet("FaDepreConsumer_selectIds", DBRoute.of("fa"),
                selectIds, params)) {
            // The sets are rebuilt for each row, so if several rows match, the last one wins.
            for (Row ids : idsDs) {

                String idsStr = ids.getString("fids_tag");
                String[] idsStrArr = idsStr.split(";");

                // 卡片id格式不符合 实物ids;Fin ids
                if (idsStrArr == null || (idsStrArr != null && idsStrArr.length != 2)) {
                    // On a malformed value the loop stops and keeps the earlier sets; an empty
                    // financial set then makes onMessage return.
                    break;
                }

                String realIdsStr = idsStrArr[0];
                String finIdsStr = idsStrArr[1];

                String[] realIdsStrArr = realIdsStr.split(",");
                String[] finIdsStrArr = finIdsStr.split(",");

                realCardIdSet = new HashSet<>(realIdsStrArr.length, 1);
                finCardIdSet = new HashSet<>(finIdsStrArr.length, 1);

                // 实物卡片id
                for (String realId : realIdsStrArr) {
                    // Long.parseLong throws on a non-numeric piece; onMessage catches this and
                    // records the batch as failed.
                    realCardIdSet.add(Long.parseLong(realId));
                }

                // Fin卡片id
                for (String finId : finIdsStrArr) {
                    finCardIdSet.add(Long.parseLong(finId));
                }

            }

        }

        rMap.put("realSet", realCardIdSet);
        rMap.put("finSet", finCardIdSet);
        return rMap;
    }

}
