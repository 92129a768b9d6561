package com.luciad.shape.shape3D;

/**
 * <p>
 * A three-dimensional, single precision floating point, editable polypoint.
 * </p>
 * <p>
 * The {@link #clone() clone} method creates a copy of this polypoint.
 * </p>
 *
 * @see TLcdXYZFloatPolyline
 * @see TLcdXYZFloatPolygon
 */
public class TLcdXYZFloatPolypoint extends ALcd3DEditableFloatPolypoint implements ILcd3DEditablePolypoint {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = 8858570820542909443L;

  /**
   * Creates a new TLcdXYZFloatPolypoint with a default, empty point list.
   */
  public TLcdXYZFloatPolypoint() {
    // An empty coordinate array gives zero points with no bounds available.
    this( new float[0], false, false, false );
  }

  /**
   * Creates a new TLcdXYZFloatPolypoint from the given coordinates.
   *
   * @param aCoordinates    The float array containing initial coordinates.
   * @param aHasBounds      Whether or not the resp. bounds of the points are available.
   * @param aBoundsInitialized   Whether or not the bounds are initialized.
   * @param aClone          Whether or not to clone the given aCoordinates
   */
  public TLcdXYZFloatPolypoint(float[] aCoordinates, boolean aHasBounds,
                               boolean aBoundsInitialized, boolean aClone) {
    // Whether the array is copied or shared depends on aClone.
    super(aCoordinates, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Returns a copy of the given TLcdXYZFloatPolypoint.
   *
   * @param aXYZFloatPolypoint The TLcdXYZFloatPolypoint to be copied.
   * @see TLcdXYZFloatPolypoint#clone()
   */
  public TLcdXYZFloatPolypoint(TLcdXYZFloatPolypoint aXYZFloatPolypoint) {
    super(aXYZFloatPolypoint);
  }

  /**
   * Returns a copy of this shape.
   * Note: you can also make use of the copy
   * constructor: <code>new TLcdXYZFloatPolypoint(this)</code>.
   *
   * @return A copy of this shape.
   */
  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  protected ILcd3DEditablePoint createPoint() {
    // Determines the point type used by the superclass for this polypoint.
    return new TLcdXYZFloatPoint();
  }

  @Override
  protected ILcd3DEditableBounds createBounds() {
    // Determines the bounds type used by the superclass for this polypoint.
    return new TLcdXYZFloatBounds();
  }
}
