/*
 * Stand-in for LitePal's LitePalSupport (not the library): the base of stored models.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Stores this object's fields in its class's table and sets its id field; false on failure. */
    public boolean save() {
        return LitePal.saveModel(this);
    }
}
