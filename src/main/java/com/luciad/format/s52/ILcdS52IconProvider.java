package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/**
 * ILcdS52IconProvider defines the minimum functionality to provide {@link ILcdIcon} instance values based on an input key.
 */
public interface ILcdS52IconProvider {

  /**
   * Returns a S52 {@link ILcdIcon} instance for the given name.
   * @param aName the name which represents the given {@link ILcdIcon}.
   * @return the {@link ILcdIcon} instance.
   */
  ILcdIcon getS52Icon(String aName);
}
