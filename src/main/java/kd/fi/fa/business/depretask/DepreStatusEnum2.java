/*
 * Batch and log states, stored by their names in the distributed depreciation tables.
 */
package kd.fi.fa.business.depretask;

/**
 * 分布式计提的状态
 */
public enum DepreStatusEnum2 {
    INIT, DOING, SUC, FAI
}
