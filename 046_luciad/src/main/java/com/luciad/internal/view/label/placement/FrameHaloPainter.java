/*
 * Adapts FrameDecorator.drawFrame to an AbstractPainter, so a frame with the geometry fixed at
 * construction can be drawn with a halo.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.render.capture.AbstractPainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.HaloStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class FrameHaloPainter extends AbstractPainter {

  final int width;
  final int height;
  final HaloStyle style;
  final int frameWidth;
  final int haloWidth;
  final FrameDecorator owner;

  FrameHaloPainter(FrameDecorator aOwner, int aWidth, int aHeight, HaloStyle aStyle, int aFrameWidth, int aHaloWidth) {
    owner = aOwner;
    width = aWidth;
    height = aHeight;
    style = aStyle;
    frameWidth = aFrameWidth;
    haloWidth = aHaloWidth;
  }

  @Override
  protected double measureWithContext(Object aObject, Graphics aGraphics, Rectangle aBounds, TLspPaintPass aKey) throws TLcdNoBoundsException {
    // The bounds are the fixed frame area at the origin whatever object is measured, and the
    // returned value is always 0.
    aBounds.setBounds(0, 0, width, height);
    return 0;
  }

  @Override
  protected void paintWithContext(Object aObject, Graphics aGraphics, TLspPaintPass aKey) {
    // The painted object is ignored; the frame is drawn with the stored widths and the style's
    // frame color.
    owner.drawFrame((Graphics2D) aGraphics, style.getFrameColor(), frameWidth, haloWidth, width, height);
  }

}
