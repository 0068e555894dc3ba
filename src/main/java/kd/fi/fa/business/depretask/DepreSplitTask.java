/*
 * Splits one period's depreciation of a book, given by org and depreciation use, into one detail
 * row per current financial card. Each row carries the using department of the card's real card.
 * execute handles one batch of real cards. refreshSum recomputes the total from every detail of
 * that org, depreciation use and period, so the result is the same whichever batch runs it last.
 * With enabledisdepre set, execute leaves the total alone, and close must be called after the
 * batches for the summary to be written.
 */
package kd.fi.fa.business.depretask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fa.business.enums.SplitMode;

/**
 * 折旧拆分：按实物卡片的使用部门拆分本期折旧，并汇总到折旧汇总表
 */
public class DepreSplitTask {

    private final long orgId;

    private final long depreUseId;

    private final long periodId;

    private final boolean save;

    private final boolean summary;

    private final SplitMode mode;

    /**
     * Not final and false by default; it must be set before execute, which reads it.
     */
    private boolean enabledisdepre;

    public DepreSplitTask(long orgId, long depreUseId, long periodId, boolean save, boolean summary, SplitMode mode) {
        this.orgId = orgId;
        this.depreUseId = depreUseId;
        this.periodId = periodId;
        this.save = save;
        this.summary = summary;
        this.mode = mode;
    }

    /**
     * Under distributed depreciation the summary waits for close().
     */
    public void setEnabledisdepre(boolean enabledisdepre) {
        this.enabledisdepre = enabledisdepre;
    }

    /**
     * One split detail a current Fin card of the real cards, with the real card's department and
     * the card's month depreciation.
     */
    public void execute(Set<Long> realCardIds) {
        // Deletes this period's details for the same real cards first, so a rerun replaces them
        // instead of doubling them. For any other mode, including null, details are only added.
        if (mode == SplitMode.DETAILADDREVERSE) {
            DeleteServiceHelper.delete("fa_depre_splitdetail", bookPeriod().and("realcard", "in", realCardIds).toArray());
        }
        // Loads only headusedept for each real card, keyed by id, for the department lookup below.
        Map<Object, DynamicObject> realCards = BusinessDataServiceHelper.loadFromCache("fa_card_real", "headusedept",
                new QFilter("id", "in", realCardIds).toArray());
        // An endperiod of 99999999999 selects the open-ended version of each financial card.
        QFilter finFilter = new QFilter("org", "=", orgId).and("depreuse", "=", depreUseId)
                .and("endperiod", "=", 99999999999L).and("realcard", "in", realCardIds);
        List<DynamicObject> details = new ArrayList<>();
        for (DynamicObject finCard : BusinessDataServiceHelper.load("fa_card_fin", "realcard,monthdepre",
                finFilter.toArray())) {
            DynamicObject detail = BusinessDataServiceHelper.newDynamicObject("fa_depre_splitdetail");
            detail.set("org", orgId);
            detail.set("depreuse", depreUseId);
            detail.set("period", periodId);
            detail.set("realcard", finCard.get("realcard_id"));
            detail.set("fincard", finCard.getPkValue());
            // Every real card that a loaded financial card refers to must be in realCards;
            // otherwise get is called on null and throws.
            detail.set("usedept", realCards.get(finCard.get("realcard_id")).get("headusedept"));
            // Copies monthdepre as already computed, for example 100.00 for a card of 12000 over
            // 120 periods; nothing is recalculated here.
            detail.set("amount", finCard.getBigDecimal("monthdepre"));
            details.add(detail);
        }
        // Without save the details are built and then dropped, yet refreshSum below still totals
        // whatever details are already stored.
        if (save) {
            SaveServiceHelper.save(details.toArray(new DynamicObject[0]));
        }
        // Sums at once only outside distributed depreciation; with enabledisdepre, the total waits
        // for close.
        if (summary && !enabledisdepre) {
            refreshSum();
        }
    }

    /**
     * With summary, refreshes the book's depreciation sum of the period.
     */
    public void close() {
        // close ignores enabledisdepre, so outside distributed mode it simply recomputes the same
        // total once more.
        if (summary) {
            refreshSum();
        }
    }

    private void refreshSum() {
        // For example, stored details of 100.00 and 200.00 give 300.00. With no details the total
        // is 0, and a zero sum is still saved.
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject detail : QueryServiceHelper.query("fa_depre_splitdetail", "amount",
                bookPeriod().toArray())) {
            total = total.add(detail.getBigDecimal("amount"));
        }
        // The book id is looked up from the org and depreciation use pair, because the task does
        // not hold the book itself.
        DynamicObject book = QueryServiceHelper.queryOne("fa_assetbook", "id",
                new QFilter("org", "=", orgId).and("depreuse", "=", depreUseId).toArray());
        QFilter sumFilter = new QFilter("assetbook", "=", book.get("id")).and("period", "=", periodId);
        DynamicObject[] sums = BusinessDataServiceHelper.load("fa_depre_sum", "totaldepreamount", sumFilter.toArray());
        // Reuses the first existing sum row for the book and period, or creates one when none
        // exists.
        DynamicObject sum = sums.length > 0 ? sums[0] : BusinessDataServiceHelper.newDynamicObject("fa_depre_sum");
        sum.set("assetbook", book.get("id"));
        sum.set("period", periodId);
        sum.set("totaldepreamount", total);
        SaveServiceHelper.save(new DynamicObject[] { sum });
    }

    /**
     * Shared by the delete in execute and the query in refreshSum, so both cover the same org,
     * depreciation use and period.
     */
    private QFilter bookPeriod() {
        return new QFilter("org", "=", orgId).and("depreuse", "=", depreUseId).and("period", "=", periodId);
    }
}
