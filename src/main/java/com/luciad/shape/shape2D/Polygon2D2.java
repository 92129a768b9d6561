package com.luciad.shape.shape2D;

/**
 * Defines a 2D polygon shape.
 */
public class Polygon2D2 extends AbstractPointListShape2D implements com.luciad.shape.AreaShape, MutableOrientedPointSequence2D {

  static final long serialVersionUID = -3870686238237161682L;

  /**
   * -1 marks the orientation as unknown. Every point mutation below resets it to -1, so
   * getOrientation recomputes it lazily.
   */
  private int fOrientation = -1; //invalid, will be calculated in synchronized access method

  public Polygon2D2() {
  }

  public Polygon2D2(MutablePointSequence2D aPointList2D) {
    super(aPointList2D);
  }

  /**
   * Constructor that creates a polygon from the point list of another polygon.
   * 
   * <p>Note that the point list of <code>aPolygon2D</code> is either cloned or shared.</p>
   * 
   * @param aPolygon2D The polygon whose point list is used.
   * @param aComplete If the value is <code>true</code> and the point list can be cloned, a clone of
   * the point list is used; otherwise the point list of <code>aPolygon2D</code> is shared.
   */
  public Polygon2D2(Polygon2D2 aPolygon2D, boolean aComplete) {
    // Only a Buffer3 list can be cloned here. Any other list is shared, so edits through either
    // polygon affect both.
    if (aComplete && aPolygon2D.get2DEditablePointList() instanceof com.luciad.util.Buffer3) {
      set2DEditablePointList((MutablePointSequence2D) ((com.luciad.util.Buffer3) aPolygon2D.get2DEditablePointList()).clone());
    } else {
      set2DEditablePointList(aPolygon2D.get2DEditablePointList());
    }
  }

  protected void calculateOrientation() {
    fOrientation = com.luciad.geometry.cartesian.TLcdCartesian.orientation2D(this);
  }

  public synchronized final int getOrientation() {
    // The check and the computation run under the object lock, so concurrent callers compute it at
    // most once per invalidation.
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }


  public final void setOrientation(int aOrientation) {
    // The value is stored unchecked. Passing -1 forces a recomputation on the next read.
    fOrientation = aOrientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * Determines whether the specified point (x, y) lies within the 2D shape.
   *
   * A point very close to one of the vertices is considered to lie within the polygon.
   * If the point lies on the border of the polygon, this method can return <code>false</code>.
   *
   * @param x x coordinate of the point that is used to check for containment.
   * @param y y coordinate of the point that is used to check for containment.
   * @return True if the specified point is within the polygon.
   */
  public boolean contains2D(double x, double y) {
    int n = getPointCount();

    // Fewer than three points enclose no area. Points outside the bounding box are rejected before
    // any vertex loop.
    if (n<=2 || !this.getBounds().contains2D(x, y)) return false;
    int vertexCount = getPointCount();

    // Points within 1e-8 of a vertex count as inside. Squared distances are compared, so no square
    // root is needed.
    double fEpsilon = .00000001;

    for (int i=0; i < vertexCount; i++) {
      com.luciad.shape.ILcdPoint point2D = getPoint(i);
      double x2 = (x - point2D.getX());
      double y2 = (y - point2D.getY());
      double dist2 = x2*x2 + y2*y2;
      if (dist2 < fEpsilon*fEpsilon) {
        return true;
      }
    }

    double xi, yi, xj, yj;
    int counter = 0;
    // Starts with the closing edge from the last vertex back to vertex 0, so the polygon is
    // treated as closed.
    xj = getPoint(n-1).getX();
    yj = getPoint(n-1).getY();

    // count the edges crossed by a ray from (x, y) towards positive x
    for(int i=0; i<n; i++){
      xi = xj;
      yi = yj;
      xj = getPoint(i).getX();
      yj = getPoint(i).getY();

      // Horizontal edges are skipped. They cannot cross a horizontal ray, and the slope division
      // below would be by zero.
      if (yj == yi) continue;

      double xx;

      if (xj < xi) {
        xx = xj;
        // The ray runs towards positive x. An edge lying entirely at or left of x cannot be
        // crossed.
        if (x >= xi) continue;
      } else{
        xx = xi;
        if (x >= xj) continue;
      }

      double dx, dy;
      if (yj < yi) {
        // The y interval is half-open, so a ray through a shared vertex is counted for only one of
        // its two edges.
        if ((y < yj) || (y >= yi)) continue;
        // Left of the edge's smaller x, the ray surely crosses the edge, so no slope test is
        // needed.
        if(x < xx) {
          counter++;
          continue;
        }
        dx = x - xj;
        dy = y - yj;
      } else {
        if ((y < yi) || (y >= yj)) continue;
        if (x < xx) {
          counter++;
          continue;
        }
        dx = x - xi;
        dy = y - yi;
      }

      // Compares x with the edge's x at height y, measured from the lower endpoint. An odd
      // crossing count means inside.
      if(dx <= dy / (yi - yj) * (xi - xj))
        counter++;
    }
    return (counter & 1) != 0;
  }

  //
  // Delegated methods for linear lines.
  //
  private com.luciad.internal.shape.TLinPointListCurveSupport delegate = null;

  private com.luciad.internal.shape.TLinPointListCurveSupport getDelegate() {
    com.luciad.internal.shape.TLinPointListCurveSupport delegate = this.delegate;
    if (delegate == null) {
      // Passes true for the second flag, where the line classes pass false.
      delegate = com.luciad.internal.shape.TLinPointListCurveSupport.createCartesianSupport(this, true, false);
      this.delegate = delegate;
    }
    return delegate;
  }

  public void computePointSFCT(double s, com.luciad.shape.shape3D.ILcd3DEditablePoint p) {
    getDelegate().computePointSFCT(s, p);
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();

  }

  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();

  }

  /**
   * Treats the polygon as closed, with the last vertex wrapping to 0. Returns the index after the
   * point found, 0 at the end, or -1 when there are no points.
   */
  public int computePointAndNextIndexSFCT(double aSFCT, com.luciad.shape.shape3D.ILcd3DEditablePoint aPoint) {
    int pointCount = getPointCount();
    if (pointCount > 0) {
      if (aSFCT == 0) {
        aPoint.move3D(getPoint(0));
        return pointCount>1?1:0;
      } else if (aSFCT == 1) {
        aPoint.move3D(getEndPoint());
        return 0;
      }
      // The target distance along the outline. For a unit square (perimeter 4) and aSFCT 0.375,
      // the target is 1.5, which falls at the midpoint of the second edge.
      double sumSegmentLengths = aSFCT*getLength2D(0,1);
      double summedLength = 0;
      for (int i=0; i<pointCount; i++) {
        int ni = nextPointIndex(i);
        com.luciad.shape.ILcdPoint p1 = getPoint(i);
        com.luciad.shape.ILcdPoint p2 = getPoint(ni);
        double segmentLength = com.luciad.geometry.cartesian.TLcdCartesian.distance2D(p1, p2);
        // Zero-length edges are skipped so the division below cannot divide by zero.
        if (segmentLength != 0) {
          if (summedLength+segmentLength >= sumSegmentLengths) {
            double s = (sumSegmentLengths-summedLength)/segmentLength;
            aPoint.move2D(p1.getX()+ s*(p2.getX()-p1.getX()), p1.getY()+ s*(p2.getY()-p1.getY()));
            return ni;
          }
        }
        summedLength += segmentLength;
      }
      // Reached only if rounding leaves the target just beyond the summed length.
      aPoint.move2D(getEndPoint());
      return 0;
    }
    return -1;
  }

  private int nextPointIndex(int i) {
    if (i == getPointCount()-1) {
      return 0;
    } else {
      return (i+1);
    }
  }

  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double d1, double d2) {
    return getDelegate().getLength2D(d1, d2);

  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end) {
    return getDelegate().getLineSegmentIntersectionCount(start, end);

  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();

  }

  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();

  }

  public double getTangent2D(double d1) {
    return getDelegate().getTangent2D(d1);
  }

  public void set2DEditablePointList(MutablePointSequence2D aPointSequence2D) {
    super.set2DEditablePointList(aPointSequence2D);
    // Every mutation of the points invalidates the cached orientation. A new mutator must do the
    // same.
    invalidateOrientation();
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    super.move2DPoint(aIndex, aX, aY);
    invalidateOrientation();
  }

  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    super.translate2DPoint(aIndex, aDX, aDY);
    invalidateOrientation();
  }

  public void insert2DPoint(int aI, double x, double y) {
    super.insert2DPoint(aI, x, y);
    invalidateOrientation();
  }

  public void removePointAt(int aIndex) {
    super.removePointAt(aIndex);
    invalidateOrientation();
  }

  public Object clone() {
    Object clone = super.clone();
    ((Polygon2D2) clone).delegate = null;
    return clone;
  }
}
