/*
 * Places and paints the labels of a point-list symbol in view coordinates. For each segment,
 * drawLabelPairAlongSegment transforms both end points to the view, finds the segment's midpoint
 * and reading angle, and measures an icon label before the midpoint and the unique designation
 * after it. Painting then draws both labels in a graphics copy rotated about that midpoint. A
 * six-line text block with name, width, altitudes and date-times is placed through placeLabel and
 * laid out by inherited helpers. labelBoundsSFCT repeats the measuring to join all label bounds,
 * and the rotationPoint field is scratch state that each segment call overwrites before it is
 * read.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Performs label painting for the 2-X-2222 symbol.
 * The label positions depend on the positions of the shape points.
 *
 * <ul>
 * <li>The icon label "MRR" is drawn on the left of each segment.</li>
 * <li>The unique designation is drawn on the right of each segment.</li>
 * <li>The name, width, altitudes and date-time labels are drawn at the label point.</li>
 * </ul>
 */
class TLcdMS2525cLabelPainter2X2222 extends ALcdMS2525bPointListLabelPainter {
  /**
   * Anchor for the text block: drawLabelsAtCenter hands it to placeLabel and then draws the block
   * from its x and y.
   */
  private final Point labelPoint = new Point();
  /**
   * Shared scratch point: drawLabelPairAlongSegment writes the segment midpoint into it, and
   * labelBoundsSFCT then overwrites it with the rotated bounds corner, so it only holds meaning
   * right after those calls.
   */
  private final Point rotationPoint = new Point();

  private static final String mrrLabel = "MRR";
  private static final String namePrefix = "NAME: ";
  private static final String widthPrefix = "WIDTH: ";
  private static final String minAltPrefix = "MIN ALT: ";
  private static final String maxAltPrefix = "MAX ALT: ";
  private static final String dtgStartPrefix = "DTG START: ";
  private static final String dtgEndPrefix = "DTG END: ";

  /**
   * Returns the icon label drawn on the left of each segment.
   *
   * @return the icon label drawn on the left of each segment.
   */
  protected String getIconLabel() {
    return mrrLabel;
  }

  /**
   * Returns the unique designation of the shape.
   *
   * @return the unique designation of the shape.
   */
  protected String getUniqueDesignation() {
    return TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle());
  }

  /**
   * Returns exactly two entries, minimum then maximum, and either may be null. The altitude/depth
   * text is used, or the additional information when that is null, and it is split at the first
   * colon: "100:200" gives "100" and "200", ":200" gives null and "200", "100:" gives "100" and
   * null, and "150" gives "150" and null.
   */
  protected ArrayList<String> getAltitudeLabels() {
    String altitude = TLinSymbologyPainterUtility.getAltitudeDepth(_object, getStyle());
    String altitude1 = null;
    if (altitude == null) {
      altitude = TLinSymbologyPainterUtility.getAdditionalInformation(_object, getStyle());
    }
    if (altitude != null) {
      // Split "min:max" into the two altitudes.
      int index = altitude.indexOf(":");
      if (index >= 0) {
        if (index + 1 < altitude.length()) {
          altitude1 = altitude.substring(index + 1);
        }
        if (index > 0) {
          altitude = altitude.substring(0, index);
        } else {
          altitude = null;
        }
      }
    }
    ArrayList<String> list = new ArrayList<String>(2);
    list.add(0, altitude);
    list.add(1, altitude1);
    return list;
  }


  protected String getDateTimeLabel() {
    return TLinSymbologyPainterUtility.getDateTime(_object, getStyle());
  }


  protected String getEffectiveTimeLabel() {
    return TLinSymbologyPainterUtility.getEffectiveTime(_object, getStyle());
  }


  /**
   * Joins the bounds of the segment labels and the text block into aRectangleSFCT and returns a
   * rotation of 0. A segment whose points cannot be transformed makes drawLabelPairAlongSegment
   * throw, which ends this method after the graphics are restored; only missing text-block bounds
   * are tolerated.
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    boolean bounds_set = false;
    Rectangle temp_bounds = new Rectangle();

    try {
      prepareGraphics(aGraphics);
      // Bounds along the shape.
      for (int i = 0; i < points.getPointCount() - 1; i++) {
        Rectangle iconBounds = new Rectangle();
        Rectangle nameBounds = new Rectangle();
        double rotation_angle = drawLabelPairAlongSegment(getIconLabel(),
                                                          getUniqueDesignation(),
                                                          points.getPoint(i),
                                                          points.getPoint(i + 1),
                                                          aGraphics,
                                                          aContext,
                                                          rotationPoint, iconBounds, nameBounds);
        // Reset for each segment; the two unionBounds calls report through it whether this segment
        // produced any label bounds.
        boolean temp_set = false;
        temp_set = unionBounds(iconBounds, temp_set, temp_bounds);
        temp_set = unionBounds(nameBounds, temp_set, temp_bounds);

        if (temp_set) {
          // Rotate the location of the label bounds around the rotation point.
          TLinSymbologyPainterUtility.rotatedPointSFCT(rotationPoint.x + (int) temp_bounds.getX(),
                                                       rotationPoint.y + (int) temp_bounds.getY(),
                                                       rotationPoint.x,
                                                       rotationPoint.y,
                                                       rotation_angle,
                                                       rotationPoint);

          // Only the corner is moved; width and height stay as measured in the segment frame.
          // Example: midpoint (50,25), angle 0 and a corner offset of (-35,-6) move the bounds to
          // (15,19).
          temp_bounds.setLocation((int) rotationPoint.getX(), (int) rotationPoint.getY());

          // The first segment with bounds overwrites the caller's rectangle instead of joining
          // with it; later segments are joined with the bounds gathered so far.
          if (!bounds_set) {
             aRectangleSFCT.setLocation((int) temp_bounds.getX(), (int) temp_bounds.getY());
            aRectangleSFCT.setSize((int) temp_bounds.getWidth(), (int) temp_bounds.getHeight());
            bounds_set = true;
          } else {
            Rectangle.union(aRectangleSFCT, temp_bounds, aRectangleSFCT);
          }
        }
      }
      // Bounds of the text labels at the last point.
      try {
        // The text block is measured at the last point of the list, with temp_bounds reused as the
        // output rectangle.
        drawLabelsAtPoint(aGraphics, aMode, aContext, points.getPoint(points.getPointCount() - 1), temp_bounds);
        if (bounds_set) {
          Rectangle.union(aRectangleSFCT, temp_bounds, aRectangleSFCT);
        } else {
          aRectangleSFCT.setBounds(temp_bounds);
        }
        bounds_set = true;
      } catch (TLcdNoBoundsException e) {
        // Ignore.
      }
    } finally {
      restoreGraphics(aGraphics);
    }
    if (!bounds_set) {
      throw new TLcdNoBoundsException();
    }
    return 0.0;
  }


  /**
   * Measures the text block at aPoint without painting: the model point goes to world and then to
   * view, placeLabel is applied to that view point, and placeLabels lays out the six texts from
   * it. An untransformable point becomes a TLcdNoBoundsException, which labelBoundsSFCT ignores.
   */
  private void drawLabelsAtPoint(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdPoint aPoint, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    Point awtPoint1 = new Point();
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(aPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint1);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Label position out of bounds", e);
    }

    // Set the font size.
    ILinSymbologyStyle style = getStyle();
    // Changes the font of aGraphics itself, not a copy; labelBoundsSFCT calls restoreGraphics
    // afterwards.
    if (style.isLabelFontScalingEnabled()) {
      aGraphics.setFont(aGraphics.getFont().deriveFont(10f));
    }

    placeLabel(aGraphics, aMode, aContext, awtPoint1, aContext.getGXYLayer().getGXYPainter(_object));

    ArrayList<String> labels = getLabelTexts();
    String[] labelsArray = new String[labels.size()];
    labelsArray = labels.toArray(labelsArray);

    placeLabels(aGraphics, labelsArray, awtPoint1.x, awtPoint1.y, aRectangleSFCT);
  }


  /**
   * Paints the icon and name labels along each segment, and the text labels at the label point.
   *
   * @param aGraphics The graphics to paint onto
   * @param aMode     The mode to paint in
   * @param aContext  The GXY context to paint in
   */
  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {

    // Segment labels are painted before the text block, which is placed from the labelPoint field
    // rather than from a shape point.
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    ((Graphics2D) aGraphics).setStroke(labelStroke);

    drawIconAndNameLabels(aGraphics, aContext, points);
    drawLabelsAtCenter(aGraphics, aMode, aContext);
  }

  /**
   * Paints the text block at labelPoint on a disposable copy of the graphics, so the 10-point font
   * does not reach the caller's graphics. If a call in the block throws TLcdNoBoundsException, the
   * block is left out.
   */
  private void drawLabelsAtCenter(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {

    ILinSymbologyStyle style = getStyle();

    // Work on a copy of the graphics, disposed at the end.
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();

    try {
      // Set the font size.
      if (style.isLabelFontScalingEnabled()) {
        tempGraphics.setFont(tempGraphics.getFont().deriveFont(10f));
      }

      // Placement and layout use tempGraphics, so the font set above applies to this text.
      placeLabel(tempGraphics, aMode, aContext, labelPoint, aContext.getGXYLayer().getGXYPainter(_object));

      ArrayList<String> labels = getLabelTexts();
      String[] labelsArray = new String[labels.size()];
      labelsArray = labels.toArray(labelsArray);

      drawLabelsAutoSize(tempGraphics, labelsArray, labelPoint.x, labelPoint.y, false);

    } catch (TLcdNoBoundsException e) {
      // Ignore this one...
    } finally {
      tempGraphics.dispose();
    }
  }

  /**
   * The pair is first measured in the segment frame. A fresh copy is then moved to the midpoint
   * and turned by the returned angle, so the measured rectangles land in the same spots. A segment
   * that cannot be transformed stops the loop, and later segments stay unpainted.
   */
  private void drawIconAndNameLabels(Graphics aGraphics, ILcdGXYContext aContext, ILcdPointList aPoints) {

    String iconLabel = getIconLabel();
    String nameLabel = getUniqueDesignation();

    try {
      // Baseline draw.
      for (int i = 0; i < aPoints.getPointCount() - 1; i++) {
        Rectangle iconBounds = new Rectangle();
        Rectangle nameBounds = new Rectangle();
        double rot_angle = drawLabelPairAlongSegment(iconLabel, nameLabel,
                                                     aPoints.getPoint(i),
                                                     aPoints.getPoint(i + 1),
                                                     aGraphics,
                                                     aContext, rotationPoint, iconBounds, nameBounds);

        // Enable text anti-aliasing.
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Graphics tempGraphics = aGraphics.create();
        try {
          tempGraphics.translate((int) rotationPoint.getX(), (int) rotationPoint.getY());
          ((Graphics2D) tempGraphics).rotate(rot_angle);
          // Icon Designation/NAME Label Painting
          drawIconLabel(aGraphics, iconLabel, iconBounds, tempGraphics);
          drawIconLabel(aGraphics, nameLabel, nameBounds, tempGraphics);
        } finally {
          tempGraphics.dispose();
        }
      }
    } catch (TLcdNoBoundsException e) {
      // Ignore this one...
    }
  }


  /**
   * measureLabel leaves the rectangle empty when the text is wider than the segment, so such
   * labels are skipped. The font comes from aGraphics, giving the same size that was used for
   * measuring.
   */
  private void drawIconLabel(Graphics aGraphics, String aIconLabel, Rectangle aIconBounds, Graphics aTempGraphics) {
    // Only paint labels that have non-empty bounds.
    if (aIconLabel != null &&
        aIconBounds.getWidth() > 0 && aIconBounds.getHeight() > 0) {
      aTempGraphics.setFont(createLabelFont(aGraphics));
      drawLabel(aTempGraphics,
                     aIconLabel, //the label
                     (int) aIconBounds.getX(),
                     (int) aIconBounds.getY(),
                     (int) aIconBounds.getWidth(),
                     (int) aIconBounds.getHeight()
      );
    }
  }


  /**
   * Measures the two labels of one segment in a frame centered on the view midpoint and turned
   * along the segment, writes that midpoint into aRotationPointSFCT and returns the frame's angle.
   * Nothing is painted; the copy only supplies rotated font metrics. TLcdNoBoundsException is
   * thrown if either end point cannot be transformed.
   */
  private double drawLabelPairAlongSegment(String aLeftLabel,
                                           String aRightLabel, ILcdPoint aFirstPoint, ILcdPoint aSecondPoint,
                                           Graphics aGraphics,
                                           ILcdGXYContext aContext, Point aRotationPointSFCT,
                                           Rectangle aLeftRectangleSFCT, Rectangle aRightRectangleSFCT) throws TLcdNoBoundsException {

    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    Point awtPoint1 = new Point();
    Point awtPoint2 = new Point();
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(aFirstPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint1);

      modelXYWorldTransformation.modelPoint2worldSFCT(aSecondPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint2);
    } catch (TLcdOutOfBoundsException oex) {
      throw new TLcdNoBoundsException();
    }

    // Drawing parameters.
    double deltaX;
    double deltaY;
    double rotationAngle;

    deltaX = awtPoint2.x - awtPoint1.x;
    deltaY = awtPoint2.y - awtPoint1.y;

    rotationAngle = computeRotationAngle(deltaX, deltaY);
    // Example: view points (0,0) and (100,50) give deltas 100 and 50 and a rotation point of
    // (50,25); the int casts truncate half pixels.
    aRotationPointSFCT.move((int) (awtPoint1.x + deltaX / 2.0), (int) (awtPoint1.y + deltaY / 2.0));

    // Work on a copy of the graphics, disposed at the end.
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {

      tempGraphics.translate((int) (awtPoint1.x + deltaX / 2.0), (int) (awtPoint1.y + deltaY / 2.0));
      tempGraphics.rotate(rotationAngle);
      tempGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // Keeps text upright: an angle outside [-π/2, π/2] is turned by π, and the returned angle
      // includes that turn so painting matches. Example: a segment from (100,0) to (0,0) has angle
      // π, which becomes 2π, the same direction as 0.
      if (rotationAngle > Math.PI / 2 || rotationAngle < -Math.PI / 2) {
        tempGraphics.rotate(Math.PI);
        rotationAngle += Math.PI;
      }

      tempGraphics.setFont(createLabelFont(aGraphics));

      // Labels wider than this length get no rectangle. Example: deltas 100 and 50 give about
      // 111.8, truncated to 111.
      int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
      if (aLeftLabel != null) {
        measureLabel(tempGraphics,
                     aLeftLabel, //the icon label
                     distance,// max length is along the geometry.
                     aLeftRectangleSFCT,
                     false
        );
      }

      if (aRightLabel != null) {
        measureLabel(tempGraphics,
                     aRightLabel, // the name label
                     distance, //max length is along the geometry.
                     aRightRectangleSFCT,
                     true
        );
      }
    } finally {
      tempGraphics.dispose();
    }

    return rotationAngle;
  }

  /**
   * @param aGraphics Used to create the label font.
   *
   * @return A font derived from the graphics font, sized after the symbol size.
   */
  private Font createLabelFont(Graphics aGraphics) {
    return aGraphics.getFont().deriveFont((float) symbolSizeToFontSize(getStyle().getSizeSymbol()));
  }

  /**
   * Turns view deltas into an angle in (-π, π] by correcting atan's result with the sign of
   * deltaY. Example: (-10,-10) gives π/4, corrected to -3π/4; (-10,10) gives -π/4, corrected to
   * 3π/4; (-10,0) gives π. With deltaX 0 the slope is taken as 0, so the angle stays 0.
   */
  private double computeRotationAngle(double aDeltaX, double aDeltaY) {
    double slope = aDeltaX == 0.0 ? 0.0 : aDeltaY / aDeltaX;
    double rotationAngle = Math.atan(slope);
    if (rotationAngle > 0 && aDeltaY < 0.0) {
      rotationAngle -= Math.PI;
    } else if (rotationAngle < 0 && aDeltaY > 0.0) {
      rotationAngle += Math.PI;
    } else if (slope == 0.0 && aDeltaX < 0) {
      rotationAngle = Math.PI;
    }
    return rotationAngle;
  }

  /**
   * Sets aRectangleSFCT only when the label is no wider than aLengthOppositeSide, and otherwise
   * leaves it unchanged. The name label starts 5 px after the origin, the other label ends 5 px
   * before it, and both are centered vertically on the segment line. Example: a 30 by 12 label
   * gives (5,-6,30,12) as the name and (-35,-6,30,12) as the icon.
   */
  private void measureLabel(Graphics aTempGraphics, String aLabel, int aLengthOppositeSide, Rectangle aRectangleSFCT, boolean aNamelabel) {
    FontMetrics fm = aTempGraphics.getFontMetrics();
    Rectangle2D rectangleLabel = fm.getStringBounds(aLabel, aTempGraphics);
    if (aLengthOppositeSide >= rectangleLabel.getWidth()) {
      if (aNamelabel) {
        aRectangleSFCT.setBounds(5, -(int) rectangleLabel.getHeight() / 2, (int) rectangleLabel.getWidth(), (int) rectangleLabel.getHeight());
      } else {
        aRectangleSFCT.setBounds(-(int) rectangleLabel.getWidth() - 5, -(int) rectangleLabel.getHeight() / 2, (int) rectangleLabel.getWidth(), (int) rectangleLabel.getHeight());
      }
    }
  }

  private double symbolSizeToFontSize(int aSize) {
    // Example: symbol size 36 gives a 12-point font.
    return (((float) aSize) / 3.0);
  }

  /**
   * Returns six strings in fixed order: name, width, minimum altitude, maximum altitude, start and
   * end date-time. A null value leaves only its prefix, and the width appears with an "m" suffix
   * only when the object is an ILcdMS2525bShape.
   */
  private ArrayList<String> getLabelTexts() {
    String name = getUniqueDesignation();
    ArrayList<String> altitudes = getAltitudeLabels();
    String dateTime = getDateTimeLabel();
    String effectiveTime = getEffectiveTimeLabel();

    Object o = getObject();
    ArrayList<String> list = new ArrayList<String>(6);
    list.add(0, namePrefix + (name == null ? "" : name));
    list.add(1, widthPrefix + (o instanceof ILcdMS2525bShape ? ((ILcdMS2525bShape) o).getWidth() + "m" : ""));
    list.add(2, minAltPrefix + (altitudes.get(0) == null ? "" : altitudes.get(0)));
    list.add(3, maxAltPrefix + (altitudes.get(1) == null ? "" : altitudes.get(1)));
    list.add(4, dtgStartPrefix + (dateTime == null ? "" : dateTime));
    list.add(5, dtgEndPrefix + (effectiveTime == null ? "" : effectiveTime));

    return list;
  }
}
