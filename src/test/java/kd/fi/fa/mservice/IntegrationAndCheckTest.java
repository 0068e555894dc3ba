/*
 * Calls the integration handlers for asset categories and change bills with a payload map, then
 * reads the saved bills back. It also runs closing check items from JSON through
 * CheckItemExecuteCallBackServiceImpl, including empty and malformed input.
 */
package kd.fi.fa.mservice;

import static kd.fi.fa.mservice.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.fa.mservice.isc.handler.FaAssetCatHandler;
import kd.fi.fa.mservice.isc.handler.FaChangeBillHandler;
import kd.fi.fa.mservice.operation.CheckItemExecuteCallBackServiceImpl;
import kd.isc.iscb.util.connector.Response;
import kd.isc.iscb.util.connector.SaveDataType;

/** Integration handlers and closing check items. */
class IntegrationAndCheckTest {

    /**
     * Builds the payload: id, number N<id>, $action save, and one fieldentry row per field. The
     * maps are copied into HashMaps because Map.of maps are immutable, and any change a handler
     * made to them would fail.
     */
    private static Map<String, Object> incoming(long id, String... fields) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String field : fields) {
            rows.add(new HashMap<>(Map.of("field", field)));
        }
        Map<String, Object> data = new HashMap<>(Map.of("id", id, "number", "N" + id, "$action", "save"));
        data.put("fieldentry", rows);
        return data;
    }

    @Test
    void assetCategoryIsSavedWithItsEntryRows() {
        // Only the payload is passed; the other arguments are null. The response gives the id as
        // the string 8001 with type SAVE. The saved category keeps its number and entry rows in
        // order, but not $action.
        Response response = new FaAssetCatHandler().exec(null, incoming(8001L, "a", "b"), null, null);

        assertEquals("8001", response.getId());
        assertEquals(SaveDataType.SAVE, response.getType());
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(8001L, "fa_assetcategory");
        assertEquals("N8001", saved.getString("number"));
        assertNull(saved.get("$action"));
        assertEquals(List.of("a", "b"), saved.getDynamicObjectCollection("fieldentry").stream()
                .map(row -> row.getString("field")).collect(Collectors.toList()));
    }

    @Test
    void changeBillLinksTheNamedChangeItems() {
        // Entries name items as topic.number. The third item shares a topic with the first, but
        // its number 03 is not named, so it must stay unlinked.
        Object first = save("fa_change_item", "topic", "usestatus", "number", "01").getPkValue();
        Object second = save("fa_change_item", "topic", "storeplace", "number", "02").getPkValue();
        save("fa_change_item", "topic", "usestatus", "number", "03");

        new FaChangeBillHandler().exec(null, incoming(8002L, "usestatus.01", "storeplace.02"), null, null);

        DynamicObject bill = BusinessDataServiceHelper.loadSingle(8002L, "fa_change_dept");
        assertEquals(Set.of(first, second), bill.getDynamicObjectCollection("changeitem").stream()
                .map(row -> row.get("fbasedataid_id")).collect(Collectors.toSet()));
    }

    @Test
    void checkItemsRunFromJson() {
        CheckItemExecuteCallBackServiceImpl service = new CheckItemExecuteCallBackServiceImpl();

        // The result echoes orgId, periodId and the check item ids. An empty string gives null,
        // and malformed JSON gives a KDBizException with a message.
        String result = service.executeCheckItems("{\"orgId\":1,\"periodId\":2,\"checkItemIds\":[3,4]}");

        assertTrue(result.contains("\"orgId\":1") && result.contains("\"periodId\":2"), result);
        assertTrue(result.contains("[3,4]"), result);
        assertNull(service.executeCheckItems(""));
        KDBizException e = assertThrows(KDBizException.class, () -> service.executeCheckItems("{not json"));
        assertFalse(e.getMessage().isEmpty());
    }
}
