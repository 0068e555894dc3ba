package kd.isc.iscb.util.connector;

/** Stand-in of the platform: how a target record was written. */
public enum SaveDataType {
    SAVE
}
