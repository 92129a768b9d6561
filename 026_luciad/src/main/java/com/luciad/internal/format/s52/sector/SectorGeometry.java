package com.luciad.internal.format.s52.sector;

import com.luciad.shape.b.aj;
import com.luciad.shape.shape2D.ak;
import com.luciad.util.aM;
import com.luciad.util.au;

/**
 * Computes the start and endpoint of the lines branching out from sector symbols.
 */
public class SectorGeometry {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(com.luciad.format.s52.a.a.class.getName());

  private boolean valid;
  private com.luciad.format.s57.j sectorFeature;
  private com.luciad.view.lightspeed.TLspContext view;

  private final boolean fixedLength;
  private ak leftBoundary;
  private ak rightBoundary;

  /**
   * Given a feature and a view, this class will compute the geometries of the two lines of the sector symbol.
   *
   * @param aSectorFeature      a feature for which two geometries will be generated.
   * @param aView               a view in which the coordinates will lie.
   * @param aFixedLength        if true, only a single line is computed.
   */
  public SectorGeometry(com.luciad.format.s57.j aSectorFeature, com.luciad.view.lightspeed.TLspContext aView, boolean aFixedLength) {
    sectorFeature = aSectorFeature;
    view = aView;
    fixedLength = aFixedLength;
    computeBoundaries();
  }

  /**
   * Indicates whether the geometries contained within are valid. If the elements cannot be clearly computed
   * or represented, false is returned.
   */
  public boolean isValid() {
    return valid;
  }

  public ak getLeftBoundary() {
    return leftBoundary;
  }

  public ak getRightBoundary() {
    return rightBoundary;
  }


  /**
   * Returns a float attribute if the feature has it, NaN otherwise.
   */
  private float getFloatAttribute(com.luciad.format.s57.j feature, int attribute) {
    com.luciad.format.s57.b orientationAttribute = FeatureUtils.getAttribute(feature, attribute);
    return orientationAttribute != null ? orientationAttribute.aSU() : Float.NaN;
  }

  /**
   * Computes the boundary lines of the sector from the attributes of the feature.
   */
  private SectorGeometry computeBoundaries() {
    final float sector1, sector2;
    if (fixedLength) {
      // With a fixed length the start angle comes from attribute 117 instead of 136; the end angle
      // is 137 in both cases.
      sector1 = getFloatAttribute(sectorFeature, 117);
      sector2 = getFloatAttribute(sectorFeature, 137);
    } else {
      sector1 = getFloatAttribute(sectorFeature, 136);
      sector2 = getFloatAttribute(sectorFeature, 137);
    }

    //Without a start angle, a single line cannot be computed.
    if (fixedLength && Float.isNaN(sector1)) {
      valid = false;
      return this;
    }

    //Without a start angle, both limits become zero.
    final float limit1;
    final float limit2;

    // Only the start angle is tested; if it exists but the end angle is NaN, limit2 stays NaN.
    if (Float.isNaN(sector1)) {
      limit1 = 0f;
      limit2 = 0f;
    } else {
      limit1 = sector1;
      limit2 = sector2;
    }

    if (!fixedLength) {
      float spread = limit1 - limit2;
      //Near-empty sectors aren't drawn.
      boolean isBackwards = spread > -1f && spread < 1f;
      //Neither are full circles.
      boolean isOverSpecified = spread == 360 || spread == -360;
      if (isBackwards || isOverSpecified) {
        valid = false;
        return this;
      }
    }

    float angle1 = limit1;
    float angle2 = limit2;
    // With limits 350 and 10 the second angle becomes 370, so it always follows the first going
    // clockwise.
    if (angle2 < angle1) {
      //Keep the second limit after the first one.
      angle2 += 360;
    }

    final float length;
    float valueOfNominalRange = getFloatAttribute(sectorFeature, 178);
    if (Float.isNaN(valueOfNominalRange)) {
      // Without a nominal range, 9 units are used before scaling.
      length = 9f;
    } else {
      length = valueOfNominalRange;
    }
    //Scale the range by the unit factor.
    double offset = length * au.Vcj.gdu();
    // The left line uses the unadjusted first limit; 180 is added to both bearings.
    double origin = 180 + limit1;

    // Separate clones keep the shared start point apart from the points the ellipsoid call writes.
    final com.luciad.shape.shape2D.ILcd2DEditablePoint startPoint = (com.luciad.shape.shape2D.ILcd2DEditablePoint) sectorFeature.clone();
    final com.luciad.shape.shape2D.ILcd2DEditablePoint endPoint1 = (com.luciad.shape.shape2D.ILcd2DEditablePoint) sectorFeature.clone();
    com.luciad.geodesy.f ellipsoid = ((com.luciad.reference.a) view.getModelReference()).emi().getEllipsoid();
    ellipsoid.b((com.luciad.shape.ILcdPoint) sectorFeature, offset, origin, endPoint1);
    // The right boundary stays null in fixed-length mode, so callers must check it.
    leftBoundary = new ak(new com.luciad.shape.shape2D.F(new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{startPoint, endPoint1}, false));

    if (!fixedLength) {
      final com.luciad.shape.shape2D.ILcd2DEditablePoint endPoint2 = (com.luciad.shape.shape2D.ILcd2DEditablePoint) sectorFeature.clone();
      ellipsoid.b((com.luciad.shape.ILcdPoint) sectorFeature, offset, 180 + angle2, endPoint2);
      rightBoundary = new ak(new com.luciad.shape.shape2D.F(new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{startPoint, endPoint2}, false));
    }

    valid = true;


    return this;
  }

  /**
   * Copies the given style and corrects its sector angles for the projection of the given view.
   */
  public static com.luciad.internal.format.s52.n correctSectorStyle(com.luciad.internal.format.s52.n source, com.luciad.format.s57.j feature, com.luciad.view.lightspeed.TLspContext view) {
    com.luciad.internal.format.s52.o builder = new com.luciad.internal.format.s52.o();
    builder.setAntiAliasing(true);
    builder.be(source.cuP());
    builder.bf(source.cuN());
    builder.g(source.cuO());
    builder.f(source.cuQ());
    builder.hj(source.cuT());
    builder.bd(source.cuR());
    builder.d(source.cuS());
    builder.hi(source.cuU());
    builder.G((float) source.cuK());
    // A source value of 25 sets this flag true; any other value sets it false.
    builder.hb(source.aRB() == 25);
    builder.hc(source.cuV());
    builder.c(source.cuL(), source.cuM());

    // Views whose transformation is an i skip correction and keep the copied angles.
    if (!isExcludedView(view)) {
      try {
        final SectorGeometry sector = new SectorGeometry(feature, view, false);
        final ak left = sector.getLeftBoundary();
        final ak right = sector.getRightBoundary();

        // Without a valid two-line geometry the plain copy is returned uncorrected.
        if (!sector.isValid() || left == null || right == null) {
          return builder.cuX();
        }

        // A point slightly offset from the start point gives the rotation of the view at that location.
        final com.luciad.shape.shape2D.ILcd2DEditablePoint virtualOffsetModelPoint = left.getStartPoint().cloneAs2DEditablePoint();
        // The offset of 0.01 in model y is small enough that the local screen direction at the
        // start point is measured.
        virtualOffsetModelPoint.translate2D(0, 1 / 100.0);
        final com.luciad.shape.ILcdPoint virtualOffsetViewPoint = projectToScreen(virtualOffsetModelPoint, view);
        final com.luciad.shape.ILcdPoint startViewPoint = projectToScreen(left.getStartPoint(), view);
        final com.luciad.shape.ILcdPoint endLeftViewPoint = projectToScreen(left.getEndPoint(), view);
        final com.luciad.shape.ILcdPoint endRightViewPoint = projectToScreen(right.getEndPoint(), view);

        double degreesForLeft = 180 - ((com.luciad.c.a.d.H(endLeftViewPoint, startViewPoint)) * (180 / Math.PI));
        double degreesForRight = 180 - ((com.luciad.c.a.d.H(endRightViewPoint, startViewPoint)) * (180 / Math.PI));

        // For a sector whose first angle is less than the second, the right angle is kept after
        // the left by adding 360.
        if (source.cuL() < source.cuM() && degreesForLeft > degreesForRight) {
          degreesForRight += 360d;
        }

        double rotationDegreesCorrection = com.luciad.c.a.d.H(virtualOffsetViewPoint, startViewPoint) * (180 / Math.PI);

        builder.c(
            (float) (degreesForLeft + rotationDegreesCorrection),
            (float) (degreesForRight + rotationDegreesCorrection)
        );
      } catch (Exception ignore) {
        LOG.debug("Sector " + feature + " could not be corrected for current projection.");
      }
    }
    return builder.cuX();
  }

  private static boolean isExcludedView(com.luciad.view.lightspeed.TLspContext aView) {
    boolean excludedView = (Object) aView.dge() instanceof com.luciad.view.lightspeed.b.i;
    return excludedView;
  }

  private static com.luciad.shape.ILcdPoint projectToScreen(com.luciad.shape.ILcdPoint aViewPoint, com.luciad.view.lightspeed.TLspContext aView) throws aM {
    aj modelPoint = new aj();
    aj viewPoint = new aj();
    // Converts through model coordinates before going to view coordinates; either step may throw
    // aM.
    aView.eNP().c(aViewPoint, modelPoint);
    aView.dge().t(modelPoint, viewPoint);
    return viewPoint;
  }

}
