package com.luciad.view;

/**
 * Supports an object to be implemented as a {@link ILcdTreeLayered}
 * object by setting a {@link ILcdLayered} object to it.
 */
public interface ILcdTreeLayeredSupport extends ILcdTreeLayered {

  /**
   * Sets a {@link ILcdLayered} object to support the {@link ILcdTreeLayered}
   *
   * @param aLayered a specified {@link ILcdLayered} object to support the {@link ILcdTreeLayered}.
   */
  public void setLayeredToSupport(ILcdLayered aLayered);
}
