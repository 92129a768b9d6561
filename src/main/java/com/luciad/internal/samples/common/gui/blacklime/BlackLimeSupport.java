/*
 * Helpers around the Black Lime look and feel of this package. They create it, detect it in
 * UIManager by its class name, and copy its own defaults over the current look-and-feel defaults
 * to undo values that another UI extension wrote after it was installed.
 */
package com.luciad.internal.samples.common.gui.blacklime;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import java.util.Map;

/**
 * Tells whether the Black Lime look and feel is installed, and puts its settings back after
 * another UI extension (such as the JIDE one) has written its own.
 */
public final class BlackLimeSupport {

  /**
   * The class of the Black Lime look and feel of this package.
   */
  private static final String BLACK_LIME_LOOK_AND_FEEL = BlackLimeSupport.class.getPackage().getName() + ".BlackLimeNimbusLookAndFeel";

  private BlackLimeSupport() {
  }

  /**
   * Creates the Black Lime look and feel: Nimbus in the colors of the Black Lime theme.
   *
   * @return a new Black Lime look and feel
   */
  public static LookAndFeel createLookAndFeel() {
    return new BlackLimeNimbusLookAndFeel();
  }

  /**
   * Returns whether the look and feel that is set now is the Black Lime look and feel.
   *
   * @return true if the Black Lime look and feel is active
   */
  public static boolean isBlackLimeActive() {
    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    // The check compares exact class names, so a subclass of the Black Lime look and feel does not
    // count as active.
    return lookAndFeel != null && BLACK_LIME_LOOK_AND_FEEL.equals(lookAndFeel.getClass().getName());
  }

  /**
   * Writes the settings of the active look and feel back into the look and feel defaults, over the
   * values an extension installed after it, so that the full Black Lime look applies.
   */
  public static void installBlackLimeExtension() {
    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    // With no look and feel set, there are no defaults to restore.
    if (lookAndFeel == null) {
      return;
    }
    UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
    // Each key the look and feel defines overwrites the current value. Keys that only the
    // extension added are left in place.
    for (Map.Entry<Object, Object> entry : lookAndFeel.getDefaults().entrySet()) {
      lookAndFeelDefaults.put(entry.getKey(), entry.getValue());
    }
  }
}
