package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
/**
 * A single painter provider always returns the same painter.
 */
public class SinglePainterProvider implements ILcdGXYPainterProvider {

  private ILcdGXYPainter painter;

  public SinglePainterProvider(ILcdGXYPainter aPainter) {
    painter = aPainter;
  }

  /**
   * Every call returns the same painter, rebound to the given object.
   */
  public ILcdGXYPainter getGXYPainter(Object aObjectToPaint) {
    painter.setObject(aObjectToPaint);
    return painter;
  }

  public Object clone() {
    try {
      SinglePainterProvider clone = (SinglePainterProvider) super.clone();
      // The copy gets its own painter, so rebinding it does not affect this provider.
      clone.painter = (ILcdGXYPainter)painter.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(
              "Clone not supported for class " + getClass().getName());
    }
  }
}
