package kd.bos.entity.validate;

/** Stand-in of the platform: bill status. */
public enum BillStatus {
    A, B, C, D
}
