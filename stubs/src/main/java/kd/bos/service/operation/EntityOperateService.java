package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

/**
 * Stand-in of the platform: an operation on data objects. invokeOperation hands on copies that
 * hold only the id and the fields that preparePropertys asks for, runs the validators, puts their
 * messages into the result, and executes the operation on the objects that passed.
 */
public abstract class EntityOperateService {

    private final OperationResult operationResult = new OperationResult();

    protected void preparePropertys(List<String> fieldKeys) {
    }

    protected void addDefaultValidator(List<AbstractValidator> validators) {
    }

    protected abstract void executeOperate(DynamicObject[] dataEntities);

    protected OperationResult getOperationResult() {
        return operationResult;
    }

    public OperationResult invokeOperation(DynamicObject[] dataEntities) {
        List<String> fieldKeys = new ArrayList<>();
        preparePropertys(fieldKeys);
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i].copy(fieldKeys));
        }
        List<AbstractValidator> validators = new ArrayList<>();
        addDefaultValidator(validators);
        for (AbstractValidator validator : validators) {
            validator.setDataEntities(extended);
            validator.validate();
        }
        List<OperateErrorInfo> errors = new ArrayList<>();
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity entity : extended) {
            for (String message : entity.getErrorMessages()) {
                OperateErrorInfo error = new OperateErrorInfo();
                error.setMessage(message);
                error.setErrorLevel(ErrorLevel.Error.name());
                errors.add(error);
            }
            if (entity.getErrorMessages().isEmpty()) {
                passed.add(entity.getDataEntity());
            }
        }
        operationResult.setAllErrorInfo(errors);
        operationResult.setSuccess(errors.isEmpty());
        if (!passed.isEmpty()) {
            executeOperate(passed.toArray(new DynamicObject[0]));
        }
        return operationResult;
    }
}
