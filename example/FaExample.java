/*
 * Builds a small fixed asset data set, then runs the module's services one after another and
 * prints each result under its name. Later steps depend on earlier ones. The period and book saved
 * before the depreciation messages are used again by the anti-close step. Category 7001 is read
 * back after both FaAssetCatHandler and the root org change. The requisition bill built from the
 * real cards feeds the status change and then the abandon step, so the order of calls matters.
 */
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fa.business.po.DisDepreCache;
import kd.fi.fa.business.po.DisDepreMessage;
import kd.fi.fa.mservice.BillParamBizCheckParam;
import kd.fi.fa.mservice.api.FaRealCardScanApi;
import kd.fi.fa.mservice.billparam.FaCurperiodSplitBizParamCheckService;
import kd.fi.fa.mservice.changebill.FaChangeEmptyService;
import kd.fi.fa.mservice.fa.FaDepreConsumer;
import kd.fi.fa.mservice.isc.handler.FaAssetCatHandler;
import kd.fi.fa.mservice.isc.handler.FaChangeBillHandler;
import kd.fi.fa.mservice.myasset.FapParamsService;
import kd.fi.fa.mservice.operation.FaAbandonAssetOpService;
import kd.fi.fa.mservice.operation.FaAntiCloseInitOpService;
import kd.fi.fa.mservice.rootorgchange.FaRootOrgChangePlugin;

/**
 * Plays the platform's part: saves a small data set through the stand-in, calls each start of
 * the module once and prints what comes back.
 */
public class FaExample {

    /**
     * Route to the fa database, used by every direct SQL insert and query below.
     */
    private static final DBRoute FA = DBRoute.of("fa");

    public static void main(String[] args) {
        Date now = new Date();
        for (Object[] card : new Object[][] { { 1, "SCAN" }, { 2, "SCAN" }, { 3, "MANUAL" } }) {
            // Three real card rows go in through plain SQL: ids 1 and 2 with source SCAN and id 3
            // with MANUAL, all stamped with the same time.
            DB.update(FA, "insert into t_fa_card_real values (?, ?, '0', ?)", new Object[] { card[0], now, card[1] });
        }
        SkillRunContext context = new SkillRunContext();
        context.setSkillNum("fa_scan");
        // 86,400,000 ms is 24 hours, so the window runs from one day before now up to now and
        // covers the rows just inserted.
        context.setStartTime(new Date(now.getTime() - 86_400_000L));
        context.setEndTime(now);
        print("FaRealCardScanApi", new FaRealCardScanApi().pullData(context));

        BillParamBizCheckParam param = new BillParamBizCheckParam();
        param.setValueAfter(Boolean.TRUE);
        // check may throw KDBizException; catching it prints the message instead of ending main
        // before the remaining calls.
        try {
            new FaCurperiodSplitBizParamCheckService().check(param);
        } catch (KDBizException e) {
            print("FaCurperiodSplitBizParamCheckService", e.getMessage());
        }
        print("FaChangeEmptyService", new FaChangeEmptyService().check(param));
        // Two portal_scheme rows, one with enable 1 and one with 0, so the printout after
        // FapParamsService shows each flag as it then stands.
        save("portal_scheme", "id", 610769112838233088L, "enable", "1");
        save("portal_scheme", "id", 1800081678069449728L, "enable", "0");
        new FapParamsService().check(param);
        print("FapParamsService", BusinessDataServiceHelper.loadFromCache("portal_scheme", "enable", null));

        // save returns the saved object, so the period and book can be passed on as references and
        // their ids read later.
        DynamicObject period = save("bd_period", "id", 202612L, "number", "2026-12");
        // Org 1, depreciation use 2 and ismainbook true make this the row that
        // FaUtils.getMainBookByOrg selects for org 1.
        DynamicObject book = save("fa_assetbook", "name", "main book", "org", 1L, "depreuse", 2L, "curperiod", period,
                "startperiod", period, "status", "C", "enable", "1", "ismainbook", Boolean.TRUE);
        List<Object> finIds = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            DynamicObject real = save("fa_card_real", "number", "R" + i, "bizstatus", "READY", "headusedept", 300L + i);
            // Each financial card starts fresh, with accumdepre 0 and net values equal to
            // originalval. By DepreBook's formula, F1 (12000 over 120) gives 100.00 a month and F2
            // (24000 over 120) gives 200.00. The endperiod 99999999999 is the value DepreSplitTask
            // uses to pick current cards.
            finIds.add(save("fa_card_fin", "number", "F" + i, "org", 1L, "depreuse", 2L, "realcard", real,
                    "bizperiod", period, "endperiod", 99999999999L, "originalval", new BigDecimal(12000 * i),
                    "preresidualval", BigDecimal.ZERO, "preusingamount", 120, "accumdepre", BigDecimal.ZERO,
                    "networth", new BigDecimal(12000 * i), "netamount", new BigDecimal(12000 * i)).getPkValue());
            // One batch row per card: log id 1, batch number i, tag "realId;finId", status INIT.
            // INIT is the state updateDisDepreLogEntryInit2Doing requires before it claims a
            // batch.
            DB.update(FA, "insert into t_fa_disdepre_task (fid, fbatchno, fids_tag, fstatus) values (1, ?, ?, 'INIT')",
                    new Object[] { i, real.getPkValue() + ";" + finIds.get(i - 1) });
        }
        // Log row 1 starts with sub status DOING, the only state in which
        // updateDisDepreLog4SubStatus changes it.
        DB.update(FA, "insert into t_fa_disdepre_log (fid, fstatus, fsubstatus) values (1, 'DOING', 'DOING')", null);
        // Same shape as the row FunctionMutexHelper.lockWithBook inserts for entity fa_new_depre
        // and this book; releaseLockWithBook deletes such a row.
        DB.update(FA, "insert into t_fa_function_mutex values ('fa_new_depre', ?)", new Object[] { book.getPkValue() });
        for (int i = 1; i <= 2; i++) {
            // One message per batch, both for log 1 and the same book. The cache holds a null set
            // of excluded real cards, with distributed depreciation and locking both on. The last
            // argument is the ack callback, which prints the id it receives.
            new FaDepreConsumer().onMessage(new DisDepreMessage(1L, i, (Long) book.getPkValue(),
                    new DisDepreCache(null, true, true)), "msg-" + i, false,
                    id -> print("FaDepreConsumer", "acked " + id));
        }
        // Read after both messages: the log status, then all financial cards and all depreciation
        // sums.
        print("FaDepreConsumer",
                DB.query(FA, "select fstatus from t_fa_disdepre_log where fid = 1", null,
                        rs -> rs.next() ? rs.getString(1) : null)
                + " " + Arrays.toString(BusinessDataServiceHelper.load("fa_card_fin", "", null))
                + " " + Arrays.toString(BusinessDataServiceHelper.load("fa_depre_sum", "", null)));
        print("FaQueryCurFinOpenService", DispatchServiceHelper.invokeBizService("fi", "fa",
                "FaQueryCurFinOpenService", "queryCurFinOpen", 1L, Arrays.asList("F1", "F2"), true, true));

        Map<String, Object> data = new HashMap<>();
        data.put("id", 7001L);
        data.put("number", "CAT-01");
        data.put("ctrlstrategy", "1");
        data.put("createorg", 1L);
        data.put("useorg", 1L);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that can grow
        // or shrink; the Map.of row inside stays unmodifiable.
        data.put("fieldentry", new ArrayList<>(Arrays.asList(Map.of("field", "usestatus.01"))));
        print("FaAssetCatHandler", new FaAssetCatHandler().exec(null, data, null, null) + " "
                + BusinessDataServiceHelper.loadSingle(7001L, "fa_assetcategory"));
        save("fa_change_item", "topic", "usestatus", "number", "01");
        save("fa_change_item", "topic", "storeplace", "number", "02");
        // The same map is reused with a new id, so the field entry usestatus.01 also reaches
        // FaChangeBillHandler. It matches the topic and number of the first change item saved
        // above.
        data.put("id", 7002L);
        print("FaChangeBillHandler", new FaChangeBillHandler().exec(null, data, null, null) + " "
                + BusinessDataServiceHelper.loadSingle(7002L, "fa_change_dept").getDynamicObjectCollection("changeitem"));

        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("fa_asset_requisition");
        bill.set("billstatus", "A");
        // One entry row for each real card that load returns, each pointing at its card through
        // real_card.
        for (DynamicObject real : BusinessDataServiceHelper.load("fa_card_real", "", null)) {
            bill.getDynamicObjectCollection("entryentity").addNew().set("real_card", real);
        }
        SaveServiceHelper.save(new DynamicObject[] { bill });
        // The arguments follow FaModiRealStatsUtils.saveUpdate_allBill_bizStatus: rows in
        // entryentity, card field real_card, new status COLLECTING and expected status READY.
        DispatchServiceHelper.invokeBizService("fi", "fa", "FaModiRealStatusService", "saveUpdateAllBillBizStatus",
                new BeginOperationTransactionArgs(new DynamicObject[] { bill }), "entryentity", "real_card",
                "COLLECTING", "READY");
        print("FaModiRealStatusService",
                BusinessDataServiceHelper.loadFromCache("fa_card_real", "bizstatus", null));
        // Check items 11 and 12 for org 1 and period 202612, the id of the period saved above,
        // passed as JSON text.
        print("CheckItemExecuteCallBackService", DispatchServiceHelper.invokeBizService("fi", "fa",
                "CheckItemExecuteCallBackService", "executeCheckItems",
                "{\"orgId\":1,\"periodId\":202612,\"checkItemIds\":[11,12]}"));
        print("FaAbandonAssetOpService",
                new FaAbandonAssetOpService().invokeOperation(new DynamicObject[] { bill }) + " "
                + BusinessDataServiceHelper.loadFromCache("fa_card_real", "bizstatus", null));
        // The book goes through the anti-close operation and is then reloaded by its id to show
        // the stored result.
        print("FaAntiCloseInitOpService",
                new FaAntiCloseInitOpService().invokeOperation(new DynamicObject[] { book }) + " "
                + BusinessDataServiceHelper.loadSingle(book.getPkValue(), "fa_assetbook"));
        // A root org change event that maps old root org 1, the org used throughout, to new root
        // 100.
        String event = "{\"subscription_id\":\"1\",\"base_orgchange_resetroot\":{\"changerecordid\":\"9\","
                + "\"synviews\":[{\"oldrootid\":1,\"newrootid\":100}]}}";
        print("FaRootOrgChangePlugin", new FaRootOrgChangePlugin().handleEvent(new KDBizEvent(event)) + " "
                + BusinessDataServiceHelper.loadSingle(7001L, "fa_assetcategory") + " "
                + Arrays.toString(BusinessDataServiceHelper.load("bd_assign", "", null)));
    }

    /**
     * values alternate field name and value. An odd count makes values[i + 1] throw
     * ArrayIndexOutOfBoundsException, and a name that is not a String throws ClassCastException.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { obj });
        return obj;
    }

    private static void print(String start, Object result) {
        System.out.println(start + ": " + result);
    }
}
