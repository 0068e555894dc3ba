package kd.fi.fa.common.batch;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 逐个执行：一个失败不影响其余
 */
public class BatchOneByOne<T, R> {

    private static final Log log = LogFactory.getLog(BatchOneByOne.class);

    private final T[] items;

    public BatchOneByOne(T[] items) {
        this.items = items;
    }

    /**
     * Runs the action on each item on its own. A throw is recorded and logged under the item's name,
     * and the rest go on.
     */
    public BatchResult<T, R> execute(Consumer<T> action, Function<T, String> nameOf) {
        BatchResult<T, R> result = new BatchResult<>();
        for (T item : items) {
            try {
                action.accept(item);
            } catch (Throwable e) {
                log.error(nameOf.apply(item), e);
                result.addFailure(item, e);
            }
        }
        return result;
    }
}
