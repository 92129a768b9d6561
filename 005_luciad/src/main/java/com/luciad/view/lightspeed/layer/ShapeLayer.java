package com.luciad.view.lightspeed.layer;

/**
 * A layer backed by a {@link com.luciad.shape.D} that can be clipped.
 *
 */
public abstract class ShapeLayer extends i {

  /**
   * Returns the shape of this layer.
   *
   * @return the shape
   */
  public abstract com.luciad.shape.ILcdPoint getShape();

  /**
   * Specifies whether the layer should be clipped.
   *
   * @return whether this layer should be clipped.
   */
  public abstract boolean isClipped();

  /**
   * This narrows the super copy to ShapeLayer; the cast holds only if gyV in i returns the runtime
   * class.
   */
  public ShapeLayer copy() {
    return (ShapeLayer) super.gyV();
  }

  /**
   * This calls copy, which in turn calls super.gyV, so copy must never call this method or it
   * would loop.
   */
  @Override
  public i gyV() {
    return copy();
  }

  @Override
  public Object clone() {
    return copy();
  }

}
