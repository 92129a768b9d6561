/*
 * Forwards every 2D and 3D move and translate call unchanged to the point returned by getDelegate,
 * and getPoint returns that same point. Because getDelegate is called again for each operation, a
 * subclass may switch delegates at any time, and each call acts on the current one.
 */
package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.AbstractPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.EditablePoint;

/**
 * Base class for a point that passes all moves on to a delegate point.
 * <p/>
 * Derived classes supply the delegate.
 */
public abstract class DelegatingShape extends AbstractPoint implements EditablePoint {

  /**
   * Must not return null, because every forwarding method dereferences the result directly.
   */
  protected abstract EditablePoint getDelegate();

  @Override
  public void move2D(ILcdPoint aPoint) {
    getDelegate().move2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    getDelegate().move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDx, double aDy) {
    getDelegate().translate2D(aDx, aDy);
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    getDelegate().move3D(aPoint);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    getDelegate().move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aDx, double aDy, double aDz) {
    getDelegate().translate3D(aDx, aDy, aDz);
  }

  protected ILcdPoint getPoint() {
    return getDelegate();
  }
}
