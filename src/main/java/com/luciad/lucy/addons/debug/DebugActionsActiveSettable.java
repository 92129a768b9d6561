/*
 * Toggles FINEST level on the java.util.logging loggers of the action bar classes through a user
 * preference, and on activation tells the user whether trace logging is now in effect for the
 * matching Luciad loggers.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.gui.ALcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Active settable that enables detailed logging of the action bar classes to debug actions.
 */
class DebugActionsActiveSettable extends APreferenceActiveSettable {
  private static final ILcdLogger actionBarLogger = TLcdLoggerFactory.getLogger(ALcyActionBar.class);
  private static final ILcdLogger actionBarUtilLogger = TLcdLoggerFactory.getLogger(TLcyActionBarUtil.class);

  private static final Logger actionBarJulLogger = Logger.getLogger("com.luciad.lucy.gui.ALcyActionBar");
  private static final Logger actionBarUtilJulLogger = Logger.getLogger("com.luciad.lucy.gui.TLcyActionBarUtil");

  /**
   * Read once at class load, so turning off restores the level seen then, possibly null, meaning
   * inherited.
   */
  private static final Level actionBarOriginalLevel = actionBarJulLogger.getLevel();
  private static final Level actionBarUtilOriginalLevel = actionBarUtilJulLogger.getLevel();

  public DebugActionsActiveSettable(final TLcyDebugAddOn aAddOn) {
    super(aAddOn.getPreferencesTool().getUserPreferences(), aAddOn.getShortPrefix() + "debugActionsActiveSettable");
  }

  @Override
  public void setActive(boolean aActive) {
    // The preference is stored before the checks below, which then test the resulting logger
    // state.
    super.setActive(aActive);
    if (aActive) {
      // Both Luciad loggers must report trace enabled; if either does not, the second dialog gives
      // the manual alternative. Deactivation shows no dialog.
      if (actionBarLogger.isTraceEnabled() && actionBarUtilLogger.isTraceEnabled()) {
        // The dialog has no parent window and blocks until dismissed.
        JOptionPane.showMessageDialog(null, "Debugging actions is now enabled.\nPlease normally close the application window (don't kill it). Restart to see the resulting tool tips.", "Restart application", JOptionPane.INFORMATION_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(null, "Failed to enable debugging actions. The most likely cause is the usage of a different logging framework.\n" +
                                            "You can enable the debugging actions manually by activating TRACE logging for the ILcdLogger of the " + ALcyActionBar.class.getName() +
                                            " and the " + TLcyActionBarUtil.class.getName() + " classes.");
      }
    }
  }

  @Override
  protected void onActiveChanged(boolean aActive) {
    // Each logger returns to its own captured level when inactive.
    actionBarJulLogger.setLevel(aActive ? Level.FINEST : actionBarOriginalLevel);
    actionBarUtilJulLogger.setLevel(aActive ? Level.FINEST : actionBarUtilOriginalLevel);
  }
}
