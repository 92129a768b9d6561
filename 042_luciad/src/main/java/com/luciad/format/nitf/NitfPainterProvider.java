/*
 * Chooses the painter for each NITF object: a single anti-aliased object painter is tried first,
 * and when it refuses the object with IllegalArgumentException the request goes to a CGM painter
 * provider instead. Clones get their own copies of both.
 */
package com.luciad.format.nitf;

import com.luciad.format.cgm.view.CGMPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.GXYObjectPainter;

/**
 * Painter provider of NITF data.
 *
 * Objects the main painter rejects are painted by a CGM painter.
 */
class NitfPainterProvider implements ILcdGXYPainterProvider {

  private GXYObjectPainter painter;
  private CGMPainterProvider fallbackPainter;

  NitfPainterProvider() {
    painter = new GXYObjectPainter();
    painter.setAntiAliased(true);

    fallbackPainter = new CGMPainterProvider();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    try {
      // The same painter instance is returned on every call, so it holds only the object most
      // recently set.
      painter.setObject(aObject);
      return painter;
    } catch (IllegalArgumentException ex) {
      return fallbackPainter.getGXYPainter(aObject);
    }
  }

  @Override
  public Object clone() {
    try {
      // Both painters are cloned so that the copy never shares the mutable painter with the
      // original.
      NitfPainterProvider pprovider = (NitfPainterProvider) super.clone();
      pprovider.painter = (GXYObjectPainter) painter.clone();
      pprovider.fallbackPainter = (CGMPainterProvider) fallbackPainter.clone();
      return pprovider;
    } catch (CloneNotSupportedException ex) {
      throw new UnsupportedOperationException(ex.getMessage());
    }
  }
}
