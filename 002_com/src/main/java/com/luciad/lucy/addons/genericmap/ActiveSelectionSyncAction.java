/*
 * Holds an on/off flag, starting off, and forwards each change to its SelectionSynchronizer,
 * letting subclasses react through onActiveChange. Setting the current value again does nothing. A
 * real change fires an "active" property change with the old and new values.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.util.W;

abstract class ActiveSelectionSyncAction<T extends W> extends com.luciad.lucy.gui.ALcyActiveSettable {

  private SelectionSynchronizer<T> selectionSync;
  private boolean active;

  ActiveSelectionSyncAction( SelectionSynchronizer<T> aSelectionSync ) {
    selectionSync = aSelectionSync;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive( boolean aSelected ) {
    if ( aSelected != this.active ) {
      boolean oldSync = active;
      // onActiveChange runs before the field is updated, so isActive still returns the old value
      // inside it.
      onActiveChange( aSelected );
      this.active = aSelected;
      selectionSync.setActive( aSelected );
      firePropertyChange( "active", oldSync, aSelected );
    }
  }

  protected abstract void onActiveChange( boolean aSelected );
}
