/*
 * Toggles FINEST logging on two action-bar loggers through a stored preference, and on each
 * activation tells the user whether the ILcdLogger pair needed for debugging actions now reports
 * trace as enabled. The levels the two loggers had at class load are restored when the toggle is
 * cleared.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

class DebugActionsToggleAction extends PreferenceToggleAction {
  private static final com.luciad.util.logging.ILcdLogger guiLogger = com.luciad.util.logging.LoggerFactory.getLogger(ActionBar.class);
  private static final com.luciad.util.logging.ILcdLogger actionLogger = com.luciad.util.logging.LoggerFactory.getLogger(BalloonContentProviderMorpher.class);
  private static final Logger actionBarLogger = Logger.getLogger("com.luciad.lucy.gui.ALcyActionBar");
  private static final Logger actionBarUtilLogger = Logger.getLogger("com.luciad.lucy.gui.TLcyActionBarUtil");
  /**
   * Captured once at class load, before any toggle, so switching off returns to the startup level,
   * or to null, which means the logger inherits its parent's level.
   */
  private static final Level actionBarLevel = actionBarLogger.getLevel();
  private static final Level actionBarUtilLevel = actionBarUtilLogger.getLevel();

  public DebugActionsToggleAction(TLcyDebugAddOn aTLcyDebugAddOn) {
    super(aTLcyDebugAddOn.getPreferencesTool().getUserPreferences(), aTLcyDebugAddOn.getShortPrefix() + "debugActionsActiveSettable");
  }

  public void setActive(boolean aActive) {
    // Runs first because it writes the preference, and the preference's change listener is what
    // drives onActiveChanged and the level changes.
    super.setActive(aActive);

    if (aActive) {
      // The result depends only on the two ILcdLogger instances, not on the java.util.logging
      // loggers set below. A dialog appears on every call with true, even when the toggle was
      // already on.
      if (guiLogger.isTraceEnabled() && actionLogger.isTraceEnabled()) {
        JOptionPane.showMessageDialog(null, "Debugging actions is now enabled.\n"
                + "Please normally close the application window (don't kill it). Restart to see the resulting tool tips.",
                                      "Restart application",
                                      JOptionPane.INFORMATION_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(null, "Failed to enable debugging actions. The most likely cause is the usage " +
                                      "of a different logging framework.\n" +
                                      "You can enable the debugging actions manually by activating TRACE logging for " +
                                      "the ILcdLogger of the " + ActionBar.class.getName() + " and the " + BalloonContentProviderMorpher.class.getName() + " classes.");
      }
    }
  }

  @Override
  protected void onActiveChanged(boolean aActive) {
    // Both levels move together, so the pair is always either FINEST or back at its startup value.
    actionBarLogger.setLevel(aActive ? Level.FINEST : actionBarLevel);
    actionBarUtilLogger.setLevel(aActive ? Level.FINEST : actionBarUtilLevel);
  }
}
