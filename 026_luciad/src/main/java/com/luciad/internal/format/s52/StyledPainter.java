/*
 * Extends the GXY painter contract with a paint mode, line and fill styles, and an on/off
 * paint-cache flag.
 */
package com.luciad.internal.format.s52;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.GXYPainterStyle;

public interface StyledPainter extends ILcdGXYPainter{
  void setMode(int aMode);
  void setLineStyle(GXYPainterStyle aLineStyle);
  GXYPainterStyle getLineStyle();
  void setFillStyle(GXYPainterStyle aFillMode);
  GXYPainterStyle getFillStyle();
  void setPaintCache(boolean aValue);
  boolean getPaintCache();
}
