package com.luciad.view.lightspeed.layer;

/**
 * A layer backed by a {@link com.luciad.shape.i}.
 *
 */
public abstract class ShapeBoundsLayer extends a_2 {


  /**
   * Returns the shape bounds of this layer.
   *
   * @return the shape bounds
   */
  public abstract com.luciad.shape.i getBounds();

  /**
   * This narrows the super copy to ShapeBoundsLayer, and copy must keep calling super.dhN.
   */
  public ShapeBoundsLayer copy() {
    return (ShapeBoundsLayer) super.dhN();
  }

  /**
   * This routes dhN and clone through copy so all three agree.
   */
  @Override
  public a_2 dhN() {
    return copy();
  }

  @Override
  public Object clone() {
    return copy();
  }

}
