package com.luciad.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;

/**
 * <p>
 * A three-dimensional, single precision floating point, editable polygon implementation.
 * </p>
 * <p>
 * The {@link #clone() clone} method creates a copy of this polygon.
 * </p>
 *
 * @see TLcdXYZFloatPolyline
 * @see TLcdXYZPolygon
 */
public class TLcdXYZFloatPolygon extends ALcd3DEditableFloatPolypoint implements ILcd3DEditablePolygon {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -807246588864401651L;

  /**
   * The value -1 marks the orientation as not yet computed, so it can never itself be cached as a
   * real orientation.
   */
  private int fOrientation = -1; // not calculated yet

  // Constructors.

  /**
   * Creates a new TLcdXYZFloatPolygon with a default, empty point list.
   */
  public TLcdXYZFloatPolygon() {
    // An empty coordinate array gives zero points; with no bounds flagged, there is nothing to
    // keep in sync.
    this( new float[0], false, false, false );
  }

  /**
   * Creates a new TLcdXYZFloatPolygon from the given coordinates.
   *
   * @param aCoordinates    The float array containing initial coordinates.
   * @param aHasBounds      Whether or not the resp. bounds of the points are available.
   * @param aBoundsInitialized   Whether or not the bounds are initialized.
   * @param aClone          Whether or not to clone the given aCoordinates
   */
  public TLcdXYZFloatPolygon(float[] aCoordinates, boolean aHasBounds,
                             boolean aBoundsInitialized, boolean aClone) {
    super(aCoordinates, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Returns a copy of the given TLcdXYZFloatPolygon.
   *
   * @param aXYZFloatPolygon The TLcdXYZFloatPolygon to be copied.
   * @see TLcdXYZFloatPolygon#clone()
   */
  public TLcdXYZFloatPolygon(TLcdXYZFloatPolygon aXYZFloatPolygon) {
    super(aXYZFloatPolygon);
    // The cached orientation is carried over so the copy does not recompute it for the same
    // points.
    fOrientation = aXYZFloatPolygon.fOrientation;
  }

  @Override
  protected void invalidate() {
    super.invalidate();
    // Any change to the points may flip the winding, so the cached orientation is dropped along
    // with the other derived state.
    fOrientation = -1;
  }

  /**
   * Sets the orientation of this TLcdXYZFloatPolygon.
   * Since the orientation of a polygon can be expensive to calculate,
   * it is calculated only when {@link #getOrientation()} is called.
   * In cases where you know the orientation, use setOrientation so that no unnecessary calculation
   * is performed.
   *
   * @param aOrientation The new orientation for this shape.
   * @see #getOrientation()
   */
  public void setOrientation(int aOrientation) {
    // The value is stored as given and is trusted until the next invalidate; passing -1 forces
    // recomputation on the next read.
    fOrientation = aOrientation;
  }

  /**
   * {@inheritDoc}
   *
   * The orientation is calculated again after the shape is invalidated. You can override this behavior by explicitly setting the orientation using the {@link #setOrientation} method.
   */
  @Override
  public int getOrientation() {
    // Computed lazily once, then reused until invalidate or setOrientation resets it.
    if (fOrientation == -1) {
      fOrientation = TLcdCartesian.orientation2D(this);
    }
    return fOrientation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // Points outside the 2D bounds are rejected before walking any edges.
    if (getBounds().contains2D(aX, aY)) {
      int npoints = getPointCount();
      int hits = 0;

      double ydiff, xdiff, ySave = 0.0, rel_xdiff, rel_ydiff;

      // skip the leading points that lie on the horizontal line through aY
      int i = 0;
      // Starting the walk on a vertex off the ray keeps the vertex-on-ray bookkeeping below
      // consistent; if every point lies on the ray, i is reset to 0 and every edge is horizontal.
      while (i < npoints && getPoint(i).getY() == aY) {
        i++;
      }
      if (i == npoints) {
        i = 0;
      }

      // Each of the npoints edges is visited exactly once, including the closing edge from the
      // last point back to the first.
      for (int n = 0; n < npoints; n++) {
        int j = (i + 1) % npoints;
        xdiff = getPoint(j).getX() - getPoint(i).getX();
        ydiff = getPoint(j).getY() - getPoint(i).getY();
        // Ignore horizontal polygon edges
        if (ydiff != 0) {
          rel_xdiff = aX - getPoint(i).getX();
          rel_ydiff = aY - getPoint(i).getY();

          if ((getPoint(j).getY() == aY) && (getPoint(j).getX() >= aX)) {
            // remember the y of the edge ending on the ray, for the next iteration
            ySave = getPoint(i).getY();
          }
          // A crossing through a vertex on the ray is counted only once
          if ((getPoint(i).getY() == aY) && (getPoint(i).getX() >= aX) &&
              ((ySave > aY) != (getPoint(j).getY() > aY))) {
            // Both edges meeting at a vertex on the ray counted a hit; when they continue to the
            // same side, one is cancelled so the vertex counts once.
            hits--;
          }

          // Fraction along the edge where it reaches height aY; for example, with an edge from y=0
          // to y=4 and aY=1, s is 0.25.
          double s = rel_ydiff / ydiff;

          // The crossing must lie on the edge (0 to 1) and at or to the right of aX.
          if (s >= 0 && s <= 1 && s * xdiff >= rel_xdiff) {
            hits++;
          }
        }
        i = j;
      }
      // Odd crossing count means inside (even-odd rule).
      return ((hits % 2) != 0);
    }
    return false;
  }

  /**
   * Returns a copy of this shape.
   * Note: you can also make use of the copy
   * constructor: <code>new TLcdXYZFloatPolygon(this)</code>.
   *
   * @return A copy of this shape.
   */
  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  protected ILcd3DEditablePoint createPoint() {
    return new TLcdXYZFloatPoint();
  }

  @Override
  protected ILcd3DEditableBounds createBounds() {
    return new TLcdXYZFloatBounds();
  }
}
