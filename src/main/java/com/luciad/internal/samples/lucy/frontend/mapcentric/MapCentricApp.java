/*
 * Extends the desktop main class. After the superclass has built the environment, the constructor
 * takes the main menu bar's component as a handle on the main frame and registers a workspace
 * listener. When a toggle key is configured, it also binds that key on the frame's root pane to an
 * action that toggles the menu bar.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.TLcyMain;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The map-centric application: the desktop program ({@link TLcyMain}) started with the front
 * end's own configuration, whose layout gives the main frame to the map. While a workspace is
 * being decoded, the frame's content is hidden, so the half-restored panes are not seen. The key
 * configured under <code>MapCentricApp.toggleMenuBarKey</code> (e.g. "ctrl shift M") shows and
 * hides the main menu bar, so that its room goes to the map.
 */
class MapCentricApp extends TLcyMain {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapCentricApp.class.getName());

  private static final String TOGGLE_MENU_BAR_KEY = "MapCentricApp.toggleMenuBarKey";
  private static final String TOGGLE_MENU_BAR_ACTION = "MapCentricApp.toggleMenuBar";

  /**
   * A component of the main frame (its menu bar), through which the frame is found.
   */
  final Component fUI;

  MapCentricApp(String[] aArguments) {
    super(aArguments);
    final ILcyMenuBar menuBar = getLucyEnv().getMainMenuBar();
    fUI = menuBar.getComponent();
    getLucyEnv().getWorkspaceManager().addWorkspaceManagerListener(new WorkspaceStatusListener(this));
    // With no such property, no key is bound and nothing else changes.
    String toggleKey = getProperties().getString(TOGGLE_MENU_BAR_KEY, null);
    if (toggleKey != null) {
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(toggleKey);
      // KeyStroke.getKeyStroke returns null for a string it cannot parse. That case is only
      // logged, and the app still starts.
      if (keyStroke == null) {
        sLogger.warn("Ignoring " + TOGGLE_MENU_BAR_KEY + " [" + toggleKey + "]: not a key stroke");
      } else {
        // The root pane is changed on the event dispatch thread, and the constructor waits for
        // that to finish.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            JRootPane rootPane = SwingUtilities.getRootPane(fUI);
            // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component of the frame has
            // focus.
            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, TOGGLE_MENU_BAR_ACTION);
            rootPane.getActionMap().put(TOGGLE_MENU_BAR_ACTION, new ToggleVisibilityAction(MapCentricApp.this, menuBar));
          }
        });
      }
    }
  }
}
