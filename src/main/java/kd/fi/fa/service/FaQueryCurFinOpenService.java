/*
 * Declares a query of opening values of financial cards, keyed by card number, then by field name.
 */
package kd.fi.fa.service;

import java.util.List;
import java.util.Map;

/**
 * 查询财务卡片期初值的服务
 */
public interface FaQueryCurFinOpenService {

    Map<String, Map<String, Object>> queryCurFinOpen(Long orgId, List<String> numbers, boolean isOpenDepre,
            boolean isNewPeriod);
}
