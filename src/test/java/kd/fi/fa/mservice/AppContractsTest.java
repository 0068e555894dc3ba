/*
 * Exercises services through their public entry points against the fa database. It covers the
 * scan-card skill's pullData, refusals from two parameter checks, and the my-asset parameter that
 * toggles two portal schemes. It also covers the opening-value query reached by name through
 * DispatchServiceHelper, and the root-org-change plugin's handling of a reset-root event. Each
 * test seeds rows with TestData.save or plain SQL, calls the service, then reloads rows to compare
 * stored values.
 */
package kd.fi.fa.mservice;

import static kd.fi.fa.mservice.TestData.load;
import static kd.fi.fa.mservice.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.fi.fa.mservice.api.FaRealCardScanApi;
import kd.fi.fa.mservice.billparam.FaCurperiodSplitBizParamCheckService;
import kd.fi.fa.mservice.changebill.FaChangeEmptyService;
import kd.fi.fa.mservice.myasset.FapParamsService;
import kd.fi.fa.mservice.rootorgchange.FaRootOrgChangePlugin;

/** Scan-card skill, parameter checks, opening values of Fin cards and root org change. */
class AppContractsTest {

    @Test
    void scanSkillCountsThisAndLastMonth() {
        // Start of the range is one month back with the day set to 1 and the time of day kept. The
        // older rows are stamped with exactly this instant, and it is later passed as the start
        // time.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        Date now = new Date();
        // Five of the six rows carry "0" in the second column, matching the expected total of 5.
        // This month's three such rows hold two SCAN, and 2 of 3 gives 66.67%, while last month's
        // two hold one SCAN.
        Object[][] cards = { { now, "0", "SCAN" }, { now, "0", "SCAN" }, { now, "0", "MANUAL" }, { now, "1", "SCAN" },
                { lastMonth.getTime(), "0", "SCAN" }, { lastMonth.getTime(), "0", "MANUAL" } };
        for (int i = 0; i < cards.length; i++) {
            DB.update(TestData.FA, "insert into t_fa_card_real values (?, ?, ?, ?)",
                    new Object[] { i, cards[i][0], cards[i][1], cards[i][2] });
        }
        SkillRunContext context = new SkillRunContext();
        // The end lies one second past now, so rows stamped now fall inside the range.
        context.setEndTime(new Date(now.getTime() + 1000));

        // Before a start time is set, pullData raises KDBizException; the same context is then
        // completed and reused.
        assertThrows(KDBizException.class, () -> new FaRealCardScanApi().pullData(context));
        context.setStartTime(lastMonth.getTime());
        SkillRunResult result = new FaRealCardScanApi().pullData(context);

        List<String> values = result.getData().stream().map(row -> row.get("value")).toList();
        assertEquals(List.of("1", "2", "66.67%"), values);
        assertEquals(5, result.getTotalCount());
    }

    @Test
    void parameterChecksRefuse() {
        BillParamBizCheckParam param = new BillParamBizCheckParam();
        // With valueAfter left null, the split check throws with a message, while the change-empty
        // check returns its refusal text.
        KDBizException e = assertThrows(KDBizException.class, () -> new FaCurperiodSplitBizParamCheckService().check(param));
        assertTrue(e.getMessage().contains("新增当期支持做拆分"));
        assertEquals("此参数不允许修改。", new FaChangeEmptyService().check(param));
    }

    @Test
    void myAssetParameterSwitchesPortalSchemes() {
        // Two schemes with fixed ids start with the first enabled and the second disabled.
        DynamicObject classic = save("portal_scheme", "id", 610769112838233088L, "enable", "1");
        DynamicObject mine = save("portal_scheme", "id", 1800081678069449728L, "enable", "0");
        BillParamBizCheckParam param = new BillParamBizCheckParam();
        // The value true enables the second scheme and disables the first. False then restores the
        // starting state, so both directions are checked in one pass.
        for (boolean value : new boolean[] { true, false }) {
            param.setValueAfter(value);
            new FapParamsService().check(param);
            assertEquals(value ? "0" : "1", load(classic).getString("enable"));
            assertEquals(value ? "1" : "0", load(mine).getString("enable"));
        }
    }

    @SuppressWarnings("unchecked")
    private static BigDecimal openAccumdepre(long orgId, boolean isNewPeriod, String number) {
        // The service is reached by name with numbers A and B and isOpenDepre true. An empty
        // result yields null instead of a failing lookup.
        Map<String, Map<String, Object>> open = (Map<String, Map<String, Object>>) DispatchServiceHelper.invokeBizService(
                "fi", "fa", "FaQueryCurFinOpenService", "queryCurFinOpen", orgId, List.of("A", "B"), true, isNewPeriod);
        return open.isEmpty() ? null : (BigDecimal) open.get(number).get("openAccumdepre");
    }

    @Test
    void finOpeningValuesByPeriod() {
        // One main book for org 12 sits in period 202602. A has a current row in 202602 (1200) and
        // an older row ended at 202602 (999); B has one open row from 202601 (500). Each row has
        // monthdepre 100.
        save("fa_assetbook", "org", 12L, "depreuse", 22L, "curperiod", 202602L, "ismainbook", true);
        Object[][] rows = { { "A", 202602L, 99999999999L, 1200 }, { "A", 202601L, 202602L, 999 },
                { "B", 202601L, 99999999999L, 500 } };
        for (Object[] row : rows) {
            save("fa_card_fin", "number", row[0], "org", 12L, "depreuse", 22L, "bizperiod", row[1], "endperiod", row[2],
                    "accumdepre", new BigDecimal(row[3].toString()), "monthdepre", new BigDecimal(100));
        }

        // With isNewPeriod true both cards lose one month: A gives 1200 - 100 = 1100 and B gives
        // 500 - 100 = 400. The 999 row of A is not used.
        assertEquals(new BigDecimal(1100), openAccumdepre(12L, true, "A"));
        assertEquals(new BigDecimal(400), openAccumdepre(12L, true, "B"));
        // With isNewPeriod false, A still gives 1100 from its 202602 row while B keeps 500 from
        // its 202601 row.
        assertEquals(new BigDecimal(1100), openAccumdepre(12L, false, "A"));
        assertEquals(new BigDecimal(500), openAccumdepre(12L, false, "B"));
        // Org 13 has no book, so the map is empty.
        assertEquals(null, openAccumdepre(13L, true, "A"));
        // An unregistered service name raises KDBizException.
        assertThrows(KDBizException.class, () -> DispatchServiceHelper.invokeBizService("fi", "fa", "NoService", "run"));
    }

    private static String rootChange(String views) {
        // The event JSON carries a subscription id and a reset-root record whose synviews array is
        // spliced in as given. The report's check status is returned.
        String event = "{\"subscription_id\":\"5\",\"base_orgchange_resetroot\":{\"changerecordid\":\"9\",\"synviews\":"
                + views + "}}";
        return ((OrgChangeCheckReport) new FaRootOrgChangePlugin().handleEvent(new KDBizEvent(event))).getCheckStatus();
    }

    @Test
    void rootOrgChangeMovesRightsAndData() {
        // Three store places are created and used by org 500, with control strategies 1, 6 and 2.
        DynamicObject[] places = Arrays.stream(new String[] { "1", "6", "2" }).map(strategy -> save("fa_storeplace",
                "createorg", 500L, "useorg", 500L, "ctrlstrategy", strategy)).toArray(DynamicObject[]::new);

        // An empty synviews gives P and moves nothing, and a view without root ids gives W. A view
        // from 500 to 600 gives P.
        assertEquals("P", rootChange("[]"));
        assertEquals(500L, load(places[0]).getLong("createorg"));
        assertEquals("W", rootChange("[{}]"));
        assertEquals("P", rootChange("[{\"oldrootid\":500,\"newrootid\":600}]"));

        // Only the strategy 1 and 6 rows get the new creating org. The first row's useorg moves
        // too, and a single bd_assign row records its assignment from 500 to 600.
        assertEquals(List.of(600L, 600L, 500L), Arrays.stream(places).map(p -> load(p).getLong("createorg")).toList());
        assertEquals(600L, load(places[0]).getLong("useorg"));
        DynamicObject[] assigns = BusinessDataServiceHelper.load("bd_assign", "", null);
        assertEquals(1, assigns.length);
        assertEquals(places[0].getPkValue(), assigns[0].get("dataid"));
        assertEquals(500L, assigns[0].getLong("fromorg"));
        assertEquals(600L, assigns[0].getLong("org"));
    }
}
