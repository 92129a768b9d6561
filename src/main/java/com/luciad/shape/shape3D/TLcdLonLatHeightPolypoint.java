package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A simple implementation of the <code>ILcd3DEditablePolypoint</code> interface
 * for lon, lat, height points, backed by an <code>ILcd3DEditablePointList</code>.
 */

public class TLcdLonLatHeightPolypoint
    extends ALcd3DEditablePolypoint
    implements ILcd3DEditablePolypoint, ILcdCache, Cloneable {

  static final long serialVersionUID = -6808881617110474782L;

  /**
   * Default instance, backed up by a <code>TLcd3DEditablePointList</code>
   * that creates <code>TLcdLonLatHeightPoint</code> instances.
   */
  public TLcdLonLatHeightPolypoint() {
    // The anonymous list makes sure that points added through the list are lon-lat-height points,
    // so their coordinates are normalized.
    super(new TLcd3DEditablePointList() {
      protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
        return new TLcdLonLatHeightPoint(aX, aY, aZ);
      }
    });
  }

  /**
   * Specified an <code>ILcd3DEditablePointList</code> instance to back up this
   * polypoint.
   * @param a3DEditablePointList a point list to back up this polypoint.
   */
  public TLcdLonLatHeightPolypoint(ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
  }

  /**
   * Constructs a polypoint as a copy of the specified polypoint.
   * @param aPolypoint the polypoint to make a copy of.
   * @param aDeepCopy  If true <code>aPolypoint</code> is deep copied.
   */
  public TLcdLonLatHeightPolypoint(TLcdLonLatHeightPolypoint aPolypoint,
                                   boolean aDeepCopy) {
    // This constructor uses the superclass default constructor, then installs the copied or shared
    // point list.
    set3DEditablePointList( aPolypoint, aDeepCopy );
  }

  /**
   * Constructs a polypoint as a copy of the specified polypoint.
   * @param aLonLatHeightPolypoint the polypoint to make a copy of.
   */
  public TLcdLonLatHeightPolypoint(TLcdLonLatHeightPolypoint aLonLatHeightPolypoint) {
    super(aLonLatHeightPolypoint);
  }

  /**
   * Calculates and returns the bounds of this object.
   * @return the bounds.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    // The bounds are seeded from the first point's own bounds type; an empty polypoint gets empty
    // lon-lat-height bounds.
    ILcd3DEditableBounds bounds = (getPointCount() > 0) ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new TLcdLonLatHeightBounds();
    if (getPointCount() > 0) {
      // Moving to the first point again anchors the bounds there before the rest are included.
      bounds.move3D(getPoint(0));
      for (int i = 1; i < getPointCount(); i++) {
        bounds.setToIncludePoint3D(getPoint(i));
      }
    }

    return bounds;
  }

  protected ILcd3DEditablePoint calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The focus point is the centre of the bounds in all three axes. For example, bounds at lon 10
    // with width 4 give lon 12.
    return new TLcdLonLatHeightPoint(bounds.getLocation().getX() + bounds.getWidth() / 2.0,
                                     bounds.getLocation().getY() + bounds.getHeight() / 2.0,
                                     bounds.getLocation().getZ() + bounds.getDepth() / 2.0);
  }

  /***************************************************************************************************
   * Cloning
   ***************************************************************************************************/

  public Object clone() {

    TLcdLonLatHeightPolypoint polypoint = (TLcdLonLatHeightPolypoint)super.clone();

    // Give the clone its own copy of the point list.
    try {
      // Without its own list, the clone would share and edit the original's points.
      polypoint.set3DEditablePointList(clonePointList(get3DEditablePointList()));
    } catch (CloneNotSupportedException e) {
      // If cloning fails, the clone keeps the list shared from the shallow copy, and the failure
      // is only logged.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Failed to clone the point list.", e);
      } else {
        sLogger.warn("Failed to clone the point list: " + e.getMessage());
      }
    }

    return polypoint;
  }

  /***************************************************************************************************
   * Internal stuff
   ***************************************************************************************************/

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLonLatHeightPolypoint.class);

}
