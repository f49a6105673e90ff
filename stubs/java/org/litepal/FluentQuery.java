// Stand-in for LitePal's FluentQuery: the conditions of LitePal.where, run by find.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> c) {
        return LitePal.query(c, conditions);
    }
}
