/*
 * Defines a lon-lat polypoint whose coordinates are kept as floats by
 * ALcd2DEditableFloatPolypoint, adding only constructors and two factory overrides that return
 * lon-lat float point and bounds objects.
 */
package com.luciad.shape.shape2D;

/**
 * <p>A polypoint in the spherical geographic reference that stores points internally as float[] coordinates.</p>
 *
 * @see ALcd2DEditableFloatPolypoint
 */
public class TLcdLonLatFloatPolypoint extends ALcd2DEditableFloatPolypoint
  implements ILcd2DEditablePolypoint {

  static final long serialVersionUID = -9187716647634440552L;

  /**
   * Starts from an empty coordinate array, with both bound flags false and no cloning requested.
   */
  public TLcdLonLatFloatPolypoint() {
    this( new float[0], false, false, false );
  }

  public TLcdLonLatFloatPolypoint( float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  public TLcdLonLatFloatPolypoint(TLcdLonLatFloatPolypoint aLonLatFloatPolypoint) {
    super(aLonLatFloatPolypoint);
  }

  protected ILcd2DEditablePoint createPoint() {
    return new TLcdLonLatFloatPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdLonLatFloatBounds();
  }

}
