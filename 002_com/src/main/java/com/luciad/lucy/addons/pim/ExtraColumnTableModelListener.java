/*
 * Forwards each change event of the delegate table model to the listeners of its
 * ExtraColumnTableModel owner, with the same rows and type but the column index converted into the
 * owner's index space.
 */
package com.luciad.lucy.addons.pim;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ExtraColumnTableModelListener implements TableModelListener {
  final ExtraColumnTableModel owner;

  ExtraColumnTableModelListener(final ExtraColumnTableModel aOwner ) {

    this.owner = aOwner;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    owner.fireTableChanged(new TableModelEvent(owner, e.getFirstRow(), e.getLastRow(),
                                               owner.fromDelegateColumn(e.getColumn()), e.getType()));
  }
}
