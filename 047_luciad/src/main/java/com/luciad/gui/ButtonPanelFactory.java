package com.luciad.gui;

import com.luciad.gui.swing.SwingComponentFactory;

/**
 * Holds a shared IconFactory.
 * <p/>
 * By default, this is a SwingComponentFactory. A different IconFactory can be set for this class.
 */
@Deprecated
public class ButtonPanelFactory {

  private static TLcdIconFactory factory = new SwingComponentFactory();

  /**
   * Returns the shared factory.
   *
   * @return The shared factory.
   */
  public static TLcdIconFactory getFactory() {
    return factory;
  }

  /**
   * Sets the shared factory.
   *
   * @param dispatcher The new factory.
   */
  public static void setFactory(TLcdIconFactory dispatcher) {
    // This replaces the factory for every later getFactory caller, and a null argument is stored
    // as given.
    factory = dispatcher;
  }
}
