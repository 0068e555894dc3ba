package kd.fi.fa.business.enums;

/**
 * 折旧拆分方式
 */
public enum SplitMode {
    // 先删除本期已有明细，再新增
    DETAILADDREVERSE
}
