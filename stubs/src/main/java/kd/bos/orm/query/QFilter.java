package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in of the platform: a filter on data objects. and/or change this filter and are read left
 * to right; numbers compare by value, a reference by its id, and "a.b" navigates a reference.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> nests = new ArrayList<>();

    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(true);
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(false);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    /** Whether the object passes this filter. */
    public boolean test(DynamicObject obj) {
        boolean passed = testOwn(obj);
        for (int i = 0; i < nests.size(); i++) {
            boolean next = nests.get(i).test(obj);
            passed = nestIsAnd.get(i) ? passed && next : passed || next;
        }
        return passed;
    }

    private boolean testOwn(DynamicObject obj) {
        Object actual = valueOf(obj, property);
        if ("in".equals(cp)) {
            Collection<?> options = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return options.stream().anyMatch(option -> Objects.equals(compare(actual, option), 0));
        }
        Integer c = compare(actual, value);
        return c != null && switch (cp) {
            case "=" -> c == 0;
            case ">" -> c > 0;
            case ">=" -> c >= 0;
            case "<" -> c < 0;
            case "<=" -> c <= 0;
            // Any other operator throws in this stub, while the platform's QFilter also takes
            // others, such as "!=" and "like".
            default -> throw new IllegalArgumentException(cp);
        };
    }

    /** The value at a property path, a reference given as its id. */
    public static Object valueOf(DynamicObject obj, String path) {
        Object current = obj;
        for (String part : path.split("\\.")) {
            if (current instanceof DynamicObject) {
                current = ((DynamicObject) current).get(part);
            } else if (!"id".equals(part)) {
                return null;
            }
        }
        return current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current;
    }

    @SuppressWarnings("unchecked")
    private static Integer compare(Object actual, Object expected) {
        if (expected instanceof DynamicObject) {
            expected = ((DynamicObject) expected).getPkValue();
        }
        if (actual == null || expected == null) {
            return null;
        }
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        if (actual.getClass() == expected.getClass() && actual instanceof Comparable) {
            return ((Comparable<Object>) actual).compareTo(expected);
        }
        return actual.equals(expected) ? 0 : null;
    }
}
