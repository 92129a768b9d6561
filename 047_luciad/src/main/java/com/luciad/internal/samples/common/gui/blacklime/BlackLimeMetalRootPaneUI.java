package com.luciad.internal.samples.common.gui.blacklime;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalRootPaneUI;

/**
 * Root pane UI that installs the Black Lime Metal theme the first time a UI is created.
 */
public class BlackLimeMetalRootPaneUI extends MetalRootPaneUI {

  /**
   * Set by the first createUI call and never reset, so the theme is installed at most once while
   * this class stays loaded.
   */
  private static boolean themeApplied = false;

  /**
   * Applies the Black Lime theme
   */
  public static ComponentUI createUI(JComponent c) {
    if (!themeApplied) {
      themeApplied = true;
      MetalLookAndFeel.setCurrentTheme(new BlackLimeTheme());
    }
    return new BlackLimeMetalRootPaneUI();
  }
}
