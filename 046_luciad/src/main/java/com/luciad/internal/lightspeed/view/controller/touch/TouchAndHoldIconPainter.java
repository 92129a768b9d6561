/*
 * Supplies the press-and-hold icon as a cached overlay: its size, its offsets and how to draw its
 * content. Setting a new icon recomputes the offsets for anchored icons and releases the cache, so
 * the next draw renders the new image.
 */
package com.luciad.internal.lightspeed.view.controller.touch;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ImageIcon;
import com.luciad.internal.view.render.capture.CachedOverlay;

import java.awt.Graphics2D;
import java.awt.Point;

class TouchAndHoldIconPainter extends CachedOverlay {

  private int iconOffsetX = 0;
  private int iconOffsetY = 0;

  /**
   * Offsets stay 0 until an anchored icon is set.
   */
  private ILcdIcon icon = new ImageIcon("images/gui/touchicons/pressandhold_80.png");

  public ILcdIcon getTouchAndHoldIcon() {
    return icon;
  }

  public void setTouchAndHoldIcon(ILcdIcon icon) {
    this.icon = icon;
    if (icon instanceof ILcdAnchoredIcon) {
      computeIconOffset((ILcdAnchoredIcon) icon);
    }
    // Without releasing the cache, the overlay would keep drawing the old icon.
    releaseCache();
  }

  @Override
  public void drawContent(Graphics2D g, int x, int y, int w, int h) {
    icon.paintIcon(null, g, x, y);
  }

  @Override
  public int getWidth() {
    // A null icon gives zero width and height.
    return icon == null ? 0 : icon.getIconWidth();
  }

  @Override
  public int getHeight() {
    return icon == null ? 0 : icon.getIconHeight();
  }

  @Override
  public int getOffsetX() {
    return iconOffsetX;
  }

  private void computeIconOffset(ILcdAnchoredIcon anchoredIcon) {
    Point anchorPoint = new Point();
    anchoredIcon.anchorPointSFCT(anchorPoint);
    // Centers the icon's anchor on the draw point. Example: width 80 with anchor x 40 gives offset
    // 0, and anchor x 0 gives offset 40.
    iconOffsetX = icon.getIconWidth() / 2 - anchorPoint.x;
    iconOffsetY = icon.getIconHeight() / 2 - anchorPoint.y;
  }

  @Override
  public int getOffsetY() {
    return iconOffsetY;
  }
}
