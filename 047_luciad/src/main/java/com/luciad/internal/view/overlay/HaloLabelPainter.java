/*
 * Feeds the halo painter with the geometry and drawing of its owning LabelPainter. It reads the
 * owner's renderer, position, angle and placement fields, so the owner must set those before any
 * halo painting.
 */
package com.luciad.internal.view.overlay;

import com.luciad.internal.util.AbstractHaloPainter;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class HaloLabelPainter extends AbstractHaloPainter {

  final LabelPainter owner;

  HaloLabelPainter(LabelPainter owner) {
    super();
    this.owner = owner;
  }

  @Override
  public double computeBounds(Object object, Graphics graphics, Rectangle rectangle) throws TLcdNoBoundsException {
    Dimension size = new Dimension();
    owner.labelRenderer.dimensionSFCT(graphics, object, 0, 0, 0, null, size);
    Point offset = owner.computeOffset(graphics);
    // With the halo off the thickness is zero; with it on, the box moves out and grows by the
    // thickness on each side, e.g. thickness 2 adds 4 to both width and height.
    double haloThickness = owner.haloEnabled ? getHaloThickness() : 0;
    double sin = Math.sin(owner.fAngle);
    double cos = Math.cos(owner.fAngle);
    rectangle.setLocation(owner.x + (int) (((offset.x - haloThickness) * cos) - ((offset.y - haloThickness) * sin) + 0.5),
        owner.y + (int) (((offset.x - haloThickness) * sin) + ((offset.y - haloThickness) * cos) + 0.5));
    rectangle.setSize(size.width + (int) (2 * haloThickness), size.height + (int) (2 * haloThickness));
    return owner.fAngle;
  }

  @Override
  public boolean paintLabel(Object object, Graphics graphics) {
    owner.drawRotated(owner.x, owner.y, owner.fAngle, graphics);
    return true;
  }
}
