/*
 * Installs a thread-violation-checking repaint manager while active and uninstalls it when
 * deactivated, keeping the state in a plain field.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.internal.gui.swing.TLinCheckThreadViolationRepaintManager;
import com.luciad.lucy.gui.ALcyActiveSettable;

class SwingThreadViolationsActiveSettable extends ALcyActiveSettable {

  private boolean active = false;

  SwingThreadViolationsActiveSettable() {
    super("Check Swing Thread violations");
    // The action ID is a fixed string rather than one built from the add-on's prefix.
    putValue("LuciadMapActionID", "TLcyDebugAddOn.swingThreadViolationsActiveSettable");
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Same-state calls are ignored, so install and uninstall run only on real transitions.
    if (aActive != active) {
      if (aActive) {
        TLinCheckThreadViolationRepaintManager.install();
      } else {
        TLinCheckThreadViolationRepaintManager.uninstall();
      }
      active = aActive;
      firePropertyChange("active", !aActive, aActive);
    }
  }
}
