/*
 * Adapts an ILcdIcon to Swing's Icon interface: painting and both size queries are passed
 * unchanged to the wrapped icon.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A Swing Icon realization that wraps an ILcdIcon.
 */
public class TLcdIconSW implements Icon {

  private ILcdIcon wrappedIcon;

  /**
   * The icon is stored without a null check, so a null argument makes each later call throw.
   */
  public TLcdIconSW(ILcdIcon aILcdIcon) {
    wrappedIcon = aILcdIcon;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    wrappedIcon.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return wrappedIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return wrappedIcon.getIconHeight();
  }

}
