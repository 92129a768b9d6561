package com.luciad.gui;

import com.luciad.gui.swing.TLcdGUIFactorySW;

/**
 * This class manages the shared GUI factory.
 */
public class TLcdGUIManager {

  /**
   * Default factory instance.
   */
  private static ILcdGUIFactory sharedGUIFactory = new TLcdGUIFactorySW();

  /**
   * Returns the default factory instance.
   */
  public static ILcdGUIFactory getSharedGUIFactory() {
    return sharedGUIFactory;
  }

  /**
   * Sets a default factory instance.
   */
  public static void setSharedGUIFactory( ILcdGUIFactory aGUIFactory ) {
    // The factory is static and unsynchronized, so it should be replaced before GUI components
    // start being created from it.
    sharedGUIFactory = aGUIFactory;
  }

}
