/*
 * Installs or uninstalls the Swing thread checker as the toggle is switched. Its state is kept in
 * memory, not in preferences.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.internal.util.swing.SwingThreadChecker;
import com.luciad.lucy.gui.ActiveSettableAction;

class SwingThreadCheckAction extends ActiveSettableAction {
  private boolean active = false;

  SwingThreadCheckAction() {
    super("Check Swing Thread violations");
    putValue("LuciadMapActionID", "TLcyDebugAddOn.swingThreadViolationsActiveSettable");
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean aActive) {
    // Repeated calls with the same value do nothing, so install and uninstall each run only once
    // per real change.
    if (aActive != active) {
      if (aActive) {
        SwingThreadChecker.install();
      } else {
        SwingThreadChecker.uninstall();
      }
      active = aActive;
      firePropertyChange("active", !aActive, aActive);
    }
  }
}
