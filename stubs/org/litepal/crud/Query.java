// Stand-in for LitePal (org.litepal.crud): the query that DataSupport.where and order start.
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

/**
 * A select on one model's table: an optional where clause with its ? arguments, an order clause
 * and a row limit, run by find or count.
 */
public class Query {

    private String selection;
    private String[] args;
    private String orderBy;
    private String limit;

    Query() {
    }

    /** conditions[0] is the SQL clause, the rest are its ? arguments. */
    Query where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            selection = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    /** Sorts by the given SQL order clause, e.g. "listenCount desc". */
    public Query order(String column) {
        orderBy = column;
        return this;
    }

    /** Returns at most this many rows. */
    public Query limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    /** The matching rows as objects of the model class. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, selection, args, orderBy, limit);
    }

    /** The number of matching rows (order and limit do not apply). */
    public int count(Class<?> modelClass) {
        return DataSupport.count(modelClass, selection, args);
    }
}
