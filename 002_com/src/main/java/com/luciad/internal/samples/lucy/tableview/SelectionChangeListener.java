/*
 * Reacts to layer selection changes for the TableFilter passed to the e_2 base. While that filter
 * is syncing, it hands a SelectionSyncTask to r.f, and the task copies the layer selection into
 * the table.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.e_2;

class SelectionChangeListener extends e_2<TableFilter> {

  SelectionChangeListener(final TableFilter aFilter) {
    super(aFilter);
  }

  protected void handleSelectionChange(final TableFilter aOwner, final TLcdSelectionChangedEvent aChange) {
    if (aOwner.isSyncing()) {
      r.f(new SelectionSyncTask(this, aOwner));
    }
  }

  @Override
  protected void selectionChangedImpl(final Object aObject, final TLcdSelectionChangedEvent aChange) {
    handleSelectionChange((TableFilter) aObject, aChange);
  }
}
