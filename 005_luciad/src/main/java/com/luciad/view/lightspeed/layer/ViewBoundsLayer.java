package com.luciad.view.lightspeed.layer;

/**
 * A layer with view bounds, which can be clipped to those bounds.
 *
 */
public abstract class ViewBoundsLayer extends a_2 {

  /**
   * Returns the view bounds of this layer.
   *
   * @return the view bounds
   */
  public abstract com.luciad.shape.i getViewBounds();

  /**
   * Specifies whether the layer should be clipped to its view bounds.
   *
   * @return whether this layer should be clipped.
   */
  public abstract boolean isClipped();

  /**
   * This narrows the inherited copy to this type; the cast relies on the super copy returning an
   * instance of the runtime class.
   */
  public ViewBoundsLayer copy() {
    return (ViewBoundsLayer) super.dhN();
  }

  /**
   * Overriding the inherited copy to call copy keeps one copy path; copy must call super, not this
   * method, or the calls would recurse.
   */
  @Override
  public a_2 dhN() {
    return copy();
  }

  /**
   * clone uses the same copy path, so both return the same kind of copy.
   */
  @Override
  public Object clone() {
    return copy();
  }

}
