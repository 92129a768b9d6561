/*
 * Paints and interactively edits buffer shapes, each an axis of points surrounded by a width, for
 * five object kinds: CompoundShape, ShapeCollection with a width per axis point, Shape2DLine,
 * Corridor and EllipsoidalSizedShape. setObject, or getGXYEditor, must run first: it stores the
 * object and derives baseShape, the axis that nearly every paint, hit-test and edit method reads.
 * When drag bits are set, paint and boundsSFCT copy the object and run applyEditMode on the copy
 * to preview the edit. They then draw the contour from getShape through helper ShapeEditor
 * instances. edit runs applyEditMode on the object itself. Derived contours, per-segment areas and
 * per-point circles are kept in the object's ILcdCache under this editor, and clearShapeCache runs
 * whenever applyEditMode reports a change.
 */
package com.luciad.view.gxy.editor;


import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticBufferUtil;
import com.luciad.geometry.cartesian.CartesianGeometry;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.samples.gxy.common.RotationHelper;
import com.luciad.internal.shape.polyline.ClosestLocator;
import com.luciad.internal.shape.polyline.DistanceCalculator;
import com.luciad.internal.shape.polyline.ShapeLocation;
import com.luciad.internal.shape.polyline.VariableBufferUtil;
import com.luciad.internal.shape.shape2D.BufferShapes;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.GeodesicLine;
import com.luciad.internal.view.overlay.LineFactory;
import com.luciad.internal.view.gxy.editing.EditContexts;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.paint.line.CustomLineStyle;
import com.luciad.internal.view.paint.line.CustomLineStylePainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CircularShape;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.CompoundShape2D;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutableMultiShape;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.Shape2DLine;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.shape3D.EditableMultiShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.DefaultModelXYTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.LineStyle;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.WorldViewTransformation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paints and edits buffer shapes: a base shape (the axis) surrounded by a
 * buffer of a given width.
 */
public class BufferGXYEditor extends AbstractGXYShapeEditor
    implements ILcdGXYPainter, ILcdGXYEditor, GXYEditorProvider {

  /**
   * Not final because setTraceOn replaces it. Being static, the replacement takes effect for every
   * instance of this editor, not just the one the call was made on.
   */
  private static Logger sLogger = LoggerFactory.getLogger(BufferGXYEditor.class.getName());

  /**
   * Text of the IllegalArgumentException and IllegalStateException thrown when an object is not
   * one of the buffer kinds that setObject, toEditableShape, getBufferWidth, createBufferShape and
   * reshapeContour accept.
   */
  private static final String BUFFER_OBJECT_MESSAGE = "Object should be an ILcdGeoBuffer, TLcdLonLatBuffer, " +
                                                      "TLcdLonLatHeightBuffer, " +
                                                      "or ILcdVariableGeoBuffer";

  /**
   * Text of the ClassCastException thrown by setShapeWidth when the object offers no way to write
   * its width.
   */
  private static final String EDITABLE_BUFFER_OBJECT_MESSAGE = "Object should be an ILcd2DEditableGeoBuffer, TLcdLonLatBuffer, " +
                                                               "TLcdLonLatHeightBuffer, or ILcd2DEditableVariableGeoBuffer";

  /**
   * If the anchor point mode is {@link #ANCHOR_DEFAULT}, the default anchor point
   * <p>
   * {@link AbstractGXYShapeEditor#anchorPointSFCT}</p>
   * is returned.
   */
  public static final int ANCHOR_DEFAULT = 0;
  /**
   * If the anchor point mode is {@link #ANCHOR_FOCUS_POINT}, the anchor point is the
   * {@link Shape2#getFocusPoint() focus
   * point} of the edited object.
   */
  public static final int ANCHOR_FOCUS_POINT = 1;
  /**
   * If the anchor point mode is {@link #ANCHOR_MIDDLE}, the anchor point is approximately the
   * middle point of the edited geobuffer.
   */
  public static final int ANCHOR_MIDDLE = 2;

  /**
   * These hold the same values as ANCHOR_DEFAULT, ANCHOR_FOCUS_POINT and ANCHOR_MIDDLE, so either
   * set can be passed to setAnchorPointLocation and matched by the switch in anchorPointSFCT.
   */
  public static final int ANCHOR_LOCATION_DEFAULT = 0;
  public static final int ANCHOR_LOCATION_FOCUS_POINT = 1;
  public static final int ANCHOR_LOCATION_MIDDLE = 2;

  //The cursor for editing a point
  private static final Cursor POINT_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Shared helper for building contour and axis paths and for editing axes that are not single
   * points. It also holds the snap icon, the paint cache flag and the minimum edit delta, whose
   * getters read them back from it. computeShapePath and computeAxisPath change its object and
   * mode, so any user must set both again before calling it.
   */
  private ShapeEditor bufferPainter;
  /**
   * Edits buffers whose base shape is a single point (see editBufferLine).
   */
  private IconPainterImpl bufferPainterLine;
  /**
   * Paints, hit-tests and edits the circular part drawn around each axis point. Its object is set
   * again before each use, because one instance serves every point in turn.
   */
  private transient CircleEditor pointPainter = new CircleEditor();

  /**
   * A negative value makes applyEditMode derive the width from the distance between the first two
   * created points. With this default the derived width is always used.
   */
  private double creationBufferWidth = -1000;
  /**
   * Called from the creation branch of applyEditMode to add points while a new shape is being
   * drawn.
   */
  private ShapeCreator shapeCreator = new BufferShapeCreator(this);
  /**
   * linePainter outlines each per-segment area. The two fill painters alternate between a dark and
   * a light tint. All three are built in createPainters and rebuilt after clone and
   * deserialization.
   */
  private transient ShapeEditor linePainter;
  private transient ShapeEditor fillPainterDark;
  private transient ShapeEditor fillPainterLight;

  //configuration for the axis
  private boolean drawAxis = false;
  /**
   * Flags that combine in isLineEditable, isPointEditable, isAxisDrawn and snapTarget. The
   * WhenSelected variants only count when the paint mode has bit 0x20 set.
   */
  private boolean drawAxisWhenSelected = true;
  private boolean drawAxisPoints = false;
  private boolean drawAxisPointsWhenSelected = true;
  /**
   * When true, an axis point under the cursor can be a snap target and gets snap feedback even
   * though axis points are not drawn.
   */
  private boolean snapToInvisiblePoints = false;

  //anchor point configuration
  private int anchorPointLocation = ANCHOR_DEFAULT;

  //model transformation
  private ModelXYTransformation modelTransformation = new DefaultModelXYTransformation();

  //containers
  private transient Object editedObject;
  /**
   * The axis of editedObject as toEditableShape gives it. It is recomputed only in setObject, so
   * it lags behind if the object's axis is replaced elsewhere.
   */
  private transient ILcdPointList baseShape;
  /**
   * Scratch objects reused by each call instead of being allocated per call. Two calls on the same
   * instance overwrite each other's values, and resetTransientState rebuilds them after cloning
   * and deserialization.
   */
  private transient ILcd2DEditableBounds hitBounds = new TLcdXYBounds();
  private transient ILcd2DEditableBounds unionBounds = new TLcdXYBounds();
  private transient Rectangle boundsRect = new Rectangle();
  private transient PathBuilder axisPath = new PathBuilder();
  private transient PathBuilder contourPath = new PathBuilder();
  private transient PathBuilder fillPath = new PathBuilder();
  private transient ILcd3DEditablePoint modelPoint = new Point3D();
  private transient ILcd3DEditablePoint scratchPoint = new Point3D();
  private transient DistanceCalculator distanceCalculator = new DistanceCalculator();
  private transient RotationHelper geometryHelper = new RotationHelper();

  /**
   * Copy of the caller's context whose deltas can be zeroed, so sub-parts are drawn at their real
   * location rather than shifted by a drag (see getDeltaContext).
   */
  private transient DeltaGXYContext deltaContext = new DeltaGXYContext();

  /**
   * Creates a new BufferGXYEditor.
   */
  public BufferGXYEditor() {
    // The two helper painters must exist before createPainters runs, because createPainters sets
    // styles on bufferPainter.
    this.setDisplayName("Buffer");
    bufferPainter = new ShapeEditor("Buffer");
    bufferPainterLine = new IconPainterImpl("Buffer");

    createPainters();
  }

  /**
   * A single gray 1-pixel LineStyle object is shared by linePainter, bufferPainter and
   * pointPainter, so changing that object affects all three at once; setBufferLineStyle later
   * replaces it on linePainter and pointPainter only.
   */
  private void createPainters() {
    //create the painter which paints the outlines of the buffer segments
    linePainter = new ShapeEditor(0);
    LineStyle lineStyle = new LineStyle();
    lineStyle.setColor(Color.gray);
    lineStyle.setLineWidth(1);
    linePainter.setLineStyle(lineStyle);
    linePainter.setFillStyle(null);
    bufferPainter.setLineStyle(lineStyle);
    bufferPainter.setFillStyle(null);
    pointPainter.setLineStyle(lineStyle);
    pointPainter.setFillStyle(null);

    //create the painters that alternate the fill of the buffer segments
    fillPainterDark = new ShapeEditor(1);
    // An alpha of 12 out of 255 gives a faint tint. paintParts switches between the dark and light
    // painters so that adjacent segment areas can be told apart.
    fillPainterDark.setFillStyle(new ColorStyle(new Color(0, 0, 0, 12)));
    fillPainterDark.setLineStyle(null);
    fillPainterLight = new ShapeEditor(1);
    fillPainterLight.setFillStyle(new ColorStyle(new Color(255, 255, 255, 12)));
    fillPainterLight.setLineStyle(null);
  }

  /**
   * Enables or disables the trace logger.
   *
   * @param b true to enable the trace logger, false to disable it.
   */
  public void setTraceOn(boolean b) {
    // withTracedObject returns the logger to use from now on, so the static field is swapped, not
    // configured in place.
    sLogger = LogConfig.withTracedObject(sLogger, this, b);
  }

  /**
   * Indicates whether the trace logger is enabled.
   *
   * @return true if the trace logger is enabled, false if it is disabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Rejects anything but the five buffer kinds, including null, because instanceof fails for null.
   * baseShape is derived after editedObject is stored, and the hit tests and paint code read both.
   */
  public void setObject(Object aObject) {
    if (!(aObject instanceof CompoundShape
          || aObject instanceof ShapeCollection
          || aObject instanceof Shape2DLine
          || aObject instanceof Corridor
          || aObject instanceof EllipsoidalSizedShape)) {
      throw new IllegalArgumentException(BUFFER_OBJECT_MESSAGE);
    }
    editedObject = aObject;
    baseShape = toEditableShape(editedObject);
  }

  public Object getObject() {
    return editedObject;
  }

  /**
   *  Specifies the paint caching flag.
   *  See {@link #getPaintCache()} for more information.
   */
  public void setPaintCache(boolean aPaintCache) {
    // The old value is read from bufferPainter, which getPaintCache treats as the source of the
    // flag. The new value is then copied into all six painters so they agree.
    boolean oldPaintCache = bufferPainter.getPaintCache();
    bufferPainter.setPaintCache(aPaintCache);
    bufferPainterLine.setPaintCache(aPaintCache);
    pointPainter.setPaintCache(aPaintCache);
    linePainter.setPaintCache(aPaintCache);
    fillPainterDark.setPaintCache(aPaintCache);
    fillPainterLight.setPaintCache(aPaintCache);

    firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache",
                                                    oldPaintCache, aPaintCache));
  }

  /**
   * Returns the paint caching flag.
   * @return the paint caching flag
   * @see #setPaintCache(boolean) 
   */
  public boolean getPaintCache() {
    return bufferPainter.getPaintCache();
  }


  /**
   * Specifies the buffer width used when creating a shape.
   *
   * If the width is negative, the width is derived from the distance
   * between the first two points of the created shape.
   *
   * @param creationBufferWidth the width of a shape buffer to be created
   */
  public void setCreationBufferWidth(double creationBufferWidth) {
    // Property setters in this class follow the same pattern: they keep the old value and fire a
    // PropertyChangeEvent carrying the old and the new value.
    double oldcreationBufferWidth = this.creationBufferWidth;
    this.creationBufferWidth = creationBufferWidth;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "creationBufferWidth",
                                                    oldcreationBufferWidth, this.creationBufferWidth));
  }

  public double getCreationBufferWidth() {
    return creationBufferWidth;
  }

  /**
   * Specified whether or not an axis has to be drawn.
   * By default, the axis is not shown.
   * @param allValue the specified value for this property.
   */
  public void setDrawAxis(boolean allValue) {
    boolean oldDrawAxis = drawAxis;
    drawAxis = allValue;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxis", oldDrawAxis, drawAxis));
  }

  public boolean isDrawAxis() {
    return drawAxis;
  }

  /**
   * Specified whether or not an axis has to be drawn when this shape is selected.
   * By default, when the shape is selected, the axis is shown.
   * @param allValue the specified value for this property.
   */
  public void setDrawAxisWhenSelected(boolean allValue) {
    boolean oldFlag = drawAxisWhenSelected;
    drawAxisWhenSelected = allValue;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisWhenSelected", oldFlag, drawAxisWhenSelected));
  }

  public boolean isDrawAxisWhenSelected() {
    return drawAxisWhenSelected;
  }

  /**
   * Specified whether or not the points of the axis are drawn and can be moved.
   * By default, they are not.
   * @param allValue the specified value for this property.
   */
  public void setDrawAxisPoints(boolean allValue) {
    boolean oldDrawAxisPoints = drawAxisPoints;
    drawAxisPoints = allValue;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisPoints", oldDrawAxisPoints, drawAxisPoints));
  }

  public boolean isDrawAxisPoints() {
    return drawAxisPoints;
  }

  /**
   * Specified whether or not the points of the axis are drawn and can be moved
   * when this shape is selected. By default, they are.
   * @param allValue the specified value for this property.
   */
  public void setDrawAxisPointsWhenSelected(boolean allValue) {
    boolean oldFlag = drawAxisPointsWhenSelected;
    drawAxisPointsWhenSelected = allValue;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisPointsWhenSelected", oldFlag, drawAxisPointsWhenSelected));
  }

  public boolean isDrawAxisPointsWhenSelected() {
    return drawAxisPointsWhenSelected;
  }

  /**
   * Specified whether or not the the editor will interpret a
   * click inside a point of the axis as a snap target, even when
   * the axis points are not drawn.
   * By default, it will not.
   * @param allValue the specified value for this property.
   */
  public void setSnapToInvisiblePoints(boolean allValue) {
    boolean oldSetSnapToInvisiblePoints = snapToInvisiblePoints;
    snapToInvisiblePoints = allValue;

    firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", oldSetSnapToInvisiblePoints, snapToInvisiblePoints));
  }

  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Specifies the image to paint when the mouse hovers over a snap target.
   *
   * @param aSnapIcon the image to use, or null when no image should be used.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    // The icon is stored on bufferPainter. paint centers it on a touched axis or contour point,
    // and draws a plain point instead when the icon is null.
    ILcdIcon oldSnapIcon = bufferPainter.getSnapIcon();
    bufferPainter.setSnapIcon(aSnapIcon);

    firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldSnapIcon, aSnapIcon));
  }

  /**
   * Returns the image to paint when the mouse hovers over a snap target.
   *
   * @return the image to paint, or null when no image is used.
   */
  public ILcdIcon getSnapIcon() {
    return bufferPainter.getSnapIcon();
  }

  /**
   * Specifies what the minimum drag delta is required to come to edit
   * a buffer: either the x or the y difference must be at least this delta.
   *
   * @param aMinimumEditDelta the minimum delta in the x or y component.
   */
  public void setMinimumEditDelta(int aMinimumEditDelta) {
    // Stored on bufferPainter and read back by isDragBeyondThreshold. It gates part-width edits
    // and contour reshapes, and is also passed to bufferPainter for its own edits.
    int oldMinimumEditDelta = bufferPainter.getMinimumEditDelta();
    bufferPainter.setMinimumEditDelta(aMinimumEditDelta);

    firePropertyChangeEvent(new PropertyChangeEvent(this, "minimumEditDelta", oldMinimumEditDelta, aMinimumEditDelta));
  }

  public int getMinimumEditDelta() {
    return bufferPainter.getMinimumEditDelta();
  }

  /**
   * Sets the line style used for the outlines of the buffer segments and the part circles.
   */
  public void setBufferLineStyle(Style aStyle) {
    // Only linePainter and pointPainter receive the style, and bufferPainter keeps its own.
    // getBufferLineStyle reads from linePainter, which is also how clone copies the style.
    linePainter.setLineStyle(aStyle);
    pointPainter.setLineStyle(aStyle);
  }

  public Style getBufferLineStyle() {
    return linePainter.getLineStyle();
  }

  /**
   * Chooses a cursor from the press location and the paint mode bits. Under bit 0x40 it checks, in
   * order: axis point, part circle, a contour segment when the axis is drawn, and the whole shape.
   * Under bit 0x80 it checks: axis point, axis segment, and a contour segment when the axis is not
   * drawn. Returns null when nothing applies.
   */
  public Cursor getCursor(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    // The press location is the current location minus the drag delta, so the cursor reflects what
    // was grabbed rather than where the mouse is now.
    int x = aLabelContext.getX() - aLabelContext.getDeltaX();
    int y = aLabelContext.getY() - aLabelContext.getDeltaY();

    ILcdModelXYWorldTransformation lTrans = aLabelContext.getModelXYWorldTransformation();
    WorldViewTransformation lXYView = aLabelContext.getGXYViewXYWorldTransformation();
    // The axis-point test comes first, so a point lying on the contour shows the point cursor
    // rather than the rotation or move cursor.
    if ((aPaintMode & 0x40) != 0) {
      if (isPointEditable(aPaintMode) && getTouchedPointIndex(aLabelContext) != -1) {
        return POINT_CURSOR;
      }
      // Only ShapeCollection objects with editable points have part circles to hit (see
      // getTouchedSubPointIndex). Otherwise this returns -1 and the code moves on to segments.
      int index = getTouchedSubPointIndex(aGraphics, aPaintMode, aLabelContext);
      if (index != -1) {
        // the size of the touched part circle can be edited
        CircularShape shape = getPartShape(this.editedObject, this.baseShape, index, aLabelContext);
        pointPainter.setObject(shape);
        // The cursor is taken from the circle editor holding the touched part, with a fixed paint
        // mode of its own rather than aPaintMode.
        return pointPainter.getCursor(aGraphics, 145, aLabelContext);
      } else {
        // isAxisDrawn ignores the selection bit, so this branch runs whenever either axis flag is
        // set.
        if (isAxisDrawn()) {
          int touchedSegmentAxis =
              getTouchedPartSegment(aLabelContext, x, y, true, lTrans, lXYView);
          if (touchedSegmentAxis != -1) {
            return getRotationCursor(aLabelContext, x, y, lTrans, lXYView, touchedSegmentAxis);
          }
        }
        //If we touch the shape, return the move cursor
        if (isTouched(aGraphics, aPaintMode, aLabelContext)) {
          // Reached only when no point, part circle or contour segment produced a cursor.
          return MoveCursors.getMoveCursor();
        }
      }
    } else if ((aPaintMode & 0x80) != 0) {
      // Same order as the 0x40 branch, except that axis segments count only when isLineEditable
      // accepts the paint mode.
      if ((isPointEditable(aPaintMode)) &&
          (getTouchedPointIndex(aLabelContext) != -1)) {//could drag a point
        return POINT_CURSOR;
      } else {
        if ((isLineEditable(aPaintMode)) &&
            (getTouchedSegmentAxis(aLabelContext.getGXYPen(), x, y, true, lTrans, lXYView) != -1)) {
          return MoveCursors.getMoveCursor();
        } else {
          // Here a contour segment gives the rotation cursor only when the axis is not drawn, the
          // reverse of the 0x40 branch.
          if (!isAxisDrawn()) {
            int touchedSegment = getTouchedPartSegment(aLabelContext, x, y, true, lTrans, lXYView);
            if (touchedSegment != -1) {
              return getRotationCursor(aLabelContext, x, y, lTrans, lXYView, touchedSegment);
            }
          }
        }
      }
    }
    // Also returned when neither bit 0x40 nor bit 0x80 is set.
    return null;
  }

  /**
   * Unlike isLineEditable, this ignores the paint mode's selection bit. drawAxisWhenSelected
   * defaults to true, so it returns true unless that flag is cleared.
   */
  private boolean isAxisDrawn() {
    return isDrawAxisWhenSelected() || isDrawAxis();
  }

  /**
   * For a single-point axis, the cursor angle follows the direction from that point to the mouse
   * on screen: 180 minus the angle in degrees. If the angle is pi/2, for example, the cursor angle
   * is 90. For a longer axis, the mouse location is projected onto the touched contour segment and
   * the cursor angle is perpendicular to that segment. An axis that is not a single point but has
   * fewer than two points, or a transformation failure, gives null.
   */
  private Cursor getRotationCursor(ILcdGXYContext aLabelContext,
                                   int aRPXPaintLabelIndex, int aRPYDeltaLabelIndex,
                                   ILcdModelXYWorldTransformation aTransfo, WorldViewTransformation aXyView,
                                   int aTouchPartSeg4Axis) {
    try {
      //A single point: the cursor follows the angle around that point.
      if (baseShape instanceof ILcdPoint) {
        //We need to convert the modelPoint to screen coordinates.
        ILcdPoint lWorldPoint = baseShape.getPoint(0);
        // The model point goes to world coordinates in scratchPoint, then to screen pixels, so it
        // can be compared with the mouse pixel location.
        Point lScreenPoint = new Point();
        aTransfo.modelPoint2worldSFCT(lWorldPoint, scratchPoint);
        aXyView.projectPoint(scratchPoint, lScreenPoint);
        return ShapeRenderState.getCursorForAngle(180 - 180 / Math.PI *
                                         CartesianGeometry.angle(lScreenPoint.getX(), lScreenPoint.getY(), aRPXPaintLabelIndex, aRPYDeltaLabelIndex));
      } else if (baseShape.getPointCount() > 1) {
        // The mouse location is carried back through world into model coordinates, leaving it in
        // modelPoint for the projection onto the segment.
        aXyView.projectPoint(new Point(aRPXPaintLabelIndex, aRPYDeltaLabelIndex), scratchPoint);
        aTransfo.worldPoint2modelSFCT(scratchPoint, modelPoint);
        //Get the selected shape 
        ILcdComplexPolygon shape = getShape(editedObject, aLabelContext);
        // The segment index is a flat point index across all contour polygons, as produced by
        // getTouchedPartSegment.
        ILcdPoint startPoint = shape.getPoint(aTouchPartSeg4Axis);//segment start point
        // The last index wraps to point 0, treating the contour as closed. For a 6-point contour,
        // index 5 pairs with point 0.
        ILcdPoint endPoint = (aTouchPartSeg4Axis < shape.getPointCount() - 1) ? shape.getPoint(aTouchPartSeg4Axis + 1) : shape.getPoint(0);
        Point3D result = new Point3D();
        CartesianGeometry.projectOnLineSFCT(startPoint, endPoint, modelPoint, result);
        // Subtracting 90 below turns the segment's azimuth into the perpendicular direction before
        // it is converted to a view angle.
        double angle =
            180 / Math.PI * CartesianGeometry.azimuth(result, endPoint);
        return ShapeRenderState.getCursorForAngle(geometryHelper.toViewAngle(startPoint, angle-90, aLabelContext.getModelXYWorldTransformation(),
                                             aLabelContext.getGXYViewXYWorldTransformation()));
      }
    } catch (TLcdOutOfBoundsException e) {//nothing to do.
    }
    return null;
  }

  //EDITOR METHODS

  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Objects are compared by identity, so passing the same object again keeps the current
    // baseShape without recomputing it. One editor instance serves every object and holds the
    // state of the last one.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  public boolean isTouched(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    // A cheap rejection against the screen bounds comes first. Bits 0x40 and 0x80 are cleared
    // (~0xc0) so that boundsSFCT measures the object as it is, not an edited preview.
    try {
      // Compute the bounds (buffer included)
      boundsSFCT(aGraphics, aPaintMode & ~0xc0, aLabelContext, hitBounds);
      // Widen by the pen tolerance and add the bounds of the part circles
      if ((aPaintMode & 2) != 0) {
        // With bit 2 set, the bounds grow by the pen tolerance on every side and include the part
        // circles. For example, a tolerance of 3 moves the origin by -3 and widens a 100-pixel box
        // to 106.
        double lPenWidth = aLabelContext.getGXYPen().getPixelTolerance();
        hitBounds.translate2D(-lPenWidth, -lPenWidth);
        hitBounds.setWidth(hitBounds.getWidth() + 2 * lPenWidth);
        hitBounds.setHeight(hitBounds.getHeight() + 2 * lPenWidth);

        unionPartBounds(aGraphics, aLabelContext, hitBounds);
      }
      // cut away all points that are not inside the
      // total buffered shape
      if (!hitBounds.contains2D(aLabelContext.getX() - aLabelContext.getDeltaX(), aLabelContext.getY() - aLabelContext.getDeltaY())) {
        // Outside the bounds, nothing can be touched. If no bounds exist, the exception is ignored
        // and the detailed tests below decide.
        return false;
      }
    } catch (TLcdNoBoundsException e) {//nothing to do
    }
    // The detailed test first uses the painter mode, and when the selection bit 0x20 is set it
    // also tries the selection mode.
    return isTouchedForMode(aGraphics, aPaintMode, aLabelContext, getMode()) ||
           ((aPaintMode & 0x20) != 0 && isTouchedForMode(aGraphics, aPaintMode, aLabelContext, getSelectionMode()));
  }

  /**
   * Adds each axis point's circle bounds into aBounds2D. Circles exist only in geographic
   * references, so elsewhere getPartShape returns null and aBounds2D stays as it was.
   */
  private void unionPartBounds(Graphics aGraphics, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds2D) {
    int lPaintMode = 17;
    for (int i = 0; i < baseShape.getPointCount(); i++) {
      CircularShape shape = getPartShape(editedObject, baseShape, i, aLabelContext);
      if (shape != null) {
        pointPainter.setObject(shape);
        try {
          pointPainter.boundsSFCT(aGraphics, lPaintMode, aLabelContext, unionBounds);
          aBounds2D.setTo2DUnion(unionBounds);
        } catch (TLcdNoBoundsException exc) {
          //nothing to do
        }
      }
    }
  }

  /**
   * Bit 1 of the paint mode enables the line tests and bit 2 the point tests. Mode 0 checks the
   * contour outline, mode 1 the filled interior, and mode 2 both. Any other mode is never touched.
   * Every mode also checks axis segments, axis points and part circles.
   */
  private boolean isTouchedForMode(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext, int aMode) {
    boolean isPoint = ((aPaintMode & 2) != 0);
    boolean isLine = ((aPaintMode & 1) != 0);
    switch (aMode) {
      case 0:
        return (isLine && isContourTouched(aLabelContext)) ||
               (isLine && isLineEditable(aPaintMode) && getTouchedAxisSegment(aLabelContext, true) != -1) ||
               (isPoint && getTouchedPointIndex(aLabelContext) != -1) ||
               (isPoint && getTouchedSubPointIndex(aGraphics, aPaintMode, aLabelContext) != -1);
      case 1:
        return (isLine && isLineEditable(aPaintMode) && getTouchedAxisSegment(aLabelContext, true) != -1) ||
               (isPoint && getTouchedPointIndex(aLabelContext) != -1) ||
               (isPoint && getTouchedSubPointIndex(aGraphics, aPaintMode, aLabelContext) != -1) ||
               (isLine && isFillTouched(aLabelContext));
      case 2:
        return (isLine && isContourTouched(aLabelContext)) ||
               (isLine && isLineEditable(aPaintMode) && getTouchedAxisSegment(aLabelContext, true) != -1) ||
               (isPoint && getTouchedPointIndex(aLabelContext) != -1) ||
               (isPoint && getTouchedSubPointIndex(aGraphics, aPaintMode, aLabelContext) != -1) ||
               (isLine && isFillTouched(aLabelContext));
      default:
        return false;
    }

  }

  public int getCreationClickCount() {
    return -2;
  }

  /**
   * Returns the location of the editor's anchor point.
   * @return one of {@link #ANCHOR_DEFAULT}, {@link #ANCHOR_FOCUS_POINT} or {@link #ANCHOR_MIDDLE}
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the location of the editor's anchor point.
   * @param aAnchorPointLocation one of {@link #ANCHOR_DEFAULT}, {@link #ANCHOR_FOCUS_POINT} or {@link #ANCHOR_MIDDLE} 
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    // Also forwarded to bufferPainter. The value is neither checked nor announced with a property
    // event; an unknown value only fails later, in anchorPointSFCT.
    this.bufferPainter.setAnchorMode(aAnchorPointLocation);
    this.anchorPointLocation = aAnchorPointLocation;
  }

  /**
   * Writes the anchor's screen pixel into aAnchorPoint according to anchorPointLocation. An
   * unrecognised location code throws TLcdNoBoundsException.
   */
  public void anchorPointSFCT(Graphics aGraphics,
                              int aPaintMode,
                              ILcdGXYContext aLabelContext,
                              Point aAnchorPoint) throws TLcdNoBoundsException {
    switch (anchorPointLocation) {
      case ANCHOR_DEFAULT: {
        super.anchorPointSFCT(aGraphics, aPaintMode, aLabelContext, aAnchorPoint);
        break;
      }
      case ANCHOR_FOCUS_POINT: {
        // The focus point is placed through the pen. If it cannot be transformed to the view, the
        // default anchor from the superclass is used instead of failing.
        try {
          ILcdPoint fp = ((ILcdShape) editedObject).getFocusPoint();
          GXYPen lPen = aLabelContext.getGXYPen();
          lPen.moveTo(fp, aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation());
          aAnchorPoint.setLocation(lPen.getCurrentX(), lPen.getCurrentY());
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aGraphics, aPaintMode, aLabelContext, aAnchorPoint);
        }
        break;
      }
      case ANCHOR_MIDDLE: {
        // Uses the middle of the axis, which fails with TLcdNoBoundsException when the axis is
        // empty or cannot be transformed.
        setMiddleAnchorPoint(aLabelContext, aAnchorPoint);
        break;
      }
      default: {
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
      }
    }
  }

  /**
   * Callers treat a null result as a Cartesian model. In that case no part circles or per-segment
   * areas are produced.
   */
  private static GeographicModelReference getGeographicReference(ILcdGXYContext aLabelContext) {
    ILcdModelReference lRef = aLabelContext.getGXYLayer().getModel().getModelReference();
    return lRef instanceof GeographicModelReference ? (GeographicModelReference) lRef : null;
  }

  // represents the middle of the arcband
  private void setMiddleAnchorPoint(ILcdGXYContext aLabelContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    // The anchor is the middle of the central axis segment. An axis with one point uses that
    // point, and an empty axis throws. For n points the segment runs from (n-1)/2 to the next
    // point: 5 points give segment 2 to 3, and 2 points give segment 0 to 1.
    ILcdPoint lMiddlePoint = null;
    ILcdShape shape = (ILcdShape) baseShape;
    if (shape != null) {
      ILcdPointList arcBand = (ILcdPointList) shape;
      // select info point
      if (arcBand.getPointCount() <= 0) {
        throw new TLcdNoBoundsException("Buffer has no points.");
      } else if (arcBand.getPointCount() < 2) {
        lMiddlePoint = arcBand.getPoint(0);
      } else {
        int index = (arcBand.getPointCount() - 1) / 2;

        // compute the geodesic segment middle
        GeographicModelReference geographicModelReference = getGeographicReference(aLabelContext);
        // In a geographic reference the midpoint is interpolated halfway along the ellipsoid
        // geodesic. Otherwise the two coordinates are averaged.
        if (geographicModelReference != null) {
          GeodesicPoint info = new GeodesicPoint();
          geographicModelReference.getDatum()
              .getEllipsoid().interpolateSFCT(arcBand.getPoint(index), arcBand.getPoint(index + 1), 0.5, info);
          lMiddlePoint = info;
        } else {
          // compute the middle in projected coordinates
          lMiddlePoint = new MutablePoint2D(
              (arcBand.getPoint(index).getX() + arcBand.getPoint(index + 1).getX()) / 2,
              (arcBand.getPoint(index).getY() + arcBand.getPoint(index + 1).getY()) / 2);
        }
      }
    }

    // transform geographic info point into screen info point
    ILcdModelXYWorldTransformation lTrans = aLabelContext.getModelXYWorldTransformation();
    WorldViewTransformation lXYView = aLabelContext.getGXYViewXYWorldTransformation();
    // A failure to reach the view is rethrown as TLcdNoBoundsException, the type the
    // anchorPointSFCT contract declares.
    try {
      MutablePoint2D infoPointScreen = new MutablePoint2D();
      lTrans.modelPoint2worldSFCT(lMiddlePoint, infoPointScreen);
      lXYView.projectPoint(infoPointScreen, aAnchorPoint);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Could not compute middle of arcband", e);
    }
  }

  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    //SHAPE PART
    Object lTmpShape = this.editedObject;
    // The axis to draw. After a previewed edit it is replaced by the copy's axis, so the axis and
    // its points follow the drag.
    ILcdPointList lTmpControlPoints = baseShape;
    // An empty axis paints nothing, including no snap feedback or points.
    if (lTmpControlPoints.getPointCount() < 1) {
      return;
    }
    GXYPen lPen = aLabelContext.getGXYPen();
    ILcdModelXYWorldTransformation trans = aLabelContext.getModelXYWorldTransformation();
    WorldViewTransformation xyView = aLabelContext.getGXYViewXYWorldTransformation();

    ILcdComplexPolygon lShapePaintForEdit = null;

    boolean paintForEditBuffer = isBufferEditable(aPaintMode);
    boolean paintForEditAxis = isLineEditable(aPaintMode);
    boolean paintForEditManyBoundaries = isPointEditable(aPaintMode);
    EditResult editStruct = new EditResult(ContentSource.NOTHING, -1);

    // Bit 1 enables the shape part: an optional edit preview, then the fill, the part circles and
    // areas, the contour and the axis, in that order, so each layer is drawn over the previous
    // one.
    if ((aPaintMode & 1) != 0) {

      // While any of bits 0x100, 0x80 or 0x40 is set, the edit is applied to a copy converted with
      // paintModeToEditMode. The edited object is changed only later, by edit.
      if ((aPaintMode & 0x100) != 0 ||
          (aPaintMode & 0x80) != 0 ||
          (aPaintMode & 0x40) != 0) {
        // Clone the source object
        Object lAClonedShape = copyShape(lTmpShape);

        // And edit this cloned object
        editStruct = applyEditMode(aGraphics, lAClonedShape, aLabelContext,
                                   ShapeRenderState.paintModeToEditMode(aPaintMode));

        // In this case, we have in fact edited the object => use the edition
        // for the following of the paint
        if (editStruct.kind != ContentSource.NOTHING) {
          // The copy is used only if the edit changed something. Its axis is derived again so that
          // paintParts and the axis path see the moved points.
          lTmpShape = lAClonedShape;
          lTmpControlPoints = toEditableShape(lTmpShape);
        }
      }

      // getShape stores the result in the cache of whichever object is being drawn, the copy
      // during a preview.
      lShapePaintForEdit = getShape(lTmpShape, aLabelContext);
      // paint the fill style
      if (isFillPainted(aPaintMode)) {
        // The fill path is built with the fill flag set and painted as an overlay before anything
        // else.
        computeShapePath(lShapePaintForEdit, aLabelContext, fillPath, true);
        setupGraphicsForFill(aGraphics, aPaintMode, aLabelContext);
        fillPath.paintOverlay(aGraphics);
      }
      // paintParts gets the edit result so that, during a part-width drag, it draws only the
      // circle being resized.
      if (paintForEditBuffer) {
        // Paint the sub-parts, since the owner point can move
        paintParts(aGraphics, lTmpShape, lTmpControlPoints, editStruct, aLabelContext);
      }
      // paint the line/contour
      if (isLinePainted(aPaintMode)) {
        // The contour path must be painted before boundsSFCT runs further down, because boundsSFCT
        // rebuilds the same shared contourPath.
        computeShapePath(lShapePaintForEdit, aLabelContext, contourPath, false);
        // A CustomLineStyle draws the path itself and skips setupGraphicsForLine.
        if (getLineStyle() instanceof CustomLineStyle) {
          CustomLineStylePainter.paintPath((Graphics2D) aGraphics, contourPath,
                                         (CustomLineStyle) getLineStyle(), aPaintMode);
        } else {
          setupGraphicsForLine(aGraphics, aPaintMode, aLabelContext);
          contourPath.paintForeground(aGraphics);
        }
      }

      // The axis is drawn only when isLineEditable accepts the paint mode, using the copy's axis
      // during a preview.
      if (paintForEditAxis) {
        computeAxisPath(lTmpControlPoints, aLabelContext, axisPath);
        setupGraphicsForLine(aGraphics, aPaintMode, aLabelContext);
        axisPath.paintBackground(aGraphics);
      }
    }

    //POINT PART

    int lAxisPointIndex = -1;
    // -1 means no touched point. Both indexes stay -1 when the press location is outside the
    // bounds or no bounds exist.
    int lBufferPointIndex = -1;

    // The full paint mode is passed, so during a drag these bounds cover the edited preview.
    try {
      // Compute the bounds (buffer included)
      boundsSFCT(aGraphics, aPaintMode, aLabelContext, hitBounds);

      // Hit tests use the press location, the current location minus the drag delta.
      int x = aLabelContext.getX() - aLabelContext.getDeltaX();
      int y = aLabelContext.getY() - aLabelContext.getDeltaY();
      if (hitBounds.contains2D(x, y)) {
        lAxisPointIndex = getTouchedPointIndex(aLabelContext);
        lBufferPointIndex = getSnapPointIndex(aLabelContext);
      }
    } catch (TLcdNoBoundsException e) {//do nothing
    }

    // we foresee a snap style rendering
    ILcdIcon lSnapIcon = bufferPainter.getSnapIcon();

    // Isolate the point at which the buffer axis is touched
    if ((aPaintMode & 4) != 0 && lAxisPointIndex >= 0 && (paintForEditManyBoundaries || paintForEditAxis || isSnapToInvisiblePoints())) {
      // Axis-point feedback needs bit 4, plus either editable points or axis, or
      // snapToInvisiblePoints. The snap icon is centered on the point, and a plain pen point is
      // drawn when there is no icon.
      try {
        if (lSnapIcon != null) {
          aLabelContext.getGXYPen().moveTo(lTmpControlPoints.getPoint(lAxisPointIndex), trans, xyView);
          lSnapIcon.paintIcon(null, aGraphics,
                              lPen.getPointX() - lSnapIcon.getIconWidth() / 2,
                              lPen.getPointY() - lSnapIcon.getIconHeight() / 2);
        } else {
          aLabelContext.getGXYPen().drawPoint(
              lTmpControlPoints.getPoint(lAxisPointIndex),
              trans, xyView, aGraphics
          );
        }
      } catch (TLcdOutOfBoundsException e) {//nothing to do
      }
    }

    // Isolate the point at which the buffer is touched
    if ((aPaintMode & 4) != 0 && lBufferPointIndex >= 0) {
      // Contour-point feedback needs only bit 4 and a touched contour point.
      try {
        // The contour is null here when bit 1 was not set, so it is built only when this feedback
        // needs it.
        if (lShapePaintForEdit == null) {
          lShapePaintForEdit = getShape(lTmpShape, aLabelContext);
        }
        if (lSnapIcon != null) {
          aLabelContext.getGXYPen().moveTo(lShapePaintForEdit.getPoint(lBufferPointIndex), trans, xyView);
          lSnapIcon.paintIcon(null, aGraphics,
                              lPen.getPointX() - lSnapIcon.getIconWidth() / 2,
                              lPen.getPointY() - lSnapIcon.getIconHeight() / 2);
        } else {
          aLabelContext.getGXYPen().drawPoint(
              lShapePaintForEdit.getPoint(lBufferPointIndex),
              trans, xyView, aGraphics
          );
        }
      } catch (TLcdOutOfBoundsException e) {//nothing to do
      }
    }
    // Every axis point is drawn, from the preview copy when one is in use. A point that cannot be
    // transformed is skipped, not fatal.
    if (paintForEditManyBoundaries) {
      for (int i = 0; i < lTmpControlPoints.getPointCount(); i++) {
        try {
          lPen.drawPoint(lTmpControlPoints.getPoint(i), trans, xyView, aGraphics);
        } catch (TLcdOutOfBoundsException e) {//Nothing to do
        }
      }
    }

  }

  /**
   * Paints the different buffers and their boundaries
   */
  private void paintParts(Graphics aGraphics, Object aObject, ILcdPointList aControlPoints, EditResult aEditStruct, ILcdGXYContext aLabelContext) {
    // Called only for ShapeCollection objects with editable points. The sub-parts are painted
    // through a copy of the context whose drag deltas are all set to zero, so helper painters draw
    // them where they are rather than offset by the mouse drag.
    int lPaintMode = 17;
    //Set up a DeltaGXYContext to draw the subparts
    DeltaGXYContext lDeltaContext = getDeltaContext(aLabelContext);
    //Make sure the subparts are painted at their actual location
    for (int i = 0; i < lDeltaContext.getInputPointCount(); i++) {
      lDeltaContext.setDeltaXAt(0, i);
      lDeltaContext.setDeltaYAt(0, i);
    }
    // Draw all the points
    for (int i = 0; i < aControlPoints.getPointCount(); i++) {
      // With no edit under way every circle is drawn. During a part-width edit only circle
      // aEditStruct.index is drawn. Any other edit draws no circles.
      CircularShape lPartShape = getPartShape(aObject, aControlPoints, i, aLabelContext);
      if (lPartShape != null &&
          (aEditStruct.kind == ContentSource.NOTHING ||
           (aEditStruct.kind == ContentSource.POINT_WIDTH &&
            aEditStruct.index == i))) {

        pointPainter.setObject(lPartShape);
        pointPainter.paint(aGraphics, lPaintMode, lDeltaContext);
      }
    }
    // Draw all the areas
    List<Object> lBufferShapes = getCachedBufferShapes(aObject, aControlPoints, aLabelContext);
    // Fills alternate starting with dark, so with five segment areas 0, 2 and 4 are dark and 1 and
    // 3 are light.
    boolean lAlternate = false;
    for (Object shapePaintForEdit : lBufferShapes) {
      if (lAlternate) {
        fillPainterLight.setObject(shapePaintForEdit);
        fillPainterLight.paint(aGraphics, lPaintMode, lDeltaContext);
      } else {
        fillPainterDark.setObject(shapePaintForEdit);
        fillPainterDark.paint(aGraphics, lPaintMode, lDeltaContext);
      }
      lAlternate = !lAlternate;
    }
    // Paint the lines around them
    for (Object shapePaintForEdit : lBufferShapes) {
      // The outlines are drawn in a second pass after all fills, so no fill covers a neighbour's
      // outline.
      linePainter.setObject(shapePaintForEdit);
      linePainter.paint(aGraphics, lPaintMode, lDeltaContext);
    }
  }

  /**
   * The areas are cached in the object's ILcdCache under this editor as the key, in an EditorCache
   * that is created on first use with the current context. A list already stored is returned as
   * is, so a stale list persists until the object's cache is cleared. Objects without a cache
   * rebuild the list on every call.
   */
  @SuppressWarnings({"unchecked"})
  private List<Object> getCachedBufferShapes(Object aShape, ILcdPointList aControlPoints, ILcdGXYContext aLabelContext) {
    if (aShape instanceof ILcdCache) {
      ILcdCache lCacheable = (ILcdCache) aShape;
      EditorCache cachedObject = (EditorCache) lCacheable.getCachedObject(this);
      List<Object> lShapePaintForEdit = null;
      if (cachedObject != null) {
        lShapePaintForEdit = cachedObject.getBufferShapes();
      } else {
        cachedObject = new EditorCache(aLabelContext);
        lCacheable.insertIntoCache(this, cachedObject);
      }
      if (lShapePaintForEdit == null) {
        lShapePaintForEdit = createBufferShapes(aShape, aControlPoints, aLabelContext);
        cachedObject.setBufferShapes(lShapePaintForEdit);
      }
      return lShapePaintForEdit;
    } else {
      return createBufferShapes(aShape, aControlPoints, aLabelContext);
    }
  }

  /**
   * Builds one open six-point geodesic polyline per axis segment for geographic models, and an
   * empty list otherwise. With n axis points there are n-1 segments and azimuth pairs: 3 points
   * give 2 areas, and 1 point gives none.
   */
  private static List<Object> createBufferShapes(Object aShape, ILcdPointList aControlPoints, ILcdGXYContext aLabelContext) {
    List<Object> lCacheList = new ArrayList<Object>();
    GeographicModelReference lGeographicRef = getGeographicReference(aLabelContext);
    if (lGeographicRef != null && aControlPoints.getPointCount() > 0) {//Geodetic shape
      Ellipsoid lEllipsoid = lGeographicRef.getDatum().getEllipsoid();

      // The size of n-1 is safe because the guard above requires at least one point.
      double[] lFrontAzimuth = new double[aControlPoints.getPointCount() - 1];
      double[] lEndAzimuth = new double[aControlPoints.getPointCount() - 1];
      VariableBufferUtil.computeAzimuths(aControlPoints, lEllipsoid, lFrontAzimuth, lEndAzimuth);

      boolean lIsAlternate = false;
      for (int i = 0; i < aControlPoints.getPointCount() - 1; i++) {
        lIsAlternate = !lIsAlternate;
        //Calculate the buffer width
        double lBufferWidthLeft = getBufferWidth(aShape, i);
        // The width at point i is offset on both sides of the segment start, the width at point
        // i+1 at its end, which tapers the area between two different widths.
        double lBufferWidthRight = getBufferWidth(aShape, i + 1);

        //Calculate the geodetic point contour of the current segment
        ILcd2DEditablePoint lStartPoint = aControlPoints.getPoint(i).cloneAs2DEditablePoint();
        ILcd2DEditablePoint lStartLeftPoint = lStartPoint.cloneAs2DEditablePoint();
        // Offsets of minus and plus 90 degrees from the start's front azimuth put the two start
        // corners perpendicular to the segment. The end corners use the end azimuth in the same
        // way.
        lEllipsoid.geodesicPointSFCT(lStartPoint, lBufferWidthLeft, lFrontAzimuth[i] - 90, lStartLeftPoint);
        ILcd2DEditablePoint lStartRightPoint = lStartPoint.cloneAs2DEditablePoint();
        lEllipsoid.geodesicPointSFCT(lStartPoint, lBufferWidthLeft, lFrontAzimuth[i] + 90, lStartRightPoint);

        ILcd2DEditablePoint lEndPoint = aControlPoints.getPoint(i + 1).cloneAs2DEditablePoint();
        ILcd2DEditablePoint lEndLeftPoint = lEndPoint.cloneAs2DEditablePoint();
        lEllipsoid.geodesicPointSFCT(lEndPoint, lBufferWidthRight, lEndAzimuth[i] - 90, lEndLeftPoint);
        ILcd2DEditablePoint lEndRightPoint = lEndPoint.cloneAs2DEditablePoint();
        lEllipsoid.geodesicPointSFCT(lEndPoint, lBufferWidthRight, lEndAzimuth[i] + 90, lEndRightPoint);

        // The points go in the order start-left, start, start-right, end-left, end, end-right,
        // each corner being reached from its own axis point.
        final GeodesicPolyline2 lBounds = new GeodesicPolyline2(new VertexList(
            new ILcd2DEditablePoint[]{lStartLeftPoint, lStartPoint, lStartRightPoint, lEndLeftPoint, lEndPoint, lEndRightPoint},
            false), lEllipsoid);
        lCacheList.add(lBounds);
      }
    }
    return lCacheList;
  }

  /**
   * Same caching as getCachedBufferShapes. The first request builds circles for all axis points at
   * once, keyed by index. An index past the points present when the map was built, or a Cartesian
   * model, gives null.
   */
  @SuppressWarnings({"unchecked"})
  private CircularShape getPartShape(Object aShape, ILcdPointList aControlPoints, int aPartIndex, ILcdGXYContext aLabelContext) {
    if (aShape instanceof ILcdCache) {
      ILcdCache lCacheable = (ILcdCache) aShape;
      EditorCache cachedObject = (EditorCache) lCacheable.getCachedObject(this);
      Map<Integer, CircularShape> map = null;
      if (cachedObject != null) {
        map = cachedObject.getPartShapes();
      } else {
        cachedObject = new EditorCache(aLabelContext);
        lCacheable.insertIntoCache(this, cachedObject);
      }
      if (map == null) {
        map = new HashMap<Integer, CircularShape>();
        for (int i = 0; i < aControlPoints.getPointCount(); i++) {
          map.put(i, createPartShape(aShape, aControlPoints, i, aLabelContext));
        }
        cachedObject.setPartShapes(map);
      }
      return map.get(aPartIndex);
    } else {
      return createPartShape(aShape, aControlPoints, aPartIndex, aLabelContext);
    }
  }

  /**
   * In a geographic model, builds a geodesic circle centered on axis point aPartIndex, with the
   * buffer width at that index as its radius. Otherwise returns null, and every caller skips null
   * parts.
   */
  private CircularShape createPartShape(Object aShape, ILcdPointList aControlPoints, int aPartIndex, ILcdGXYContext aLabelContext) {
    GeographicModelReference lGeographicRef = getGeographicReference(aLabelContext);
    if (lGeographicRef != null) {//Geodetic shape
      GeodesicCircle cacheList = new GeodesicCircle();
      Ellipsoid lEllipsoid = lGeographicRef.getDatum().getEllipsoid();
      cacheList.setEllipsoid(lEllipsoid);
      cacheList.setRadius(getBufferWidth(aShape, aPartIndex));
      ILcdPoint lCenterPt = aControlPoints.getPoint(aPartIndex);
      // The center is moved only when the circle exposes an editable center point. If not, the
      // circle keeps its default center.
      if (cacheList.getCenter() instanceof ILcd2DEditablePoint) {
        ((ILcd2DEditablePoint) cacheList.getCenter()).move2D(lCenterPt);
      }
      return cacheList;
    }
    //Cartesian shape
    return null;
  }

  /**
   * Fills the shared deltaContext with the layer, view, sensitivity, and every input location and
   * delta of aLabelContext. Callers change the shared object directly, so their changes last until
   * the next call.
   */
  private DeltaGXYContext getDeltaContext(ILcdGXYContext aLabelContext) {
    deltaContext.reset(aLabelContext.getGXYLayer(), aLabelContext.getGXYView());
    deltaContext.setSensitivity(aLabelContext.getSensitivity());
    for (int i = 0; i < aLabelContext.getInputPointCount(); i++) {
      deltaContext.setLocationXAt(aLabelContext.getX(i), i);
      deltaContext.setLocationYAt(aLabelContext.getY(i), i);
      deltaContext.setDeltaXAt(aLabelContext.getDeltaX(i), i);
      deltaContext.setDeltaYAt(aLabelContext.getDeltaY(i), i);
    }
    return deltaContext;
  }

  /**
   * The path is reset first, so it always describes only aShape. As a side effect, bufferPainter
   * keeps aShape and mode 0, which is why the edit helpers set both again before editing.
   */
  private void computeShapePath(ILcdComplexPolygon aShape, ILcdGXYContext aLabelContext, LabelGeometry aPath, boolean aFilled) {
    aPath.reset();

    //Delegate path building to the buffer painter.
    bufferPainter.setObject(aShape);
    bufferPainter.setMode(0);
    bufferPainter.painter.buildPath(aShape, aLabelContext, 1, false, aFilled, aPath);
  }

  /**
   * Polygon axes use mode 0 and other axes mode 4. For geodetic references the pen's sensitivity
   * lock is released while the path is built, then set back to the value prepareGeodeticPen
   * returned.
   */
  private void computeAxisPath(ILcdPointList aShape, ILcdGXYContext aLabelContext, LabelGeometry aPath) {
    aPath.reset();

    //Delegate path building to the buffer painter.
    bufferPainter.setObject(aShape);
    bufferPainter.setMode(aShape instanceof ILcdPolygon ? 0 : 4);
    boolean lPrepared = prepareGeodeticPen(aLabelContext);
    bufferPainter.painter.buildPath(aShape, aLabelContext, 1, false, false, aPath);
    LineFactory.setSensitivityLocked(aLabelContext.getGXYPen(), lPrepared);
  }

  /**
   * Only geographic references, or projected ones whose projection is a GeodesicLine, change the
   * lock. For any other reference nothing changes and false is returned.
   */
  private boolean prepareGeodeticPen(ILcdGXYContext aLabelContext) {
    ILcdGXYLayer layer = aLabelContext.getGXYLayer();
    ILcdModelReference modelRef;
    modelRef = layer.getModel().getModelReference();
    boolean wasPenSensitivityLocked = false;
    if (modelRef instanceof GeographicModelReference ||
        (modelRef instanceof ProjectedModelReference &&
         ((ProjectedModelReference) modelRef).getProjection() instanceof GeodesicLine)) {
      wasPenSensitivityLocked = LineFactory.isSensitivityLocked(aLabelContext.getGXYPen());
      LineFactory.setSensitivityLocked(aLabelContext.getGXYPen(), false);
    }
    return wasPenSensitivityLocked;
  }

  /**
   * Applies the edit to editedObject itself; the local name clone does not refer to a copy.
   * Returns true when any part of the buffer changed.
   */
  public boolean edit(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    // We edit the shape object itself
    Object clone = this.editedObject;
    return applyEditMode(aGraphics, clone, aLabelContext, aPaintMode).kind != ContentSource.NOTHING;
  }

  /**
   * Applies the edit mode to the specified
   * object, storing the changes inside this object.
   *
   * @param aGraphics the graphics context of the LabelContext.
   * @param aObject the object to which the edit should be applied
   * @param aLabelContext the label context.
   * @param aPaintMode the edit mode that should be applied.
   * @return which kind of components has been modified.
   */
  private EditResult applyEditMode(Graphics aGraphics,
                                   Object aObject,
                                   ILcdGXYContext aLabelContext,
                                   int aPaintMode) {
    // Picks a branch from the edit mode bits. 0x200 inserts a point. With neither 0x100 nor 0x400
    // set, the drag is tried against a part width, an axis point, the contour width and the whole
    // shape, in that order. Otherwise the shapeCreator adds points. A TLcdOutOfBoundsException
    // stops the work silently and keeps whatever change was recorded. The returned index is
    // meaningful only for a POINT_WIDTH change.
    ILcdPointList lControlPoints = toEditableShape(aObject);
    ILcdShape lEditableShape = (ILcdShape) lControlPoints;
    GXYPen lPen = aLabelContext.getGXYPen();
    ILcdModelXYWorldTransformation lTrans = aLabelContext.getModelXYWorldTransformation();
    WorldViewTransformation lXYView = aLabelContext.getGXYViewXYWorldTransformation();
    ContentSource lAContentSource = ContentSource.NOTHING;
    int lBufferSegmentIndex = -1;

    try {
      //CREATE NEW PART
      if ((aPaintMode & 0x200) != 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("EDITOR START CREATING");
        }
        // This branch requires a MutablePointSequence2D axis; any other axis fails the cast.
        MutablePointSequence2D lChangedSet = (MutablePointSequence2D) lEditableShape;

        // The current location is used here, not the press location, so the new point lands where
        // the mouse is now.
        lXYView.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), scratchPoint);
        // The reference's own model point type is cloned so the world-to-model conversion can
        // write all three coordinates.
        ILcd3DEditablePoint editablePoint3D = lTrans.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        lTrans.worldPoint2modelSFCT(scratchPoint, editablePoint3D);
        // The new point is inserted at index 0, and then moved onto an accepted snap target if
        // there is one.
        lChangedSet.insert2DPoint(0, editablePoint3D.getX(), editablePoint3D.getY());
        moveSnapPoint(aGraphics, lChangedSet, 0, aLabelContext);

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("new ILcdpoint[" +
                  editablePoint3D.getX() + "," +
                  editablePoint3D.getY() + "]: XY[" +
                  lPen.getPointX() + "," +
                  lPen.getPointY() + "]");
        }

        lAContentSource = ContentSource.POINT;
      }
      //DRAG OR RESHAPE
      else if ((aPaintMode & 0x100) == 0 && (aPaintMode & 0x400) == 0) {
        // change width of one part of the buffer (must be first)
        int lChangedPartIndex = getTouchedPartIndex(aGraphics, aObject, lControlPoints, aLabelContext, aPaintMode);
        // The later steps run only while the content source is still NOTHING, so whichever step
        // claims the drag first wins. A drag starting inside a part circle therefore resizes that
        // circle even if it also touches the contour or axis.
        if (lChangedPartIndex != -1) {//modify one of the inside circle (size change)
          lAContentSource = ContentSource.POINT_WIDTH;
          lBufferSegmentIndex = lChangedPartIndex;
        }

        // move point
        if (lAContentSource == ContentSource.NOTHING && isPointEditable(ShapeRenderState.editModeToPaintMode(aPaintMode)) && getTouchedPointIndex(aLabelContext) != -1
            && editBaseShape(aGraphics, aObject, lEditableShape, aLabelContext, aPaintMode)) {
          // An axis point is moved only when points are editable under the edit mode converted
          // back to a paint mode, and a point lies under the press location.
          lAContentSource = ContentSource.BODY;
        }

        // change width of contour
        if (lAContentSource == ContentSource.NOTHING && reshapeContour(aObject, aLabelContext, aPaintMode)) {
          // The contour is reshaped only if no part width or axis point claimed the drag.
          lAContentSource = ContentSource.OUTLINE_WIDTH;
        }

        // move the object
        if (lAContentSource == ContentSource.NOTHING &&
            editBaseShape(aGraphics, aObject, lEditableShape, aLabelContext, aPaintMode)) {
          // Last resort: the whole base shape is edited, which moves or reshapes it depending on
          // its kind.
          lAContentSource = ContentSource.BODY;
        }
      } else {//CREATE NEW SHAPE
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("EDITOR CREATING");
        }
        // The divisor used when the width is derived from the first two points.
        int lStep;
        MutablePointSequence2D lChangedSet = (MutablePointSequence2D) lEditableShape;
        // Any creation result other than NONE counts as a point change.
        CreationResult lCreation = shapeCreator.create(lChangedSet, aGraphics, aLabelContext);
        if (lCreation != CreationResult.NONE) {
          lAContentSource = ContentSource.POINT;
        }
        // A drag-created second point divides the distance by 10, a clicked one by 3. For 3000 m
        // between the points, this gives a width of 300 m or 1000 m.
        lStep = (lCreation == CreationResult.DRAG) ? 10 : 3;

        // The width is set only while there are exactly two points, so it follows the second point
        // as it moves and stops changing once a third is added.
        if (lChangedSet.getPointCount() == 2) {
          // A creationBufferWidth of zero or more is used as is. A negative one derives the width
          // from the distance, using the ellipsoid in a geographic reference and plain Cartesian
          // distance otherwise.
          if (creationBufferWidth < 0) {
            if (lTrans.getModelReference() instanceof GeographicModelReference) {
              setShapeWidth(aObject, ((GeographicModelReference) lTrans.getModelReference()).getDatum().getEllipsoid()
                      .geodesicDistance(lChangedSet.getPoint(0), lChangedSet.getPoint(1)) / lStep);
            } else {
              setShapeWidth(aObject, CartesianGeometry.distance(lChangedSet.getPoint(0), lChangedSet.getPoint(1)) / lStep);
            }
          } else {
            setShapeWidth(aObject, creationBufferWidth);
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {//nothing to do
    }

    // Any change drops the object's derived shapes, so the next getShape or part lookup rebuilds
    // them from the new axis and widths.
    if (lAContentSource != ContentSource.NOTHING) {
      clearShapeCache(aObject);
    }
    return new EditResult(lAContentSource, lBufferSegmentIndex);
  }

  /**
   * True when either drag component reaches the minimum delta. With a minimum of 2, a drag of (1,
   * -3) qualifies because 3 is at least 2.
   */
  private boolean isDragBeyondThreshold(ILcdGXYContext aLabelContext) {
    return Math.abs(aLabelContext.getDeltaX()) >= getMinimumEditDelta() ||
           Math.abs(aLabelContext.getDeltaY()) >= getMinimumEditDelta();
  }

  /**
   * Returns the index of the part circle whose radius was changed by this drag, or -1. Only
   * CompoundShape2D objects under bit 0x40 qualify, and only after the drag passes the threshold.
   */
  private int getTouchedPartIndex(Graphics aGraphics, Object aShape, ILcdPointList aControlPoints, ILcdGXYContext aLabelContext, int aPaintMode) throws TLcdOutOfBoundsException {
    if (!isDragBeyondThreshold(aLabelContext)) {
      return -1;
    }
    if (aShape instanceof CompoundShape2D &&
        (aPaintMode & 0x40) != 0) {
      CompoundShape2D lBuffer = (CompoundShape2D) aShape;

      int lPaintMode = 17;
      //Set up a DeltaGXYContext to draw the subparts
      DeltaGXYContext lDeltaContext = getDeltaContext(aLabelContext);
      //Make sure the subparts are painted at their actual location
      for (int i = 0; i < lDeltaContext.getInputPointCount(); i++) {
        lDeltaContext.setDeltaXAt(0, i);
        lDeltaContext.setDeltaYAt(0, i);
      }

      for (int i = 0; i < aControlPoints.getPointCount(); i++) {
        // Circles are hit-tested on editedObject, so the test uses where the circle was before the
        // drag, not where the copy has moved it.
        CircularShape lPartShape = getPartShape(editedObject, aControlPoints, i, aLabelContext);
        if (lPartShape != null) {
          pointPainter.setObject(lPartShape);
          if (pointPainter.isTouched(aGraphics, lPaintMode, aLabelContext)) {
            // The matching circle of aShape, which is the copy during a preview, is the one
            // edited, with bit 0x40 swapped for 0x80.
            CircularShape lAClonedShape = getPartShape(lBuffer, aControlPoints, i, aLabelContext);
            pointPainter.setObject(lAClonedShape);
            if (pointPainter.edit(aGraphics, (aPaintMode & ~0x40) | 0x80, aLabelContext)) {
              // The edited circle's radius becomes the width at axis point i. The lowest touched
              // index wins.
              lBuffer.setWidthAt(i, lAClonedShape.getRadius());
              return i;
            }
          }
        }
      }
    }
    return -1;
  }

  /**
   * Changes the width from a drag that starts on the contour. It needs the drag threshold, and
   * either a drawn axis or bit 0x80. It returns whether a width was written.
   */
  private boolean reshapeContour(Object aObject, ILcdGXYContext aLabelContext, int aPaintMode) throws TLcdOutOfBoundsException {
    if (!isDragBeyondThreshold(aLabelContext)) {
      return false;
    }
    // Change the width of the object outline
    if (isAxisDrawn() || (aPaintMode & 0x80) != 0) {
      int x = aLabelContext.getDeltaX();
      int y = aLabelContext.getDeltaY();
      // The press location is the current location minus the delta. It decides whether the contour
      // was grabbed and which axis element is nearest.
      int rpXPaintLabel = aLabelContext.getX() - x;
      int rpYPaintLabel = aLabelContext.getY() - y;
      ILcdModelXYWorldTransformation trans = aLabelContext.getModelXYWorldTransformation();
      WorldViewTransformation panel = aLabelContext.getGXYViewXYWorldTransformation();
      if (isContourTouched(aLabelContext)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Reshaping geobuffer contour");
        }

        // call the appropriate object implementations
        if (aObject instanceof CompoundShape ||
            aObject instanceof Shape2DLine ||
            aObject instanceof Corridor ||
            aObject instanceof EllipsoidalSizedShape) {
          // Single-width kinds take, as their new width, the distance from the current mouse
          // location to the axis element nearest the press location. A result of -1 means no
          // element was found, and nothing is written.
          double distance = getContourDistance(rpXPaintLabel, rpYPaintLabel,
                                               aLabelContext.getX(), aLabelContext.getY(), trans, panel, aLabelContext);
          if (distance != -1) {
            setShapeWidth(aObject, distance);
          } else {
            return false;
          }
          return true;
        } else if (aObject instanceof ShapeCollection) {
          // A ShapeCollection keeps its width profile: every width is scaled by the ratio of the
          // two distances.
          double[] lDistances =
              getBufferDistances((ShapeCollection) aObject, rpXPaintLabel, rpYPaintLabel,
                                 aLabelContext.getX(), aLabelContext.getY(), trans, panel,
                                 aLabelContext);
          double lDist1 = lDistances[0];
          double lDist2 = lDistances[1];
          // For distances 120 and 100 the ratio is 1.2. A zero second distance gives a ratio of 1,
          // leaving the widths unchanged instead of dividing by zero.
          double ratio = (lDist2 == 0 ? 1 : lDist1 / lDist2);
          scaleBufferWidths((ShapeCollection) aObject, ratio);
          return true;
        } else {
          throw new IllegalStateException(BUFFER_OBJECT_MESSAGE);
        }
      }
    }
    return false;
  }

  /**
   * ILcdPoint is checked first, because toEditableShape wraps a point base shape in a
   * MutablePoint2D that is also an ILcdPointList. Such a point is edited only under bit 0x40.
   */
  private boolean editBaseShape(Graphics aGraphics, Object aShape, ILcdShape aEditableBaseShape, ILcdGXYContext aLabelContext, int aPaintMode) {
    if (aEditableBaseShape instanceof ILcdPoint) {
      if ((aPaintMode & 0x40) != 0) {
        return editBufferLine(aGraphics, aShape, aLabelContext, aPaintMode);
      }
    } else if (aEditableBaseShape instanceof ILcdPolygon || aEditableBaseShape instanceof ILcdComplexPolygon) {
      return editLine(aGraphics, aShape, aLabelContext, aPaintMode);
    } else if (aEditableBaseShape instanceof ILcdPointList) {
      return editArea(aGraphics, aShape, aLabelContext, aPaintMode);
    } else {
      sLogger.debug("Cannot edit: unsupported base shape " + aEditableBaseShape);
    }
    return false;
  }

  private boolean editBufferLine(Graphics aGraphics, Object aObject, ILcdGXYContext aLabelContext, int aPaintMode) {
    // The object is set fresh from the axis of the object being edited, which may be the preview
    // copy.
    bufferPainterLine.setObject(toEditableShape(aObject));
    return bufferPainterLine.edit(aGraphics, aPaintMode, aLabelContext);
  }

  private boolean editArea(Graphics aGraphics, Object aObject, ILcdGXYContext aLabelContext, int aPaintMode) {
    // editArea and editLine set the object, mode and edit mode again because computeShapePath and
    // computeAxisPath leave bufferPainter holding another shape and mode.
    bufferPainter.setMode(4);
    bufferPainter.setEditMode(0);
    bufferPainter.setObject(toEditableShape(aObject));
    return bufferPainter.edit(aGraphics, aPaintMode, aLabelContext);
  }

  private boolean editLine(Graphics aGraphics, Object aObject, ILcdGXYContext aLabelContext, int aPaintMode) {
    bufferPainter.setMode(0);
    bufferPainter.setEditMode(0);
    bufferPainter.setObject(toEditableShape(aObject));
    return bufferPainter.edit(aGraphics, aPaintMode, aLabelContext);
  }

  /**
   * Gives the screen-pixel bounds of the contour path, and throws the shared TLcdNoBoundsException
   * for an empty axis. Under bits 0x100, 0x80 or 0x40, the kinds accepted by isCachedShape are
   * measured from an edited copy, so the bounds cover the preview.
   */
  public void boundsSFCT(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aLabelContext,
                         ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    if (baseShape.getPointCount() <= 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    Object lTmpShape = this.editedObject;

    // While editing, compute the bounds of an edited copy
    if ((aMode & 0x100) != 0 ||
        (aMode & 0x80) != 0 ||
        (aMode & 0x40) != 0) {
      if (isCachedShape(this.editedObject)) {
        // Clone the source object
        Object lAClonedShape = copyShape(this.editedObject);

        // And edit this cloned object
        EditResult lEditStruct = applyEditMode(aGraphics, lAClonedShape, aLabelContext,
                                               ShapeRenderState.paintModeToEditMode(aMode));

        // In this case, we have in fact edited the object => use the edition
        // for the following of the paint
        if (lEditStruct.kind != ContentSource.NOTHING) {
          lTmpShape = lAClonedShape;
        }
      }
    }

    // Rebuilds the shared contourPath, replacing any path computed before this call.
    ILcdComplexPolygon lShapePaintForEdit = getShape(lTmpShape, aLabelContext);
    computeShapePath(lShapePaintForEdit, aLabelContext, contourPath, isFillPainted(aMode));
    contourPath.computeBounds(boundsRect);

    // The path bounds are whole pixels copied into aBounds, so the result is in view coordinates,
    // not model coordinates.
    aBounds.move2D(boundsRect.getX(), boundsRect.getY());
    aBounds.setWidth(boundsRect.getWidth());
    aBounds.setHeight(boundsRect.getHeight());
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return true;
  }

  /**
   * Offers an axis point under the press location when axis points or the axis are drawn, or
   * snapToInvisiblePoints is set; otherwise a contour point under it; otherwise null. The flags
   * are read without the selection bit.
   */
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    int lAxisPointIndex;
    if ((isDrawAxisPoints() || isDrawAxis() || isSnapToInvisiblePoints()) &&
        (lAxisPointIndex = getTouchedPointIndex(aLabelContext)) != -1) {
      return baseShape.getPoint(lAxisPointIndex);
    } else {
      int lBufferAxisIndex;
      if ((lBufferAxisIndex = getSnapPointIndex(aLabelContext)) != -1) {
        return getShape(editedObject, aLabelContext).getPoint(lBufferAxisIndex);
      } else {
        return null;
      }
    }
  }

  /**
   * Converts the press location to model coordinates and finds the axis element closest to it. It
   * then measures from the current location either to that axis point or perpendicular to that
   * segment. Returns -1 for any other location type.
   */
  private double getContourDistance(int aStartRPX, int aStartRPY, int aEndRPX, int aEndRPY, ILcdModelXYWorldTransformation aTrans, WorldViewTransformation aModelXYView, ILcdGXYContext aLabelContext) throws TLcdOutOfBoundsException {
    aModelXYView.projectScreenPoint(aStartRPX, aStartRPY, scratchPoint);
    aTrans.worldPoint2modelSFCT(scratchPoint, modelPoint);
    // modelPoint is overwritten just below, so the closest location has to be found before the end
    // point is converted.
    ShapeLocation lLocation = ClosestLocator.findClosest(modelPoint, baseShape, aLabelContext.getGXYLayer().getModel().getModelReference(), distanceCalculator);

    aModelXYView.projectScreenPoint(aEndRPX, aEndRPY, scratchPoint);
    aTrans.worldPoint2modelSFCT(scratchPoint, modelPoint);

    double lDistance = -1;
    // type 1: closest to a point, type 0: closest to a segment
    if (lLocation.getType() == 1) {
      lDistance = distanceCalculator.getPointDistance(
          baseShape.getPoint(lLocation.getIndex()),
          modelPoint,
          aTrans.getModelReference()
      );
    } else if (lLocation.getType() == 0) {
      if (baseShape instanceof ILcdComplexPolygon) {
        ILcdPolygon lPartPoly = ((ILcdComplexPolygon) baseShape).getPart(lLocation.getPartIndex());
        // For a complex polygon, the segment is looked up in the part the location names. The next
        // index wraps with modulo, so index 4 of a 5-point part pairs with point 0.
        lDistance = distanceCalculator.getPerpendicularDistance(
            modelPoint,
            lPartPoly.getPoint(lLocation.getIndex()),
            lPartPoly.getPoint((lLocation.getIndex() + 1) % lPartPoly.getPointCount()),
            aTrans.getModelReference()
        );
      } else {
        lDistance = distanceCalculator.getPerpendicularDistance(
            modelPoint,
            baseShape.getPoint(lLocation.getIndex()),
            baseShape.getPoint((lLocation.getIndex() + 1) % baseShape.getPointCount()),
            aTrans.getModelReference()
        );
      }
    }

    return lDistance;
  }

  /**
   * Works only in geodetic references, and otherwise throws UnsupportedOperationException. It
   * returns two ellipsoid distances measured from a foot point on the axis: the first to the
   * current mouse location, the second to the point projectOnAxisSFCT writes.
   */
  private double[] getBufferDistances(ShapeCollection aCol, int aStartRPX, int aStartRPY, int aEndRPX, int aEndRPY, ILcdModelXYWorldTransformation aTrans, WorldViewTransformation aModelXYView, ILcdGXYContext aLabelContext) throws TLcdOutOfBoundsException {
    ILcdModelReference lModelRef;
    lModelRef = aTrans.getModelReference();
    if (lModelRef instanceof GeographicModelReference
        || (lModelRef instanceof ProjectedModelReference && ((ProjectedModelReference) lModelRef).getProjection() instanceof GeodesicLine)) {
      Ellipsoid lEllipsoid =
          ((GeodeticModelReference) lModelRef).getDatum().getEllipsoid();

      aModelXYView.projectScreenPoint(aStartRPX, aStartRPY, scratchPoint);
      aTrans.worldPoint2modelSFCT(scratchPoint, modelPoint);
      // The press location only selects the axis segment. Everything measured afterwards uses the
      // current location.
      ShapeLocation lLocation = ClosestLocator.findClosest(modelPoint, baseShape, aLabelContext.getGXYLayer().getModel().getModelReference(), distanceCalculator);

      aModelXYView.projectScreenPoint(aEndRPX, aEndRPY, scratchPoint);
      aTrans.worldPoint2modelSFCT(scratchPoint, modelPoint);
      ILcd3DEditablePoint lEndPoint = modelPoint.cloneAs3DEditablePoint();

      // The index is clamped to the last segment so that index + 1 is valid. For a 4-point axis, a
      // closest index of 3 becomes 2, the segment from 2 to 3.
      int lIndex = Math.min(aCol.getAxis().getPointCount() - 2, lLocation.getIndex());
      double lRatio = VariableBufferUtil.projectOnAxisSFCT(
          aCol,
          modelPoint,
          lIndex,
          lEllipsoid,
          lEndPoint
      );

      //Calculate fix point
      ILcdPointList lCntrSh = aCol.getAxis();
      ILcd3DEditablePoint lFixPointEnd = modelPoint.cloneAs3DEditablePoint();
      // The foot point is placed on the chosen segment at the fraction that projectOnAxisSFCT
      // returned.
      lEllipsoid.interpolateSFCT(
          lCntrSh.getPoint(lIndex),
          lCntrSh.getPoint(lIndex + 1),
          lRatio,
          lFixPointEnd);

      //Distances from the fix point to the projected point and to the drag point
      lRatio = lEllipsoid.geodesicDistance(lFixPointEnd, lEndPoint);
      // The first value measures to the current mouse location in modelPoint, the second (which
      // reuses lRatio) to the point in lEndPoint. reshapeContour divides the first by the second.
      double lStartPoint = lEllipsoid.geodesicDistance(lFixPointEnd, modelPoint);
      return new double[]{lStartPoint, lRatio};
    } else {
      throw new UnsupportedOperationException("Cartesian ILcdVariableGeoBuffer objects " +
                                              "are not supported");
    }
  }

  /**
   * @return The index of the buffer shape point the input point lands into, -1 if none.
   */
  private int getSnapPointIndex(ILcdGXYContext aLabelContext) {
    // Looks for a point of the buffer contour, not the axis, within the touch delta of the press
    // location. The lowest index wins, and any exception, such as an unsupported contour, gives
    // -1.
    try {
      int x = aLabelContext.getX() - aLabelContext.getDeltaX();
      int y = aLabelContext.getY() - aLabelContext.getDeltaY();
      GXYPen lPen = aLabelContext.getGXYPen();
      ILcdModelXYWorldTransformation lTrans = aLabelContext.getModelXYWorldTransformation();
      WorldViewTransformation lXYView = aLabelContext.getGXYViewXYWorldTransformation();
      int lDelta = ShapeRenderState.getTouchDelta(aLabelContext, lPen.getPixelTolerance());
      ILcdPointList shapePaintForEdit = getShape(editedObject, aLabelContext);
      int lMax = shapePaintForEdit.getPointCount();
      for (int i = 0; i < lMax; i++) {
        if (lPen.isPointTouched(shapePaintForEdit.getPoint(i), x, y, lDelta, lTrans, lXYView)) {
          return i;
        }
      }
      return -1;
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * Returns the first axis index whose part circle is under the cursor. Only ShapeCollection
   * objects with editable points are tested, and Cartesian models have no circles, so they always
   * give -1.
   */
  private int getTouchedSubPointIndex(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    if (!isBufferEditable(aPaintMode)) {
      return -1;
    }
    int lMax = baseShape.getPointCount();
    int lPaintMode = 17;
    for (int i = 0; i < lMax; i++) {
      CircularShape lPartShape = getPartShape(editedObject, baseShape, i, aLabelContext);
      if (lPartShape != null) {
        pointPainter.setObject(lPartShape);
        if (pointPainter.isTouched(aGraphics, lPaintMode, aLabelContext)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Sets the class of the transformation that converts snap targets to the view's model reference.
   * <p>
   * When snapping to another layer's shape, it is possible that it uses
   * another coordinate system than the view model's one. This transformation will be
   * called to convert the snap location to the model reference
   * of the view to which this editor is applied.
   * <p>
   * If <code>aModelModelTransformationClass</code> is <code>null</code>, only
   * the snap location of targets in the same coordinate system as the view's
   * model reference is accepted.
   *
   * @param aModelModelTransformationClass The class implementing the model to model transformation
   */
  public void setModelModelTransformationClass(Class aModelModelTransformationClass) {
    // The class is also handed to bufferPainter and instantiated through its no-argument
    // constructor. If that fails, the error is logged and the previous transformation stays. A
    // null class throws inside the try and sets the transformation to null. acceptSnapTarget then
    // rejects targets whose reference differs.
    try {
      bufferPainter.setModelModelTransformationClass(aModelModelTransformationClass);

      modelTransformation = (ModelXYTransformation) aModelModelTransformationClass.newInstance();
    } catch (InstantiationException ignore) {
      sLogger.error("Could not instantiate a" + aModelModelTransformationClass.getName() +
                    " as a model to model transformation. Instantiation exception:" +
                    ignore.getMessage() + ".");
    } catch (IllegalAccessException ignore) {
      sLogger.error("Could not instantiate a" + aModelModelTransformationClass.getName() +
                    " as a model to model transformation. Illegal access exception:" +
                    ignore.getMessage() + ".");
    } catch (ClassCastException ignore) {
      sLogger.error("Could not instantiate a" + aModelModelTransformationClass.getName() +
                    " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" +
                    ignore.getMessage() + ".");
    } catch (NullPointerException ignore) {
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelModelTransformation() {
    return modelTransformation;
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    // Without an edited object, no snap target is accepted.
    if (editedObject == null) {
      return false;
    }
    Object lLabel = aLabelContext.getSnapTarget();
    ILcdGXYLayer lMainLayer = aLabelContext.getGXYLayer();
    ILcdGXYLayer lLabelLayer = aLabelContext.getSnapTargetLayer();

    // Only point targets can be snapped to.
    if (!(lLabel instanceof ILcdPoint)) {return false;
    }

    // While creating, the last axis point is rejected as a target, so a new point cannot snap onto
    // the one just placed.
    boolean lInEditCreateMode = ShapeRenderState.isCreateMode(EditContexts.getEditMode(aLabelContext));
    ILcdPoint lSnapPt = (ILcdPoint) lLabel;
    int lContourSize = baseShape.getPointCount();
    // When we are in edit create mode, the last touched point is the last
    // created point
    if (lInEditCreateMode && lContourSize > 0 && lSnapPt.equals(baseShape.getPoint(lContourSize - 1))) {
      return false;
    }

    // Do we need a model model transformation?
    boolean lMainToSnapEqual = (lLabelLayer == lMainLayer);
    // References that are equal for transformation need no conversion, whatever layer the target
    // is on.
    boolean lMustTransform = !TLinReferenceUtil.equalForTransformation(
        lMainLayer.getModel().getModelReference(),
        lLabelLayer.getModel().getModelReference()
    );

    // Check if we can transform.
    boolean lTransformOK = false;
    // When conversion is needed, a trial transform of the target into modelPoint must succeed. The
    // target is then accepted if its references are compatible or the trial passed, and the axis
    // is either empty or has an axis point under the press location.
    if (lMustTransform && getModelModelTransformation() != null) {
      try {
        getModelModelTransformation().setSourceReference(lMainLayer.getModel().getModelReference());
        getModelModelTransformation().setTargetReference(lLabelLayer.getModel().getModelReference());
        getModelModelTransformation().transformSFCT(lSnapPt, modelPoint);
        lTransformOK = true;
      } catch (TLcdOutOfBoundsException e) {//nothing to do
      }
    }

    //if it must not be transformed or we have a transform, return true.
    return (lMainToSnapEqual || !lMustTransform || lTransformOK) &&
           //If there is no point yet, return true.
           (lContourSize == 0 ||
            //otherwise an axis point must be touched
            (isPointEditable(224) && getTouchedPointIndex(aLabelContext) != -1)
           );
  }

  /**
   * With no style set, the graphics keep whatever settings they already had.
   */
  private void setupGraphicsForLine(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, editedObject, aPaintMode, aLabelContext);
    }
  }

  private void setupGraphicsForFill(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, editedObject, aPaintMode, aLabelContext);
    }
  }

  /**
   * With the defaults (drawAxis false, drawAxisWhenSelected true), the axis is editable only when
   * the paint mode has bit 0x20.
   */
  private boolean isLineEditable(int aPaintMode) {
    return isDrawAxis() || ((aPaintMode & 0x20) != 0 && isDrawAxisWhenSelected());
  }

  /**
   * Same rule for axis points: drawAxisPoints alone, or bit 0x20 combined with
   * drawAxisPointsWhenSelected.
   */
  private boolean isPointEditable(int aPaintMode) {
    return isDrawAxisPoints() || ((aPaintMode & 0x20) != 0 && isDrawAxisPointsWhenSelected());
  }

  /**
   * Part circles and per-segment areas apply only to ShapeCollection objects, and only when their
   * points are editable.
   */
  private boolean isBufferEditable(int aPaintMode) {
    return (editedObject instanceof ShapeCollection) && isPointEditable(aPaintMode);
  }

  /**
   * Returns the lowest axis index within the touch delta of the press location, so among
   * overlapping points the earlier one wins. Any exception gives -1.
   */
  private int getTouchedPointIndex(ILcdGXYContext aLabelContext) {
    try {
      int x = aLabelContext.getX() - aLabelContext.getDeltaX();
      int y = aLabelContext.getY() - aLabelContext.getDeltaY();
      GXYPen lPen = aLabelContext.getGXYPen();
      ILcdModelXYWorldTransformation lTrans = aLabelContext.getModelXYWorldTransformation();
      WorldViewTransformation lXYView = aLabelContext.getGXYViewXYWorldTransformation();
      int lDelta = ShapeRenderState.getTouchDelta(aLabelContext, lPen.getPixelTolerance());
      int lMax = baseShape.getPointCount();
      for (int i = 0; i < lMax; i++) {
        if (lPen.isPointTouched(baseShape.getPoint(i), x, y, lDelta, lTrans, lXYView)) {
          return i;
        }
      }
      return -1;
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * Unlike the other hit tests, this uses the current location rather than the press location.
   */
  private int getTouchedAxisSegment(ILcdGXYContext aLabelContext, boolean aInside) {
    int aRPX = aLabelContext.getX();
    int aRPY = aLabelContext.getY();
    ILcdModelXYWorldTransformation lTrans = aLabelContext.getModelXYWorldTransformation();
    WorldViewTransformation lXYView = aLabelContext.getGXYViewXYWorldTransformation();
    GXYPen lPen = aLabelContext.getGXYPen();

    return getTouchedSegmentAxis(lPen, aRPX, aRPY, aInside, lTrans, lXYView);
  }

  /**
   * Asks the pen for the touched axis segment. A failure is logged at trace level and gives -1.
   */
  private int getTouchedSegmentAxis(GXYPen aPen, int aRPX, int aRPY, boolean aInside, ILcdModelXYWorldTransformation aTrans, WorldViewTransformation aModelXYView) {
    try {
      return aPen.getTouchedSegment(baseShape, false, aRPX, aRPY, aInside, aTrans, aModelXYView);
    } catch (Exception e) {
      if (aPen == null) {
        sLogger.trace("FAILED: TLcdGXYGeoBufferPainter.getTouchedSegmentAxis: " + editedObject + " : NO PEN Given ...");
      } else {
        sLogger.trace("FAILED: TLcdGXYGeoBufferPainter.getTouchedSegmentAxis: " + editedObject + " : " + e);
      }
      return -1;
    }

  }

  /**
   * Builds the filled contour into the shared contourPath and tests whether the press location is
   * inside it.
   */
  private boolean isFillTouched(ILcdGXYContext aLabelContext) {

    int x = aLabelContext.getX() - aLabelContext.getDeltaX();
    int y = aLabelContext.getY() - aLabelContext.getDeltaY();

    ILcdComplexPolygon shape = getShape(editedObject, aLabelContext);
    computeShapePath(shape, aLabelContext, contourPath, true);
    return contourPath.isInside(x, y);
  }

  /**
   * Tests whether the press location lies within the stroked contour, allowing a tolerance of 4. A
   * NullPointerException while building counts as not touched.
   */
  private boolean isContourTouched(ILcdGXYContext aLabelContext) {
    try {
      int x = aLabelContext.getX() - aLabelContext.getDeltaX();
      int y = aLabelContext.getY() - aLabelContext.getDeltaY();

      ILcdComplexPolygon shape = getShape(editedObject, aLabelContext);
      computeShapePath(shape, aLabelContext, contourPath, false);
      return contourPath.containsPoint(x, y, 4);
    } catch (NullPointerException e) {
      return false;
    }
  }

  /**
   * Walks the contour's polygons and returns a flat index, adding the point counts of earlier
   * polygons. If the first polygon has 10 points and segment 3 of the second is hit, the result is
   * 13, which is the point index getRotationCursor expects.
   */
  private int getTouchedPartSegment(ILcdGXYContext aLabelContext, int aRPX, int aRPY, boolean aInside, ILcdModelXYWorldTransformation aTrans, WorldViewTransformation aModelXYView) {
    ILcdComplexPolygon shape = getShape(editedObject, aLabelContext);
    GXYPen lPen = aLabelContext.getGXYPen();
    if (shape != null) {
      int lOffset = 0;
      int lParts = shape.getPolygonCount();
      for (int i = 0; i < lParts; i++) {
        int lSegment = lPen.getTouchedSegment(shape.getPolygon(i), true, aRPX, aRPY, aInside, aTrans, aModelXYView);
        if (lSegment >= 0) {
          return lOffset + lSegment;
        }
        lOffset += shape.getPolygon(i).getPointCount();
      }
    }
    return -1;
  }

  private boolean moveSnapPoint(Graphics aGraphics, MutablePointSequence2D aEditableBaseShape, int aSelectedNode, ILcdGXYContext aLabelContext) {
    // The target must first pass acceptSnapTarget, which also leaves the model transformation set
    // up for the transform below.
    if (acceptSnapTarget(aGraphics, aLabelContext)) {
      ILcdPoint lSnapPt = (ILcdPoint) aLabelContext.getSnapTarget();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(" target snap point x " + lSnapPt.getX() + " ,y " + lSnapPt.getY());
      }

      // Is the snap point in the same "model" coordinate system as the view? In that case
      // We can snap to it.
      ILcdGXYLayer lMainLayer = aLabelContext.getGXYLayer();
      ILcdGXYLayer lLabelLayer = aLabelContext.getSnapTargetLayer();
      boolean lOtherLayer = (lLabelLayer != lMainLayer);
      boolean lMustTransform = !TLinReferenceUtil.equalForTransformation(
          lLabelLayer.getModel().getModelReference(),
          lMainLayer.getModel().getModelReference()
      );
      // A conversion is needed only when the target is on another layer and its reference differs.
      // If the transform fails, the node stays where it is and false is returned.
      if (lOtherLayer && lMustTransform) {
        boolean lTransformedOK = false;
        try {
          getModelModelTransformation().transformSFCT(lSnapPt, modelPoint);
          lTransformedOK = true;
        } catch (TLcdOutOfBoundsException e) {//Nothing to do
        }
        if (!lTransformedOK)//we cannot transform
        {return false;
        }
        // modelPoint now holds the converted target and stands in for the original target point.
        lSnapPt = modelPoint;
      }

      // Editable multi-shapes also take the target's Z. Other sequences receive X and Y only.
      if (aEditableBaseShape instanceof EditableMultiShape) {
        ((EditableMultiShape) aEditableBaseShape).move3DPoint(aSelectedNode, lSnapPt.getX(), lSnapPt.getY(), lSnapPt.getZ());
      } else {
        aEditableBaseShape.move2DPoint(aSelectedNode, lSnapPt.getX(), lSnapPt.getY());
      }
      return true;

    }
    return false;
  }

  /**
   * Returns the buffer contour, cached in the object's ILcdCache under this editor like the part
   * circles and areas. A contour already stored is reused until the object's cache is cleared.
   */
  private ILcdComplexPolygon getShape(Object aObject, ILcdGXYContext aLabelContext) {
    if (aObject instanceof ILcdCache) {
      ILcdCache lCacheable = (ILcdCache) aObject;
      EditorCache cachedObject = (EditorCache) lCacheable.getCachedObject(this);
      ILcdComplexPolygon lShapePaintForEdit = null;
      if (cachedObject != null) {
        lShapePaintForEdit = cachedObject.getContour();
      } else {
        cachedObject = new EditorCache(aLabelContext);
        lCacheable.insertIntoCache(this, cachedObject);
      }
      if (lShapePaintForEdit == null) {
        lShapePaintForEdit = createBufferShape(aObject, aLabelContext);
        cachedObject.setContour(lShapePaintForEdit);
      }
      return lShapePaintForEdit;
    } else {
      return createBufferShape(aObject, aLabelContext);
    }
  }

  /**
   * Maps each buffer kind to its axis. A compound shape returns its point-list base shape as is,
   * and a single-point base is wrapped in a MutablePoint2D so that it can be used as a point list.
   * An EllipsoidalSizedShape is its own axis.
   */
  private static ILcdPointList toEditableShape(Object aObject) {
    if (aObject instanceof CompoundShape) {
      CompoundShape lPolyline = (CompoundShape) aObject;
      ILcdShape lBaseShape = lPolyline.getBaseShape();
      if (lBaseShape instanceof ILcdPointList) {
        return (ILcdPointList) lBaseShape;
      } else if (lBaseShape instanceof ILcdPoint) {
        return new MutablePoint2D((ILcdPoint) lBaseShape);
      }
      return (ILcdPointList) lBaseShape;
    } else if (aObject instanceof Shape2DLine) {
      return ((Shape2DLine) aObject).getAxis();
    } else if (aObject instanceof EllipsoidalSizedShape) {
      return (ILcdPointList) aObject;
    } else if (aObject instanceof Corridor) {
      return ((Corridor) aObject).getAxis();
    } else if (aObject instanceof ShapeCollection) {
      return ((ShapeCollection) aObject).getAxis();
    } else {
      throw new IllegalStateException(BUFFER_OBJECT_MESSAGE);
    }
  }

  /**
   * Geodetic references, meaning geographic ones or projected ones with a GeodesicLine projection,
   * support all five kinds. In any other reference, CompoundShape is built with Cartesian geometry
   * and ShapeCollection throws UnsupportedOperationException. Shape2DLine, Corridor and
   * EllipsoidalSizedShape reach the IllegalStateException at the end.
   */
  private static ILcdComplexPolygon createBufferShape(Object aObject, ILcdGXYContext aLabelContext) {
    ILcdModelReference lModelRef;
    lModelRef = aLabelContext.getGXYLayer().getModel().getModelReference();
    if (lModelRef instanceof GeographicModelReference
        || (lModelRef instanceof ProjectedModelReference && ((ProjectedModelReference) lModelRef).getProjection() instanceof GeodesicLine)) {
      Ellipsoid lEllipsoid = ((GeodeticModelReference) lModelRef).getDatum().getEllipsoid();
      if (aObject instanceof CompoundShape) {
        return GeodeticBufferUtil.createContour(((CompoundShape) aObject), lEllipsoid);
      } else if (aObject instanceof Shape2DLine || aObject instanceof Corridor || aObject instanceof EllipsoidalSizedShape) {
        return BufferShapes.computeBuffer((ILcdPointList) aObject);
      } else if (aObject instanceof ShapeCollection) {
        return VariableBufferUtil.createContour((ShapeCollection) aObject, lEllipsoid);
      }
    } else {
      if (aObject instanceof CompoundShape) {
        return CartesianGeometry.createContour((CompoundShape) aObject);
      } else if (aObject instanceof ShapeCollection) {
        throw new UnsupportedOperationException("Cartesian ILcdVariableGeoBuffer objects " +
                                                "are not supported");
      }
    }
    throw new IllegalStateException(BUFFER_OBJECT_MESSAGE);
  }

  /**
   * Only ShapeCollection has a width per axis point; for the other kinds aIndex is ignored and
   * their single width is returned.
   */
  private static double getBufferWidth(Object aObject, int aIndex) {
    if (aObject instanceof CompoundShape) {
      return ((CompoundShape) aObject).getWidth();
    } else if (aObject instanceof Shape2DLine) {
      return ((Shape2DLine) aObject).getBufferWidth();
    } else if (aObject instanceof EllipsoidalSizedShape) {
      return ((EllipsoidalSizedShape) aObject).getWidth();
    } else if (aObject instanceof Corridor) {
      return ((Corridor) aObject).getWidth();
    } else if (aObject instanceof ShapeCollection) {
      return ((ShapeCollection) aObject).getWidthAt(aIndex);
    } else {
      throw new IllegalStateException(BUFFER_OBJECT_MESSAGE);
    }
  }

  /**
   * Branch order matters for objects of several types: MutableMultiShape is checked first. A
   * CompoundShape2D receives the same width at every axis point, which flattens any width profile.
   */
  private static void setShapeWidth(Object aObject, double aWidth) {
    if (aObject instanceof MutableMultiShape) {
      ((MutableMultiShape) aObject).setWidth(aWidth);
    } else if (aObject instanceof Shape2DLine) {
      ((Shape2DLine) aObject).setWidth(aWidth);
    } else if (aObject instanceof EllipsoidalSizedShape) {
      ((EllipsoidalSizedShape) aObject).setWidth(aWidth);
    } else if (aObject instanceof Corridor) {
      ((Corridor) aObject).setWidth(aWidth);
    } else if (aObject instanceof CompoundShape2D) {
      CompoundShape2D lMultiShape = (CompoundShape2D) aObject;
      for (int i = 0; i < lMultiShape.getEditableAxis().getPointCount(); i++) {
        lMultiShape.setWidthAt(i, aWidth);
      }
    } else {
      throw new ClassCastException(EDITABLE_BUFFER_OBJECT_MESSAGE);
    }
  }

  /**
   * Multiplies every width by the same factor, keeping their proportions. Widths 100 and 200
   * scaled by 1.5 become 150 and 300.
   */
  private static void scaleBufferWidths(ShapeCollection aShapeCollection, double aScale) {
    if (aShapeCollection instanceof CompoundShape2D) {
      for (int i = 0; i < aShapeCollection.getAxis().getPointCount(); i++) {
        ((CompoundShape2D) aShapeCollection).setWidthAt(i, aShapeCollection.getWidthAt(i) * aScale);
      }
    } else {
      throw new ClassCastException("Object should be an ILcd2DEditableVariableGeoBuffer");
    }
  }

  /**
   * MutableMultiShape drops its shapes, and other ILcdCache objects clear their cache.
   * ShapeCollection objects that are not MutableMultiShape are left as they are.
   */
  private static void clearShapeCache(Object aEditedObject) {
    if (aEditedObject instanceof MutableMultiShape) {
      ((MutableMultiShape) aEditedObject).clearShapes();
    } else if (!(aEditedObject instanceof ShapeCollection)) {
      if (aEditedObject instanceof ILcdCache) {
        ((ILcdCache) aEditedObject).clearCache();
      }
    }
  }

  /**
   * The copy used for edit previews, so that paint and boundsSFCT never change the object the user
   * sees.
   */
  private static Object copyShape(Object aObject) {
    return BufferShapes.copyShape(aObject);
  }

  /**
   * The kinds for which boundsSFCT previews an edit; other kinds report the bounds of the unedited
   * object.
   */
  private static boolean isCachedShape(Object aShape) {
    return aShape instanceof MutableMultiShape ||
           aShape instanceof Shape2DLine ||
           aShape instanceof Corridor ||
           aShape instanceof EllipsoidalSizedShape ||
           aShape instanceof CompoundShape2D;
  }

  /**
   * super.clone gives a shallow copy. The transformation and both helper painters are copied so
   * that the clones do not share their edit state. resetTransientState then gives the copy fresh
   * scratch objects and painters, and the line style is read from this editor's linePainter and
   * copied into the new painters (cloned when it is a Buffer3).
   */
  public Object clone() {
    BufferGXYEditor lCopy = (BufferGXYEditor) super.clone();
    if (modelTransformation != null) {
      lCopy.modelTransformation = TransformationUtil.copy(modelTransformation);
    }
    if (bufferPainter != null) {
      lCopy.bufferPainter = (ShapeEditor) bufferPainter.clone();
    }
    if (bufferPainterLine != null) {
      lCopy.bufferPainterLine = (IconPainterImpl) bufferPainterLine.clone();
    }
    lCopy.resetTransientState();
    Style lLineStyle = linePainter.getLineStyle();
    lCopy.setBufferLineStyle(lLineStyle instanceof Buffer3 ? (Style) ((Buffer3) lLineStyle).clone() : lLineStyle);
    return lCopy;
  }

  /**
   * Transient fields come back null after deserialization, so they are rebuilt before the editor
   * is used. createPainters also resets the line and fill styles of bufferPainter.
   */
  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    resetTransientState();
  }

  /**
   * The shapeCreator is rebuilt so that a clone's creator is constructed with the clone rather
   * than with the original editor.
   */
  private void resetTransientState() {
    hitBounds = new TLcdXYBounds();
    unionBounds = new TLcdXYBounds();
    boundsRect = new Rectangle();
    axisPath = new PathBuilder();
    contourPath = new PathBuilder();
    fillPath = new PathBuilder();
    modelPoint = new Point3D();
    scratchPoint = new Point3D();
    distanceCalculator = new DistanceCalculator();
    geometryHelper = new RotationHelper();
    deltaContext = new DeltaGXYContext();
    pointPainter = new CircleEditor();
    shapeCreator = new BufferShapeCreator(this);
    createPainters();
  }
}
