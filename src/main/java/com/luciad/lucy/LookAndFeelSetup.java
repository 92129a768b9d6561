/*
 * Two static startup steps: one installs the Swing look and feel, and the other delegates editor
 * and bean GUI setup to BeanGuiInitializer.
 */
package com.luciad.lucy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.swing.UIManager;

/**
 * Sets up the Swing look and feel and the bean GUI factories and editors when Lucy starts.
 * Both steps run on the EDT, before the main frame is laid out and the add-ons are loaded.
 */
class LookAndFeelSetup {

  /**
   * Used for the warning when a look and feel cannot be installed.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LookAndFeelSetup.class.getName());

  /**
   * System property with which the user names the look and feel class to use.
   */
  private static final String DEFAULT_LOOK_AND_FEEL_PROPERTY = "swing.defaultlaf";

  private LookAndFeelSetup() {
  }

  /**
   * Installs the look and feel named by the <code>swing.defaultlaf</code> system property, or the
   * system look and feel when none is named. A look and feel that cannot be installed leaves the
   * current one in place.
   */
  static void initializeLookAndFeel() {
    // The standard JVM system property, which a user can set at launch with
    // -Dswing.defaultlaf=<class name>.
    String look_and_feel_class_name = System.getProperty(DEFAULT_LOOK_AND_FEEL_PROPERTY);
    if (look_and_feel_class_name == null) {
      look_and_feel_class_name = UIManager.getSystemLookAndFeelClassName();
    }
    // Skips the install when the requested class is already active, which avoids reinstalling the
    // same UI defaults.
    if (look_and_feel_class_name.equals(UIManager.getLookAndFeel().getClass().getName())) {
      return;
    }
    try {
      UIManager.setLookAndFeel(look_and_feel_class_name);
    } catch (Exception e) {
      sLogger.warn("Could not install look and feel [" + look_and_feel_class_name + "], keeping [" +
                   UIManager.getLookAndFeel().getName() + "]", e);
    }
  }

  /**
   * Registers the property editors of the primitive types and installs the Swing dialog, GUI and
   * bean GUI factories, so that dialogs and property editors take the look of the installed
   * look and feel.
   */
  static void initializeStyles() {
    BeanGuiInitializer.registerPrimitiveEditors();
    BeanGuiInitializer.initializeBeanGui();
  }
}
