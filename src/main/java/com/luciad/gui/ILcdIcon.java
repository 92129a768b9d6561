package com.luciad.gui;

import com.luciad.util.ILcdCloneable;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * This interface represents an icon like javax.swing.Icon does.
 * @see javax.swing.Icon
 */

public interface ILcdIcon extends ILcdCloneable, Serializable {

  /**
   * Paints the icon at a specified position in the <code>Component</code> <code>c</code>.
   * @param c The <code>Component</code> in which the icon is painted
   * @param g The graphical context used to paint this icon.
   * @param x The x position at which the icon has to be painted.
   * @param y The y position at which the icon has to be painted.
   */
  public void paintIcon( Component c, Graphics g, int x, int y );

  /**
   * Returns the icon's width calculated as an integer.
   * @return the icon's width calculated as an integer.
   */
  public int getIconWidth();

  /**
   * Returns the icon's height calculated as an integer.
   * @return the icon's height calculated as an integer.
   */
  public int getIconHeight();
}
