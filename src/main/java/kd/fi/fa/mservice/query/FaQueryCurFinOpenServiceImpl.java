/*
 * Builds opening balances for fixed-asset financial cards, keyed by card number, for one
 * organisation. It reads the depreciation use and current period from the organisation's main
 * book, then queries the "fa_card_fin" records for the given numbers. In the new-period case it
 * takes only records with a fixed endperiod value; otherwise it takes the record whose period
 * range covers the current period. When depreciation is on, it adds the monthly depreciation back
 * where the flags call for it, so the figures show the state before this month's charge.
 */
package kd.fi.fa.mservice.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fa.business.utils.FaUtils;
import kd.fi.fa.common.util.Fa;
import kd.fi.fa.service.FaQueryCurFinOpenService;

public class FaQueryCurFinOpenServiceImpl implements FaQueryCurFinOpenService {
    /**
     * The record id is returned as is, and bizperiod and endperiod are read below to choose and
     * adjust records.
     */
    private static final String selectFinFields = Fa.comma("id", "number", "depreuse", "monthdepre", "accumdepre", "networth", "netamount", "originalval", "decval",
            "bizperiod", "endperiod");//查询期初所需要的字段

    /**
     * 获取期初值
     *
     * @param orgId：组织
     * @param numbers：卡片编码
     * @param isOpenDepre：开启折旧
     * @param isNewPeriod：启用期间
     */
    @Override
    public Map<String/*卡片*/, Map<String, Object>/*属性：属性值*/> queryCurFinOpen(Long orgId,
                                                                                  List<String> numbers, boolean isOpenDepre, boolean isNewPeriod) {

        DynamicObject mainBook = FaUtils.getMainBookByOrg(orgId);
        // With no main book for the organisation, an empty map is returned and no query runs.
        if (mainBook == null) return new HashMap<>(8);
        long depreUseId = mainBook.getLong("depreuse");
        long currPeriodId = mainBook.getLong("curperiod");

        List<QFilter> qFilters = new ArrayList<>(8);
        qFilters.add(new QFilter("number", "in", numbers));
        qFilters.add(new QFilter("depreuse", "=", depreUseId));
        qFilters.add(new QFilter("org", "=", orgId));


        // The new-period case matches only records whose endperiod equals the fixed value below.
        if (isNewPeriod) {//判断是否新期间
            qFilters.add(new QFilter("endperiod", "=", 99999999999L));
        } else {
            // A record matches when bizperiod <= current < endperiod; e.g. with current period 5,
            // a record with bizperiod 3 and endperiod 7 matches, but one with endperiod 5 does
            // not.
            qFilters.add(new QFilter("bizperiod", "<=", currPeriodId).
                    and("endperiod", ">", currPeriodId));
        }
        QFilter[] queryFilter = qFilters.toArray(new QFilter[0]);

        DynamicObjectCollection finCards = QueryServiceHelper.query("fa_card_fin", selectFinFields, queryFilter);
        // The map is keyed by card number, so a later row with the same number replaces an earlier
        // one.
        Map<String, Map<String, Object>> result = new HashMap<>(finCards.size());

        for (DynamicObject curFincard : finCards) {
            Map<String, Object> curFinMap = new HashMap<>(16);

            long bizPeriodId = curFincard.getLong("bizperiod");
            String number = curFincard.getString("number");
            BigDecimal monthdepre = curFincard.getBigDecimal("monthdepre");

            BigDecimal accumdepre = curFincard.getBigDecimal("accumdepre");           //累计折旧
            BigDecimal netWorth = curFincard.getBigDecimal("networth");
            BigDecimal netAmount = curFincard.getBigDecimal("netamount");
            BigDecimal originalVal = curFincard.getBigDecimal("originalval");
            BigDecimal decval = curFincard.getBigDecimal("decval");
            // Reverses this month's depreciation; e.g. accumdepre 1000, monthdepre 100 and
            // networth 500 become 900 and 600, and netamount also rises by 100.
            if (isNewPeriod) {
                if (isOpenDepre) {//开启折旧
                    accumdepre = accumdepre.subtract(monthdepre);
                    netWorth = netWorth.add(monthdepre);
                    netAmount = netAmount.add(monthdepre);
                }
            } else {//上线月份之后的期间
                // After the start-up month, the add-back applies only to a record that began in
                // the current period with depreciation on; older records keep their stored
                // figures.
                if (bizPeriodId == currPeriodId && isOpenDepre) {
                    accumdepre = accumdepre.subtract(monthdepre);
                    netWorth = netWorth.add(monthdepre);
                    netAmount = netAmount.add(monthdepre);
                }
            }

            curFinMap.put("id", curFincard.getLong("id"));
            curFinMap.put("number", number);
            curFinMap.put("depreuse", depreUseId);

            // Callers read these exact key names; original value and decval are passed through
            // unchanged.
            curFinMap.put("openOrinigal", originalVal);
            curFinMap.put("openDecval", decval);
            curFinMap.put("openNetWorth", netWorth);
            curFinMap.put("openNetAmount", netAmount);
            curFinMap.put("openAccumdepre", accumdepre);
            result.put(number, curFinMap);
        }
        return result;
    }
}
