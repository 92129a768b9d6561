package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

/**
 * {@code TableModel} which supports editing of its cells, and keeps track of the changes made to it.
 */
public interface EditableTableModel extends TableModel {

  /**
   * Returns {@code true} if the changes made to this {@code EditableTableModel} do not conform to the underlying data object any more.
   *
   * @return true if there are uncommitted changes in this model.
   */
  boolean hasUncommittedChanges();

  /**
   * Returns {@code true} if there are changes made to this {@code EditableTableModel} which haven't been committed yet.
   *
   * This property will trigger a property change event when it flips its value.
   *
   * @return true if there are changes made to this model.
   */
  boolean isChangesPending();

  /**
   * Adds a {@link PropertyChangeListener} to this {@code EditableTableModel}.
   *
   * Note that this {@code EditableTableModel} will trigger a change event when {@link #isChangesPending} returns a different result.
   *
   * @param aListener The listener to add to this model.
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes the a {@link PropertyChangeListener} to this {@code EditableTableModel}.
   *
   * @param aListener The listener to remove from this model.
   */
  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Changes the value of the given cell.
   *
   * @param aValue  The new value of the cell.
   * @param aRow    The row index of the cell.
   * @param aColumn The column index of the cell.
   * @param aCommit Whether the change should be committed.
   */
  void setCellValue(Object aValue, int aRow, int aColumn, boolean aCommit);

}
