package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;

/**
 * An interface that allows to tune the style of an icon.
 */
public interface IconSettings extends ILcdIcon {
  /**
   * Sets the grid color
   *
   * @param aColor the grid color
   */
  public void setGridColor(Color aColor);

  /**
   * Returns the grid color
   *
   * @return the grid color
   */
  public Color getGridColor();

  /**
   * Sets the background color.
   *
   * @param aColor the color
   */
  public void setBackgroundColor(Color aColor);

  /**
   * Returns the background color.
   *
   * @return the color
   */
  public Color getBackgroundColor();
}
