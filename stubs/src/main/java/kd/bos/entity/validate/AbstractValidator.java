package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

/** Stand-in of the platform: checks the data objects of an operation before it runs. */
public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    public abstract void validate();

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        dataEntity.getErrorMessages().add(message);
    }
}
