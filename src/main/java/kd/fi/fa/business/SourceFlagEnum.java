package kd.fi.fa.business;

/**
 * 实物卡片来源
 */
public enum SourceFlagEnum {
    // 智能扫描
    SCAN
}
