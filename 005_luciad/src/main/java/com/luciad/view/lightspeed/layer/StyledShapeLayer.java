package com.luciad.view.lightspeed.layer;

/**
 * A layer backed by a {@link com.luciad.shape.D} and styled with a {@link com.luciad.view.lightspeed.k.o}
 */
public abstract class StyledShapeLayer extends i {

  /**
   * Returns the shape of this layer.
   *
   * @return the shape
   */
  public abstract com.luciad.shape.ILcdPoint getShape();

  /**
   * Returns the style of this layer.
   *
   * @return the style
   */
  public abstract com.luciad.view.lightspeed.k.o getStyle();

  /**
   * This narrows the super copy to StyledShapeLayer; copy must call super.gyV, not gyV, to avoid
   * endless recursion.
   */
  public StyledShapeLayer copy() {
    return (StyledShapeLayer) super.gyV();
  }

  /**
   * This override and clone both delegate to copy, giving one copy behaviour.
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
