package com.luciad.gui;

/**
 * Interface that merges a range of factory methods for creating various GUI
 * elements.
 */
public interface ILcdGUIFactory {

  /**
   * Creates a new instance of {@link com.luciad.gui.ILcdOkCancelButtonPanel}.
   */
  public ILcdOkCancelButtonPanel createOkCancelButtonPanel();
}
