package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.V;
import com.luciad.model.u;

/**
 * Model listener that records whether a change has been reported.
 */
class ModificationListener implements u {
  /**
   * Once set, the flag is never cleared; it stays true for the lifetime of the listener.
   */
  private boolean modified;

  @Override
  public void modelChanged(V aEvent) {
    modified = true;
  }

  public boolean isModified() {
    return modified;
  }

}
