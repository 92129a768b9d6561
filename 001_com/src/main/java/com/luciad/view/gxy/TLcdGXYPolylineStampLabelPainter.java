package com.luciad.view.gxy;

import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * <p>Subclass of <code>{@link com.luciad.view.gxy.ALcdGXYInteractiveStampLabelPainter}</code>
 * to be used with an <code>{@link com.luciad.view.gxy.ILcdGXYContext}</code> to paint a text label beside a polyline.</p>
 * <p>The alignment of the text with respect to the line can be left (text will be written above the line),
 * right (text will be written below the line), or center (text will be aligned with the line).</p>
 * <p>It is possible to control the label separation from the polyline, using <code>{@link #setVGap }</code> method.</p>
 * <p>Additionally, it is possible to indicate if the label panel can be rotated or not.</p>
 */
public class TLcdGXYPolylineStampLabelPainter
    extends ALcdGXYInteractiveStampLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYPolylineStampLabelPainter.class.getName());

  /**
   * Enables additional trace logging.
   */
  public static boolean TRACEON = false;

  /**
   * Scratch points reused by every computation, so one painter instance must not compute two
   * labels at once.
   */
  private TLcdXYPoint startPoint;
  private TLcdXYPoint endPoint;
  private TLcdXYPoint worldPoint;

  private boolean fPaintCache = false;

  private int alignment = 1;
  private int vGap = 0;
  private boolean rotationAllowed = true;

  private boolean labelOnPath = false;

  private int maxPossibilities = 10;

  /**
   * Default constructor.
   */
  public TLcdGXYPolylineStampLabelPainter() {
    this(null, null);
  }

  /**
   * Creates a new label painter that uses the given <code>aGXYLabelStamp</code> to paint a label. An optional
   * associated <code>{@link ALcdGXYInteractiveLabelProvider}</code> can provide custom interaction
   * with the label.
   *
   * @param aGXYLabelStamp            The <code>{@link ALcdGXYLabelStamp}</code>
   *                                  instance which does the actual painting.
   * @param aGXYInteractiveLabelPainter The optional associated <code>{@link ALcdGXYInteractiveLabelProvider}</code>.
   */
  public TLcdGXYPolylineStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp,
                                          ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelPainter) {
    super(aGXYLabelStamp, aGXYInteractiveLabelPainter);
    initPoints();
  }

  private void initPoints() {
    startPoint = new TLcdXYPoint();
    endPoint = new TLcdXYPoint();
    worldPoint = new TLcdXYPoint();
  }

  @Override
  public Object clone() {
    // Fresh work points are created so a clone never shares the mutable scratch points used while
    // computing positions.
    TLcdGXYPolylineStampLabelPainter clone = (TLcdGXYPolylineStampLabelPainter) super.clone();
    clone.initPoints();
    return clone;
  }

  @Override
  protected final double labelPositionForLocationIndexSFCT(int aLocationIndex,
                                                           int aWidth,
                                                           int aHeight,
                                                           Point aAnchorPoint,
                                                           int aMode,
                                                           ILcdGXYContext aGXYContext,
                                                           Graphics aGraphics,
                                                           Point aPointSFCT) {
    return computeLabelPosition(aWidth, aHeight, aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  private double computeLabelPosition(int aWidth, int aHeight, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) {
    ILcdPointList pointList = retrievePointList();
    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();

    int[] indices = calculateLabelSegment(pointList, aWidth, aHeight, aGraphics, aMode, aGXYContext);
    if (indices == null) {
      if (TRACEON) {
        sLogger.trace("Cannot calculate labelSegment");
      }
      return 0;
    }

    double[] center_point_delta_and_angle;
    try {
      model_world_transfo.modelPoint2worldSFCT(pointList.getPoint(indices[0]), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, startPoint);

      model_world_transfo.modelPoint2worldSFCT(pointList.getPoint(indices[1]), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, endPoint);

      // The point list is fetched again here rather than reusing pointList, so both must resolve
      // to the same object.
      center_point_delta_and_angle = centerDeltaAndAngle(retrievePointList(), startPoint, endPoint, indices[0], indices[1], aGXYContext);
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.debug("Cannot calculate label location.");
      return 0.0;
    }

    double center_x = startPoint.getX() + center_point_delta_and_angle[0];
    double center_y = startPoint.getY() + center_point_delta_and_angle[1];

    // Without rotation the angle is snapped to 0 or PI depending on the horizontal direction, so
    // only horizontal text is produced.
    if (!isRotationAllowed()) {
      // Flip text so that it is never up side down
      if (center_point_delta_and_angle[0] < 0) {
        center_point_delta_and_angle[2] = Math.PI;
      } else {
        center_point_delta_and_angle[2] = 0;
      }
    }

    // Coordinates for the text starting point considering vGap & alignment
    double cos_angle = Math.cos(center_point_delta_and_angle[2]);
    double sin_angle = Math.sin(center_point_delta_and_angle[2]);

    int height_correction = 0;
    // Alignment 0 shifts by the full height, 1 by half, and 2 by nothing; setAlignment rejects any
    // other value.
    if (getAlignment() == 0) {
      height_correction = aHeight;
    } else if (getAlignment() == 1) {
      height_correction = aHeight / 2;
    }

    double label_x;
    double label_y;
    double rotation;
    // When the segment runs right to left the label is turned by PI and offset the other way so
    // the text still reads left to right along the line.
    if (center_point_delta_and_angle[0] < 0) {
      // Integer division: an odd width loses half a pixel in the offset from the center.
      label_x = center_x + (aWidth/2)*cos_angle + (getVGap() - height_correction)*sin_angle;
      label_y = center_y + (aWidth/2)*sin_angle - (getVGap() - height_correction)*cos_angle;
      rotation = center_point_delta_and_angle[2] + Math.PI;
    } else {
      label_x = center_x - (aWidth/2)*cos_angle - (getVGap() - height_correction)*sin_angle;
      label_y = center_y - (aWidth/2)*sin_angle + (getVGap() - height_correction)*cos_angle;
      rotation = center_point_delta_and_angle[2];
    }

    aPointSFCT.setLocation((int) (label_x + .5), (int) (label_y + .5));
    return rotation;
  }

  protected ILcdPointList retrievePointList() {
    return pointListFrom(TLinDataObjectUtil.shapeOrObjectFromDomainObject(getObject()));
  }

  private ILcdPointList pointListFrom(Object aObject) {
    if (aObject instanceof ILcdShapeList) {
      // only the first shape of a shape list is used
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      // Only the first shape of a shape list is used, and it must be a point list or the cast
      // fails.
      return (ILcdPointList) shapeList.getShape(0);
    }
    return (ILcdPointList) aObject;
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    ILcdPointList aPointList = retrievePointList();
    return getPossibleLocationCount(aPointList, aGraphics);
  }

  public int getPossibleLocationCount(ILcdPointList aPointList, Graphics aGraphics) {
    // One location per segment, never negative for an empty list, and capped by the maximum unless
    // that is -1.
    int possibilities = Math.max(aPointList.getPointCount() - 1, 0);
    if (getMaxNumberPossibilities() > -1) {
      return Math.min(possibilities, getMaxNumberPossibilities());
    } else {
      return possibilities;
    }
  }

  /**
   * Returns the maximum number of possibilities.
   *
   * @return the maximum number of possibilities, -1 means there is no max.
   */
  public int getMaxNumberPossibilities() {
    return maxPossibilities;
  }

  /**
   * Setter for LabelOnPath property.
   *
   * @param aLabelOnPath The LabelOnPath property provides a choice to draw the label on a straight line between center node of a path or on the path itself.
   */
  public void setLabelOnPath(boolean aLabelOnPath) {
    boolean old = labelOnPath;
    this.labelOnPath = aLabelOnPath;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelOnPath", old, labelOnPath));
  }

  /**
   * Set whether the label can be rotated or not.
   * By default it is rotation allowed.
   *
   * @param aRotationAllowed <code>true</code> if rotation is allowed, <code>false</code> otherwise.
   */
  public void setRotationAllowed(boolean aRotationAllowed) {
    boolean old = rotationAllowed;
    this.rotationAllowed = aRotationAllowed;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "rotationAllowed", old, rotationAllowed));
  }

  /**
   * Returns whether the label can be rotated or not.
   *
   * @return a boolean indicating if the label rotation is allowed or not.
   */
  public boolean isRotationAllowed() {
    return rotationAllowed;
  }

  /** Sets the alignment of the label.   */
  public void setAlignment(int aAlignment) {
    int old = alignment;

    if (aAlignment == 2 ||
        aAlignment == 1 ||
        aAlignment == 0) {
      alignment = aAlignment;
    } else {
      sLogger.error("PolylineLabelPainterFeatured.setAlignment: " + aAlignment + " not valid");
      throw new IllegalArgumentException("Alignment[" + aAlignment + "] not valid");
    }
    firePropertyChangeEvent(new PropertyChangeEvent(this, "alignment", old, alignment));
  }

  /** Retrieves the alignment of the label. */
  public int getAlignment() {
    return alignment;
  }

  /** Sets the vertical gap. */
  public void setVGap(int aVerticalGap) {
    int old = vGap;
    this.vGap = aVerticalGap;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "vGap", old, vGap));
  }

  /** Retrieves the vertical gap between the label and the line. */
  public int getVGap() {
    return vGap;
  }

  protected int indexSegmentFirstPoint(int aLocationIndex, ILcdPointList aPointList) {
    /*
     * Location index 0 (or -1) selects the middle segment; further indices alternate
     * one step before and one step after the middle, moving outward.
     * Indices beyond the last segment fall back to the first segment.
     */
    if (aLocationIndex == -1) {
      aLocationIndex = 0;
    }
    // For index 0 the factor is 0; odd indices give -1, even indices give +1, and the step is
    // (index+1)/2. With 7 points the middle is 3, so indices 0,1,2,3,4 give segments 3,2,4,1,5.
    int factor = aLocationIndex == 0 ? 0 : (int) (((aLocationIndex - 1) % 2 - 0.5) * 2);
    int index = (aPointList.getPointCount() - 1) / 2 + factor * (aLocationIndex + 1) / 2;
    // A segment needs a point after it, so the last valid first point is count-2; anything past
    // that, including a negative result, is not guarded except the upper bound and falls back to
    // segment 0.
    return index > aPointList.getPointCount() - 2 ? 0 : index;
  }

  /**
   * Paints the label using the provided <code>aGXYContext</code>.
   *
   * @param aGraphics A <code>Graphics</code> object
   * @param aMode     The mode for which the painting is being performed.
   * @param aGXYContext  The <code>ILcdGXYContext</code> that will be used for painting.
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    super.paintLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  protected void anchorPointSFCT(Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aContext,
                                 Point aPointSFCT) throws TLcdNoBoundsException {
    // The base anchor is used when no location index is set or a stored label location already
    // supplies an anchor point; the order matters because getAnchorPoint fills aPointSFCT as a
    // side effect.
    if (locationIndex() == -1 || getLabelLocation() != null && getLabelLocation().getAnchorPoint(aPointSFCT)) {
      super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
    } else {
      ILcdPointList pointList = retrievePointList();
      if (!isValidPointList(pointList)) {
        super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
        return;
      }
      int indexMiddle = indexSegmentFirstPoint(locationIndex(), pointList);
      int nextIndex = indexMiddle + 1;
      ILcdPoint pointMiddle = pointList.getPoint(indexMiddle);
      ILcdPoint nextPoint = pointList.getPoint(nextIndex);
      // Skips repeated points after the segment start so the direction is taken from a distinct
      // point, but never past the last point.
      while (nextPoint.equals(pointMiddle) && nextIndex < pointList.getPointCount() - 1) {
        nextIndex++;
        nextPoint = pointList.getPoint(nextIndex);
      }
      try {
        aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(pointMiddle, worldPoint);
        aContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(worldPoint, startPoint);
        aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(nextPoint, worldPoint);
        aContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(worldPoint, endPoint);
        double[] center_point_delta_and_angle = centerDeltaAndAngle(pointList, startPoint, endPoint, indexMiddle, nextIndex, aContext);
        // Adding .5 before the int cast rounds non-negative coordinates to the nearest pixel.
        aPointSFCT.move((int) (startPoint.getX() + center_point_delta_and_angle[0] + .5), (int) (startPoint.getY() + center_point_delta_and_angle[1] + .5));
      } catch (TLcdOutOfBoundsException e) {
        if (TRACEON) {
          sLogger.warn("Could not calculate anchor point.");
        }
        super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
      }
    }
  }

  /**
   * Calculates the indices of the points between which the label should be painted.
   *
   * @param aPointList   The given pointlist.
   * @param aLabelWidth  The label width.
   * @param aLabelHeight The label height.
   * @param aGraphics    The windows's graphics context.
   * @param aMode        The mode for label painting.
   * @param aGXYContext     The <code>ILcdGXYContext</code> on which to calculate the label position.
   */
  protected int[] calculateLabelSegment(ILcdPointList aPointList,
                                        int aLabelWidth,
                                        int aLabelHeight,
                                        Graphics aGraphics,
                                        int aMode,
                                        ILcdGXYContext aGXYContext) {

    if (!isValidPointList(aPointList)) {
      return null;
    }

    // If too small a segment is chosen, we won't have enough pixels to
    // paint the label text. In that case a larger segment is chosen that
    // hopefully will do.
    final int THRESHOLD = Math.max(10, aLabelWidth / 2);

    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();

    // Obtain the labellocation
    int index_first_point_segment = indexSegmentFirstPoint(locationIndex(), aPointList);

    int index1 = index_first_point_segment;
    int index2 = index_first_point_segment + 1;
    int[] segment = new int[2];


    // Obtain the points
    try {

      model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, startPoint);

      model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, endPoint);

    } catch (TLcdOutOfBoundsException ex) {
      return null;
    }

    // reduce the density of points in order to meet the threshold limit
    double dx = endPoint.getX() - startPoint.getX();
    double dy = endPoint.getY() - startPoint.getY();

    if (Math.abs(dx) < THRESHOLD && Math.abs(dy) < THRESHOLD) {
      // First attempt, a rather good guess
      try {
        // First widening is log2 of the point count on each side; for 100 points that is 6,
        // spanning indices first-6 to first+7, clamped to the list.
        int offset = (int) (Math.log(aPointList.getPointCount()) / Math.log(2));
        if (offset > 0) {

          index1 = Math.max(0, index_first_point_segment - offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, startPoint);

          index2 = Math.min(aPointList.getPointCount() - 1, index_first_point_segment + 1 + offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, endPoint);

          dx = endPoint.getX() - startPoint.getX();
          dy = endPoint.getY() - startPoint.getY();
          if (!((Math.abs(dx) < THRESHOLD) && (Math.abs(dy) < THRESHOLD))) {
            segment[0] = index1;
            segment[1] = index2;
            return segment;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // a point could not be transformed; try the next attempt
      }

      // Second attempt, a poorer guess but it might work
      try {
        // Second widening uses the square root of the point count, 10 for 100 points, so it
        // reaches further than the first.
        int offset = (int) Math.sqrt(aPointList.getPointCount());
        if (offset > 0) {
          // Repeat this for 1st point
          index1 = Math.max(0, index_first_point_segment - offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, startPoint);

          // Repeat this for 2nd point
          index2 = Math.min(aPointList.getPointCount() - 1, index_first_point_segment + 1 + offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, endPoint);

          dx = endPoint.getX() - startPoint.getX();
          dy = endPoint.getY() - startPoint.getY();
          if (!((Math.abs(dx) < THRESHOLD) && (Math.abs(dy) < THRESHOLD))) {
            segment[0] = index1;
            segment[1] = index2;
            return segment;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // a point could not be transformed; try the next attempt
      }

      // Final attempt, using a quarter of the point count as offset
      try {
        // Last widening uses a quarter of the point count, 25 for 100 points.
        int offset = aPointList.getPointCount() / 4;
        if (offset > 0) {
          // Repeat this for 1st point
          index1 = Math.max(0, index_first_point_segment - offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, startPoint);

          // Repeat this for 2nd point
          index2 = Math.min(aPointList.getPointCount() - 1, index_first_point_segment + 1 + offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, endPoint);

          dx = endPoint.getX() - startPoint.getX();
          dy = endPoint.getY() - startPoint.getY();
          if (!((Math.abs(dx) < THRESHOLD) && (Math.abs(dy) < THRESHOLD))) {
            segment[0] = index1;
            segment[1] = index2;
            return segment;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // a point could not be transformed; keep the last indices
      }
    }
    // When every attempt stays below the threshold, the indices of the last attempt that got as
    // far as setting them are returned anyway.
    segment[0] = index1;
    segment[1] = index2;
    return segment;
  }

  /**
   * Returns three <code>doubles</code>: the first is the distance in x from aStartPoint
   * to the center point of the points iStart and iEnd in Point aPointList.
   * The second is the distance in y from aStartPoint to the center.
   * The third value returned is the angle between the set of points and the view.
   */
  private double[] centerDeltaAndAngle(ILcdPointList aPointList, TLcdXYPoint aStartPointAWT, TLcdXYPoint aEndPointAWT, int aStartIndex, int aEndIndex, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    if (labelOnPath) {
      return centerDeltaAndAngleOnPath(aPointList, aStartIndex, aEndIndex, aStartPointAWT, aGXYContext);
    } else {
      return centerAndAngleFromPoints(aStartPointAWT.getX(), aStartPointAWT.getY(), aEndPointAWT.getX(), aEndPointAWT.getY());
    }
  }

  /**
   * Returns three <code>doubles</code>: the first is the distance in x from aStartPoint
   * to the center point of the points iStart and iEnd in Point aPointList.
   * The second is the distance in y from aStartPoint to the center.
   * The third value returned is the angle between the set of points and the view.
   */
  private double[] centerDeltaAndAngleOnPath(ILcdPointList aPointList, int aStartIndex, int aEndIndex, TLcdXYPoint aStartPointAWT, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {

    // compute the center point on the path
    CenterAngle centerPointAngle = computeCenterOnPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
    TLcdXYPoint world_point = new TLcdXYPoint();
    Point awt_point = new Point();
    world_point.move2D(centerPointAngle.getX(), centerPointAngle.getY());
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world_point, awt_point);

    // compensate for any possible view rotation
    double viewRotationRadians = 0;
    // The path angle is in world terms, so the view rotation is subtracted to give the angle on
    // screen.
    if (aGXYContext.getGXYView() instanceof ILcdRotationCapableGXYView) {
      ILcdRotationCapableGXYView rotationCapableView = (ILcdRotationCapableGXYView) aGXYContext.getGXYView();
      viewRotationRadians = Math.toRadians(rotationCapableView.getRotation());
    }

    double[] center_point_delta_and_angle = new double[3];
    center_point_delta_and_angle[0] = awt_point.getX() - aStartPointAWT.getX(); // center x - start x
    center_point_delta_and_angle[1] = awt_point.getY() - aStartPointAWT.getY(); // center y - start y
    center_point_delta_and_angle[2] = centerPointAngle.getAngle() - viewRotationRadians;
    return center_point_delta_and_angle;
  }

  /**
   * Computes the coordinate of the center point to draw the label and also the angle.
   *
   * <p> In world coordinates.
   */
  private CenterAngle computePathCenter(TLcdGeneralPath aPath) throws TLcdOutOfBoundsException {
    int subpath_count = aPath.subPathCount();
    double[] sub_path_length = new double[subpath_count];
    double total_length = 0.0;
    for (int subpath_index = 0; subpath_index < subpath_count; subpath_index++) {
      int subpath_point_count = aPath.subPathLength(subpath_index);
      double x_start = aPath.getX(subpath_index, 0);
      double y_start = aPath.getY(subpath_index, 0);
      for (int point_index = 1; point_index < subpath_point_count; point_index++) {
        double x_end = aPath.getX(subpath_index, point_index);
        double y_end = aPath.getY(subpath_index, point_index);
        double dx = x_end - x_start;
        double dy = y_end - y_start;
        sub_path_length[subpath_index] += Math.sqrt(dx * dx + dy * dy);
        // prepare for next run
        x_start = x_end;
        y_start = y_end;
      }
      total_length += sub_path_length[subpath_index];
    }

    // A path of zero length has no center; the shared exception makes callers fall back the same
    // way as for an untransformable point.
    if (total_length == 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    int running_length_index = 0;
    double running_length = sub_path_length[running_length_index];
    // Stops at the first subpath whose running length exceeds half the total; the strict
    // comparison means a center exactly on a subpath boundary moves into the following subpath.
    while (running_length <= (total_length / 2.0)) {
      running_length_index++;
      running_length += sub_path_length[running_length_index];
    }
    // Length already covered by the subpaths before the one holding the center, so
    // length_in_subpath is the distance still to walk inside that subpath.
    double length_to_start_of_subpath = running_length - sub_path_length[running_length_index];
    double length_in_subpath = (total_length / 2.0) - length_to_start_of_subpath;

    int subpath_with_center_index = running_length_index;
    running_length_index = 0;
    running_length = 0;
    double x_start = aPath.getX(subpath_with_center_index, running_length_index);
    double y_start = aPath.getY(subpath_with_center_index, running_length_index);
    // Walks whole segments until the running length passes the target; afterwards the index points
    // one past the segment that contains the center, hence the decrement below.
    while (running_length <= length_in_subpath) {
      double x_end = aPath.getX(subpath_with_center_index, running_length_index + 1);
      double y_end = aPath.getY(subpath_with_center_index, running_length_index + 1);
      double dx = x_end - x_start;
      double dy = y_end - y_start;
      running_length += Math.sqrt(dx * dx + dy * dy);
      running_length_index++;
      x_start = x_end;
      y_start = y_end;
    }

    running_length_index--;
    x_start = aPath.getX(subpath_with_center_index, running_length_index);
    y_start = aPath.getY(subpath_with_center_index, running_length_index);
    double x_end = aPath.getX(subpath_with_center_index, running_length_index + 1);
    double y_end = aPath.getY(subpath_with_center_index, running_length_index + 1);
    double dx = x_end - x_start;
    double dy = y_end - y_start;
    double length_between_points = Math.sqrt(dx * dx + dy * dy);
    // How far into the chosen segment the center lies: the target minus the length up to that
    // segment's start. Example: target 7, segments 4 and 5, running 9, segment 5 gives overshoot 3
    // and ratio 0.6.
    double overshoot = length_in_subpath + length_between_points - running_length;
    double ratio = overshoot / length_between_points;

    double position_x = x_start + dx * ratio;
    double position_y = y_start + dy * ratio;
    // The angle is negated to turn the world y-up orientation into a view-style angle, matching
    // the sign used by the straight-line case.
    double angle = -Math.atan2(dy, dx);

    return new CenterAngle(position_x, position_y, angle);
  }

  /**
   * Computes the coordinate of the center point to draw the label and also the angle.
   *
   * <p> In world coordinates.
   */
  private CenterAngle computeCenterOnPath(ILcdPointList aPointList, int aStartIndex, int aEndIndex, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Caching applies only when the point list can hold a cached object and fPaintCache is set;
    // the entry is keyed on this painter and is replaced whenever the indices or world reference
    // differ.
    if (aPointList instanceof ILcdCache && fPaintCache) {
      ILcdCache cache = (ILcdCache) aPointList;
      Object object = cache.getCachedObject(this);
      if (object != null) {
        CachedPosition cached_value = (CachedPosition) object;
        if (cached_value.matchesKey(aStartIndex, aEndIndex, aGXYContext.getGXYView().getXYWorldReference())) {
          return cached_value.getPositionAngle();
        } else {
          TLcdGeneralPath path = buildPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
          CenterAngle position_angle = computePathCenter(path);
          cache.insertIntoCache(this, new CachedPosition(aStartIndex,
              aEndIndex,
              aGXYContext.getGXYView().getXYWorldReference(),
              position_angle));
          return position_angle;
        }

      } else {
        TLcdGeneralPath path = buildPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
        CenterAngle position_angle = computePathCenter(path);
        cache.insertIntoCache(this, new CachedPosition(aStartIndex,
            aEndIndex,
            aGXYContext.getGXYView().getXYWorldReference(),
            position_angle));
        return position_angle;
      }
    } else {
      TLcdGeneralPath path = buildPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
      return computePathCenter(path);
    }
  }

  private TLcdGeneralPath buildPath(ILcdPointList aPointList, int aStartIndex, int aEndIndex, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    TLcdGeneralPath path = new TLcdGeneralPath();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // The pen position is reset so that moveTo starts a fresh path instead of continuing a
    // previous one.
    pen.resetPosition();
    pen.moveTo(aPointList.getPoint(aStartIndex), mwt, vwt);
    for (int point_index = aStartIndex + 1; point_index <= aEndIndex; point_index++) {
      pen.appendLineTo(aPointList.getPoint(point_index), mwt, path);
    }
    return path;
  }

  private double[] centerAndAngleFromPoints(double aStartPointX, double aStartPointY, double aEndPointX, double aEndPointY) {
    double dx = aEndPointX - aStartPointX;
    double dy = aEndPointY - aStartPointY;

    // Coincident end points would give an undefined direction, so a horizontal one is assumed and
    // the center lands half a pixel to the right.
    if (dx == 0.0 && dy == 0.0) {
      // Make sure we have a non-null delta.
      // Use an arbitrary forward orientation: (1,0).
      dx = 1.0;
      dy = 0.0;
    }

    double[] center_point_delta_and_angle = new double[3];
    center_point_delta_and_angle[0] = dx / 2.0; // center x - start x
    center_point_delta_and_angle[1] = dy / 2.0; // center y - start y
    center_point_delta_and_angle[2] = Math.atan2(dy, dx);
    return center_point_delta_and_angle;
  }

  /**
   * Internal helper class used for caching.
   */
  class CachedPosition {
    private int startIndex;
    private int endIndex;
    private ILcdXYWorldReference worldReference;
    CenterAngle positionAngle;

    public CachedPosition(int aStartIndex, int aEndIndex, ILcdXYWorldReference aXYWorldReference, CenterAngle aCenterPointAndAngle) {
      this.startIndex = aStartIndex;
      this.endIndex = aEndIndex;
      this.worldReference = aXYWorldReference;
      this.positionAngle = aCenterPointAndAngle;
    }

    public boolean matchesKey(int aStartIndex, int aEndIndex, ILcdXYWorldReference aXYWorldReference) {
      // The world reference must be non-null here, since equals is called on the stored one.
      return startIndex == aStartIndex && endIndex == aEndIndex && worldReference.equals(aXYWorldReference);
    }

    public CenterAngle getPositionAngle() {
      return positionAngle;
    }
  }

  /**
   * Internal helper class holding a center point and an angle.
   */
  class CenterAngle {
    private double fX;
    private double fY;
    private double fAngle;

    public CenterAngle(double aX, double aY, double aAngle) {
      fX = aX;
      fY = aY;
      fAngle = aAngle;
    }

    public double getX() {
      return fX;
    }

    public double getY() {
      return fY;
    }

    public double getAngle() {
      return fAngle;
    }
  }

  /**
   * A list needs two points, and a two-point list must not have both points equal in 2D, otherwise
   * no direction exists.
   */
  private boolean isValidPointList(ILcdPointList aPointList) {
    return aPointList != null &&
           aPointList.getPointCount() >= 2 &&
           (aPointList.getPointCount() != 2 || !TLinPointUtil.equals2D(aPointList.getPoint(0), aPointList.getPoint(1)));
  }
}
