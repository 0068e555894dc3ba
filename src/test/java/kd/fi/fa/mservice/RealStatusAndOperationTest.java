/*
 * Checks real-card business status changes made through FaModiRealStatusService, for one bill and
 * for the bills of an operation. It also checks abandoning of requisition bills, and
 * FaAntiCloseInitOpService, which disables asset books that pass its checks and deletes some of
 * their data. Bills carry real cards on their entryentity rows, and card statuses are read back
 * after each call.
 */
package kd.fi.fa.mservice;

import static kd.fi.fa.mservice.TestData.load;
import static kd.fi.fa.mservice.TestData.save;
import static kd.fi.fa.mservice.TestData.sqlValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.fi.fa.mservice.operation.FaAbandonAssetOpService;
import kd.fi.fa.mservice.operation.FaAntiCloseInitOpService;

/** Real-card status, abandon and anti-close-init. */
class RealStatusAndOperationTest {

    /**
     * The bill is saved with its status first. Entry rows referring to the cards are then added to
     * the returned object, which is what the services receive.
     */
    private static DynamicObject bill(String entity, String status, DynamicObject... cards) {
        DynamicObject bill = save(entity, "billstatus", status);
        for (DynamicObject card : cards) {
            bill.getDynamicObjectCollection("entryentity").addNew().set("real_card", card);
        }
        return bill;
    }

    private static List<String> statuses(DynamicObject... cards) {
        return Arrays.stream(cards).map(card -> load(card).getString("bizstatus")).toList();
    }

    /**
     * Status methods are called by name with the entry name entryentity, the card field real_card,
     * the target status, and the status a card must have to change.
     */
    private static void changeStatus(String method, Object billOrArgs, String to, String from) {
        DispatchServiceHelper.invokeBizService("fi", "fa", "FaModiRealStatusService", method, billOrArgs,
                "entryentity", "real_card", to, from);
    }

    @Test
    void realCardStatusChangesForBills() {
        DynamicObject ready = save("fa_card_real", "bizstatus", "READY");
        DynamicObject busy = save("fa_card_real", "bizstatus", "COLLECTING");
        DynamicObject other = save("fa_card_real", "bizstatus", "READY");
        DynamicObject bill = bill("fa_asset_transfer_admin", "A", ready, busy);

        // Only the READY card on the bill moves. The COLLECTING card is skipped without error, and
        // the card not on the bill is untouched.
        changeStatus("updateOneBillBizStatus", bill, "TRANSFERING", "READY");
        assertEquals(List.of("TRANSFERING", "COLLECTING", "READY"), statuses(ready, busy, other));

        // Here neither card is LOST, so the call throws and changes nothing.
        assertThrows(KDBizException.class, () -> changeStatus("updateOneBillBizStatus", bill, "READY", "LOST"));
        assertEquals(List.of("TRANSFERING", "COLLECTING"), statuses(ready, busy));

        BeginOperationTransactionArgs args = new BeginOperationTransactionArgs(
                new DynamicObject[] { bill, bill("fa_asset_transfer_admin", "A", other) });
        // Over both bills of the args, the first call moves the TRANSFERING card to DRAWBACKING
        // and the second moves the READY card to TRANSFERING. Cards in other statuses are skipped
        // each time.
        changeStatus("saveUpdateAllBillBizStatus", args, "DRAWBACKING", "TRANSFERING");
        changeStatus("saveUpdateAllBillBizStatus", args, "TRANSFERING", "READY");
        assertEquals(List.of("DRAWBACKING", "COLLECTING", "TRANSFERING"), statuses(ready, busy, other));
    }

    @Test
    void onlySavedBillsAreAbandoned() {
        DynamicObject collecting = save("fa_card_real", "bizstatus", "COLLECTING");
        DynamicObject stillCollecting = save("fa_card_real", "bizstatus", "COLLECTING");
        DynamicObject draft = bill("fa_asset_requisition", "A", collecting);
        DynamicObject audited = bill("fa_asset_requisition", "C", stillCollecting);

        // Draft A is abandoned to D, and its card returns from COLLECTING to READY. Audited C is
        // refused with the message and keeps its card COLLECTING, so the result is not a success.
        OperationResult result = new FaAbandonAssetOpService().invokeOperation(new DynamicObject[] { draft, audited });

        assertFalse(result.isSuccess());
        assertEquals("只有暂存状态的单据才允许废弃。", result.getAllErrorInfo().get(0).getMessage());
        assertEquals(List.of("D", "C"), List.of(load(draft).getString("billstatus"), load(audited).getString("billstatus")));
        assertEquals(List.of("READY", "COLLECTING"), statuses(collecting, stillCollecting));
    }

    /**
     * Books share depreuse 2 and enable 1. Start and current period tell whether the book has
     * moved past its first period.
     */
    private static DynamicObject book(String name, long org, String status, DynamicObject start, DynamicObject current) {
        return save("fa_assetbook", "name", name, "org", org, "depreuse", 2L, "status", status, "enable", "1",
                "startperiod", start, "curperiod", current);
    }

    @Test
    void antiCloseInitDisablesGoodBooksOnly() {
        DynamicObject start = save("bd_period", "id", 202601L);
        DynamicObject next = save("bd_period", "id", 202602L);
        // The book good passes. Disabled has status B, moved has its current period after its
        // start, and locked has a mutex row for fa_assetbook.
        DynamicObject good = book("good", 111L, "C", start, start);
        DynamicObject disabled = book("disabled", 112L, "B", start, start);
        DynamicObject moved = book("moved", 113L, "C", start, next);
        DynamicObject locked = book("locked", 114L, "C", start, start);
        DB.update(TestData.FA, "insert into t_fa_function_mutex values ('fa_assetbook', ?)", new Object[] { locked.getPkValue() });
        // Rows tied to good are a zero and a non-zero depreciation sum, plus an fa_initAutoSwitch
        // and another card dynamic. System status rows exist for orgs 111 and 112.
        DynamicObject zeroSum = save("fa_depre_sum", "assetbook", good.getPkValue(), "totaldepreamount", 0);
        DynamicObject sum = save("fa_depre_sum", "assetbook", good.getPkValue(), "totaldepreamount", 10);
        DynamicObject autoSwitch = save("fa_card_dynamic", "changebillid", good.getPkValue(), "entityname", "fa_initAutoSwitch");
        DynamicObject otherDynamic = save("fa_card_dynamic", "changebillid", good.getPkValue(), "entityname", "fa_change_dept");
        DynamicObject systemStatus = save("bd_systemstatus", "org", 111L, "depreuse", 2L);
        DynamicObject otherStatus = save("bd_systemstatus", "org", 112L, "depreuse", 2L);

        OperationResult result = new FaAntiCloseInitOpService()
                .invokeOperation(new DynamicObject[] { good, disabled, moved, locked });

        // The three refused books are reported in one FatalError listing their names. Good is
        // disabled to status B with enable 0.
        assertFalse(result.isSuccess());
        OperateErrorInfo error = result.getAllErrorInfo().get(0);
        assertEquals(List.of(1, "FatalError"), List.of(result.getAllErrorInfo().size(), error.getErrorLevel()));
        assertTrue(error.getMessage().contains("disabled: ") && error.getMessage().contains("moved: ")
                && error.getMessage().contains("locked: ") && !error.getMessage().contains("good: "), error.getMessage());
        assertEquals(List.of("B", "0"), List.of(load(good).getString("status"), load(good).getString("enable")));
        assertEquals(List.of("C", "1"), List.of(load(moved).getString("status"), load(moved).getString("enable")));
        // For good, only the zero sum, the fa_initAutoSwitch dynamic and the system status of its
        // org and depreuse are deleted; the other rows stay.
        assertNull(load(zeroSum));
        assertNull(load(autoSwitch));
        assertNull(load(systemStatus));
        assertNotNull(load(sum));
        assertNotNull(load(otherDynamic));
        assertNotNull(load(otherStatus));
        // The book locked keeps its mutex row, and none is left for good or moved.
        assertEquals("fa_assetbook", sqlValue("select fentity from t_fa_function_mutex where fbookid = ?", locked.getPkValue()));
        for (DynamicObject freed : new DynamicObject[] { good, moved }) {
            assertNull(sqlValue("select fentity from t_fa_function_mutex where fbookid = ?", freed.getPkValue()));
        }
    }
}
