/*
 * Reports how many real asset cards were created by smart scan last month and this month, and what
 * share of this month's new cards that is. pullData first checks the run context, then works out
 * month windows from the current clock with getFirstMonthDay and getLastMonthDay. It passes each
 * window to getRealCardCount, which counts rows in t_fa_card_real. genData then turns the two
 * counts and the percentage into three name/value maps. The result's total count uses the
 * context's own start and end times, not the month windows.
 */
package kd.fi.fa.mservice.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;
import kd.bos.ext.fi.fatvs.skilldata.ISkillRunnable;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.fa.business.SourceFlagEnum;

public class FaRealCardScanApi implements ISkillRunnable {

    /**
     * Database route for "fa", used by every count query in this class.
     */
    private static DBRoute ROUTE_FA = DBRoute.of("fa");

    private static final Log logger = LogFactory.getLog(FaRealCardScanApi.class);

    @Override
    public SkillRunResult pullData(SkillRunContext skillRunContext) {
        // The context is checked before any field is read, and a missing context or time fails
        // with a localized KDBizException.
        if (skillRunContext == null) {
            // SkillRunContext不能为空。
            throw new KDBizException(ResManager.loadKDString("SkillRunContext不能为空。", "FaRealCardScanApi_0",
                    "fi-fa-mservice", new Object[0]));
        }
        String skillNum = skillRunContext.getSkillNum();
        Date startTime = skillRunContext.getStartTime();
        if (startTime == null) {
            // 开始时间不能为空。
            throw new KDBizException(ResManager.loadKDString("开始时间不能为空。", "FaRealCardScanApi_1",
                    "fi-fa-mservice", new Object[0]));
        }
        Date endTime = skillRunContext.getEndTime();
        if (endTime == null) {
            // 结束时间不能为空。
            throw new KDBizException(ResManager.loadKDString("结束时间不能为空。", "FaRealCardScanApi_2",
                    "fi-fa-mservice", new Object[0]));
        }

        // The month windows come from the server's current time, not from the context's start and
        // end, so a rerun in a later month reports different months.
        Date date = new Date();
        // 取上月
        Date lastMonFirstDay = getFirstMonthDay(date, -1);
        // Example: on March 31, adding -1 month clamps to February 28 or 29. The window is then
        // February 1 00:00:00.000 to the month's last day at 23:59:59.000.
        Date lastMonLastDay = getLastMonthDay(date, -1);
        // Passing true adds the scan source-flag filter, so this counts only cards created by
        // scan.
        int lastMonScanSize = getRealCardCount(lastMonFirstDay, lastMonLastDay, true);

        // 取本月
        Date curMonFirstDay = getFirstMonthDay(date, 0);
        Date curMonLastDay = getLastMonthDay(date, 0);

        // 本月扫描数量
        int curMonScanSize = getRealCardCount(curMonFirstDay, curMonLastDay, true);
        // 本月数量
        int curMonSize = getRealCardCount(curMonFirstDay, curMonLastDay, false);

        // 本月智能扫描建卡占比 = 本月智能扫描建卡总数量 * 100 / 本月建卡总数量
        BigDecimal scanCardPercent = BigDecimal.ZERO;
        // Both counts must be nonzero, which keeps curMonSize from being a zero divisor; otherwise
        // the percent stays zero.
        if (curMonScanSize != 0 && curMonSize != 0) {
            double curMonScanDouble = Double.parseDouble(String.valueOf(curMonScanSize));
            double curMonDouble = Double.parseDouble(String.valueOf(curMonSize));
            // Example: 3 scanned out of 8 cards gives 3 * 100 / 8 = 37.5, which the scaling below
            // turns into 37.50.
            scanCardPercent = BigDecimal.valueOf(curMonScanDouble * 100 / curMonDouble);
        }
        // ZERO is scaled too, so every path leaves exactly two decimals (0.00 when nothing was
        // scanned).
        scanCardPercent = scanCardPercent.setScale(2, RoundingMode.HALF_UP);

        // The result object belongs to the context and is filled in place before being returned.
        SkillRunResult skillResult = skillRunContext.getSkillResult();
        // 组装数据
        List<Map<String, String>> queryResult = genData(lastMonScanSize, curMonScanSize, scanCardPercent);
        skillResult.setData(queryResult);
        skillResult.setSkillNum(skillNum);
        skillResult.setFailCount(0);
        // The total counts all cards, scanned or not, created between the context's start and end
        // times.
        int total = getRealCardCount(startTime, endTime, false);
        skillResult.setTotalCount(total);
        skillResult.setDate(startTime);
        logger.info("FaRealCardScanApi pullData skillResult: {}", skillResult);
        return skillResult;
    }

    /**
     * 组装数据
     * @param lastMonScanSize 上月智能扫描建卡数量
     * @param curMonScanSize  本月智能扫描建卡数量
     * @param scanCardPercent 本月智能扫描建卡占比
     * @return 数据
     */
    private List<Map<String, String>> genData(int lastMonScanSize, int curMonScanSize,
            BigDecimal scanCardPercent) {
        // List order is fixed: last month's scan count, then this month's scan count, then this
        // month's percentage.
        List<Map<String, String>> data = new ArrayList<>(3);

        // 上月智能扫描建卡_总数量
        Map<String, String> lastMonScanMap = new HashMap<>(4);
        lastMonScanMap.put("name", ResManager.loadKDString("上月智能扫描建卡总数", "FaRealCardScanApi_3",
                "fi-fa-mservice", new Object[0]));
        lastMonScanMap.put("value", String.valueOf(lastMonScanSize));
        // valueType "0" marks plain counts; the percentage entry below uses "1".
        lastMonScanMap.put("valueType", "0");
        lastMonScanMap.put("number", "syznsmjkzs");
        data.add(lastMonScanMap);

        // 本月智能扫描建卡_总数量
        Map<String, String> curMonScanMap = new HashMap<>(4);
        curMonScanMap.put("name", ResManager.loadKDString("本月智能扫描建卡总数", "FaRealCardScanApi_4",
                "fi-fa-mservice", new Object[0]));
        curMonScanMap.put("value", String.valueOf(curMonScanSize));
        curMonScanMap.put("valueType", "0");
        curMonScanMap.put("number", "byznsmjkzs");
        data.add(curMonScanMap);

        // 本月智能扫描建卡_总数量占比
        Map<String, String> curMonScanPercentMap = new HashMap<>(4);
        curMonScanPercentMap.put("name", ResManager.loadKDString("本月智能扫描建卡占比", "FaRealCardScanApi_5",
                "fi-fa-mservice", new Object[0]));
        String value = "0.00%";
        // BigDecimal.equals also compares scale, so a scaled 0.00 does not equal ZERO and takes
        // this branch; its text is still "0.00%", the same as the default.
        if (scanCardPercent != null && !BigDecimal.ZERO.equals(scanCardPercent)) {
            value = scanCardPercent.toString() + "%";
        }
        curMonScanPercentMap.put("value", value);
        curMonScanPercentMap.put("valueType", "1");
        curMonScanPercentMap.put("number", "byznsmjkzb");
        data.add(curMonScanPercentMap);

        return data;
    }

    /**
     * 获取指定日期的月第一天
     * @param date  当前日期
     * @param month 指定月份 0本月/-1上月
     * @return 月第一天日期
     */
    private Date getFirstMonthDay(Date date, int month) {
        // Calendar.getInstance uses the JVM's default time zone, which therefore fixes where each
        // month starts and ends.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (month != 0) {
            c.add(Calendar.MONTH, month);
        }
        // If adding a month clamped the day (for example 31 to 28), this line overwrites it with 1
        // anyway.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 获取指定日期的月最后一天
     * @param date    当前日期
     * @param month   指定月份 0本月/-1上月
     * @return 月最后一天日期
     */
    private Date getLastMonthDay(Date date, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (month != 0) {
            c.add(Calendar.MONTH, month);
        }
        // getActualMaximum is read after the month shift, so it gives that month's own length,
        // from 28 to 31.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }


    /**
     * 查询实物卡片数量
     * @param startTime 开始日期
     * @param endTime   结束日期
     * @param scan      是否智能扫描(true是/false否)
     * @return 卡片数量
     */
    private int getRealCardCount(Date startTime, Date endTime, boolean scan) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Dates and flags are bound through ? placeholders rather than joined into the SQL text.
        sqlBuilder.append("select count(1) from  t_fa_card_real where", new Object[0]);
        sqlBuilder.append(" fcreatetime >= ?", new Object[] { startTime });
        sqlBuilder.append(" and fcreatetime <= ?", new Object[] { endTime });
        // Only rows with fisbak equal to "0" are counted.
        sqlBuilder.append(" and fisbak = ?", new Object[] { "0" });
        if (scan) {
            // The enum constant's name is the value compared against fsourceflag.
            sqlBuilder.append(" and fsourceflag = ?", new Object[] { SourceFlagEnum.SCAN.name() });
        }

        // A count without GROUP BY returns exactly one row, so the first row's first column is the
        // count.
        return DB.query(ROUTE_FA, sqlBuilder, rs -> {
            rs.next();
            return rs.getInt(1);
        });
    }
}
