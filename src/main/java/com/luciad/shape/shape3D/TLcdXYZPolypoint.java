package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * A three-dimensional, editable polypoint whose points are stored in an
 * {@link ILcd3DEditablePointList}.
 * </p>
 * <p>
 * The <code>clone</code> method creates a copy of this polypoint,
 * including a copy of its point list.
 * </p>
 * <p>
 * The bounds of this object are lazily evaluated. The focus point is the center of the bounds.
 * </p>
 */
public class TLcdXYZPolypoint extends ALcd3DEditablePolypoint implements ILcd3DEditablePolypoint, ILcdCache, Cloneable {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -1033124779555013108L;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdXYZPolypoint.class);

  // Constructors.

  /**
   * Creates a polypoint with a default, empty point list.
   */
  public TLcdXYZPolypoint() {
    /*empty*/
  }

  /**
   * Creates a polypoint with the point list given.
   *
   * @param a3DEditablePointList the ILcd3DEditablePointList containing the points of the polypoint.
   */
  public TLcdXYZPolypoint(ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
  }

  /**
   * Copy constructor.
   *
   * @param aPolypoint   The TLcdXYZPolypoint to be copied.
   * @param aDeepCopy    can be <code>true</code> or <code>false</code>.
   *                     <p><code>true</code>: a completely new point list is created.</p>
   *                     <p><code>false</code>: a point list is shared with the original object.</p>
   * @see #set3DEditablePointList(ILcd3DEditablePointList)
   */
  public TLcdXYZPolypoint(TLcdXYZPolypoint aPolypoint, boolean aDeepCopy) {
    // When aDeepCopy is false, the point list is shared, so edits through either object affect
    // both.
    set3DEditablePointList(aPolypoint, aDeepCopy);
  }

  /**
   * Returns a copy of the given TLcdXYZPolypoint.
   *
   * @param aXYZPolypoint The TLcdXYZPolypoint to be copied.
   * @see #clone()
   */
  public TLcdXYZPolypoint(TLcdXYZPolypoint aXYZPolypoint) {
    super(aXYZPolypoint);
  }

  // Implementations of / overrides for ALcd3DEditablePolypoint methods.

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    // Empty point lists yield default bounds; otherwise the bounds start as a copy of the first
    // point's bounds.
    ILcd3DEditableBounds bounds = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new TLcdXYZBounds();
    for (int index = 0; index < getPointCount(); index++) {
      if (index == 0) {
        // Moving to the first point discards any extent carried by the copied point bounds.
        bounds.move3D(getPoint(index));
      } else {
        bounds.setToIncludePoint3D(getPoint(index));
      }
    }
    return bounds;
  }

  @Override
  protected ILcd3DEditablePoint calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The focus is the bounds center; for example, a location of (0,0,0) with size 4x2x6 gives
    // (2,1,3).
    return new TLcdXYZPoint(bounds.getLocation().getX() + bounds.getWidth() / 2, bounds.getLocation().getY() + bounds.getHeight() / 2, bounds.getLocation().getZ() + bounds.getDepth() / 2
    );
  }


  /**
   * Returns a copy of this shape.
   * This is a deep copy operation, so that no geometric information
   * is shared by the cloned shape.
   * Note: If you are only interested in a
   * shallow copy of this shape, you should make use of the copy
   * constructor: <code>new TLcdXYZPolypoint(this, false)</code>.
   *
   * @return A deep copy of this shape.
   */
  @Override
  public Object clone() {
    TLcdXYZPolypoint poly_point = (TLcdXYZPolypoint) super.clone();
    try {
      // Replaces the point list copied by super.clone, so the clone does not share the original's
      // points.
      poly_point.set3DEditablePointList(clonePointList(get3DEditablePointList()));
    } catch (CloneNotSupportedException ex) {
      // If the list clone fails, a warning or trace is logged and the clone is returned still
      // holding whatever list super.clone gave it.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Failed to clone the point list.", ex);
      } else {
        sLogger.warn("Failed to clone the point list: " + ex.getMessage());
      }
    }
    return poly_point;
  }
}
