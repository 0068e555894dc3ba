/*
 * Collects the items that failed in a one-by-one batch, each with its throwable; addFailure is
 * package-private, so only classes in this package can add to it.
 */
package kd.fi.fa.common.batch;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 逐个执行的结果
 */
public class BatchResult<T, R> {

    /**
     * LinkedHashMap keeps failures in the order they were added; a second failure for an equal
     * item replaces the first.
     */
    private final Map<T, Throwable> failures = new LinkedHashMap<>();

    void addFailure(T item, Throwable e) {
        failures.put(item, e);
    }

    public boolean hasFailure() {
        return !failures.isEmpty();
    }

    /**
     * One "name: message" line a failed item.
     */
    public String getDetailMessage(Function<T, String> nameOf) {
        // Uses only getMessage, which can be null and is then printed as "null"; no stack trace is
        // included.
        return failures.entrySet().stream()
                .map(failure -> nameOf.apply(failure.getKey()) + ": " + failure.getValue().getMessage())
                .collect(Collectors.joining(System.lineSeparator()));
    }
}
