package com.luciad.shape.shape3D;

import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * A geometric line implementation in 3D, defined by two points.
 * This line implements the ILcdCurve interface as well, using cartesian linear interpolation.
 * </p>
 * <p>
 * The <code>clone</code> method creates a copy of this line, including copies of its points.
 * </p>
 * <p>
 * The bounds of this object are lazily evaluated.
 * </p>
 */
public class TLcdXYZLine extends ALcd3DEditableLine implements ILcdCurve {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -1694588866325758726L;

  /**
   * Creates a line between the given points.
   * The passed points are not copied, any changes to the objects will result in the line changing, too.
   */
  public TLcdXYZLine(ILcd3DEditablePoint aPoint1, ILcd3DEditablePoint aPoint2) {
    super(aPoint1, aPoint2);
  }

  @Override
  protected void calculateBounds() {
    // The bounds start at the first end point and grow to include the second, so a degenerate line
    // gets zero-size bounds.
    TLcdXYZBounds bounds = new TLcdXYZBounds(fPoint1, 0, 0, 0);
    bounds.setToIncludePoint3D(fPoint2);
    this.fBounds = bounds;
  }

  @Override
  public Object clone() {
    try {
      TLcdXYZLine line = (TLcdXYZLine) super.clone();

      if (this.fPoint1 != null) {
        // The end points are cloned so the copy no longer shares them with this line.
        line.fPoint1 = (ILcd3DEditablePoint) this.fPoint1.clone();
      }

      if (this.fPoint2 != null) {
        line.fPoint2 = (ILcd3DEditablePoint) this.fPoint2.clone();
      }

      // The cached support refers to the original line and is cleared so the clone rebuilds it
      // against itself.
      line.curveSupport = null;

      return line;
    } catch (Throwable ex) {
      // Rethrows the original throwable rather than wrapping it.
      throw rethrow(ex);
    }
  }

  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Reads the field once into a local, so a concurrent reset cannot cause null to be returned.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The flag arguments differ from the polygon's, which passes true as the first one.
      support = TLinPointListCurveSupport.createCartesianSupport(this, false, true);
      curveSupport = support;
    }

    return support;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  // Rethrows the given throwable unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    // The unchecked cast lets a checked throwable pass through without being declared; the return
    // type only lets callers write "throw rethrow(ex)".
    throw (T) aThrown;
  }

}
