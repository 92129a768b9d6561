package com.luciad.internal.format.bufr.render;

import com.luciad.shape.ILcdSurface;
import com.luciad.view.gxy.painter.PointListPainter;

/**
 * Painter which switches to mode 4 for surfaces and mode 0 for other objects.
 */
class ModePainter extends PointListPainter {
  final StylePainterFactory owner;

  ModePainter(StylePainterFactory aThis$0) {
    owner = aThis$0;
  }

  /**
   * The mode is picked when the object is set: 4 for an ILcdSurface, 0 otherwise.
   */
  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    setMode(aObject instanceof ILcdSurface ? 4 : 0);
  }
}
