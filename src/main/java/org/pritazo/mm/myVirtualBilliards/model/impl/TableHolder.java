/*
 * Lazily creates one shared Table, whose constructor loads the friction resource; later calls
 * return that same instance.
 */
package org.pritazo.mm.myVirtualBilliards.model.impl;

import org.pritazo.mm.myVirtualBilliards.model.ITable;

public class TableHolder {

    private TableHolder() {
    }


    private static ITable table = null;


    public static ITable createTable() {
        if (table == null) {
            table = new Table();
        }
        return table;
    }
}
