package com.luciad.shape.shape2D;

/**
 * Default implementation of the  {@link MutablePolyline2D} interface, storing only
 * <code>float</code>-values.
 */
public class Chain2D extends FloatPointListShape implements MutablePolyline2D {

  static final long serialVersionUID = 292996013603319679L;

  /**
   * Constructs an empty chain.
   */
  public Chain2D() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a chain from the given float array.
   */
  public Chain2D(float[] aFloatXYZArray, boolean aCloseRing, boolean aClockwise, boolean aCloseRing2DOnly) {
    super(aFloatXYZArray, aCloseRing, aClockwise, aCloseRing2DOnly);
  }

  /**
   * Constructs a new chain by copying the geometry of <code>aChain2D</code>.
   */
  public Chain2D(Chain2D aChain2D) {
    super(aChain2D);
  }

  /**
   * Every point is a FloatPoint2D, so coordinates are kept at float precision.
   */
  protected ILcd2DEditablePoint createPoint() {
    return new FloatPoint2D();
  }

  /**
   * Bounds are RectBounds2D.
   */
  protected ILcd2DEditableBounds createBounds() {
    return new RectBounds2D();
  }
}
