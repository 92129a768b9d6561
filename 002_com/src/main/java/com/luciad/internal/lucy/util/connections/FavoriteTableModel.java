/*
 * Holds the completion rows; every column reports Connection as its class, whatever index is asked
 * for.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.internal.lucy.addons.favorites.Connection;

import javax.swing.table.DefaultTableModel;

/**
 * Table model holding the listed locations in a single column.
 */
class FavoriteTableModel extends DefaultTableModel {
  final FavoriteListModel owner;

  FavoriteTableModel(FavoriteListModel owner, int aNumRow, int aNumColumn) {
    super(aNumRow, aNumColumn);
    this.owner = owner;
  }

  @Override
  public Class<?> getColumnClass(int aColumnIndex) {
    return Connection.class;
  }
}
