package kd.bos.algo;

import java.util.Map;

/** Stand-in of the platform: one row of a data set, values by lower-case column name. */
public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String column) {
        Object value = values.get(column.toLowerCase());
        return value == null ? null : value.toString();
    }
}
