package com.luciad.view.graphics;

/**
 * A single painter provider always returns the same painter.
 */
public class SinglePainterProvider implements GXYPainterProvider {

  private GXYPainter painter;

  public SinglePainterProvider(GXYPainter aPainter) {
    painter = aPainter;
  }

  /**
   * Every call returns the same painter, rebound to the given object.
   */
  public GXYPainter getGXYPainter(Object aObjectToPaint) {
    painter.setObject(aObjectToPaint);
    return painter;
  }

  public Object clone() {
    try {
      SinglePainterProvider clone = (SinglePainterProvider) super.clone();
      // The copy gets its own painter, so rebinding it does not affect this provider.
      clone.painter = (GXYPainter)painter.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(
              "Clone not supported for class " + getClass().getName());
    }
  }
}
