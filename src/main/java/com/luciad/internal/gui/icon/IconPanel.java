/*
 * A Swing panel that paints one icon centered in itself and reports the icon's size as its
 * preferred and minimum size.
 */
package com.luciad.internal.gui.icon;

import com.luciad.gui.ILcdIcon;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class IconPanel extends JPanel {

  private ILcdIcon icon;
  /**
   * Taken from the icon when setIcon runs; later changes to the icon's dimensions are not picked
   * up.
   */
  private Dimension iconSize = new Dimension(0, 0);

  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
    if (aIcon == null) {
      iconSize = new Dimension(0, 0);
    } else {
      iconSize = new Dimension(aIcon.getIconWidth(), aIcon.getIconHeight());
    }
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    if (icon == null) {
      return;
    }
    // A 100-pixel-wide panel with a 16-pixel icon gives x = 42; when the panel is smaller, x is
    // negative and the icon is clipped equally on both sides.
    int x = (getWidth() - icon.getIconWidth()) / 2;
    int y = (getHeight() - icon.getIconHeight()) / 2;
    icon.paintIcon(null, graphics, x, y);
  }

  @Override
  public Dimension getPreferredSize() {
    return iconSize;
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
