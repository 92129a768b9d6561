package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.dataobjects.DataObjectAccess;
import com.luciad.internal.shape.PointUtil;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ForwardSampleMapper;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * This class implements a label painter for (multi-)polylines.
 * By default it positions the label near the middle of the polyline.
 * The following settings change the behavior:
 * <ul>
 * <li>Label is placed at the middle of the path between the selected points (setLabelOnPath(true))</li>
 * <li>Label is rotated along the segment in which it is painted (setRotationAllowed(true), the default)</li>
 * </ul>
 *
 */
public class PolylineLabelPainterFeatured extends InteractiveLabelPainter {

  private static Logger sLogger = LoggerFactory.getLogger(PolylineLabelPainterFeatured.class.getName());
  /**
   * Global switch for trace logging; it is public and mutable, so it affects every instance at
   * once.
   */
  public static boolean TRACEON = false;

  public final static int ALIGNMENT_START = 0;
  public final static int ALIGNMENT_CENTER = 1;
  public final static int ALIGNMENT_END = 2;

  /**
   * Position caching on ForwardSampleMapper shapes is used only when this is true.
   */
  private boolean fPaintCache = false;

  /**
   * Scratch buffers are reused across calls to avoid allocation, so one instance must not compute
   * two labels concurrently.
   */
  private MutablePoint2D startPoint;
  private MutablePoint2D endPoint;
  private MutablePoint2D scratchPoint;

  private int alignment = ALIGNMENT_CENTER;
  private int vGap = 0;
  private boolean rotationAllowed = true;
  private boolean labelOnPath = false;
  private int maxNumberPossibilities = 10;

  public PolylineLabelPainterFeatured() {
    this(null, null);
  }

  public PolylineLabelPainterFeatured(AbstractSizedLabelPainter templatePainter) {
    this(templatePainter, null);
  }

  public PolylineLabelPainterFeatured(AbstractSizedLabelPainter templatePainter,
                                      LabelTemplate template) {
    super(templatePainter, template);
    // Buffers must exist before any label position or anchor point is computed.
    initBuffers();
  }

  private void initBuffers() {
    startPoint = new MutablePoint2D();
    endPoint = new MutablePoint2D();
    scratchPoint = new MutablePoint2D();
  }

  @Override
  public Object clone() {
    PolylineLabelPainterFeatured clone = (PolylineLabelPainterFeatured) super.clone();
    // Without fresh buffers the clone would share its scratch points with the original and
    // overwrite its intermediate results.
    clone.initBuffers();

    return clone;
  }

  // Calculates the position of the label for the shape stored using setObject().
  @Override
  protected final double labelPositionForLocationIndexSFCT(
      int count,
      int labelWidth,
      int labelHeight,
      Point offset,
      int locationIndex,
      ILcdGXYContext labelContext,
      Graphics graphics, Point labelPoint) {

    // The count and offset arguments are ignored; the position depends only on the label size and
    // the chosen segment.
    return labelPosition(labelWidth, labelHeight, graphics, locationIndex, labelContext, labelPoint);
  }

  // Computes the label position along the selected line segment and returns the label angle.
  private double labelPosition(int labelWidth, int labelHeight, Graphics graphics, int locationIndex, ILcdGXYContext labelContext, Point labelLocation) {
    double labelAngle = 0;
    int[] segmentIndices;
    double x, y;
    double[] offsetAngle;

    ILcdPointList shape = getLabelShape();
    ILcdModelXYWorldTransformation xyWorldTransformation = labelContext.getModelXYWorldTransformation();
    ViewProjection viewProjection = labelContext.getGXYViewXYWorldTransformation();

    // Find the start and end indices for points in the polyline
    // between which the label will be placed.
    // These indices are used to find the start and end points
    // to determine where to place the label

    segmentIndices = labelSegmentIndices(shape, labelWidth, labelHeight, graphics, locationIndex, labelContext);
    // A null result means the polyline is degenerate or could not be projected.
    if (segmentIndices == null) {
      if (TRACEON) {
        sLogger.trace("Cannot calculate labelSegment");
      }
      return 0.0;             // Label will not be painted, so this value will not be used.
    }

    try {
      xyWorldTransformation.modelPoint2worldSFCT(shape.getPoint(segmentIndices[0]), scratchPoint);
      viewProjection.projectShape(scratchPoint, startPoint);

      xyWorldTransformation.modelPoint2worldSFCT(shape.getPoint(segmentIndices[1]), scratchPoint);
      viewProjection.projectShape(scratchPoint, endPoint);
      // The offset array holds {dx, dy, angle}, with dx and dy measured from the projected start
      // point.
      offsetAngle = computeLabelOffset(getLabelShape(),
                                       startPoint, endPoint, segmentIndices[0], segmentIndices[1],
                                       labelContext);

      x = startPoint.getX() + offsetAngle[0];
      y = startPoint.getY() + offsetAngle[1];
    } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
      sLogger.debug("Cannot calculate label location.");
      return 0.0;             // Label will not be painted, so this value will not be used.
    }
    if (isRotationAllowed()) {
      // Label is rotated to the same angle as the segment where it is label is painted.
      labelAngle = offsetAngle[2];
    } else {
      // Label lines along the x axis. x axis points to the right, so if the label should
      //  be on the other side of label location point, rotate the
      //  label over 180 degrees.
      if (offsetAngle[0] < 0.0) {
        // A pointing-left offset is flipped by half a turn so the text still reads from left to
        // right.
        labelAngle = Math.PI;
      } else {
        labelAngle = 0.0;
      }
    }

    double cosTheta = Math.cos(labelAngle);
    double sinTheta = Math.sin(labelAngle);

    // The vertical shift depends on alignment: START shifts by the full height, CENTER by half,
    // and END by nothing. For a label 20 high, START gives 20 and CENTER gives 10.
    int vGapFactor = 0;
    if (this.getAlignment() == ALIGNMENT_START) {
      vGapFactor = labelHeight;
    } else if (this.getAlignment() == ALIGNMENT_CENTER) {
      vGapFactor = labelHeight / 2;
    }

    //note: label location point can be either on the left or right side compared
    //to the label (defined by its width), which is aligned vertically and horizontally in the center.
    if (offsetAngle[0] < 0.0) {  // if on the right side of the label,
      int rotationPointTexToLabel = labelWidth / 2;

      // This moves half the label width along the rotated x axis and the gap along its normal.
      // With width 40 and angle 0, x gains 20.
      x += rotationPointTexToLabel * cosTheta + (this.getVGap() - vGapFactor) * sinTheta;
      y += rotationPointTexToLabel * sinTheta - (this.getVGap() - vGapFactor) * cosTheta;

      // The angle is turned by half a turn so the label reads the right way up on this side.
      labelAngle += Math.PI;
    } else {                           // if on the left side of the label,
      int rotationPointTexPlusLabel = labelWidth / 2;

      x -= rotationPointTexPlusLabel * cosTheta + (this.getVGap() - vGapFactor) * sinTheta;
      y -= rotationPointTexPlusLabel * sinTheta - (this.getVGap() - vGapFactor) * cosTheta;
    }

    // Store the computed label location
    labelLocation.setLocation((int) (x + 0.5), (int) (y + 0.5));

    return labelAngle;
  }

  protected ILcdPointList getLabelShape() {
    return asShape(DataObjectAccess.unwrap(getObject()));
  }

  private ILcdPointList asShape(Object data) {
    if (data instanceof ILcdShapeList) {
      // Only the first sub-shape of a multi-shape is labelled.
      return (ILcdPointList) ((ILcdShapeList) data).getShape(0);
    } else {
      return (ILcdPointList) data;
    }
  }

  @Override
  public int getPossibleLocationCount(Graphics graphics) {
    return countLocations(getLabelShape(), graphics);
  }

  // Returns the number of segments in the shape, limited by the maximum number of possibilities.
  public int countLocations(ILcdPointList line, Graphics graphics) {
    // One location per segment; a shape with zero or one point yields 0, not -1.
    int result = Math.max(line.getPointCount() - 1, 0);
    // A negative maximum disables the cap; 0 allows no locations at all.
    if (getMaxNumberPossibilities() > -1) {
      result = Math.min(result, getMaxNumberPossibilities());
    }
    return result;
  }

  /**
   * Sets the maximum number of possible label locations. A negative value means no limit.
   * <p>Default value = 10</p>
   */
  public void setMaxNumberPossibilities(int maxNumberPossibilities) {
    int oldValue = this.maxNumberPossibilities;
    this.maxNumberPossibilities = maxNumberPossibilities;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "maxNumberPossibilities", oldValue, this.maxNumberPossibilities));
  }

  public int getMaxNumberPossibilities() {
    return maxNumberPossibilities;
  }

  /**
   * Sets whether the label is painted at the middle of the path along the selected segments.
   */
  public void setLabelOnPath(boolean value) {
    boolean oldValue = labelOnPath;
    labelOnPath = value;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelOnPath", oldValue, labelOnPath));
  }

  /**
   * Returns <code>true</code> if the label is to be painted along the line.
   *
   * @return <code>true</code> if the label is to be painted along the path, <code>false</code> otherwise.
   */
  public boolean isLabelOnPath() {
    return labelOnPath;
  }

  /**
   * A label that is rotated, is aligned with the segment where it is painted.
   * When this is <code>false</code>, the label is aligned horizontally.
   *
   * @param value whether rotation is allowed
   * @see #isRotationAllowed
   */
  public void setRotationAllowed(boolean value) {
    boolean oldValue = rotationAllowed;
    rotationAllowed = value;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "rotationAllowed", oldValue, rotationAllowed));
  }

  /**
   * Returns <code>true</code> if the label is rotated according to the segment where
   * it is painted. When this value returns <code>false</code>, the label is aligned horizontally.
   *
   * @return <code>true</code> if the label is rotated according to the segment where it is painted,
   *         <code>false</code> otherwise.
   * @see #setRotationAllowed
   */
  public boolean isRotationAllowed() {
    return rotationAllowed;
  }

  /**
   * Sets the alignment of the label relative to its label location.
   *
   * @param value the label alignment.
   * @throws IllegalArgumentException if the value is not one of the alignment constants.
   * @see #ALIGNMENT_CENTER
   * @see #ALIGNMENT_START
   * @see #ALIGNMENT_END
   */
  public void setAlignment(int value) {
    int oldAlignment = alignment;
    // The value is checked before any state changes, so an invalid value leaves the alignment as
    // it was and fires no event.
    if (value != ALIGNMENT_END && value != ALIGNMENT_CENTER && value != ALIGNMENT_START) {
      sLogger.error("PolylineLabelPainterFeatured.setAlignment: " + value + " not valid");
      throw new IllegalArgumentException("Alignment[" + value + "] not valid");
    }
    alignment = value;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "alignment", oldAlignment, alignment));
  }

  /**
   * Returns the alignment of the label relative to its label location.
   * Is one of:
   * <li/> ALIGNMENT_START,
   * <li/> ALIGNMENT_CENTER (default), or
   * <li/> ALIGNMENT_END
   *
   * @return the label alignment.
   * @see #ALIGNMENT_CENTER
   * @see #ALIGNMENT_START
   * @see #ALIGNMENT_END
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the margin between the location and the label.
   *
   * @param value margin between the location and the label.
   */
  public void setVGap(int value) {
    int oldVGap = vGap;
    vGap = value;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "vGap", oldVGap, vGap));
  }

  /**
   * Returns the margin between the location and the label.
   *
   * @return the margin between the location and the label.
   */
  public int getVGap() {
    return vGap;
  }

  public boolean isPaintCache() {
    return fPaintCache;
  }

  public void setPaintCache(boolean value) {
    boolean oldPaintCache = fPaintCache;
    fPaintCache = value;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", oldPaintCache, fPaintCache));
  }

  // Maps a location index to a segment index, alternating around the middle segment.
  protected int locationIndex(int locationIndex, ILcdPointList line) {
    if (locationIndex == -1) {
      // An unset index (-1) is treated as the first location, which is the middle segment.
      locationIndex = 0;
    }

    // side is 0 for index 0, then alternates +1, -1, +1, and so on. With 11 points, indices 0 to 4
    // map to segments 5, 6, 4, 7, 3.
    int side = (locationIndex == 0 ? 0 : (int) (((locationIndex - 1) % 2 - 0.5) * 2));
    int result = (line.getPointCount() - 1) / 2
                 + side * (locationIndex + 1) / 2;
    // An index past the last segment start (pointCount - 2) falls back to the first segment
    // instead of throwing.
    if (result > (line.getPointCount() - 2)) {
      result = 0;
    }
    return result;
  }

  @Override
  public void paintLabel(Graphics graphics, int labelIndex, ILcdGXYContext portrayalContext) {
    super.paintLabel(graphics, labelIndex, portrayalContext);
  }

  @Override
  protected void anchorPointSFCT(Graphics graphics, int labelIndex, ILcdGXYContext portrayalContext, Point pt)
  throws TLcdNoBoundsException {

    // A stored anchor point takes priority; getAnchorPoint fills pt and returns true when it has
    // one.
    if (getLabelLocationIndex() != -1            // If a label location index is set and no anchor point is available
        && (getLabelLocation() == null || !getLabelLocation().getAnchorPoint(pt))) {

      ILcdPointList polyline = getLabelShape();

      if (!isValidPolyline(polyline)) {
        super.anchorPointSFCT(graphics, labelIndex, portrayalContext, pt);
        return;
      }

      int labelLocationIndex = locationIndex(getLabelLocationIndex(), polyline);

      ILcdPoint fromPoint, toPoint;
      int startLocation = labelLocationIndex;
      int endLocation = labelLocationIndex + 1;
      fromPoint = polyline.getPoint(startLocation);
      toPoint = polyline.getPoint(endLocation);

      // Skips repeated points so the offset direction comes from a segment of nonzero length,
      // stopping at the last point.
      while (toPoint.equals(fromPoint) &&
             endLocation < polyline.getPointCount() - 1) {
        endLocation++;
        toPoint = polyline.getPoint(endLocation);
      }

      try {
        // Calculate start point:
        portrayalContext.getModelXYWorldTransformation().modelPoint2worldSFCT(fromPoint, scratchPoint);
        portrayalContext.getGXYViewXYWorldTransformation().projectShape(scratchPoint, startPoint);

        // Calculate end point:
        portrayalContext.getModelXYWorldTransformation().modelPoint2worldSFCT(toPoint, scratchPoint);
        portrayalContext.getGXYViewXYWorldTransformation().projectShape(scratchPoint, endPoint);

        double[] coords = computeLabelOffset(polyline, startPoint, endPoint,
                                             startLocation, endLocation, portrayalContext);

        // Move to the start point plus the computed offset:
        pt.move((int) (startPoint.getX() + coords[0] + 0.5),
                (int) (startPoint.getY() + coords[1] + 0.5));

      } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
        if (TRACEON) {
          sLogger.warn("Could not calculate anchor point.");
        }
        super.anchorPointSFCT(graphics, labelIndex, portrayalContext, pt);
      }
    } else {                              // Otherwise use the default anchor point
      super.anchorPointSFCT(graphics, labelIndex, portrayalContext, pt);
    }
  }

  // Uses the label location index to select a label segment on the polyline.
  // If the segment is too short on screen, wider ranges of points around it are tried.
  protected int[] labelSegmentIndices(ILcdPointList line,
                                      int labelWidth,
                                      int labelHeight,
                                      Graphics graphics,
                                      int locationIndex,
                                      ILcdGXYContext labelContext) {
    if (!isValidPolyline(line)) {
      return null;    // line is null or a degenerated polyline with a single point or identical start and end point.
    }

    // A segment counts as long enough when either screen extent is at least half the label width,
    // and at least 10 pixels.
    int tooSmall = Math.max(10, labelWidth / 2);

    ILcdModelXYWorldTransformation xyWorldTransformation = labelContext.getModelXYWorldTransformation();
    ViewProjection viewProjection = labelContext.getGXYViewXYWorldTransformation();
    int labelLocationIndex = locationIndex(getLabelLocationIndex(), line);
    int startPoint = labelLocationIndex;
    int endPoint = labelLocationIndex + 1;
    int segIndices[] = new int[2];

    try {
      xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(startPoint), scratchPoint);
      viewProjection.projectShape(scratchPoint, this.startPoint);

      xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(endPoint), scratchPoint);
      viewProjection.projectShape(scratchPoint, this.endPoint);
    } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
      return null;
    }


    double dx = this.endPoint.getX() - this.startPoint.getX();
    double dy = this.endPoint.getY() - this.startPoint.getY();
    // The negated < also accepts a NaN difference, so a NaN projection is treated as long enough.
    if (!(Math.abs(dx) < tooSmall) || !(Math.abs(dy) < tooSmall)) {
      segIndices[0] = startPoint;
      segIndices[1] = endPoint;
      return segIndices;
    }


    // The segment is too short on screen: try a range based on the logarithm of the point count.
    int logSize = (int) (Math.log(line.getPointCount()) / Math.log(2));

    if (logSize > 0) {

      try {
        // Indices are clamped to [0, pointCount - 1] so a widened window never leaves the
        // polyline.
        startPoint = Math.max(0, labelLocationIndex - logSize);
        xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(startPoint), scratchPoint);
        viewProjection.projectShape(scratchPoint, this.startPoint);

        endPoint = Math.min(line.getPointCount() - 1, labelLocationIndex + 1 + logSize);
        xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(endPoint), scratchPoint);
        viewProjection.projectShape(scratchPoint, this.endPoint);


        dx = this.endPoint.getX() - this.startPoint.getX();
        dy = this.endPoint.getY() - this.startPoint.getY();
        if (!(Math.abs(dx) < tooSmall) || !(Math.abs(dy) < tooSmall)) {
          segIndices[0] = startPoint;
          segIndices[1] = endPoint;
          return segIndices;
        }

      } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
        // Ignored: the next range is tried.
      }
    }

    // Try a range based on the square root of the point count.
    logSize = (int) Math.sqrt(line.getPointCount());

    if (logSize > 0) {
      try {
        startPoint = Math.max(0, labelLocationIndex - logSize);
        xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(startPoint), scratchPoint);
        viewProjection.projectShape(scratchPoint, this.startPoint);

        endPoint = Math.min(line.getPointCount() - 1, labelLocationIndex + 1 + logSize);
        xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(endPoint), scratchPoint);
        viewProjection.projectShape(scratchPoint, this.endPoint);


        dx = this.endPoint.getX() - this.startPoint.getX();
        dy = this.endPoint.getY() - this.startPoint.getY();
        if (!(Math.abs(dx) < tooSmall) || !(Math.abs(dy) < tooSmall)) {
          segIndices[0] = startPoint;
          segIndices[1] = endPoint;
          return segIndices;
        }
      } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
        // Ignored: the next range is tried.
      }
    }

    // Try a range of a quarter of the point count.
    logSize = line.getPointCount() / 4;

    if (logSize > 0) {
      try {
        startPoint = Math.max(0, labelLocationIndex - logSize);
        xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(startPoint), scratchPoint);
        viewProjection.projectShape(scratchPoint, this.startPoint);

        endPoint = Math.min(line.getPointCount() - 1, labelLocationIndex + 1 + logSize);
        xyWorldTransformation.modelPoint2worldSFCT(line.getPoint(endPoint), scratchPoint);
        viewProjection.projectShape(scratchPoint, this.endPoint);


        dx = this.endPoint.getX() - this.startPoint.getX();
        dy = this.endPoint.getY() - this.startPoint.getY();
        if (!(Math.abs(dx) < tooSmall) || !(Math.abs(dy) < tooSmall)) {
          segIndices[0] = startPoint;
          segIndices[1] = endPoint;
          return segIndices;
        }
      } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
        // Ignored: the last tried indices are returned.
      }
    }

    // Otherwise, return the last tried indices
    segIndices[0] = startPoint;
    segIndices[1] = endPoint;
    return segIndices;
  }

  private double[] computeLabelOffset(ILcdPointList line, MutablePoint2D startPoint, MutablePoint2D endPoint, int startIndex, int endIndex, ILcdGXYContext labelContext)
  throws TLcdOutOfBoundsException {
    if (labelOnPath) {
      return computeOffsetAlongPath(line, startIndex, endIndex, startPoint, labelContext);
    } else {
      return offsetBetween(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
    }
  }

  private double[] computeOffsetAlongPath(ILcdPointList line, int startIndex, int endIndex,
                                          MutablePoint2D startPoint, ILcdGXYContext labelContext)
  throws TLcdOutOfBoundsException {
    PolylinePosition labelOnCurve = cachedPolylinePath(line, startIndex, endIndex, labelContext);

    double[] result = new double[3];

    // New objects are allocated here because the scratch buffers may still hold the caller's start
    // point.
    MutablePoint2D point = new MutablePoint2D();
    Point viewFramePoint = new Point();

    point.move2D(labelOnCurve.getX(), labelOnCurve.getY());
    labelContext.getGXYViewXYWorldTransformation().projectPoint(point, viewFramePoint);

    double rotationAngle = 0;

    if (labelContext.getGXYView() instanceof RotatableGXYView) {
      rotationAngle = Math.toRadians(((RotatableGXYView) labelContext.getGXYView()).getRotation());
    }

    result[0] = viewFramePoint.getX() - startPoint.getX();
    result[1] = viewFramePoint.getY() - startPoint.getY();
    // The path angle is corrected for view rotation so the label follows the line on screen.
    result[2] = labelOnCurve.getAngle() - rotationAngle;

    return result;
  }

  private PolylinePosition midpointOnPolyline(ShapePath shapePath)
  throws TLcdOutOfBoundsException {
    // Pass 1: Sum the length of the path's history entries and each of the segments.
    double accumulatedLength = 0;
    // One length entry per history of the path; each sums the grid distances between consecutive
    // points.
    double[] segmentLengths = new double[shapePath.getHistorySize()];
    for (int history = 0; history < segmentLengths.length; history++) {
      int level = shapePath.getLevel(history);
      double previousGridX = shapePath.getGridX(history, 0);
      double previousGridY = shapePath.getGridY(history, 0);
      for (int i = 1; i < level; i++) {
        double currentGridX = shapePath.getGridX(history, i);
        double currentGridY = shapePath.getGridY(history, i);
        double deltaX = currentGridX - previousGridX;
        double deltaY = currentGridY - previousGridY;
        segmentLengths[history] += java.lang.Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        previousGridX = currentGridX;
        previousGridY = currentGridY;
      }
      accumulatedLength += segmentLengths[history];
    }

    // A path of length zero has no midpoint; throwing here avoids a division by zero below.
    if (accumulatedLength == 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Pass 2: Find the history segment containing the midpoint.
    double traversedLength = 0;
    int midpointHistoryIndex = 0;
    double midpointDistance;
    // Walks the histories until half the total length is passed, then steps back one to find the
    // history containing the midpoint.
    while (traversedLength <= accumulatedLength / 2) {
      traversedLength += segmentLengths[midpointHistoryIndex++];
    }
    // midpointDistance is how far into that history the midpoint lies. With lengths 4 and 6, the
    // half is 5, so the midpoint lies 1 unit into the second history.
    midpointDistance = accumulatedLength / 2 - (traversedLength - segmentLengths[--midpointHistoryIndex]);

    // Pass 3: Find the segment containing the midpoint.
    traversedLength = 0;
    int midpointSegment = 0;
    double previousGridX = shapePath.getGridX(midpointHistoryIndex, midpointSegment);
    double previousGridY = shapePath.getGridY(midpointHistoryIndex, midpointSegment);
    while (traversedLength <= midpointDistance) {
      double currentGridX = shapePath.getGridX(midpointHistoryIndex, midpointSegment + 1);
      double currentGridY = shapePath.getGridY(midpointHistoryIndex, midpointSegment + 1);
      double deltaX = currentGridX - previousGridX;
      double deltaY = currentGridY - previousGridY;
      traversedLength += java.lang.Math.sqrt(deltaX * deltaX + deltaY * deltaY);
      ++midpointSegment;
      previousGridX = currentGridX;
      previousGridY = currentGridY;
    }


    // Calculate the precise location of the midpoint along the line.
    previousGridX = shapePath.getGridX(midpointHistoryIndex, --midpointSegment);
    previousGridY = shapePath.getGridY(midpointHistoryIndex, midpointSegment);
    double currentGridX = shapePath.getGridX(midpointHistoryIndex, midpointSegment + 1);
    double currentGridY = shapePath.getGridY(midpointHistoryIndex, midpointSegment + 1);
    double deltaX = currentGridX - previousGridX;
    double deltaY = currentGridY - previousGridY;
    double segmentLength = java.lang.Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    // Linear interpolation inside the found segment; traversedLength includes this segment, so
    // subtracting it gives the remaining part.
    double segmentFraction = (midpointDistance + segmentLength - traversedLength) / segmentLength;
    double midpointX = previousGridX + deltaX * segmentFraction;
    double midpointY = previousGridY + deltaY * segmentFraction;


    // Calculate the angle at the midpoint.
    // x axis points to the right, y axis points downwards, so the angle must be flipped.
    double angle = -java.lang.Math.atan2(deltaY, deltaX);

    return new PolylinePosition(this, midpointX, midpointY, angle);
  }

  private PolylinePosition cachedPolylinePath(ILcdPointList line, int startIndex, int endIndex, ILcdGXYContext labelContext) throws TLcdOutOfBoundsException {
    // Caching applies only to shapes that can carry a per-painter cache object, and only when
    // paint caching is enabled.
    if ((line instanceof ForwardSampleMapper) && fPaintCache) {
      ForwardSampleMapper mapper = (ForwardSampleMapper) line;
      Object cache = mapper.getCachedObject(this);
      if (cache != null) {
        LabelCacheEntry cacheEntry = (LabelCacheEntry) cache;

        // A hit requires the same index range and an equal view reference; any other entry is
        // replaced.
        if (cacheEntry.matches(startIndex, endIndex, labelContext.getGXYView().getReference())) {
          return cacheEntry.getCachedLabel();
        } else {
          PolylinePosition labelOnCurve = midpointOnPolyline(penPath(line, startIndex, endIndex, labelContext));
          mapper.insertIntoCache(this, new LabelCacheEntry(this, startIndex, endIndex, labelContext.getGXYView().getReference(), labelOnCurve));
          return labelOnCurve;
        }
      } else {
        PolylinePosition labelOnCurve = midpointOnPolyline(penPath(line, startIndex, endIndex, labelContext));
        mapper.insertIntoCache(this, new LabelCacheEntry(this, startIndex, endIndex, labelContext.getGXYView().getReference(), labelOnCurve));
        return labelOnCurve;
      }
    } else {
      return midpointOnPolyline(penPath(line, startIndex, endIndex, labelContext));
    }
  }

  // Traces the points of the line between the given start and end indices
  // with the pen into a shape path.
  private ShapePath penPath(ILcdPointList line, int startIndex, int endIndex, ILcdGXYContext labelContext) {
    ShapePath shapePath = new ShapePath();
    GXYPen gxyPen = labelContext.getGXYPen();
    ILcdModelXYWorldTransformation xyWorldTransformation = labelContext.getModelXYWorldTransformation();
    ViewProjection viewProjection = labelContext.getGXYViewXYWorldTransformation();


    // The pen is shared through the context, so it is reset before tracing.
    gxyPen.reset();
    try {
      // start of moving
      gxyPen.moveTo(line.getPoint(startIndex), xyWorldTransformation, viewProjection);

      for (int i = startIndex + 1; i <= endIndex; i++) {
        gxyPen.lineTo(line.getPoint(i), xyWorldTransformation, shapePath);
      }
    } catch (com.luciad.util.TLcdOutOfBoundsException ex) {
      // A projection failure is rethrown unchecked, so it is not caught by the ConversionException
      // handlers of the callers.
      throw new RuntimeException("Calculated label start index " + startIndex + " is invalid", ex);
    }

    return shapePath;
  }

  // Returns an array of doubles containing the offsets in x and y
  // and the absolute angle between the two points specified by the
  // parameters.
  private double[] offsetBetween(double xb, double yb, double xe, double ye) {
    double dx = xe - xb;
    double dy = ye - yb;

    // Coincident points would give an undefined direction; a unit step to the right yields angle 0
    // and a half-pixel offset.
    if (dx == 0. && dy == 0.) {
      dx = 1.;
      dy = 0.;
    }

    double[] result = new double[3];
    // The offset is half the segment, which places the label at its midpoint.
    result[0] = dx / 2.;
    result[1] = dy / 2.;
    result[2] = java.lang.Math.atan2(dy, dx);

    return result;
  }


  private boolean isValidPolyline(ILcdPointList polyline) {
    // A polyline needs at least two points; exactly two coincident points is rejected, but longer
    // runs of identical points pass.
    return (polyline != null && polyline.getPointCount() >= 2 && (polyline.getPointCount() != 2 || !PointUtil.coincident(polyline.getPoint(0), polyline.getPoint(1))));
  }
}
