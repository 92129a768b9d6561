package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A shape in two dimensions that stores its points in a <code>MutablePointSequence2D</code>.
 * The list of points can be parameterized in its creation.
 */
public class PointListShape extends PointListShape2 implements MutablePolyline2D, ILcdCache {

  /**
   * Fixed serialization id, kept so serialized instances stay readable while the layout stays
   * compatible.
   */
  static final long serialVersionUID = 6005396175465565348L;

  private static final Logger LOGGER = LoggerFactory.getLogger(PointListShape.class);

  /**
   * Constructs an empty point list shape.
   */
  public PointListShape() {
    // The default list creates GeodesicPoint instances whenever a new editable point is needed.
    super(new EditablePointFactory());
  }

  /**
   * Constructs a point list shape, with the specified vertex list.
   *
   * @param aPointList the specified point list.
   */
  public PointListShape(MutablePointSequence2D aPointList) {
    super(aPointList);
  }

  /**
   * Builds a new <code>PointListShape</code> from the specified one, either sharing
   * or copying its point list.
   *
   * @param aPolyline the shape to copy
   * @param aCopyPoints if true, the point list is cloned if possible.
   */
  public PointListShape(PointListShape aPolyline, boolean aCopyPoints) {
    // Only a Buffer3 list is cloned; otherwise both shapes share one list and edits show in both.
    if (aCopyPoints && aPolyline.get2DEditablePointList() instanceof Buffer3) {
      this.set2DEditablePointList((MutablePointSequence2D) ((Buffer3) aPolyline.get2DEditablePointList()).clone());
    } else {
      this.set2DEditablePointList(aPolyline.get2DEditablePointList());
    }
  }

  @Override
  protected synchronized void calculateBounds() {
    // An empty shape gets an empty GeoBox2D; otherwise the box starts from the first point's
    // bounds.
    fBounds = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs2DEditableBounds() : new GeoBox2D();
    if (getPointCount() > 0) {
      // The box is moved onto the first point before the other points extend it one by one.
      fBounds.move2D(getPoint(0));
      for (int i = 1; i < getPointCount(); i++) {
        fBounds.setToIncludePoint2D(getPoint(i));
      }
    }
  }

  @Override
  protected synchronized void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The focus point is the centre of the bounds, not a vertex, so it may lie off the shape.
    fFocusPoint = new GeodesicPoint(bounds.getMinX() + bounds.getWidth() / 2, bounds.getMinY() + bounds.getHeight() / 2);
  }

  /**
   * Returns a clone of this shape whose point list is a copy of this shape's point list.
   * If the point list cannot be copied, this is logged.
   * @return a clone of this shape
   */

  @Override
  public Object clone() {
    PointListShape clone = (PointListShape) super.clone();
    try {
      // If copying fails, the clone keeps the list it got from super.clone, which may be the same
      // list as this shape's.
      clone.set2DEditablePointList(copyPointList(get2DEditablePointList()));
    } catch (CloneNotSupportedException e) {
      // The full stack trace is logged only at trace level; otherwise a single warning line is
      // written.
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Failed to clone the point list.", e);
      } else {
        LOGGER.warn("Failed to clone the point list: " + e.getMessage());
      }
    }
    return clone;
  }
}
