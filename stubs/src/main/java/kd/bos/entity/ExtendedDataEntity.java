package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in of the platform: a data object under validation, with the errors found on it. */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;

    private final List<String> errorMessages = new ArrayList<>();

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
