/*
 * Computes, for an S-57 light object, rhumb-line segments that run from the light's position to
 * points at its nominal range along the sector bearings, and uses them to re-derive a light sector
 * icon's angles as they appear on screen in a 2D view. The constructor runs computeSectorLines at
 * once, so isValid and the getters only report state fixed at construction. correctForProjection
 * builds a calculator and projects four points to view coordinates: the center, both endpoints,
 * and a point just north of the center. From these it derives screen angles corrected by the
 * view's north direction. In 3D views, or when computation fails, it returns a copy of the icon
 * that differs only in having anti-aliasing switched on.
 */
package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.format.s52.LightSectorIcon;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * This class takes an ILcdS57Object and a context and calculates the end points for the two
 * sector lines for the light sector icon. From these points TLcdLonLatRhumbPolylines are constructed so that you
 * can access the endpoints within model coordinates.
 */
public class LightSectorPointCalculator {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspS52LayerBuilder.class.getName());

  private ILcdS57Object shape;
  private TLspContext context;
  private TLcdLonLatRhumbPolyline sector1Line;
  private TLcdLonLatRhumbPolyline sector2Line;

  /**
   * When true, only one line is built, from attribute 117, and sector2Line stays null.
   */
  private final boolean useOrientation;

  /**
   * Stays false until computeSectorLines reaches its end.
   */
  private boolean valid;

  public LightSectorPointCalculator(ILcdS57Object aShape, TLspContext aContext, boolean aUseOrient) {
    this.shape = aShape;
    this.context = aContext;
    this.useOrientation = aUseOrient;
    this.computeSectorLines();
  }

  public boolean isValid() {
    return this.valid;
  }

  public TLcdLonLatRhumbPolyline getSector1Line() {
    return this.sector1Line;
  }

  public TLcdLonLatRhumbPolyline getSector2Line() {
    return this.sector2Line;
  }

  /**
   * NaN marks a missing attribute, which the callers below test with Float.isNaN.
   */
  private float getAttributeValue(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute attribute = S52StylingContext.getAttribute(aShape, aAttributeCode);
    return attribute != null ? attribute.getFloatValue() : Float.NaN;
  }

  /**
   * This method calculates the endpoints for the two sector lines and stores them in private members sector1Line and sector2Line
   */
  private LightSectorPointCalculator computeSectorLines() {
    try {
      float sector1 = useOrientation ? getAttributeValue(shape, 117) : getAttributeValue(shape, 136);
      float sector2 = getAttributeValue(shape, 137);

      if (useOrientation && Float.isNaN(sector1)) {
        valid = false;
        return this;
      }

      // Only reachable without orientation, and the zeroed values give a difference of 0, so such
      // a light is marked invalid by the next check.
      if (Float.isNaN(sector1)) {
        // represents a circular sector
        sector1 = 0;
        sector2 = 0;
      }

      if (!useOrientation) {
        float diff = sector1 - sector2;
        // Rejects spans under one degree and exact full circles, e.g. 10 and 10.5 give -0.5, and 0
        // and 360 give -360.
        if ((diff > -1 && diff < 1) || diff == 360 || diff == -360) {
          valid = false;
          return this;
        }
      }

      // Wraps the end past the start, e.g. 350 and 20 become 350 and 380, a 30 degree span.
      if (sector2 < sector1) {
        sector2 += 360;
      }

      // Without attribute 178 the range defaults to 9 nautical miles, i.e. 9 × 1852 = 16668
      // metres.
      float valnmr = getAttributeValue(shape, 178);
      if (Float.isNaN(valnmr)) {
        valnmr = 9;
      }

      final double distance = valnmr * TLcdDistanceUnit.NM_UNIT.getToMetreFactor();
      // Adding 180 places the endpoint opposite the attribute bearing, e.g. 90 gives an azimuth of
      // 270.
      double angle = sector1 + 180;

      // The shape must be a 2D editable point, or the cast fails; both polylines share this one
      // center point.
      ILcd2DEditablePoint centerPoint = (ILcd2DEditablePoint) shape.clone();
      ILcd2DEditablePoint firstPoint = (ILcd2DEditablePoint) shape.clone();
      ILcdEllipsoid ellipsoid = ((ILcdGeoReference) context.getModelReference()).getGeodeticDatum().getEllipsoid();
      ellipsoid.rhumblinePointSFCT((ILcdPoint) shape, distance, angle, firstPoint);

      sector1Line = new TLcdLonLatRhumbPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{centerPoint, firstPoint}, false));

      if (!useOrientation) {
        ILcd2DEditablePoint secondPoint = (ILcd2DEditablePoint) shape.clone();
        angle = sector2 + 180;

        ellipsoid.rhumblinePointSFCT((ILcdPoint) shape, distance, angle, secondPoint);

        sector2Line = new TLcdLonLatRhumbPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{centerPoint, secondPoint}, false));
      }

      valid = true;
      return this;

    } catch (Throwable t) {
      // The original throwable leaves the constructor unwrapped.
      throw rethrow(t);
    }
  }

  public static LightSectorIcon correctForProjection(LightSectorIcon aLightSectorIcon, ILcdS57Object aObject, TLspContext aContext) {
    // The copy keeps every setting of the icon; only the angles are corrected below.
    LightSectorIcon.Builder builder = new LightSectorIcon.Builder(aLightSectorIcon);
    // Set before any early return, so every path yields an anti-aliased icon.
    builder.setAntiAliasing(true);

    if(is3D(aContext)) return builder.build();

    try {
      // Passing false makes both lines get built, which the checks below need.
      LightSectorPointCalculator lightSectorPointCalculator = new LightSectorPointCalculator(aObject, aContext, false);
      TLcdLonLatRhumbPolyline line1 = lightSectorPointCalculator.getSector1Line();
      TLcdLonLatRhumbPolyline line2 = lightSectorPointCalculator.getSector2Line();

      if(!lightSectorPointCalculator.isValid() || line1 == null || line2 == null) {
        return builder.build();
      }

      // A point 0.01 model units north of the center, used to find the north direction on screen.
      ILcd2DEditablePoint trueNorthModel = line1.getStartPoint().cloneAs2DEditablePoint();
      trueNorthModel.translate2D(0, 0.01);

      ILcdPoint trueNorthView = toViewPoint(trueNorthModel, aContext);
      ILcdPoint viewCenterPoint = toViewPoint(line1.getStartPoint(), aContext);
      ILcdPoint viewPoint1 = toViewPoint(line1.getEndPoint(), aContext);
      ILcdPoint viewPoint2 = toViewPoint(line2.getEndPoint(), aContext);

      // line1 always has the start side
      double sector1 = 180 - TLcdCartesian.forwardAngle2D(viewPoint1, viewCenterPoint) * (180 / Math.PI);
      double sector2 = 180 - TLcdCartesian.forwardAngle2D(viewPoint2, viewCenterPoint) * (180 / Math.PI);

      // Keep sector2 after sector1 when the icon's start angle lies before its end angle.
      if (aLightSectorIcon.getStartAngle() < aLightSectorIcon.getEndAngle() && sector1 > sector2) {
        sector2 += 360;
      }

      // Adding the north offset to both angles keeps the sector aligned when the view is rotated.
      double trueNorthOffset = 180 / Math.PI * TLcdCartesian.forwardAngle2D(trueNorthView, viewCenterPoint);
      builder.setAngles((float) (sector1 + trueNorthOffset), (float) (sector2 + trueNorthOffset));
    }
    catch (Exception e) {
      // Projection or calculation failures leave the copied icon with its original angles.
      sLogger.debug("Sector " + aObject + " could not be corrected for current projection.");
    }

    return builder.build();
  }

  private static boolean is3D(TLspContext aContext) {
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Goes model to world to view; a point outside either transformation's domain throws
   * TLcdOutOfBoundsException.
   */
  private static ILcdPoint toViewPoint(ILcdPoint aModelPoint, TLspContext aContext) throws TLcdOutOfBoundsException {
    TLcdXYZPoint w = new TLcdXYZPoint();
    TLcdXYZPoint v = new TLcdXYZPoint();
    aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, w);
    aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(w, v);
    return v;
  }

  // Rethrows the given throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    // The unchecked cast lets a checked throwable escape undeclared; the RuntimeException return
    // type only lets callers write throw rethrow(t), and it never returns.
    throw (T) aThrown;
  }
}
