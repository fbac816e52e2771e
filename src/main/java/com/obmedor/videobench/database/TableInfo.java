/*
 * Holder for one table's name and row and column counts, tied to its DatabaseProvider.
 */
package com.obmedor.videobench.database;

public final class TableInfo {

    final DatabaseProvider owner;

    public String tableName;
    public int rowCount;
    public int columnCount;

    public TableInfo(DatabaseProvider owner) {
        this.owner = owner;
    }
}
