package com.luciad.internal.format.raster;

import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Halo painter used by {@link HaloIcon}. The painted object is the <code>double[]</code> icon parameter;
 * it is used both to get the width and height of the icon and to paint it.
 */
class IconHaloPainter extends com.luciad.internal.util.HaloPainter {

  final HaloIcon owner;

  IconHaloPainter(HaloIcon aOwner) {
    super();
    this.owner = aOwner;
  }

  @Override
  protected double getRotation(Object aParameters, Graphics aGraphics, Rectangle aBounds) throws TLcdNoBoundsException {
    double[] alphaBeta = (double[]) aParameters;
    // The bounds are the owner's size, which already includes the halo on both sides. Rotation is
    // always 0.
    aBounds.setBounds(0, 0, owner.getWidth(alphaBeta), owner.getHeight(alphaBeta));
    return 0;
  }

  @Override
  protected boolean paintObject(Object aParameters, Graphics aGraphics) {
    double[] alphaBeta = (double[]) aParameters;
    // Painted at (thickness, thickness) so the halo fits to the left and above the icon.
    owner.icon.paintIcon(aGraphics, getHaloThickness(), getHaloThickness(), alphaBeta);
    return true;
  }
}
