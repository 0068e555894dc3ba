package kd.bos.entity.validate;

/** Stand-in of the platform: how grave an operation error is. */
public enum ErrorLevel {
    Error, FatalError
}
