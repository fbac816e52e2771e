/*
 * Holds a column's label, index and count, bound at construction to the TableInfo that owns it.
 */
package com.obmedor.videobench.database;

/**
 *
 * 封装column信息
 *
 */
public final class ColumnHolder {

    public String label;
    public int index;
    public int count;
    final TableInfo owner;

    public ColumnHolder(TableInfo owner) {
        this.owner = owner;
    }
}
