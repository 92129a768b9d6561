package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Model listener that records whether a change has been reported.
 */
class ModificationListener implements ILcdModelListener {
  /**
   * Once set, the flag is never cleared; it stays true for the lifetime of the listener.
   */
  private boolean modified;

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    modified = true;
  }

  public boolean isModified() {
    return modified;
  }

}
