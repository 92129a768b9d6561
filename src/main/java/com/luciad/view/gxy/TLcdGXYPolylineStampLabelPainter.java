package com.luciad.view.gxy;

import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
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
 * Painter that draws a single label along a polyline. The position is determined by following the polyline (or part of it) to
 * its half way point and drawing the label there, optionally rotated to follow the natural angle of the polyline.
 * Depending on the viewpoint the polyline may be drawn as a shorter line, due to the line having
 * multiple (far away) points that map into pixels close to each other. To make sure the label is placed along the
 * polyline as it is visible to the user, the label painter will attempt to use only a part of the polyline. In any case
 * the label will only be drawn along line segments.
 * <p/>
 * </p>
 * If the polyline may be changed after removing the label from the view the caching mechanism should be disabled.
 * The label painter does not check for changes in the underlying model. If caching is enabled and the model has changed
 * a new label will not be drawn, even if the new shape requires it.
 * <p/>
 * </p>
 * Caching can be disabled or enabled by using setPaintCache method.
 * <p/>
 * </p>
 * Alignment can be set to ABOVE, BELOW, or CENTER with respect to the polyline. CENTER alignment places the
 * label partially above and below the polyline, dependent upon the height of the label bounds.
 * <p/>
 * </p>
 */

public class TLcdGXYPolylineStampLabelPainter extends ALcdGXYInteractiveStampLabelPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYPolylineStampLabelPainter.class.getName());
  public static boolean TRACEON = false;

  public static final int ABOVE = 0;
  public static final int CENTER = 1;
  public static final int BELOW = 2;

  private boolean fPaintCache = false;

  private int alignment = CENTER;
  private int vGap = 0;
  private boolean rotationAllowed = true;
  private boolean labelOnPath = false;

  private int maxNumberPossibilities = 10;

  private TLcdXYPoint segmentStart;
  private TLcdXYPoint segmentEnd;
  private TLcdXYPoint worldPoint;

  /**
   * Creates a new polyline label painter.
   */
  public TLcdGXYPolylineStampLabelPainter() {
    this(null, null);
  }

  /**
   * Creates a new polyline label painter with the specified {@link ALcdGXYLabelStamp ALcdGXYLabelStamp}.
   *
   * @param aGXYLabelStamp a label factory.
   */
  public TLcdGXYPolylineStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp) {
    this(aGXYLabelStamp, null);
  }

  /**
   * Creates a new polyline label painter with the specified {@link ALcdGXYLabelStamp ALcdGXYLabelStamp}
   * and label provider.
   *
   * @param aGXYLabelStamp      a label factory.
   * @param aGXYLabelProvider   a provider of labels, or null.
   */
  public TLcdGXYPolylineStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp, ALcdGXYInteractiveLabelProvider aGXYLabelProvider) {
    super(aGXYLabelStamp, aGXYLabelProvider);
    initTransientState();
  }

  /**
   * These scratch points are reused by every placement call, so one painter instance must not be
   * used concurrently.
   */
  private void initTransientState() {
    segmentStart = new TLcdXYPoint();
    segmentEnd = new TLcdXYPoint();
    worldPoint = new TLcdXYPoint();
  }

  @Override
  public Object clone() {
    TLcdGXYPolylineStampLabelPainter clone = (TLcdGXYPolylineStampLabelPainter) super.clone();
    // super.clone copies the references to the scratch points. Fresh points are made so clones do
    // not share mutable state while painting.
    clone.initTransientState();
    return clone;
  }

  @Override
  double placeLabel(int aLocationIndex, int aWidth, int aHeight, Point aPointSFCT, int aMode, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    return computeLabelPosition(aWidth, aHeight, aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  private double computeLabelPosition(int aWidth, int aHeight, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) {
    ILcdPointList pointList = retrievePointList();
    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();

    // Get the segment AB on which to place the label at index and index + 1
    int[] indices = calculateLabelSegment(pointList, aWidth, aHeight, aGraphics, aMode, aGXYContext);
    if (indices == null) {
      if (TRACEON) {
        sLogger.trace("Cannot calculate labelSegment");
      }
      // 0 is returned as the rotation when no segment can be chosen, leaving aPointSFCT untouched.
      return 0;
    }

    double[] center_point_delta_and_angle;
    try {
      // Create the segment AB
      model_world_transfo.modelPoint2worldSFCT(pointList.getPoint(indices[0]), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentStart);
      model_world_transfo.modelPoint2worldSFCT(pointList.getPoint(indices[1]), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentEnd);

      // Compute center point of AB and its angle
      center_point_delta_and_angle = computeCenterAndAngle(
          retrievePointList(), segmentStart, segmentEnd, indices[0], indices[1], aGXYContext);
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.debug("Cannot calculate label location.");
      return 0;
    }

    double center_x = segmentStart.getX() + center_point_delta_and_angle[0];
    double center_y = segmentStart.getY() + center_point_delta_and_angle[1];
    if (!isRotationAllowed()) {
      // Without rotation the angle snaps to 0 or PI by direction, which the branch below turns
      // into horizontal text either way.
      if (center_point_delta_and_angle[0] < 0) {
        center_point_delta_and_angle[2] = Math.PI;
      } else {
        center_point_delta_and_angle[2] = 0;
      }
    }

    // Compute offset from center
    double cos_angle = Math.cos(center_point_delta_and_angle[2]);
    double sin_angle = Math.sin(center_point_delta_and_angle[2]);

    // BELOW keeps a correction of 0, so only vGap moves the label off the line.
    int height_correction = 0;
    if (getAlignment() == ABOVE) {
      height_correction = aHeight;
    } else if (getAlignment() == CENTER) {
      height_correction = aHeight / 2;
    }

    double label_x;
    double label_y;
    double rotation;
    // A negative x delta means the segment points leftward on screen. The anchor is then taken
    // from the other end and the rotation turned by PI, so the text is not drawn upside down.
    if (center_point_delta_and_angle[0] < 0) {
      // aWidth / 2 is integer division. An odd width loses half a pixel here.
      label_x = center_x + (aWidth / 2 * cos_angle) + ((getVGap() - height_correction) * sin_angle);
      label_y = center_y + (aWidth / 2 * sin_angle) - ((getVGap() - height_correction) * cos_angle);
      rotation = center_point_delta_and_angle[2] + Math.PI;
    } else {
      label_x = center_x - (aWidth / 2 * cos_angle) - ((getVGap() - height_correction) * sin_angle);
      label_y = center_y - (aWidth / 2 * sin_angle) + ((getVGap() - height_correction) * cos_angle);
      rotation = center_point_delta_and_angle[2];
    }
    // Adding 0.5 before the int cast rounds for positive coordinates. Negative coordinates are
    // truncated toward zero instead.
    aPointSFCT.setLocation((int) (label_x + 0.5), (int) (label_y + 0.5));
    return rotation;
  }

  /**
   * Retrieves the point list for this painter via ALcdGXYStampLabelPainter.getObject.
   *
   * @return The point list for this painter.
   */
  protected ILcdPointList retrievePointList() {
    return (ILcdPointList) getObject();
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    ILcdPointList aPointList = retrievePointList();
    return getPossibleLocationCount(aPointList, aGraphics);
  }

  /**
   * The number of possible locations for a label along this shape. Each instance of
   * this class has a maximum number of possible label locations.
   *
   * @param aPointList the ILcdPointList instance for which to calculate the number of label locations.
   * @param aGraphics  the Graphics instance to use for rendering the label.
   * @return the number of possible (mutually exclusive) locations for a label along this shape.
   */
  public int getPossibleLocationCount(ILcdPointList aPointList, Graphics aGraphics) {
    // Each pair of consecutive points is one location, so n points give n-1 locations and lists
    // with fewer than 2 points give 0.
    int possibilities = Math.max(aPointList.getPointCount() - 1, 0);
    // -1 and below mean unlimited. A maximum of 0 gives no locations at all.
    if (getMaxNumberPossibilities() > -1) {
      return Math.min(possibilities, getMaxNumberPossibilities());
    } else {
      return possibilities;
    }
  }

  /**
   * <p>Sets the maximum number of possible locations that the label painter uses along
   * a polyline. A value of -1 or lower means that the number of locations is not limited.</p>
   *
   * @param aMaxNumberPossibilities the maximum number of possible locations on the object.
   * @see #getPossibleLocationCount(ILcdPointList, Graphics)
   */
  public void setMaxNumberPossibilities(int aMaxNumberPossibilities) {
    int old = maxNumberPossibilities;
    maxNumberPossibilities = aMaxNumberPossibilities;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "maxNumberPossibilities", old, maxNumberPossibilities));
  }

  /**
   * Returns the maximum number of possible locations for placing the label along the
   * polyline.
   *
   * @return the maximum number of possible locations for placing the label.
   */
  public int getMaxNumberPossibilities() {
    return maxNumberPossibilities;
  }

  /**
   * This method can be used to change where the label should be drawn.
   * If set to true the label will be drawn along the polyline.
   * If set to false the label will be drawn along the selected line segment.
   * <p/>
   *
   * @param aLabelOnPath label on path
   */
  public void setLabelOnPath(boolean aLabelOnPath) {
    boolean old = labelOnPath;
    labelOnPath = aLabelOnPath;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelOnPath", old, labelOnPath));
  }

  /**
   * Checks whether the label must be drawn along the polyline or along the selected line segment.
   *
   * @return label on path
   *
   * @see #setLabelOnPath
   */
  public boolean isLabelOnPath() {
    return labelOnPath;
  }

  /**
   * If this is set to true the label will follow the polyline.
   * In other words, the label will be rotated correspondingly to the segment area being labeled.
   * If this is set to false the label will keep the horizontal orientation (wrt to the view).
   * <p/>
   *
   * @param aRotationAllowed rotation allowed
   */
  public void setRotationAllowed(boolean aRotationAllowed) {
    boolean old = rotationAllowed;
    rotationAllowed = aRotationAllowed;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "rotationAllowed", old, rotationAllowed));
  }

  /**
   * Checks whether the label is rotated along the polyline or not.
   *
   * @return rotation allowed
   */
  public boolean isRotationAllowed() {
    return rotationAllowed;
  }

  /**
   * Set the label alignment to CENTER, ABOVE or BELOW. By default, the alignment will be CENTER.
   * <p/>
   *
   * @param aAlignment alignment constant
   * @throws IllegalArgumentException if the alignment is not one of the constants
   */
  public void setAlignment(int aAlignment) {
    int old = alignment;
    // The value is checked before the property event, so an invalid value throws and no event is
    // fired.
    if (aAlignment == BELOW || aAlignment == CENTER || aAlignment == ABOVE) {
      alignment = aAlignment;
    } else {
      sLogger.error("PolylineLabelPainterFeatured.setAlignment: " + aAlignment + " not valid");
      throw new IllegalArgumentException("Alignment[" + aAlignment + "] not valid");
    }
    firePropertyChangeEvent(new PropertyChangeEvent(this, "alignment", old, alignment));
  }

  /**
   * Returns the current alignment of the label with respect to the polyline.
   *
   * @return current alignment
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the vertical gap between the polyline and the label. The specified
   * <code>aVerticalGap</code> should be negative if the label should be above
   * the polyline and positive if the label should be below the polyline.
   *
   * @param aVerticalGap the vertical gap
   */
  public void setVGap(int aVerticalGap) {
    int old = vGap;
    vGap = aVerticalGap;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "vGap", old, vGap));
  }

  /**
   * Returns the vertical gap between polyline and label.
   * Defaults to <code>0</code>.
   *
   * @return The vertical gap between the polyline and label.
   */
  public int getVGap() {
    return vGap;
  }

  public boolean isPaintCache() {
    return fPaintCache;
  }

  public void setPaintCache(boolean aPaintCache) {
    boolean old = fPaintCache;
    fPaintCache = aPaintCache;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", old, fPaintCache));
  }

  // Decodes a shape-independent index into an actual index for a given polyline.
  // Indices beyond the last segment fall back to the first segment.
  protected int indexSegmentFirstPoint(int aLocationIndex, ILcdPointList aPointList) {
    if (aLocationIndex == -1) {
      aLocationIndex = 0;
    }

    // Maps location index n to an offset that alternates around the middle segment. factor is 0
    // for n=0, -1 for odd n and +1 for even n>0, so n=0,1,2,3,4 give offsets 0,-1,+1,-2,+2.
    int factor = (aLocationIndex == 0) ? 0 : (int) (((aLocationIndex - 1) % 2 - 0.5) * 2);
    // For 7 points the middle segment starts at (7-1)/2=3, so indices 0..4 give first points
    // 3,2,4,1,5. A negative result for large odd n is not clamped here.
    int index = (aPointList.getPointCount() - 1) / 2 + ((factor * (aLocationIndex + 1)) / 2);

    // Only a result above the last segment start (pointCount-2) falls back to 0. The last segment
    // needs index and index+1, so larger values would read past the list.
    return (index > aPointList.getPointCount() - 2) ? 0 : index;
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    super.paintLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  protected void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // The base anchor is used when there is no location index or when a stored label location
    // already provides the anchor. The getAnchorPoint call also fills aPointSFCT as a side effect.
    if (getEffectiveLocationIndex() == -1 || (getLabelLocation() != null && getLabelLocation().getAnchorPoint(aPointSFCT))) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } else {
      ILcdPointList pointList = retrievePointList();

      if (!isValidPointList(pointList)) {
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
        return;
      }

      int indexMiddle = indexSegmentFirstPoint(getEffectiveLocationIndex(), pointList);
      int nextIndex = indexMiddle + 1;
      ILcdPoint pointMiddle = pointList.getPoint(indexMiddle);
      ILcdPoint nextPoint = pointList.getPoint(nextIndex);
      // Skip points that coincide with the middle point
      for (; nextPoint.equals(pointMiddle) && nextIndex < pointList.getPointCount() - 1; ) {
        nextIndex++;
        nextPoint = pointList.getPoint(nextIndex);
      }

      try {
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(pointMiddle, worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(worldPoint, segmentStart);
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(nextPoint, worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(worldPoint, segmentEnd);

        double[] center_point_delta_and_angle = computeCenterAndAngle(
            pointList, segmentStart, segmentEnd, indexMiddle, nextIndex, aGXYContext);

        aPointSFCT.move(
            (int) (segmentStart.getX() + center_point_delta_and_angle[0] + 0.5),
            (int) (segmentStart.getY() + center_point_delta_and_angle[1] + 0.5)
        );
      } catch (TLcdOutOfBoundsException e) {
        if (TRACEON) {
          sLogger.warn("Could not calculate anchor point.");
        }
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      }
    }
  }

  protected int[] calculateLabelSegment(ILcdPointList aPointList, int aLabelWidth, int aLabelHeight, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (!isValidPointList(aPointList)) {
      return null;
    }

    // The minimum on-screen extent of the segment in pixels is half the label width, but never
    // below 10.
    int THRESHOLD = Math.max(10, aLabelWidth / 2);
    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();

    // Calculate AB segment containing the middle point where to place the label
    int index_first_point_segment = indexSegmentFirstPoint(getEffectiveLocationIndex(), aPointList);
    int index1 = index_first_point_segment;
    int index2 = index_first_point_segment + 1;

    int[] segment = new int[2];

    try {
      // Put start and end point AB of labeled segment
      model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentStart);
      model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
      view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentEnd);
    } catch (TLcdOutOfBoundsException ex) {
      return null;
    }

    // Find the delta of AB segment along which we can place a label
    double dx = segmentEnd.getX() - segmentStart.getX();
    double dy = segmentEnd.getY() - segmentStart.getY();

    // If the A and B points are close to each other on-screen
    if (Math.abs(dx) < THRESHOLD && Math.abs(dy) < THRESHOLD) {
      try {
        // ... then try first with an logarithmic minus/plus offset wrt index
        int offset = (int) (Math.log(aPointList.getPointCount()) / Math.log(2));
        if (offset > 0) {
          // Try the A segment on the left
          index1 = Math.max(0, index_first_point_segment - offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentStart);

          // Try the B segment on the right
          index2 = Math.min(aPointList.getPointCount() - 1, index_first_point_segment + 1 + offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentEnd);

          dx = segmentEnd.getX() - segmentStart.getX();
          dy = segmentEnd.getY() - segmentStart.getY();
          if (!(Math.abs(dx) < THRESHOLD && Math.abs(dy) < THRESHOLD)) {
            segment[0] = index1;
            segment[1] = index2;
            return segment;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // Do nothing
      }
      try {
        // if still not good, then try with a sqrt minus/plus offset wrt index
        int offset = (int) Math.sqrt(aPointList.getPointCount());
        if (offset > 0) {
          // Try the A segment on the left
          index1 = Math.max(0, index_first_point_segment - offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentStart);
          // Try the B segment on the right
          index2 = Math.min(aPointList.getPointCount() - 1, index_first_point_segment + 1 + offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentEnd);

          dx = segmentEnd.getX() - segmentStart.getX();
          dy = segmentEnd.getY() - segmentStart.getY();
          if (!(Math.abs(dx) < THRESHOLD && Math.abs(dy) < THRESHOLD)) {
            segment[0] = index1;
            segment[1] = index2;
            return segment;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // Do nothing
      }
      try {
        // Still not good, then try (index / 4) minus/plus offset
        int offset = aPointList.getPointCount() / 4;
        if (offset > 0) {
          // Try the A segment on the left
          index1 = Math.max(0, index_first_point_segment - offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index1), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentStart);
          // Try the B segment on the right
          index2 = Math.min(aPointList.getPointCount() - 1, index_first_point_segment + 1 + offset);
          model_world_transfo.modelPoint2worldSFCT(aPointList.getPoint(index2), worldPoint);
          view_world_transfo.worldPoint2viewXYPointSFCT(worldPoint, segmentEnd);

          dx = segmentEnd.getX() - segmentStart.getX();
          dy = segmentEnd.getY() - segmentStart.getY();
          if (!(Math.abs(dx) < THRESHOLD && Math.abs(dy) < THRESHOLD)) {
            segment[0] = index1;
            segment[1] = index2;
            return segment;
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // Do nothing
      }
    }

    // At this point either we found a good segment, or we fall back to the last tried one
    segment[0] = index1;
    segment[1] = index2;
    return segment;
  }

  /**
   * Internal method for computing where a label is drawn on a segment or path.
   * Calculations are done in basis of the given ILcdGXYContext (model representation)
   *
   * @param aPointList      The point list of the object.
   * @param aStartPointAWT  The view representation of the first point of the line segment to draw the label for.
   * @param aEndPointAWT    The view representation of the last point of the line segment to draw the label for.
   * @param aStartIndex     The index of the first point of a line segment on the path.
   * @param aEndIndex       The index of the last point of a line segment on the path.
   * @param aGXYContext     The ILcdGXYContext instance to use for calculating.
   * @return The center of the label relative to the start point, and the angle of the label.
   *
   * @throws TLcdOutOfBoundsException
   *          if the center of the label cannot be computed.
   */
  private double[] computeCenterAndAngle(ILcdPointList aPointList,
                                         TLcdXYPoint aStartPointAWT,
                                         TLcdXYPoint aEndPointAWT,
                                         int aStartIndex,
                                         int aEndIndex,
                                         ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Do we have to place the label along the full polyline?
    if (labelOnPath) {
      return computeCenterAndAngleOnPath(aPointList, aStartIndex, aEndIndex, aStartPointAWT, aGXYContext);
    } else {
      // Place the label at the middle of the segment AB
      return centerAndAngleBetween(aStartPointAWT.getX(), aStartPointAWT.getY(), aEndPointAWT.getX(), aEndPointAWT.getY());
    }
  }

  // Computes the center point and angle of the overall polyline that needs to be labeled.
  private double[] computeCenterAndAngleOnPath(ILcdPointList aPointList, int aStartIndex, int aEndIndex, TLcdXYPoint aStartPointAWT, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    PositionAndAngle centerPointAngle = findCachedMidpoint(aPointList, aStartIndex, aEndIndex, aGXYContext);

    // The next step is to transform this world position to an AWT polyline position,
    // since the shapes used to draw the label are in the AWT space.

    TLcdXYPoint world_point = new TLcdXYPoint();
    Point awt_point = new Point();
    world_point.move2D(centerPointAngle.getX(), centerPointAngle.getY());
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world_point, awt_point);

    // Now we have all we need to find the alignment of the label.
    // The next step is to find the offset of the center of the label, wrt the start point of the labeled
    // segment.
    double[] center_point_delta_and_angle = new double[3];
    // The delta is taken against the view position of the segment start so callers can add it back
    // to segmentStart.
    center_point_delta_and_angle[0] = awt_point.getX() - aStartPointAWT.getX();
    center_point_delta_and_angle[1] = awt_point.getY() - aStartPointAWT.getY();

    center_point_delta_and_angle[2] = centerPointAngle.getAngle();
    return center_point_delta_and_angle;
  }

  // Computes the position and angle of the midpoint of the given path
  private PositionAndAngle computePathMidpoint(TLcdGeneralPath aPath) throws TLcdOutOfBoundsException {
    // compute the length of the given path
    int subpath_count = aPath.subPathCount();
    double[] sub_path_length = new double[subpath_count];
    double total_length = 0.0;
    for (int subpath_index = 0; subpath_index < subpath_count; subpath_index++) {
      int subpath_point_count = aPath.subPathLength(subpath_index);

      // Loop over all points in the sub path to determine the length
      double x_start = aPath.getX(subpath_index, 0);
      double y_start = aPath.getY(subpath_index, 0);
      for (int point_index = 1; point_index < subpath_point_count; point_index++) {
        double x_end = aPath.getX(subpath_index, point_index);
        double y_end = aPath.getY(subpath_index, point_index);
        double dx = x_end - x_start;
        double dy = y_end - y_start;
        sub_path_length[subpath_index] += Math.sqrt(dx * dx + dy * dy);

        x_start = x_end;
        y_start = y_end;
      }

      total_length += sub_path_length[subpath_index];
    }

    // Every path coordinate coincides, so there is no midpoint. The shared exception is thrown so
    // callers fall back.
    if (total_length == 0) {
      // A path without length has no midpoint.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Let's now find the point that is closest to the center of the polyline.

    // Determine in which sub path the half way point will reside by looping over all subpaths.
    int running_length_index = 0;
    // running_length starts with the first subpath, so the loop advances only while the half
    // length has not yet been passed. total_length > 0 is guaranteed above, so the loop stops
    // before the array ends.
    double running_length = sub_path_length[running_length_index];
    while (running_length <= total_length / 2.0) {
      running_length_index++;
      running_length += sub_path_length[running_length_index];
    }

    // This is the length before the chosen subpath. Example: subpaths 4 and 6 give total 10 and
    // half 5. The loop stops at index 1 with running 10, so length_to_start is 4 and
    // length_in_subpath is 1.
    double length_to_start_of_subpath = running_length - sub_path_length[running_length_index];
    double length_in_subpath = total_length / 2.0 - length_to_start_of_subpath;
    int subpath_with_center_index = running_length_index;

    // Now we know in which sub path the center of the polyline resides. Loop over all the
    // segments till the correct one is found
    running_length_index = 0;
    running_length = 0.0;
    double x_start = aPath.getX(subpath_with_center_index, running_length_index);
    double y_start = aPath.getY(subpath_with_center_index, running_length_index);
    // Walks the segments of the chosen subpath until the accumulated length passes the target. On
    // exit, running_length_index is one past the start of the segment holding the midpoint.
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

    // We know that the correct segment is the one ending at runningLengthIndex, so subtract 1
    running_length_index--;
    x_start = aPath.getX(subpath_with_center_index, running_length_index);
    y_start = aPath.getY(subpath_with_center_index, running_length_index);
    double x_end = aPath.getX(subpath_with_center_index, running_length_index + 1);
    double y_end = aPath.getY(subpath_with_center_index, running_length_index + 1);
    double dx = x_end - x_start;
    double dy = y_end - y_start;
    double length_between_points = Math.sqrt(dx * dx + dy * dy);
    // overshoot is the distance from this segment's start to the midpoint. Example: target 1,
    // segments 3 and 5: the loop stops after the first segment with running 3, so overshoot =
    // 1+3-3 = 1 and ratio = 1/3.
    double overshoot = length_in_subpath + length_between_points - running_length;
    // A zero-length segment inside a subpath would give length 0 here and a NaN ratio. The
    // total-length check guards only the whole path.
    double ratio = overshoot / length_between_points;
    double position_x = x_start + ratio * dx;
    double position_y = y_start + ratio * dy;
    // The angle is negated, unlike atan2(dy, dx) in centerAndAngleBetween, so the path angle and
    // the segment angle follow opposite rotation conventions.
    double angle = -Math.atan2(dy, dx);

    return new PositionAndAngle(position_x, position_y, angle);
  }

  class PositionAndAngle {
    private double fX;
    private double fY;
    private double fAngle;

    public PositionAndAngle(double aX, double aY, double aAngle) {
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

  // Tries to find a matching midpoint and angle in the cache of the point list.
  // If no cache is available or no matching key is found in the cache, the midpoint and angle are
  // calculated and, when caching is used, inserted in the cache.
  private PositionAndAngle findCachedMidpoint(ILcdPointList aPointList, int aStartIndex, int aEndIndex, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // The midpoint is cached only when the point list itself implements ILcdCache and caching is
    // on. Otherwise it is recomputed on every call.
    if (aPointList instanceof ILcdCache && fPaintCache) {
      ILcdCache cache = (ILcdCache) aPointList;
      Object object = cache.getCachedObject(this);
      if (object != null) {
        CacheEntry cached_value = (CacheEntry) object;
        // The entry is keyed on the segment indices and the world reference only. A changed shape
        // with the same indices reuses the stale midpoint.
        if (cached_value.matches(aStartIndex, aEndIndex, aGXYContext.getGXYView().getXYWorldReference())) {
          return cached_value.getCenterPointAndAngle();
        } else {
          // The segment or world reference has changed. Create a new label position.
          TLcdGeneralPath path = buildSegmentPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
          PositionAndAngle position_angle = computePathMidpoint(path);
          // This painter is the cache key, so each painter instance keeps its own single entry per
          // point list.
          cache.insertIntoCache(this, new CacheEntry(
              aStartIndex, aEndIndex, aGXYContext.getGXYView().getXYWorldReference(), position_angle));
          return position_angle;
        }
      } else {
        TLcdGeneralPath path = buildSegmentPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
        PositionAndAngle position_angle = computePathMidpoint(path);
        cache.insertIntoCache(this, new CacheEntry(
            aStartIndex, aEndIndex, aGXYContext.getGXYView().getXYWorldReference(), position_angle));
        return position_angle;
      }
    } else {
      TLcdGeneralPath path = buildSegmentPath(aPointList, aStartIndex, aEndIndex, aGXYContext);
      return computePathMidpoint(path);
    }
  }

  // Simple class used to store the center point-angle of a label on a polyline. If the labeled segment and
  // the world reference are unchanged, the label can use this object to determine if a new calculation needs
  // to be done or not.
  class CacheEntry {
    private int startIndex;
    private int endIndex;
    private ILcdXYWorldReference xyWorldReference;

    PositionAndAngle centerPointAndAngle;

    public CacheEntry(int aStartIndex, int aEndIndex, ILcdXYWorldReference aXYWorldReference, PositionAndAngle aCenterPointAndAngle) {
      startIndex = aStartIndex;
      endIndex = aEndIndex;
      xyWorldReference = aXYWorldReference;
      centerPointAndAngle = aCenterPointAndAngle;
    }

    public boolean matches(int aStartIndex, int aEndIndex, ILcdXYWorldReference aXYWorldReference) {
      // xyWorldReference is dereferenced, so a null world reference stored at insertion would
      // throw here.
      return startIndex == aStartIndex && endIndex == aEndIndex && xyWorldReference.equals(aXYWorldReference);
    }

    public PositionAndAngle getCenterPointAndAngle() {
      return centerPointAndAngle;
    }
  }

  private TLcdGeneralPath buildSegmentPath(ILcdPointList aPointList, int aStartIndex, int aEndIndex, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    TLcdGeneralPath path = new TLcdGeneralPath();

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // The shared pen is reset so appendLineTo does not join onto a position left by earlier
    // drawing.
    pen.resetPosition();

    pen.moveTo(aPointList.getPoint(aStartIndex), mwt, vwt);
    for (int point_index = aStartIndex + 1; point_index <= aEndIndex; point_index++) {
      pen.appendLineTo(aPointList.getPoint(point_index), mwt, path);
    }

    return path;
  }

  // Computes the center point (delta wrt the label start point) and preferred angle (direction)
  // of a label placed between the two given points.
  private double[] centerAndAngleBetween(double aStartPointX, double aStartPointY, double aEndPointX, double aEndPointY) {
    double dx = aEndPointX - aStartPointX;
    double dy = aEndPointY - aStartPointY;
    // Coincident points give a default direction along +x with a 0.5 pixel center delta, instead
    // of atan2(0,0) on an empty segment.
    if (dx == 0 && dy == 0) {
      dx = 1;
      dy = 0;
    }

    double[] center_point_delta_and_angle = new double[3];
    center_point_delta_and_angle[0] = dx / 2.0;
    center_point_delta_and_angle[1] = dy / 2.0;
    center_point_delta_and_angle[2] = Math.atan2(dy, dx);
    return center_point_delta_and_angle;
  }

  private boolean isValidPointList(ILcdPointList aPointList) {
    return !(
        aPointList == null ||
        aPointList.getPointCount() < 2 ||
        aPointList.getPointCount() == 2 && TLinPointUtil.equals2D(aPointList.getPoint(0), aPointList.getPoint(1))
    );
  }
}
