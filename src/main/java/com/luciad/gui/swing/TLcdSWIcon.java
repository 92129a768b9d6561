/*
 * Adapts an ILcdIcon to Swing's Icon interface by forwarding painting and both size queries
 * unchanged to the wrapped icon, so Swing components can display it.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Swing icon that delegates to the ILcdIcon calls.
 */
public class TLcdSWIcon implements Icon {

  private ILcdIcon icon;

  public TLcdSWIcon(ILcdIcon aILcdIcon) {
    icon = aILcdIcon;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    icon.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }
}
