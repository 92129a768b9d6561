/*
 * Paints a fixed 15×15 square thumb: a highlight along the top and left edges, a shadow along the
 * right and bottom edges, and a 13×13 body in the slider foreground colour, or a darker foreground
 * when disabled.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

class RangeSliderBoxIcon implements Icon {

  @Override
  public void paintIcon(Component component, Graphics graphics, int i, int j) {
    // The component must be a TLcdRangeSlider; any other component makes this cast throw.
    TLcdRangeSlider tLcdMetalRangeSlider = (TLcdRangeSlider) component;
    // The translation is undone at the end so the caller's Graphics origin is left as it was.
    graphics.translate(i, j);
    graphics.setColor(UIManager.getColor("Slider.highlight"));
    graphics.drawLine(0, 0, 13, 0);
    graphics.drawLine(0, 1, 0, 14);
    graphics.setColor(UIManager.getColor("Slider.shadow"));
    graphics.drawLine(14, 0, 14, 14);
    graphics.drawLine(1, 14, 13, 14);
    graphics.setColor(tLcdMetalRangeSlider.isEnabled() ? UIManager.getColor("Slider.foreground") : tLcdMetalRangeSlider.getForeground().darker());
    graphics.fillRect(1, 1, 13, 13);
    graphics.translate(-i, -j);
  }

  @Override
  public int getIconWidth() {
    return 15;
  }

  @Override
  public int getIconHeight() {
    return 15;
  }

}
