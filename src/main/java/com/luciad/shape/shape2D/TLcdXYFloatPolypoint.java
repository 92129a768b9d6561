package com.luciad.shape.shape2D;

/**
 * General-purpose implementation of a 2D editable polypoint with a polypoint array stored using
 * float point rather than double. There's <b>no</b> caching logic provided.
 */
public class TLcdXYFloatPolypoint extends ALcd2DEditableFloatPolypoint implements ILcd2DEditablePolypoint {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = 292996013603319679L;

  /**
   * Creates a new empty <code>TLcdXYFloatPolypoint</code> instance.
   */
  public TLcdXYFloatPolypoint() {    
    // Starts with an empty coordinate array and no bounds.
    this(new float[0], false, false, false);
  }

  /**
   * Creates a new polypoint that gets its points from an array of float coordinates.
   */
  public TLcdXYFloatPolypoint(float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone) {
    super(aPoints, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Creates a new polypoint from the given one.
   *
   * @param aXYFloatPolypoint the TLcdXYFloatPolypoint to copy.
   */
  public TLcdXYFloatPolypoint(TLcdXYFloatPolypoint aXYFloatPolypoint) {
    super(aXYFloatPolypoint);
  }

  protected com.luciad.shape.shape2D.ILcd2DEditablePoint createPoint() {
    // Points and bounds created by this class use float storage, matching the float coordinate
    // array.
    return new TLcdXYFloatPoint();
  }

  protected com.luciad.shape.shape2D.ILcd2DEditableBounds createBounds() {
    return new TLcdXYFloatBounds();
  }
}
