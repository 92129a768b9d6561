package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Label painter for a symbol defined by three points. The labels are placed
 * at the middle point, along the bissectrice of the angle formed by the points.
 */
class TLcdMS2525bLabelPainter2X231 extends ALcdMilitarySymbolLabelPainter {
  private final Point middleViewPoint = new Point();
  private static final int SPACE = 4;
  private TLcdXYZPoint firstWorldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondWorldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint thirdWorldPoint = new TLcdXYZPoint();

  protected String[] getLabels() throws TLcdNoBoundsException {
    ILinSymbologyStyle style = getStyle();

    String unique_designation = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    String higher_formation = TLinSymbologyPainterUtility.getHigherFormationLabel(_object, style);
    String date_time = TLinSymbologyPainterUtility.getDateTime(_object, style);
    String additional_information = TLinSymbologyPainterUtility.getAdditionalInformation(_object, style);
    String altitude_depth = TLinSymbologyPainterUtility.getAltitudeDepth(_object, style);
    String effective_time = TLinSymbologyPainterUtility.getEffectiveTime(_object, style);
    // Location is not part of this check, so a symbol with only a location still has no label and
    // no bounds.
    if (unique_designation == null && higher_formation == null && date_time == null && additional_information == null && altitude_depth == null && effective_time == null) {
      throw new TLcdNoBoundsException();
    }
    ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(_object);
    if (point_list.getPointCount() != 3) {
      throw new TLcdNoBoundsException();
    }
    String location = TLinSymbologyPainterUtility.getLocation(_object, style);

    ArrayList labels = new ArrayList();
    if (unique_designation != null) {
      labels.add(unique_designation);
    }
    if (higher_formation != null) {
      labels.add(higher_formation);
    }
    if (date_time != null) {
      labels.add(date_time);
    }
    if (additional_information != null) {
      labels.add(additional_information);
    }
    if (altitude_depth != null) {
      labels.add(altitude_depth);
    }
    if (effective_time != null) {
      labels.add(effective_time);
    }
    if (location != null) {
      labels.add(location);
    }

    return ((String[]) labels.toArray(new String[labels.size()]));
  }

  protected void placeLabel(Rectangle aLabelRectangle, double aBissectrice, Rectangle aRectangleSFCT) {
    // Place the label, taking the bissectrice and the middle point into account.

    double offset_x = aLabelRectangle.getWidth() / 2;
    double offset_y = aLabelRectangle.getHeight() / 2;

    // Pushes the rectangle centre out from the middle point along the bisector by half its size
    // plus SPACE pixels. With an angle of 0 and a 40x20 rectangle, delta_x = 20 and delta_y = 10 -
    // 14 = -4, so the box sits 4 px below the point and is centred horizontally.
    double delta_x = offset_x - (offset_x + SPACE) * Math.sin(aBissectrice);
    double delta_y = offset_y - (offset_y + SPACE) * Math.cos(aBissectrice);

    aRectangleSFCT.setBounds((int) (middleViewPoint.x - delta_x), (int) (middleViewPoint.y - delta_y), (int) aLabelRectangle.getWidth(), (int) aLabelRectangle.getHeight());
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(_object);
    int points = point_list.getPointCount();
    if (points != 3) {
      throw new TLcdNoBoundsException();
    }

    // prepareGraphics and restoreGraphics are paired in try/finally so the graphics state is
    // restored even when no bounds can be computed.
    prepareGraphics(aGraphics);

    try {
      computeLabelRectangle(aGraphics, aGXYContext, point_list, aRectangleSFCT);
    } finally {
      restoreGraphics(aGraphics);
    }

    return 0;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(_object);
    int points = point_list.getPointCount();
    // Painting needs at least three points, while labelBoundsSFCT requires exactly three;
    // getLabels also throws for any count other than three, so nothing is drawn either way.
    if (points < 3) {
      return;
    }

    prepareGraphics(aGraphics);

    try {
      String[] labels = getLabels();
      if (labels == null || labels.length == 0) {
        return;
      }

      Rectangle rectangle = new Rectangle();
      computeLabelRectangle(aGraphics, aGXYContext, point_list, rectangle);
      drawLabelsAutoSize(aGraphics, labels, rectangle.x, rectangle.y, true);
    } catch (TLcdNoBoundsException nb) {
      // In this case, do not draw the label.
    } finally {
      restoreGraphics(aGraphics);
    }
  }

  /**
   * Sets middleViewPoint to the view position of the middle point and aRectangleSFCT to the placed label box;
   * throws TLcdNoBoundsException when there is no label text.
   */
  private void computeLabelRectangle(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPointList aPointList, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // A TLcdNoBoundsException is thrown when there are no labels.
    // Otherwise, the bounds are set when calling this method

    String[] label = getLabels();
    if (label == null || label.length == 0) {
      throw new TLcdNoBoundsException();
    }
    try {

      ILcdPoint p1 = aPointList.getPoint(0);
      ILcdPoint p2 = aPointList.getPoint(1);
      ILcdPoint p3 = aPointList.getPoint(2);

      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // Transform the three points to world coordinates
      mwt.modelPoint2worldSFCT(p1, firstWorldPoint);
      mwt.modelPoint2worldSFCT(p2, secondWorldPoint);
      mwt.modelPoint2worldSFCT(p3, thirdWorldPoint);

      double perpendicular_axis_angle_21 = TLinSymbologyPainterUtility.normalizeAngle2(TLinSymbologyPainterUtility.determineForwardAzimuth(p2, p1, aGXYContext));
      double perpendicular_axis_angle_23 = TLinSymbologyPainterUtility.normalizeAngle2(TLinSymbologyPainterUtility.determineForwardAzimuth(p2, p3, aGXYContext));
      // When the two azimuths have opposite signs and span more than PI, one is shifted by -2*PI
      // so their mean gives the interior bisector rather than the opposite direction.
      if (perpendicular_axis_angle_21 < 0.0 && perpendicular_axis_angle_23 > 0.0 && Math.abs(perpendicular_axis_angle_21) + perpendicular_axis_angle_23 > Math.PI) {
        perpendicular_axis_angle_23 -= 2 * Math.PI;
      } else if (perpendicular_axis_angle_23 < 0.0 && perpendicular_axis_angle_21 > 0.0 && Math.abs(perpendicular_axis_angle_23) + perpendicular_axis_angle_21 > Math.PI) {
        perpendicular_axis_angle_21 -= 2 * Math.PI;
      }

      // Retrieve view coordinates of the middle point.
      vwt.worldPoint2viewAWTPointSFCT(secondWorldPoint, middleViewPoint);

      // Compute the (horizontal) label size
      Rectangle rect = new Rectangle();
      placeLabels(aGraphics, label, 0, 0, rect);

      // Now place the label text relative to the middle point
      double bissectrice = Math.PI + (perpendicular_axis_angle_21 + perpendicular_axis_angle_23) / 2.0;
      placeLabel(rect, bissectrice, aRectangleSFCT);

    } catch (TLcdOutOfBoundsException oex) {
      throw new TLcdNoBoundsException();
    }
  }
}
