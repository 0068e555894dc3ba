package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in of the platform: SQL text built in parts, with its parameters. */
public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();

    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String part, Object... partParams) {
        sql.append(part);
        params.addAll(Arrays.asList(partParams));
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getParams() {
        return params.toArray();
    }
}
