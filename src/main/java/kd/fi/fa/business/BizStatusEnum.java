package kd.fi.fa.business;

/**
 * 实物卡片业务状态
 */
public enum BizStatusEnum {
    // 闲置可用
    READY,
    // 领用中
    COLLECTING,
    // 调拨中
    TRANSFERING,
    // 退还中
    DRAWBACKING
}
