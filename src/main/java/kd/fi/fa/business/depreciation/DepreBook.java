/*
 * Applies or reverses one period of straight-line depreciation on an asset book's financial cards.
 * The book fixes which org and depreciation use the cards must match. An optional set of real card
 * ids lets callers skip the cards tied to them. depreFinCards loads the cards, works out each
 * amount, moves it into accumulated depreciation and out of both net values, and saves them all at
 * once on request.
 */
package kd.fi.fa.business.depreciation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 账簿计提：按平均年限法计提财务卡片的本期折旧
 */
public class DepreBook {

    private final DynamicObject book;

    /**
     * Starts empty, so depreFinCards can call contains without a null check even if the setter is
     * never called.
     */
    private Set<Long> noEnterWkRealSet = Collections.emptySet();

    public DepreBook(DynamicObject book) {
        this.book = book;
    }

    /**
     * Real cards whose Fin cards are left out of the work.
     */
    public void setNoEnterWkRealSet(Set<Long> noEnterWkRealSet) {
        this.noEnterWkRealSet = noEnterWkRealSet == null ? Collections.emptySet() : noEnterWkRealSet;
    }

    /**
     * Depreciates the book's Fin cards of the ids: monthdepre = (originalval - preresidualval) /
     * preusingamount, 2 places, no more than networth - preresidualval and not below 0, then added to
     * accumdepre and taken from networth and netamount. reverse backs the card's monthdepre out
     * instead.
     */
    public void depreFinCards(Set<Long> finCardIds, boolean save, boolean skipNoEnterWk,
            boolean reverse) {
        // Ids outside the book's org and depreciation use are dropped by the filter, and nothing
        // reports them.
        QFilter filter = new QFilter("id", "in", finCardIds).and("org", "=", book.get("org_id"))
                .and("depreuse", "=", book.get("depreuse_id"));
        List<DynamicObject> finCards = new ArrayList<>();
        for (DynamicObject finCard : BusinessDataServiceHelper.load("fa_card_fin",
                "realcard,originalval,preresidualval,preusingamount,monthdepre,accumdepre,networth,netamount",
                filter.toArray())) {
            // Skipping needs both the flag and membership in the set; with skipNoEnterWk false,
            // the set is ignored.
            if (skipNoEnterWk && noEnterWkRealSet.contains(finCard.getLong("realcard_id"))) {
                continue;
            }
            // In the reverse case the stored monthdepre is negated. The steps below then take it
            // out of accumdepre and add it back to networth and netamount, while monthdepre itself
            // stays as it was.
            BigDecimal amount = finCard.getBigDecimal("monthdepre").negate();
            if (!reverse) {
                BigDecimal residual = finCard.getBigDecimal("preresidualval");
                // For example, originalval 12000, preresidualval 0 and preusingamount 120 give
                // 12000/120 = 100.00, and the cap networth - residual = 12000 leaves it at 100.00.
                // With networth 60 the cap gives 60. With networth below the residual the result
                // is negative, and max turns it into 0. A preusingamount of 0 makes divide throw
                // ArithmeticException.
                amount = finCard.getBigDecimal("originalval").subtract(residual)
                        .divide(finCard.getBigDecimal("preusingamount"), 2, RoundingMode.HALF_UP)
                        .min(finCard.getBigDecimal("networth").subtract(residual)).max(BigDecimal.ZERO);
                finCard.set("monthdepre", amount);
            }
            // All three values move by the same amount: with 100.00, accumdepre goes from 0 to
            // 100.00 and networth from 12000 to 11900.00.
            finCard.set("accumdepre", finCard.getBigDecimal("accumdepre").add(amount));
            finCard.set("networth", finCard.getBigDecimal("networth").subtract(amount));
            finCard.set("netamount", finCard.getBigDecimal("netamount").subtract(amount));
            finCards.add(finCard);
        }
        // A single save covers all cards. Without save, the changes stay only on the loaded
        // objects, which this method does not return.
        if (save) {
            SaveServiceHelper.save(finCards.toArray(new DynamicObject[0]));
        }
    }
}
