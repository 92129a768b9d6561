/*
 * Paints a base icon and then an overlay at the same position; the size follows the base icon, or
 * the overlay when the base is null.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class OverlayIcon implements Icon {

  private Icon baseIcon;
  private ILcdIcon overlayIcon;

  public OverlayIcon(Icon baseIcon, ILcdIcon overlayIcon) {
    this.baseIcon = baseIcon;
    this.overlayIcon = overlayIcon;
  }

  @Override
  public void paintIcon(Component component, Graphics graphics, int i, int i1) {
    if (baseIcon != null) {
      baseIcon.paintIcon(component, graphics, i, i1);
    }
    // Painted last so it is drawn over the base; unlike the base, it is never checked for null.
    overlayIcon.paintIcon(component, graphics, i, i1);
  }

  @Override
  public int getIconWidth() {
    return baseIcon != null ? baseIcon.getIconWidth() : overlayIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return baseIcon != null ? baseIcon.getIconHeight() : overlayIcon.getIconHeight();
  }
}
