/*
 * Makes ILcdGXYPainterStyle serializable and redeclares setupGraphics, which receives a fill
 * object, a stroke size and a context.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import java.awt.Graphics;
import java.io.Serializable;

public interface Style extends ILcdGXYPainterStyle, Serializable {

  /**
   * Sets up the graphics for painting.
   */
  @Override
  void setupGraphics(Graphics aGraphics, Object aDefaultFill, int aStrokesize, ILcdGXYContext aContext);

}
