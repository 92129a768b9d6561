package com.luciad.lucy.gui.customizer;

/**
 * Provides instances of ILcyCustomizerPanel, based on the objects passed in.
 */
public interface ILcyCustomizerPanelFactory {
  /**
   * Whether the object can be edited with a customizer panel created by this factory.
   *
   * @param aObject the object to test.
   *
   * @return whether a customizer panel can be created for this object.
   */
  public boolean canCreateCustomizerPanel(Object aObject);

  /**
   * Create a new customizer panel for the data in the provided object.
   *
   * @param aObject the object to set in the created customizer panel.
   *
   * @return a new customizer panel.
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject);
}
