package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;

/**
 * Interface for an icon whose foreground and background color can be changed independently.
 */

public interface ILinMonochromeIcon extends ILcdIcon {

  /**
   * Sets the foreground color of the icon. This is the color which is normally used to paint outlines and other 2D
   * drawings.
   *
   * @param aColor the new foreground color.
   */
  public void setForegroundColor(Color aColor);

  /**
   * Returns the foreground color of the icon.
   *
   * @return the foreground color of the icon.
   *
   * @see #setForegroundColor(Color)
   */
  public Color getForegroundColor();

  /**
   * Sets the background color of the icon. This is the color which is normally used to fill areas of the icon.
   *
   * @param aColor the new background color.
   */
  public void setBackgroundColor(Color aColor);

  /**
   * Returns the background color of the icon.
   *
   * @return the background color of the icon.
   *
   * @see #setBackgroundColor(Color)
   */
  public Color getBackgroundColor();

}
