package com.luciad.view.gxy.editor;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.painter.EditModeProperties;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPolyline;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.PointPairShape;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Cache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewTransformation;

import lombok.SneakyThrows;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.Format;

public class BufferEditor
    extends AbstractGXYShapeEditor
    implements ILcdGXYPainter, ILcdGXYEditor, GXYEditorProvider {

  private static Logger sLogger = LoggerFactory.getLogger(BufferEditor.class.getName());

  public static final int MODE_NONE = 0;
  public static final int MODE_LINE = 1;
  public static final int MODE_FILL = 2;
  public static final int MODE_LINE_FILL = 3;
  public static final int MODE_SPLIT = 4;

  public static final int SELECTION_NONE = 0;
  public static final int SELECTION_LINE = 1;

  private boolean fPaintCache = false;
  /**
   * Holds NO_SEGMENT except while a width is being computed.
   */
  private int closestPointIndex = -2;
  private int minimumEditDelta = 3;
  /**
   * A value of 0 or lower makes creation derive the width from the first segment.
   */
  private double creationBufferWidth = -1000;
  private boolean drawAxis = false;
  private boolean drawAxisWhenSelected = true;
  private boolean drawAxisPoints = false;
  private boolean drawAxisPointsWhenSelected = true;
  private boolean drawIntersection = true;
  private boolean snapToInvisiblePoints = false;
  private ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);
  private Format valueFormat = new DistanceFormat();
  private ShapeEditor axisBuffer = new ShapeEditor(4);
  private ShapeEditor contourBuffer = new ShapeEditor(0);
  private ModelXYTransformation modelTransformation = new GeoToGeoTransformation();
  /**
   * These cursors are static and are shared by all editor instances.
   */
  private static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor horizontalResizeCursor = Cursor
      .getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
  private static Cursor verticalResizeCursor = Cursor
      .getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
  private static Cursor diagonalResizeCursor1 = Cursor
      .getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
  private static Cursor diagonalResizeCursor2 = Cursor
      .getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
  /**
   * The edited object. It is transient, so it is null after deserialization until setObject is
   * called.
   */
  private transient Corridor shape;
  private transient Corridor paintShape;
  private transient BoundingBox3D tempShape2D = new BoundingBox3D();
  /**
   * Scratch point shared by the edit, bounds and snap code. acceptSnapTarget and snapPointToTarget
   * overwrite it, so its value only lasts until the next of those calls.
   */
  private transient ILcd3DEditablePoint tempPoint = new Point3D();
  private transient ILcd3DEditablePoint tempPoint2 = new Point3D();
  private transient MutablePoint2D tempPoint2D = new MutablePoint2D();
  private static final int NO_SEGMENT = -2;

  /**
   * Creates a new buffer editor.
   */
  public BufferEditor() {
    setDisplayName("BUFFER");
    // Both sub-editors start with the same paint-cache setting as this editor.
    axisBuffer.setPaintCache(fPaintCache);
    contourBuffer.setPaintCache(fPaintCache);
  }

  @Override
  public void setTraceOn(boolean newTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, newTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject(Object newObject) {
    // The object must be a non-null Corridor. Its axis and spine are handed to the two sub-editors
    // here.
    shape = (Corridor) newObject;
    axisBuffer.setObject(shape.getAxis());
    contourBuffer.setObject(shape.getSpine());
  }

  @Override
  public final Object getObject() {
    return shape;
  }

  /**
   * Sets a flag indicating whether the axis and contour are painted using a cache.
   *
   * @param fPaintCache a flag indicating whether the paint cache is used.
   */
  public void setPaintCache(boolean fPaintCache) {
    // An event fires only when the value actually changes.
    if (this.fPaintCache != fPaintCache) {
      this.fPaintCache = fPaintCache;
      axisBuffer.setPaintCache(this.fPaintCache);
      contourBuffer.setPaintCache(this.fPaintCache);
      if (this.fPaintCache) {
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "paintCache", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "paintCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the paint cache is used or not.
   *
   * @return a flag indicating whether the paint cache is used.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Modifies the width given to a buffer when it is created.
   *
   * @param width the line width.
   */
  public void setCreationBufferWidth(double width) {
    // Listeners receive the old and new widths as boxed Doubles.
    if (creationBufferWidth != width) {
      double oldWidth = creationBufferWidth;
      creationBufferWidth = width;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "creationBufferWidth",
                                                      (double) oldWidth, (double) creationBufferWidth));
    }
  }

  /**
   * Returns the width given to a buffer when it is created. If the width is 0 or lower, the
   * width is computed from the first segment of the buffer.
   *
   * @return the line width.
   */
  public double getCreationBufferWidth() {
    return creationBufferWidth;
  }

  /**
   * This method sets the way the buffer is painted.
   *
   * @param newMode One of the MODE_ constants.
   */
  @Override
  public void setMode(int newMode) {
    // Setting the current mode again returns early, so the contour editor's mode is not touched.
    if (getMode() == newMode) {
      return;
    }
    super.setMode(newMode);

    // Update the mode of the contour buffer.
    switch (newMode) {
    case MODE_NONE:
      contourBuffer.setMode(0);
      break;
    case MODE_LINE:
      contourBuffer.setMode(1);
      break;
    case MODE_FILL:
      contourBuffer.setMode(1);
      break;
    case MODE_SPLIT:
      contourBuffer.setMode(1);
      break;
    // MODE_LINE_FILL leaves the contour editor in whatever mode it had before.
    case MODE_LINE_FILL:
      break;
    }
  }

  /**
   * Sets the line mode for the selected line.
   *
   * @param selectionMode The selection mode. Either MODE_NONE or MODE_LINE.
   */
  @Override
  public void setSelectionMode(int selectionMode) {
    if (getSelectionMode() == selectionMode) {
      return;
    }

    super.setSelectionMode(selectionMode);

    // Update the selection mode of the contour buffer.
    contourBuffer.setSelectionMode(selectionMode);
  }

  /**
   * Modifies a flag indicating whether or not intersection points will be drawn.
   *
   * @param b new status to be applied.
   */
  public void setDrawIntersection(boolean b) {
    if (drawIntersection != b) {
      drawIntersection = b;
      if (drawIntersection) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawIntersection", Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawIntersection", Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }
  }

  /**
   * Returns a flag indicating whether or not intersection points are drawn.
   *
   * @return if intersections are drawn.
   */
  public boolean isDrawIntersection() {
    return drawIntersection;
  }

  /**
   * Returns if intersections are enabled.
   *
   * @return <code>true</code> if intersections are drawn.
   */
  public boolean isDrawIntersectionEnabled() {
    return this.isDrawIntersection();
  }

  /**
   * Modifies the status of the drawing the rubber band axis.
   *
   * @param b value that defines if the rubber band axis will be visible.
   */
  public void setDrawAxis(boolean b) {
    if (drawAxis != b) {
      drawAxis = b;
      if (drawAxis) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxis", Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxis", Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }

  }

  /**
   * Returns a flag indicating whether or not axis are drawn.
   *
   * @return if axis are drawn.
   */
  public boolean isDrawAxis() {
    return drawAxis;
  }

  /**
   * Returns if axis are enabled.
   *
   * @return <code>true</code> if axis are drawn.
   */
  public boolean isDrawAxisEnabled() {
    return this.isDrawAxis();
  }

  /**
   * Modifies the status of the drawing the rubber band axis when it is selected.
   *
   * @param b value that defines if the rubber band axis will be visible when selected.
   */
  public void setDrawAxisWhenSelected(boolean b) {
    if (drawAxisWhenSelected != b) {
      drawAxisWhenSelected = b;
      if (drawAxisWhenSelected) {
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "drawAxisWhenSelected", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "drawAxisWhenSelected", Boolean.TRUE, Boolean.FALSE));
      }
    }

  }

  /**
   * Returns a flag indicating whether or not axis are drawn when selected.
   *
   * @return if axis are drawn when selected.
   */
  public boolean isDrawAxisWhenSelected() {
    return drawAxisWhenSelected;
  }

  /**
   * Sets or unsets drawing the points of the rubber band axis.
   *
   * @param newValue value that defines if the rubber band axis points will be visible.
   * @see #setDrawAxisPointsWhenSelected(boolean)
   */
  public void setDrawAxisPoints(boolean newValue) {
    if (drawAxisPoints != newValue) {
      drawAxisPoints = newValue;
      if (drawAxisPoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisPoints", Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisPoints", Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the rubber band axis points should be drawn.
   *
   * @return whether the axis points are drawn.
   * @see #setDrawAxisPointsWhenSelected(boolean)
   */
  public boolean isDrawAxisPoints() {
    return drawAxisPoints;
  }

  /**
   * Sets or unsets drawing the points of the rubber band axis when it is selected.
   *
   * @param newValue value that defines if the rubber band axis points will be visible if the axis
   *                 is selected.
   * @see #setDrawAxisPoints(boolean)
   */
  public void setDrawAxisPointsWhenSelected(boolean newValue) {
    if (drawAxisPointsWhenSelected != newValue) {
      drawAxisPointsWhenSelected = newValue;
      if (drawAxisPointsWhenSelected) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisPointsWhenSelected",
                                                        Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "drawAxisPointsWhenSelected",
                                                        Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the rubber band axis points should be drawn if it is selected.
   *
   * @return whether the axis points are drawn if the axis is selected.
   * @see #setDrawAxisPoints(boolean)
   */
  public boolean isDrawAxisPointsWhenSelected() {
    return drawAxisPointsWhenSelected;
  }

  /**
   * Set/unset the ability to snap to line point instead of only the two rubber band axis points.
   *
   * @param newValue value that defines the ability to snap to line point instead of only the two
   *                 rubber band axis points.
   */
  public void setSnapToInvisiblePoints(boolean newValue) {
    if (snapToInvisiblePoints != newValue) {
      snapToInvisiblePoints = newValue;
      if (snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }
  }

  /**
   * Return if the rubber band is allowed to snap to line point instead of only the two rubber band
   * axis points.
   *
   * @return value that defines if the rubber band is allowed to snap to line point instead of only
   * the two rubber band axis points.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets the value format.
   *
   * @param newFormat the format to use.
   */
  public void setValueFormat(Format newFormat) {
    valueFormat = newFormat;
  }

  /**
   * Modifies the delta used when editing shapes.
   * When dragging, the shape is only changed once the cursor has moved at least
   * this number of pixels.
   *
   * @param delta the number of pixels.
   */
  public void setMinimumEditDelta(int delta) {
    // The delta is not range-checked. A value of 0 or less lets every drag pass the threshold.
    minimumEditDelta = delta;
  }

  /**
   * Returns the drag delta used in shape editing.
   * When dragging, the shape is only changed once the cursor has moved at least
   * this number of pixels.
   *
   * @return the drag delta
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Sets the icon to be used when the shape is being snapped to a point.
   * When the icon is null, the snap target point is painted with the pen instead.
   *
   * @param icon The icon to be drawn at the snap target.
   */
  public void setSnapIcon(ILcdIcon icon) {
    // Fire event
    if ((snapIcon != null && !snapIcon.equals(icon)) || (snapIcon == null && icon != null)) {
      ILcdIcon oldIcon = snapIcon;
      // The event fires only when the icon differs by equals, and null is handled on either side.
      snapIcon = icon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldIcon, snapIcon));
    }
  }

  /**
   * Returns the icon to be used when the shape is being snapped to a point.
   *
   * @return the icon to be used when the shape is being snapped to a point.
   * @see #setSnapIcon(Icon2)
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Returns a cursor providing visual feedback depending on the user action.
   *
   * @param g         the <code>Graphics</code> to be painted on.
   * @param mode      the edit mode.
   * @param labelCtx  the context. It gives additional information about the painting.
   * @return the cursor, or <code>null</code> if nothing is touched.
   */
  @Override
  public Cursor getCursor(Graphics g, int mode, ILcdGXYContext labelCtx) {
    // A cursor is returned only while bit 0x80 or bit 0x40 is set. For any other mode the result
    // is null.
    if (((mode & 0x80) != 0) ||
        ((mode & 0x40) != 0)) {
      // The checks run in order (axis point, axis segment, contour, interior) and the first match
      // decides the cursor.
      Corridor shape = getShape();
      int indexX = labelCtx.getX() - labelCtx.getDeltaX();
      int indexY = labelCtx.getY() - labelCtx.getDeltaY();
      ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
      ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();

      // axis point?
      if (isAxisPointEditable(mode)) {
        if (findTouchedAxisPoint(labelCtx) != -1) {
          return moveCursor;
        }
      }

      // rubber band border?
      if (isAxisEditable(mode)) {
        if (findTouchedAxisSegment(g, mode, labelCtx) != -1) {
          return MoveCursors.getMoveCursor();
        }
      }

      // contour point or segment?
      int indexSegmentContour = -1;
      indexSegmentContour = findTouchedContourSegment(g, mode, labelCtx);
      if (indexSegmentContour != -1) {
        if (shape.getPointCount() > 1) {
          PointList contourPoints = shape.getSpine();
          // The end-cap segments get the move cursor. The long sides get a resize cursor chosen by
          // their slope.
          if (indexSegmentContour ==
              (contourPoints.getPointCount() / 2 - 1) ||
              indexSegmentContour ==
              (contourPoints.getPointCount() - 1)) {
            return MoveCursors.getMoveCursor();
          } else {
            ILcdPoint pnt1 = contourPoints.getPoint(indexSegmentContour);
            ILcdPoint pnt2;
            if (indexSegmentContour < (contourPoints.getPointCount() - 1)) {
              pnt2 = contourPoints.getPoint(indexSegmentContour + 1);
            } else {
              pnt2 = contourPoints.getPoint(0);
            }

            // The slope is taken in model coordinates. A ratio below 0.4 counts as flat and above
            // 1.5 as steep. A vertical segment (deltaX 0) gives an infinite ratio and is steep.
            // Two coinciding points give NaN, which fails both tests and leads to
            // diagonalResizeCursor2.
            double deltaX, deltaY;
            deltaX = pnt2.getX() - pnt1.getX();
            deltaY = pnt2.getY() - pnt1.getY();

            // pick the resize cursor from the slope of the segment
            if (Math.abs(deltaY / deltaX) < 0.4) return horizontalResizeCursor;
            else if (Math.abs(deltaY / deltaX) > 1.5) return verticalResizeCursor;
            else if (deltaY * deltaX >= 0) return diagonalResizeCursor2;
            else return diagonalResizeCursor1;
          }
        }
      }

      // inside region?
      if (isTouched(g, mode, labelCtx)) {
        return MoveCursors.getMoveCursor();
      }
    }
    return null;
  }

  /**
   * Sets the object and returns itself.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object object) {
    // The same instance is returned for every object and is rebound to it, so only one object can
    // be edited through this provider at a time.
    setObject(object);
    return this;
  }

  /**
   * Returns <code>true</code> if the buffer is touched in the current mode or, when selected, in
   * the selection mode.
   *
   * @param g the <code>Graphics</code> to be painted on.
   * @return <code>true</code> if the buffer is touched.
   */
  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext labelCtx) {
    // The selection mode is tried only when bit 0x20 is set in mode, and only after the regular
    // mode did not match.
    return isTouchedInMode(g, mode, labelCtx, getMode()) ||
           ((mode & 0x20) != 0 &&
            isTouchedInMode(g, mode, labelCtx, getSelectionMode()));
  }

  private boolean isTouchedInMode(Graphics g, int mode,
                                  ILcdGXYContext labelCtx,
                                  int selectionMode) {
    boolean fSegment = ((mode & 1) != 0);
    boolean fPoint = ((mode & 2) != 0);

    switch (selectionMode) {
    case MODE_NONE:
      // Compute the touched segment
      return (fSegment && findTouchedContourSegment(g, mode, labelCtx) != -1) ||
             (fSegment && isAxisEditable(mode) && findTouchedAxisSegment(g, mode, labelCtx) != -1) ||
             (fPoint && isAxisPointEditable(mode) && findTouchedAxisPoint(labelCtx) != -1);
    // The contour editor is pointed at the current spine before every hit test, because it is
    // shared between the axis and spine work.
    case MODE_LINE:
      // Update the object of the contour buffer.
      contourBuffer.setObject(getShape().getSpine());
      return contourBuffer.isTouched(g, mode, labelCtx);
    case MODE_SPLIT:
      // Update the object of the contour buffer.
      contourBuffer.setObject(getShape().getSpine());
      return contourBuffer.isTouched(g, mode, labelCtx);
    case MODE_LINE_FILL:
      // Compute the touched segment
      return (fSegment && findTouchedSegment(g, mode, labelCtx) != -1) ||
             (fSegment && isAxisEditable(mode) && findTouchedAxisSegment(g, mode, labelCtx) != -1) ||
             (fPoint && isAxisPointEditable(mode) && findTouchedAxisPoint(labelCtx) != -1);
    case MODE_FILL:
      // Compute the touched shape
      contourBuffer.setObject(getShape().getSpine());
      return contourBuffer.isTouched(g, mode, labelCtx);
    }
    return false;
  }

  /**
   * Returns the quantity of mouse clicks that will complete the object's initial creation.
   *
   * @return the quantity of mouse clicks that will complete the object's initial creation:
   * <code>-2</code> - the special value used to complete the object's initial creation
   * when the required quantity of points has been reached.
   */
  @Override
  public int getCreationClickCount() {
    return -2;
  }

  /**
   * Paints the object onto the specified graphics.
   */
  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext labelCtx) {
    Corridor shapeToPaint = getShape();
    GXYPen gxyPen = labelCtx.getGXYPen();
    ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
    ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();
    try {

      if ((mode & 1) != 0 &&
          ((mode & 0x100) != 0 ||
          (mode & 0x80) != 0 ||
          (mode & 0x40) != 0)) {

        // paintShape is a scratch corridor that is reused while its class matches the edited
        // shape. Its axis points and width are overwritten on every paint, so nothing from an
        // earlier paint is kept.
        if (paintShape != null && paintShape.getClass() == shapeToPaint.getClass()) {
          copyPoints(shapeToPaint.getAxis(), (PointPairShape) paintShape.getAxis());
          paintShape.setWidth(shapeToPaint.getWidth());
        } else {
          paintShape = new Corridor(
              new GeodesicPolyline(createEditableShape(shapeToPaint.getAxis())),
              shapeToPaint.getWidth(), shapeToPaint.getHeight(), shapeToPaint.getEllipsoid()
          );
        }

        // The pending edit is applied to the scratch copy only, so the dragged result can be shown
        // while the edited object stays unchanged until edit() is called.
        editShape(g, paintShape, labelCtx, ShapeRenderState.paintModeToEditMode(mode));
        shapeToPaint = paintShape;
      }

      int ptIndex = -1;
      int pt2Index = -1;

      // With the paint cache on, the targets are hit-tested only when the cursor lies inside the
      // contour's screen bounds. If those bounds fail, both indices stay -1 and no target is
      // painted.
      if (fPaintCache) {
        try {
          // Only hit test when the cursor lies within the contour bounds.
          contourBuffer.setObject(shapeToPaint.getSpine());
          contourBuffer.boundsSFCT(g, mode, labelCtx, tempShape2D);
          int screenX = labelCtx.getX() - labelCtx.getDeltaX();
          int screenY = labelCtx.getY() - labelCtx.getDeltaY();
          if (tempShape2D.contains2D(screenX, screenY)) {
            // Touched axis point.
            ptIndex = findTouchedAxisPoint(labelCtx);
            // Touched contour point.
            pt2Index = findTouchedContourPoint(labelCtx);
          }
        } catch (TLcdNoBoundsException e) {
          // Can not compute shape bounds.
        }
      } else {
        // Touched axis point.
        ptIndex = findTouchedAxisPoint(labelCtx);
        // Touched contour point.
        pt2Index = findTouchedContourPoint(labelCtx);
      }

      boolean axisEnabled = isAxisEditable(mode);
      boolean axisPointsEnabled = isAxisPointEditable(mode);

      int operativeMode = resolveMode(mode);

      // Corridors with fewer than two axis points are not drawn. Only the target points and
      // vertices below can still be painted.
      if ((mode & 1) != 0 &&
          shapeToPaint.getPointCount() > 1) {
        if (fPaintCache) {
          switch (operativeMode) {
          case MODE_NONE:
            setupGraphicsForLine(g, mode, labelCtx);
            contourBuffer.setObject(shapeToPaint.getSpine());
            contourBuffer.paint(g, mode, labelCtx);
            break;
          case MODE_LINE:
            setupGraphicsForFill(g, mode, labelCtx);
            contourBuffer.setObject(shapeToPaint.getSpine());
            contourBuffer.paint(g, mode, labelCtx);
            break;
          case MODE_FILL:
            setupGraphicsForFill(g, mode, labelCtx);
            contourBuffer.setObject(shapeToPaint.getSpine());
            contourBuffer.paint(g, mode, labelCtx);
            setupGraphicsForLine(g, mode, labelCtx);
            gxyPen.paintOutline(shapeToPaint.getSpine(), transformation, candidate, g);
            break;
          case MODE_LINE_FILL:
            setupGraphicsForLine(g, mode, labelCtx);
            paintContourVertices(gxyPen, shapeToPaint.getSpine(), labelCtx, g);
            break;
          case MODE_SPLIT:
            setupGraphicsForFill(g, mode, labelCtx);
            gxyPen.paintFill(shapeToPaint.getSpine(), transformation, candidate, g);
            setupGraphicsForLine(g, mode, labelCtx);
            paintContourVertices(gxyPen, shapeToPaint.getSpine(), labelCtx, g);
            break;
          }

          if (axisEnabled) {
            setupGraphicsForLine(g, mode, labelCtx);
            axisBuffer.setObject(shapeToPaint.getAxis());
            axisBuffer.paint(g, mode, labelCtx);
          }
        } else {
          switch (operativeMode) {
          case MODE_NONE:
            setupGraphicsForLine(g, mode, labelCtx);
            gxyPen.paintOutline(shapeToPaint.getSpine(), transformation, candidate, g);
            break;
          case MODE_LINE:
            setupGraphicsForFill(g, mode, labelCtx);
            gxyPen.paintFill(shapeToPaint.getSpine(), transformation, candidate, g);
            break;
          case MODE_FILL:
            setupGraphicsForFill(g, mode, labelCtx);
            gxyPen.paintFill(shapeToPaint.getSpine(), transformation, candidate, g);
            setupGraphicsForLine(g, mode, labelCtx);
            gxyPen.paintOutline(shapeToPaint.getSpine(), transformation, candidate, g);
            break;
          case MODE_LINE_FILL:
            setupGraphicsForLine(g, mode, labelCtx);
            paintContourVertices(gxyPen, shapeToPaint.getSpine(), labelCtx, g);
            break;
          case MODE_SPLIT:
            setupGraphicsForFill(g, mode, labelCtx);
            gxyPen.paintFill(shapeToPaint.getSpine(), transformation, candidate, g);
            setupGraphicsForLine(g, mode, labelCtx);
            paintContourVertices(gxyPen, shapeToPaint.getSpine(), labelCtx, g);
            break;
          }

          if (axisEnabled) {
            setupGraphicsForLine(g, mode, labelCtx);
            gxyPen.paint(shapeToPaint.getAxis(), transformation, candidate, g);
          }
        }
      }

      // An axis target is painted only in modes with bit 4 set and only when axis points are
      // editable.
      if ((mode & 4) != 0 && ptIndex >= 0 && axisPointsEnabled) {
        // Paint axis target point
        try {
          if (snapIcon != null) {
            gxyPen.paint(shapeToPaint.getAxis().getPoint(ptIndex), transformation, candidate);
            // The icon is centred on the pen position using integer division, so an icon 9 pixels
            // wide is drawn starting 4 pixels to the left.
            snapIcon.paintIcon(null, g, gxyPen.getStrokeWidth() - snapIcon.getIconWidth() / 2,
                               gxyPen.getStrokeHeight() - snapIcon.getIconHeight() / 2);
          } else {
            gxyPen.paintOutline(shapeToPaint.getPoint(ptIndex), transformation, candidate, g);
          }
        } catch (TLcdOutOfBoundsException e) {
        }
      }
      if ((mode & 4) != 0 && pt2Index >= 0) {
        // Paint contour target point
        try {

          if (snapIcon != null) {
            gxyPen
                .paint(shapeToPaint.getSpine().getPoint(pt2Index), transformation, candidate);
            snapIcon.paintIcon(null, g, gxyPen.getStrokeWidth() - snapIcon.getIconWidth() / 2,
                               gxyPen.getStrokeHeight() - snapIcon.getIconHeight() / 2);
          } else {
            gxyPen.paintOutline(shapeToPaint.getSpine().getPoint(pt2Index), transformation,
                                candidate, g);
          }
        } catch (TLcdOutOfBoundsException e) {
        }
      }
      if (axisPointsEnabled) {
        paintVertices(gxyPen, shapeToPaint, labelCtx, g);
      }
    } catch (Exception ex) {
      // Paint failures are logged instead of thrown, so one bad shape does not abort painting the
      // layer.
      sLogger.error("painting[" + getShape() + "]: " + ex);
    }
  }

  private static PointList createEditableShape(ILcdPointList shape) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[shape.getPointCount()];

    for (int i = 0; i < points.length; i++) {
      points[i] = shape.getPoint(i).cloneAs3DEditablePoint();
    }

    return new EditablePolyline3D(points);
  }

  /**
   * Makes out hold the same points as in, reusing existing points where possible. With 4 input
   * points and 2 output points, it moves points 0 and 1 and inserts 2 and 3. With 2 input points
   * and 4 output points, it moves points 0 and 1 and then removes 3 and 2.
   */
  private static void copyPoints(Ellipse2D2 in, PointPairShape out) {
    int i = 0;
    while (i < in.getPointCount() && i < out.getPointCount()) {
      ILcdPoint p = in.getPoint(i);
      out.move3DPoint(i++, p.getX(), p.getY(), p.getZ());
    }
    // i continues from the first loop, so inserts always append after the points that were moved.
    while (in.getPointCount() > out.getPointCount()) {
      ILcdPoint p = in.getPoint(i);
      out.insert3DPoint(i++, p.getX(), p.getY(), p.getZ());
    }
    while (in.getPointCount() < out.getPointCount()) {
      out.removePointAt(out.getPointCount() - 1);
    }
  }

  /**
   * Do the editing action for this shape.
   */
  @Override
  public boolean edit(Graphics g, int mode, ILcdGXYContext labelCtx) {
    return editShape(g, getShape(), labelCtx, mode);
  }

  private boolean editShape(Graphics g, Corridor shape, ILcdGXYContext labelCtx, int mode) {
    // Every failure is logged and swallowed. fModified still reports any change that was made
    // before the failure.
    boolean fModified = false;
    try {
      GXYPen gxyPen = labelCtx.getGXYPen();
      int indexX = labelCtx.getDeltaX();
      int indexY = labelCtx.getDeltaY();
      int screenX = labelCtx.getX() - indexX;
      int screenY = labelCtx.getY() - indexY;
      ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
      ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();
      int ptIndex = -1;
      int rbIndex = -1;
      int saIndex = -1;

      ptIndex = findTouchedAxisPoint(labelCtx);
      rbIndex = findTouchedAxisSegment(g, mode, labelCtx);
      saIndex = findTouchedSegment(g, mode, labelCtx);
      boolean axisEnabled = isDrawAxis() || isDrawAxisWhenSelected();
      boolean axisPointsEnabled = isDrawAxisPoints() || isDrawAxisPointsWhenSelected();

      // Start of creation: insert the first point.
      if ((mode & 0x200) != 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("EDITOR START CREATING");
        }
        // The first point goes to index 0 and is then moved onto an accepted snap target, if there
        // is one.
        candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
        ILcd3DEditablePoint eptr = transformation.getModelReference()
                                             .makeModelPoint()
                                             .cloneAs3DEditablePoint();
        transformation.worldPoint2modelSFCT(tempPoint2D, eptr);
        shape.insert2DPoint(0, eptr.getX(), eptr.getY());

        snapPointToTarget(g, shape, 0, labelCtx);

        if (sLogger.isTraceEnabled()) {
          sLogger.trace(
              "new ILcdpoint[" + eptr.getX() + "," + eptr.getY() + "]: XY[" +
                  gxyPen.getStrokeWidth() + "," + gxyPen.getStrokeHeight() + "]"
          );
        }

        fModified = true;
      } else if ((mode & 0x100) == 0 &&
                 (mode & 0x400) == 0) {
        if ((mode & 0x80) != 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EDITOR RESHAPING");
          }

          // A touched axis point takes precedence over a touched axis segment, so a click near a
          // vertex never inserts a point.
          if (ptIndex >= 0 && axisPointsEnabled) {
            // Drag point from rubber band
            if (indexX == 0 && indexY == 0) {
              // Click behavior on rubber band point -> delete point
              // At least two axis points are kept
              if (shape.getPointCount() > 2) {
                // A zero offset means a click without movement, and that click deletes the point.
                // A shape with two points keeps both.
                shape.removePointAt(ptIndex);
                fModified = true;
              }
            } else {
              // Continue dragging of point
              candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
              transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);
              if (!snapPointToTarget(g, shape, ptIndex, labelCtx)) {
                shape.move2DPoint(ptIndex, tempPoint.getX(), tempPoint.getY());
              }
              fModified = true;
            }
          } else if (rbIndex >= 0 && axisEnabled) {
            // Click rubber band: create point
            candidate.projectScreenPoint(screenX, screenY, tempPoint2D);
            ILcd3DEditablePoint eptr = transformation.getModelReference()
                                                 .makeModelPoint()
                                                 .cloneAs3DEditablePoint();
            transformation.worldPoint2modelSFCT(tempPoint2D, eptr);
            // Inserting at rbIndex + 1 places the new point between the two ends of the touched
            // axis segment.
            shape.insert2DPoint(rbIndex + 1, eptr.getX(), eptr.getY());
            fModified = true;
          }

          // This test is independent of the point and segment branches above, so a single reshape
          // event can also change the width.
          if (saIndex >= 0) {
            // Drag segment: adjust width
            candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
            transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);
            closestPointIndex = findClosestPointIndex(shape, saIndex);
            // The cursor's ratio to the matching axis segment is scaled by the same constant that
            // createCorridorShape divides by, so the width computed here and the bounds painted
            // for it stay consistent.
            double width = GeodesyUtil.computeSegmentRatio(shape.getPoint(closestPointIndex),
                                                           shape.getPoint(closestPointIndex + 1),
                                                           tempPoint, 90.0)
                           * 111196.67197381073;
            shape.setWidth(width);
            // closestPointIndex is only meaningful during this computation and goes back to
            // NO_SEGMENT afterwards.
            closestPointIndex = NO_SEGMENT;
            fModified = true;
          }
        }

      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("EDITOR CREATING");
        }

        candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
        ILcd3DEditablePoint eptr = transformation.getModelReference()
                                             .makeModelPoint()
                                             .cloneAs3DEditablePoint();
        transformation.worldPoint2modelSFCT(tempPoint2D, eptr);
        // During creation every new point is appended after the last one.
        shape.insert2DPoint(shape.getPointCount(), eptr.getX(), eptr.getY());
        snapPointToTarget(g, shape, shape.getPointCount() - 1, labelCtx);
        fModified = true;

        // Once the second point is added, set the initial width.
        if (shape.getPointCount() == 2) {
          // if the creation buffer width is not positive, the width is 10% of the first segment
          // otherwise this variable indicates the width.
          if (creationBufferWidth <= 0) {
            // With a geodetic reference the width is a tenth of the first segment, so a segment of
            // geodesic length 50000 gives a width of 5000. Double.MIN_VALUE keeps the width
            // positive when both points coincide.
            if (transformation.getModelReference() instanceof GeodeticModelReference) {
              shape.setWidth(
                  Math.max(
                      ((GeodeticModelReference) transformation.getModelReference()).getGeodeticDatum()
                                                                                   .getEllipsoid()
                                                                                   .geodesicDistance(
                                                                               shape.getPoint(0),
                                                                               shape.getPoint(1)
                                                                           ) / 10, Double.MIN_VALUE
                  )
              );
            } else {
              // use some default value
              shape.setWidth(1000);
            }
          } else {
            // A positive creationBufferWidth is used as is. Only the default of -1000, or any
            // other value of 0 or lower, leads to the derived width.
            shape.setWidth(creationBufferWidth);
          }
        }
      }

      // Moving (drag).
      if ((mode & 0x40) != 0 &&
          (Math.abs(indexX) >= minimumEditDelta || Math.abs(indexY) >= minimumEditDelta)) {
        // This is reached only after the cursor has moved at least minimumEditDelta pixels along
        // one axis. With the default of 3, an offset of (2, 2) changes nothing and (0, 3) does.
        if (ptIndex >= 0 && axisPointsEnabled) {
          // Move axis point.
          candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
          transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);
          if (!snapPointToTarget(g, shape, ptIndex, labelCtx)) {
            shape.move2DPoint(ptIndex, tempPoint.getX(), tempPoint.getY());
          }
          fModified = true;
        } else if (saIndex >= 0) {
          // Adjust width
          // The axis segment belonging to the touched contour segment is searched
          candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
          transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);
          closestPointIndex = findClosestPointIndex(shape, saIndex);
          double width = GeodesyUtil.computeSegmentRatio(shape.getPoint(closestPointIndex),
                                                         shape.getPoint(closestPointIndex + 1),
                                                         tempPoint, 90.0)
                         * 111196.67197381073;

          shape.setWidth(width);
          closestPointIndex = NO_SEGMENT;
          fModified = true;
        } else {
          // Move all the points
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EDITOR TRANSLATING");
          }

          // Translation uses the model distance between the drag start (cursor minus offset) and
          // the current cursor, so a projection that is not linear still moves the shape by the
          // cursor's model displacement.
          candidate.projectScreenPoint(screenX, screenY, tempPoint2D);
          transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint2);

          candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
          transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);

          shape.translate2D(tempPoint.getX() - tempPoint2.getX(), tempPoint.getY() - tempPoint2.getY());
          fModified = true;
        }
      }
    } catch (Exception ex) {
      sLogger.error("edit [" + getShape() + "] mode[" + mode + "]: " + ex);
    }
    // Any cache kept by the edited object is cleared only when something changed.
    if (fModified) {
      // Clear the cache if the shape is cached.
      if (getObject() instanceof Cache) {
        ((Cache) getObject()).clearCache();
      }
    }
    return fModified;
  }

  /**
   * Computes the bounds of the shape in screen space coordinates.
   */
  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext labelCtx,
                         ILcd2DEditableBounds dst) throws TLcdNoBoundsException {
    if (fPaintCache) {
      contourBuffer.setObject(getShape().getSpine());
      contourBuffer.boundsSFCT(g, mode, labelCtx, dst);
    } else {
      computeBounds(mode, labelCtx, dst);
    }

    // Take into account the drag painting.
    if (((mode & 0x100) != 0) ||
        ((mode & 0x80) != 0) ||
        ((mode & 0x40) != 0)) {
      // While creating, reshaping or dragging, the bounds are grown to cover the pending result,
      // so the repaint covers both the old and the new geometry.
      updateBounds(g, labelCtx, mode, dst);
    }

  }

  // Adds the area affected by an ongoing edit to the bounds.
  private void updateBounds(Graphics g, ILcdGXYContext labelCtx,
                            int mode, ILcd2DEditableBounds dst) {
    GXYPen gxyPen = labelCtx.getGXYPen();
    ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
    ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();
    int screenX = labelCtx.getX() - labelCtx.getDeltaX();
    int screenY = labelCtx.getY() - labelCtx.getDeltaY();

    try {
      // Conversion, painter and index failures below all leave dst with whatever bounds it held at
      // that moment.
      int ptIndex = findTouchedAxisPoint(labelCtx);
      int pt2Index = findTouchedContourVertex(labelCtx);
      int saIndex = -1;
      saIndex = findTouchedSegment(g, mode, labelCtx);

      if (ptIndex >= 0 && isAxisPointEditable(mode) &&
          ((mode & 0x80) != 0 || (mode & 0x40) != 0)) {

        candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
        transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);

        // Only the axis segments next to the dragged point change: one before it unless it is the
        // first point, and one after it unless it is the last.
        if (ptIndex > 0) {
          gxyPen.paintBounds(shape.getAxis().getPoint(ptIndex - 1), tempPoint, transformation,
                             candidate, tempShape2D);
          dst.setTo2DUnion(tempShape2D);
        }
        if (ptIndex < (shape.getAxis().getPointCount() - 1)) {
          gxyPen.paintBounds(shape.getAxis().getPoint(ptIndex + 1), tempPoint, transformation,
                             candidate, tempShape2D);
          dst.setTo2DUnion(tempShape2D);
        }
      } else if (saIndex >= 0 &&
                 ((mode & 0x80) != 0 || (mode & 0x40) != 0)) {
        closestPointIndex = findClosestPointIndex(shape, saIndex);
        candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
        transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);
        double width = 111196.67197381073
                       * GeodesyUtil.computeSegmentRatio(shape.getPoint(closestPointIndex),
                                                         shape.getPoint(closestPointIndex + 1),
                                                         tempPoint, 90.0);
        // For a width drag, the bounds are those of a polygon around the axis offset by the new
        // width.
        gxyPen.paintBounds(createCorridorShape(shape.getAxis(), width),
                           transformation, candidate, tempShape2D);
        dst.setTo2DUnion(tempShape2D);
      } else if ((mode & 0x40) != 0 && pt2Index < 0 && saIndex < 0) {
        // A plain translation just shifts the existing bounds by the drag offset.
        dst.translate2D(labelCtx.getDeltaX(), labelCtx.getDeltaY());
      }

      if ((mode & 0x100) != 0) {
        boolean isEndPoint = false;
        if (shape.getPointCount() > 0) {
          isEndPoint = gxyPen
              .isPointHit(shape.getPoint(shape.getPointCount() - 1),
                          screenX, screenY,
                          ShapeRenderState.getMaxSensitivity(labelCtx, gxyPen.getJoin()),
                          transformation, candidate);
        }

        // When the first point or the end point is touched during creation, the bounds also cover
        // the line from that point to the cursor.
        if (ptIndex == 0 || isEndPoint) {
          // The mouse is above the start point.
          candidate.projectScreenPoint(labelCtx.getX(), labelCtx.getY(), tempPoint2D);
          transformation.worldPoint2modelSFCT(tempPoint2D, tempPoint);
          gxyPen.paintBounds(shape.getPoint(ptIndex), tempPoint,
                             transformation, candidate, tempShape2D);
          dst.setTo2DUnion(tempShape2D);
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
    } catch (TLcdNoBoundsException ex) {
    } catch (IndexOutOfBoundsException ex) {
    }
  }

  @Override
  public boolean supportSnap(Graphics g, ILcdGXYContext catched) {
    return true;
  }

  @Override
  public Object snapTarget(Graphics g, ILcdGXYContext labelCtx) {
    Corridor shape = getShape();
    int ptIndex = -1;

    // Axis points are considered only when axis points or the axis are drawn, or when snapping to
    // invisible points is allowed. Otherwise only contour points can be targets.
    if (!isDrawAxisPoints() && !isDrawAxis() && !isSnapToInvisiblePoints()) {
      ptIndex = -1;
    } else {
      ptIndex = findTouchedAxisPoint(labelCtx);
    }
    if (ptIndex == -1) {
      // Otherwise snap to a touched contour point.
      int pt2Index = -1;
      pt2Index = findTouchedContourPoint(labelCtx);
      if (pt2Index != -1) {
        return shape.getSpine().getPoint(pt2Index);
      }
    } else {
      return shape.getPoint(ptIndex);
    }
    return null;
  }

  private int findTouchedContourPoint(ILcdGXYContext labelCtx) {
    try {
      Corridor shape = getShape();
      if (shape.getPointCount() <= 1) {
        return -1;
      }

      contourBuffer.setObject(shape.getSpine());
      // Any failure, including a missing shape, counts as nothing touched.
      return contourBuffer.getTouchedPointIndex(labelCtx);
    } catch (Exception ex) {
      return -1;
    }
  }

  /**
   * The class must have an accessible no-argument constructor and implement ModelXYTransformation.
   */
  public void setModelModelTransformationClass(Class transformationClass) {
    try {
      Object object = transformationClass.newInstance();
      modelTransformation = (ModelXYTransformation) object;
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + transformationClass.getName() +
                    " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + transformationClass.getName() +
                    " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + transformationClass.getName() +
                    " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" +
                    e.getMessage() + ".");
    } catch (NullPointerException e) {
      // A null class clears the transformation, which turns off snapping between different
      // references. The other failures keep the previous transformation.
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, ILcdGXYContext labelCtx) {
    // Without a bound shape nothing can be snapped to.
    if (shape == null) {
      return false;
    }
    Object newObject = labelCtx.getSnapTarget();
    ILcdGXYLayer gxyLayer = labelCtx.getGXYLayer();
    ILcdGXYLayer lblLayer = labelCtx.getSnapTargetLayer();

    if (!(newObject instanceof ILcdPoint)) {
      return false;
    }
    boolean dragMode = ShapeRenderState.isDragMode(EditModeProperties.getEditMode(labelCtx));
    ILcdPoint pt = (ILcdPoint) newObject;
    int pointCount = shape.getPointCount();
    // While dragging, a snap to the shape's own last point is refused, so a point being placed
    // cannot snap onto itself.
    if (dragMode && pointCount > 0 && pt.equals(shape.getPoint(pointCount - 1))) {
      return false;
    }

    // Check if we can snap to this point.
    boolean sameLayer = lblLayer == gxyLayer;
    boolean sameRef = lblLayer != null &&
                      TLinReferenceUtil.equalForTransformation(
                              gxyLayer.getModel().getModelReference(),
                              lblLayer.getModel().getModelReference()
                          );
    // When the references differ, a trial conversion of the target decides whether it can be
    // reached. This writes tempPoint, and without a model transformation only the same layer or
    // the same reference qualifies.
    boolean globeToGlobe = !sameRef && (getModelTransformation() != null);
    if (globeToGlobe) {
      try {
        // Temporary initialize the transformation with the source and target reference.
        getModelTransformation().setSourceReference(gxyLayer.getModel().getModelReference());
        getModelTransformation().setTargetReference(lblLayer.getModel().getModelReference());
        getModelTransformation().transformPoint3D(pt, tempPoint);
        globeToGlobe = true;
      } catch (TLcdOutOfBoundsException e) {
        globeToGlobe = false;
      }
    }

    // An empty shape accepts any reachable point. Otherwise the cursor must be on an axis point
    // that is editable in mode 224 (0xE0), which includes bit 0x20, so the when-selected flags
    // count.
    return (sameLayer || sameRef || globeToGlobe) &&
           (pointCount == 0 || (isAxisPointEditable(224) &&
                                findTouchedAxisPoint(labelCtx) != -1));
  }

  protected void setupGraphicsForLine(Graphics g, int mode, ILcdGXYContext labelCtx) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(g, getShape(), mode, labelCtx);
    }
  }

  protected void setupGraphicsForFill(Graphics g, int mode, ILcdGXYContext labelCtx) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(g, getShape(), mode, labelCtx);
    }
  }

  protected void computeBounds(int mode, ILcdGXYContext labelCtx, ILcd2DEditableBounds dst) throws TLcdNoBoundsException {
    Corridor shape = getShape();
    double lowX = Double.MAX_VALUE;
    double lowY = Double.MAX_VALUE;
    double highX = -Double.MAX_VALUE;
    double highY = -Double.MAX_VALUE;
    GXYPen gxyPen = labelCtx.getGXYPen();

    if (shape.getPointCount() > 1) {
      ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
      ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();

      PointList spine = shape.getSpine();
      for (int i = 0; i < spine.getPointCount(); i++) {
        try {
          gxyPen.paint(spine.getPoint(i), transformation, candidate);

          lowX = Math.min(lowX, gxyPen.getStrokeWidthValue());
          lowY = Math.min(lowY, gxyPen.getStrokeHeightValue());
          highX = Math.max(highX, gxyPen.getStrokeWidthValue());
          highY = Math.max(highY, gxyPen.getStrokeHeightValue());
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }

    // This throws when the corridor has fewer than two points or when no spine point could be
    // converted.
    if (lowX == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      int style = gxyPen.getJoin();
      // The screen extent of the spine points is padded by the pen's join value on each side.
      // Points with x from 10 to 50 and a join of 3 give x 7 and width 46.
      dst.move2D(lowX - style, lowY - style);
      dst.setWidth(highX - lowX + 2 * style);
      dst.setHeight(highY - lowY + 2 * style);
    }
  }

  private Corridor getShape() {
    return shape;
  }

  private boolean isAxisEditable(int mode) {
    // The axis can be edited when it is always drawn, or when bit 0x20 is set and it is drawn when
    // selected.
    return isDrawAxis() || (((mode & 0x20) != 0) && isDrawAxisWhenSelected());
  }

  private boolean isAxisPointEditable(int mode) {
    return isDrawAxisPoints() || (((mode & 0x20) != 0) && isDrawAxisPointsWhenSelected());
  }

  private int findTouchedAxisPoint(ILcdGXYContext labelCtx) {
    try {
      axisBuffer.setObject(getShape().getAxis());
      // Any failure, including a missing shape, counts as nothing touched.
      return axisBuffer.getTouchedPointIndex(labelCtx);
    } catch (Exception ex) {
      return -1;
    }
  }

  /**
   * Returns index of the vertex that was touched or -1.
   *
   * @param labelCtx the LabelContext.
   * @return index of the vertex that was touched or -1.
   */
  private int findTouchedContourVertex(ILcdGXYContext labelCtx) {
    try {
      Corridor shape = getShape();
      if (shape.getPointCount() <= 1) {
        return -1;
      }

      PointList contourPoints = shape.getSpine();

      // check if one of the four vertices of the spine has been touched
      contourBuffer.setObject(shape.getSpine());
      int pt = contourBuffer.getTouchedPointIndex(labelCtx);

      int pointCount = contourPoints.getPointCount();
      // Only the four corners of the spine count. For 6 spine points those are 0, 2, 3 and 5.
      if (pt == 0 || pt == (pointCount / 2 - 1) ||
          pt == (pointCount / 2) || pt == (pointCount - 1)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("registered touched contourpoint " + pt);
        }
        return pt;
      }

      return -1;
    } catch (Exception ex) {
    }
    return -1;
  }

  private int findTouchedAxisSegment(Graphics g, int mode, ILcdGXYContext labelCtx) {
    try {
      // A corridor with one point or none has no axis segment to touch.
      if (getShape().getPointCount() <= 1) {
        return -1;
      }

      axisBuffer.setObject(getShape().getAxis());
      return axisBuffer.getTouchedSegmentIndex(g, mode, labelCtx);
    } catch (Exception ex) {
      sLogger.error("FAILED: TLcdGXYLonLatHeightBufferPainter.getTouchedSegmentAxis:  : " + ex, ex);
    }
    return -1;
  }

  private int findTouchedSegment(Graphics g, int mode, ILcdGXYContext labelCtx) {
    PointList contourPoints = getShape().getSpine();
    if (contourPoints != null) {
      int pointCount = contourPoints.getPointCount();
      if (pointCount > 1) {
        int saIndex = findTouchedContourSegment(g, mode, labelCtx);
        // The end-cap segments are excluded, so only the long sides can be dragged to change the
        // width. A result of -1 also passes through as -1.
        if (saIndex != (pointCount - 1) &&
            saIndex != ((pointCount - 1) / 2)) {
          return saIndex;
        }
      }
    }
    return -1;
  }

  private int findTouchedContourSegment(Graphics g, int mode, ILcdGXYContext labelCtx) {
    try {
      PointList contourPoints = getShape().getSpine();
      if (contourPoints == null) {
        return -1;
      }

      if (contourPoints.getPointCount() <= 1) {
        return -1;
      }

      contourBuffer.setObject(contourPoints);
      return contourBuffer.getTouchedSegmentIndex(g, mode, labelCtx);
    } catch (Exception ex) {
      sLogger.error("FAILED: TLcdGXYLonLatHeightBufferPainter.getTouchedSegmentCompleteContour:  : " +
                    ex, ex);
    }
    return -1;
  }

  /**
   * Returns the index of the axis segment that belongs to the given contour segment of the
   * corridor, or -1 for the segments at the ends of the contour.
   *
   * @param boundedObject the corridor.
   * @param index         the index of the spine segment in the corridor.
   * @return the index of the first point of the matching axis segment, or -1.
   */
  private int findClosestPointIndex(Object boundedObject, int index) {
    Corridor shape = (Corridor) boundedObject;
    int ptIndex = -1;
    if (shape.getPointCount() > 1) {
      PointList contourPoints = shape.getSpine();
      // The spine segments at index N/2 - 1 and N - 1 (N = spine point count) are the end caps and
      // have no matching axis segment. For example, N = 6 maps segments 0 and 1 to axis segments 0
      // and 1, segments 3 and 4 to axis segments 1 and 0, and segments 2 and 5 to -1.
      if (index == (contourPoints.getPointCount() / 2 - 1) ||
          index == (contourPoints.getPointCount() - 1)) {
        ptIndex = -1;
      } else {

        if (index < contourPoints.getPointCount() / 2) {
          ptIndex = index;
        } else {
          // The second half of the spine runs back along the axis, so the index is mirrored. With
          // N = 6, segment 3 gives 4 - 3 = 1 and segment 4 gives 0.
          ptIndex = (contourPoints.getPointCount() - 2) - index;
        }
      }
    } else {
      sLogger.error("Closest Point Calculation attempted on corridor with less than 2 point");
    }
    return ptIndex;
  }

  private ILcdPolygon createCorridorShape(ILcdPointList axis, double width) {
    // The offset polygon holds two points for each axis point.
    GeodesicPoint[] polys = new GeodesicPoint[2 * axis.getPointCount()];
    for (int i = 0; i < polys.length; i++) {
      polys[i] = new GeodesicPoint();
    }
    // This divides by the same constant that the width computation multiplies by.
    GeodesyUtil.computeOffsetPoints(axis, width / 111196.67197381073, polys
    );
    VertexList vertices = new VertexList(polys, false);
    return new Polygon2D2(vertices);
  }

  /**
   * Paints the points of the axis.
   */
  private void paintVertices(GXYPen gxyPen, Corridor shape, ILcdGXYContext labelCtx, Graphics g) {
    try {
      ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
      ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();

      Ellipse2D2 axis = shape.getAxis();
      for (int i = 0; i < axis.getPointCount(); i++) {
        gxyPen.paintOutline(axis.getPoint(i), transformation, candidate, g);
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  /**
   * Paints the two halves of the contour as separate lines.
   */
  private void paintContourVertices(GXYPen gxyPen, ILcdPointList spline, ILcdGXYContext labelCtx,
                                    Graphics g) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation transformation = labelCtx.getModelXYWorldTransformation();
    ViewTransformation candidate = labelCtx.getGXYViewXYWorldTransformation();

    gxyPen.reset();
    gxyPen.paint(spline.getPoint(0), transformation);
    // The spine is drawn as two separate halves. For 6 points these are 0 to 2 and 3 to 5, and no
    // line joins point 2 to point 3.
    for (int i = 1; i < spline.getPointCount() / 2; i++) {
      gxyPen.paint(spline.getPoint(i), transformation, candidate, g);
    }
    gxyPen.paint(spline.getPoint(spline.getPointCount() / 2), transformation);
    for (int i = spline.getPointCount() / 2 + 1;
         i < spline.getPointCount(); i++) {
      gxyPen.paint(spline.getPoint(i), transformation, candidate, g);
    }

  }

  /**
   * Returns true only when the point at pointIndex was moved onto the snap target.
   */
  private boolean snapPointToTarget(Graphics g, PointList points, int pointIndex, ILcdGXYContext labelCtx) {
    // Point snapping
    if (acceptSnapTarget(g, labelCtx)) {
      ILcdPoint cursorPoint = (ILcdPoint) labelCtx.getSnapTarget();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace(" target snap point x " + cursorPoint.getX() + " ,y " + cursorPoint.getY());
      }

      ILcdGXYLayer gxyLayer = labelCtx.getGXYLayer();
      ILcdGXYLayer lblLayer = labelCtx.getSnapTargetLayer();

      // Transform the target point when the layers use different references.
      boolean fUseProbeRef =
          lblLayer != gxyLayer &&
          !TLinReferenceUtil.equalForTransformation(
                  lblLayer.getModel().getModelReference(),
                  gxyLayer.getModel().getModelReference()
              );
      if (fUseProbeRef) {
        try {
          getModelTransformation().transformPoint3D(cursorPoint, tempPoint);
          cursorPoint = tempPoint;
        } catch (TLcdOutOfBoundsException e) {
          // Returning false lets the caller fall back to the plain cursor position.
          return false;
        }
      }

      // The point is moved in three dimensions, so the target's Z value is kept as well.
      points.move3DPoint(pointIndex, cursorPoint.getX(), cursorPoint.getY(), cursorPoint.getZ());
      return true;
    } else {
      return false;
    }
  }

  @Override
  @SneakyThrows
  public Object clone() {
    // super.clone copies the fields one by one, so the mutable members below are replaced on the
    // clone. The clone keeps the same edited object.
    BufferEditor clone = (BufferEditor) super.clone();

    // Clone private state.
    if (snapIcon != null) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    if (modelTransformation != null) {
      clone.modelTransformation = TransformationUtil.copyTransformation(modelTransformation);
    }

    if (valueFormat != null) {
      clone.valueFormat = (Format) valueFormat.clone();
    }
    // Each clone gets its own sub-editors, because setObject and hit tests change their state.
    clone.axisBuffer = (ShapeEditor) axisBuffer.clone();
    clone.contourBuffer = (ShapeEditor) contourBuffer.clone();

    // The scratch points and paintShape are rebuilt so the clone does not write into the
    // original's working objects.
    clone.resetTransientFields();
    return clone;
  }

  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
    aInputStream.defaultReadObject();
    // Transient fields are null after default deserialization and must be recreated before use.
    // The shape stays null until setObject is called.
    resetTransientFields();
  }

  /**
   * This also drops paintShape, so the next paint builds a fresh scratch corridor.
   */
  private void resetTransientFields() {
    // Recreate the transient working objects.
    paintShape = null;
    tempShape2D = new BoundingBox3D();
    tempPoint = new Point3D();
    tempPoint2 = new Point3D();
    tempPoint2D = new MutablePoint2D();
  }

}
