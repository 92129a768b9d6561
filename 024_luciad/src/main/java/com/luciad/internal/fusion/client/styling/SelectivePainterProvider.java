package com.luciad.internal.fusion.client.styling;

import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * The decorator for painter provider to switch off painting for shapes that do not belong to the provider input.
 */
class SelectivePainterProvider implements ILcdGXYPainterProvider {

  private final ILcdGXYPainterProvider delegate;

  /**
   * Creates the decorator over the specified painter provider.
   * @param delegate the decorated painter provider.
   */
  public SelectivePainterProvider(ILcdGXYPainterProvider delegate) {
    this.delegate = delegate;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aElement) {
    if (!containsShape(aElement)) {
      return TiledPainterProvider.nullPainter;
    }
    return delegate.getGXYPainter(aElement);
  }

  /**
   * Recursive. A Point2 counts, and a composite counts if any nested part holds a point.
   * Everything else, including null or a composite of only non-point shapes, gets the null
   * painter.
   */
  private boolean containsShape(Object aElement) {
    if (aElement instanceof ILcdPoint) {
      return true;
    } else if (aElement instanceof CompositeShape) {
      CompositeShape compositeShape = (CompositeShape) aElement;
      for (int i = 0; i < compositeShape.getShapeCount(); ++i) {
        if (containsShape(compositeShape.getShape(i))) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the delegate.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // The cause is not attached to this exception.
      throw new RuntimeException();
    }
  }
}
