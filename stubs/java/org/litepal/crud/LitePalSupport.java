// Stand-in for LitePal's LitePalSupport: the base of the app's entities, saved as rows of their class's table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** The row id once saved (0 before). */
    public long baseObjId;

    public boolean save() {
        if (baseObjId > 0) {
            return LitePal.write(this, false, "id = ?", String.valueOf(baseObjId)) > 0;
        }
        baseObjId = LitePal.write(this, true);
        return baseObjId > 0;
    }

    public int updateAll(String... conditions) {
        return (int) LitePal.write(this, false, conditions);
    }
}
