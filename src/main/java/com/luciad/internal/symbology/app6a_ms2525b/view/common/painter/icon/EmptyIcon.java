/*
 * Reserves a fixed width and height without painting anything, for layouts that need blank space.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * An empty icon, of certain size.
 *
 */
public class EmptyIcon implements ILcdIcon {

  private final int fWidth;
  private final int fHeight;


  /**
   * No equals or hashCode is defined here, so two empty icons of the same size count as equal only
   * when they are the same instance.
   */
  public EmptyIcon(int aWidth, int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Nothing is drawn
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public String toString() {
    return "TLspEmptyIcon{" +
           "Width=" + fWidth +
           ", Height=" + fHeight +
           '}';
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}
