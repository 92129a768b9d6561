/*
 * Refires each change event of the delegate table model from the owning HiddenColumnTableModel,
 * keeping rows and type but converting the column into the owner's index space.
 */
package com.luciad.lucy.addons.pim;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class HiddenColumnTableModelListener implements TableModelListener {

  final HiddenColumnTableModel owner;

  HiddenColumnTableModelListener(final HiddenColumnTableModel aOwner) {

    this.owner = aOwner;
  }
  @Override
  public void tableChanged(TableModelEvent e) {
    owner.fireTableChanged(new TableModelEvent(owner, e.getFirstRow(), e.getLastRow(), owner.fromDelegateColumn(e.getColumn()), e.getType()));
  }
}
