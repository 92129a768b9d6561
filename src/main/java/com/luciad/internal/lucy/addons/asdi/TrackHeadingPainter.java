/*
 * Paints each ASDI track as a symbol icon with a line from the track toward its direction of
 * travel, whose length grows with the track's speed. paint draws the heading line first and then
 * the icon over it. The heading comes from the geodesic azimuth of the trajectory segment at the
 * track's current point. The speed comes from the CalculatedSpeed or GroundSpeed property,
 * depending on the model's data type. The line's end point is cached per track and recomputed only
 * when the track position or the view scale changes.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.format.asdi.TLcdASDITrajectory;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdSymbol;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.util.WeakHashMap;

/**
 * A painter that draws an ASDI track as a symbol icon and including
 * a heading line. Hit detection is inherited from TLcdGXYIconPainter based on the
 * current icon and selection icon size.
 */
public class TrackHeadingPainter extends TLcdGXYIconPainter {

  private static final Color iconOutlineColor = new Color(0, 0, 255);
  private static final Color iconFillColor = Color.white;
  private static final Color selectionIconOutlineColor = Color.orange;
  private static final Color selectionIconFillColor = Color.black;

  private static final Color headingColor = Color.orange;
  private static final Color headingOutlineColor = headingColor;
  /**
   * The line distance is this factor divided by the view scale, times the speed in metres per
   * second.
   */
  private static final double headingLengthFactor = 0.2;

  private static final int iconSize = 8;

  /**
   * Reused conversion target in metres per second, so each speed read overwrites it.
   */
  private final TLcdISO19103Measure speedMeasure = new TLcdISO19103Measure(0.0, TLcdSpeedUnit.MS);
  /**
   * Weak keys let entries disappear once a track is no longer referenced elsewhere.
   */
  private final WeakHashMap<TLcdASDITrack, HeadingEndPoint> headingEndCache = new WeakHashMap<TLcdASDITrack, HeadingEndPoint>();
  private TLcdGXYPainterColorStyle headingStyle = new TLcdGXYPainterColorStyle(headingColor, headingOutlineColor);

  public TrackHeadingPainter() {
    setIcon(new TLcdSymbol(3, iconSize, iconFillColor, iconOutlineColor));
    setSelectionIcon(new TLcdSymbol(3, iconSize, selectionIconFillColor, selectionIconOutlineColor));
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The heading line goes first, so the icon painted by the superclass lies on top of it.
    paintHeading(aGXYContext, aGraphics, aMode);
    super.paint(aGraphics, aMode, aGXYContext);
  }

  public static double getHeadingDegrees(TLcdASDITrack aTrack, ILcdModelReference aModelReference) {
    TLcdASDITrajectory trajectory = aTrack.getTrajectory();
    int index = aTrack.getTrajectoryPointIndex();
    int point_count = trajectory.getPointCount();

    // The last point has no next point, so the last segment is used instead; with 5 points, index
    // 4 becomes 3 and the heading runs from point 3 to 4. A single-point trajectory keeps index 0
    // and then yields NaN.
    if (index == point_count - 1 && point_count > 1) {
      index--;
    }

    if (aModelReference instanceof ILcdGeoReference && index < point_count - 1) {
      ILcdGeoReference geo_ref = (ILcdGeoReference) aModelReference;
      ILcdEllipsoid ellipsoid = geo_ref.getGeodeticDatum().getEllipsoid();

      ILcdPoint p1 = trajectory.getPoint(index);
      ILcdPoint p2 = trajectory.getPoint(index + 1);
      // Identical points have no direction and fall through to NaN; the azimuth is converted from
      // radians to degrees.
      if (p1.getX() != p2.getX() || p1.getY() != p2.getY()) {
        double azimuth = ellipsoid.forwardAzimuth2D(p1, p2);
        return azimuth * (180 / Math.PI);
      }
    }

    return Double.NaN;
  }

  private double getSpeed(TLcdASDITrack aTrack, ILcdModel aTrackModel) {
    ILcdISO19103Measure speed = getSpeedMeasure(aTrack, aTrackModel);
    if (speed != null) {
      // Converts the stored measure into speedMeasure in metres per second and reads its value; a
      // missing property gives NaN.
      speed.convertTo(speedMeasure.getUnitOfMeasure(), speedMeasure);
      return speedMeasure.getValue();
    }
    return Double.NaN;
  }

  private ILcdISO19103Measure getSpeedMeasure(TLcdASDITrack aTrack, ILcdModel aTrackModel) {
    boolean calculated = AsdiLayerMediator.usesCalculatedSpeed(aTrackModel);
    // Calculated-speed models store the speed under CalculatedSpeed, others under GroundSpeed.
    if (calculated) {
      return (ILcdISO19103Measure) aTrack.getValue("CalculatedSpeed");
    }
    else {
      return (ILcdISO19103Measure) aTrack.getValue("GroundSpeed");
    }
  }

  private void paintHeading(ILcdGXYContext aGXYContext, Graphics aGraphics, int aMode) {
    TLcdASDITrack track = (TLcdASDITrack) getObject();
    HeadingEndPoint heading_end = headingEndCache.get(track);
    // A cached end point is reused only while the track position and the scale match. A null
    // result is stored too and is recomputed next time, because null fails the first test.
    if (heading_end == null || !heading_end.isValidFor(track, aGXYContext.getGXYView())) {
      heading_end = createHeadingEndPoint(track, aGXYContext);
      headingEndCache.put(track, heading_end);
    }

    if (heading_end != null) {
      headingStyle.setupGraphics(aGraphics, track, aMode, aGXYContext);
      try {
        aGXYContext.getGXYPen().drawLine(
            track,
            heading_end,
            aGXYContext.getModelXYWorldTransformation(),
            aGXYContext.getGXYViewXYWorldTransformation(),
            aGraphics);
      } catch (TLcdOutOfBoundsException e) {
        // Ignore: do not paint
      }
    }
  }

  private HeadingEndPoint createHeadingEndPoint(TLcdASDITrack aTrack, ILcdGXYContext aGXYContext) {
    ILcdModelReference model_ref = aGXYContext.getGXYLayer().getModel().getModelReference();
    if (model_ref instanceof ILcdGeoReference) {
      double orientation_degrees = getHeadingDegrees(aTrack, model_ref);
      double speed = getSpeed(aTrack, aGXYContext.getGXYLayer().getModel());
      // A NaN heading or speed means no line is drawn.
      if (!Double.isNaN(orientation_degrees) && !Double.isNaN(speed)) {
        // The length shrinks as the view scale grows; for example, scale 0.001 and 250 m/s give
        // 0.2 / 0.001 × 250 = 50000.
        double distance = headingLengthFactor / aGXYContext.getGXYView().getScale();
        distance *= speed;
        ILcdGeoReference geo_ref = (ILcdGeoReference) model_ref;
        ILcdEllipsoid ellipsoid = geo_ref.getGeodeticDatum().getEllipsoid();
        HeadingEndPoint heading_end_point = new HeadingEndPoint(aTrack, aGXYContext.getGXYView());
        // Writes the geodesic destination, from the track position along the heading, into
        // heading_end_point in place.
        ellipsoid.geodesicPointSFCT(aTrack, distance, orientation_degrees, heading_end_point);
        return heading_end_point;
      }
    }
    return null;
  }

  private static class HeadingEndPoint extends TLcdLonLatPoint {

    /**
     * Track position and view scale at creation time, compared exactly by isValidFor.
     */
    private double cachedX;
    private double cachedY;
    private double cachedScale;

    public HeadingEndPoint(TLcdASDITrack aTrack, ILcdGXYView aGXYView) {
      cachedX = aTrack.getX();
      cachedY = aTrack.getY();
      cachedScale = aGXYView.getScale();
    }

    public boolean isValidFor(TLcdASDITrack aTrack, ILcdGXYView aGXYView) {
      return cachedX == aTrack.getX() && cachedY == aTrack.getY() && cachedScale == aGXYView.getScale();
    }

  }

}
