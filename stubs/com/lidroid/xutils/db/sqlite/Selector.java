// Stand-in for xUtils' Selector: a query on one entity table for DbUtils.findAll, built as
// from(Class).where(col, op, value).and(col, op, value).orderBy(col, desc). Values are kept apart
// as bind arguments; column names are quoted.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        return and(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        if (where.length() > 0) where.append(" AND ");
        where.append('"').append(column).append("\" ");
        if (value == null) {
            // a null value matches NULL columns ("=") or non-NULL columns (other operators)
            where.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            where.append(op).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = " ORDER BY \"" + column + "\"" + (desc ? " DESC" : "");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The query after "SELECT * FROM table", with ? in place of each value. */
    public String getClause() {
        return (where.length() > 0 ? " WHERE " + where : "") + orderBy;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    /** Booleans are stored as 1/0 and dates as milliseconds, so they are bound the same way. */
    private static String toArg(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        return String.valueOf(value);
    }
}
