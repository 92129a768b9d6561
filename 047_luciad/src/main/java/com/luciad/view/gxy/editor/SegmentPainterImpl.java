package com.luciad.view.gxy.editor;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.painter.IconPointStyle;
import com.luciad.internal.view.gxy.painter.PointerGesture;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.gxy.painter.GestureState;
import com.luciad.internal.view.paint.ComplexStrokedLinePainter;
import com.luciad.internal.view.paint.ComplexStrokedLineStyle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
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
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.Projection;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Objects;

public class SegmentPainterImpl
    extends AbstractGXYShapeEditor
    implements ILcdGXYPainter, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

  private static Logger sLogger = LoggerFactory.getLogger(SegmentPainterImpl.class.getName());

  public static final int HIT_NONE = 0;
  public static final int HIT_CENTER = 1;
  public static final int HIT_BODY = 2;
  public static final int HIT_CORNER_0 = 3;

  public static final int PART_NONE = HIT_NONE;
  public static final int PART_CENTER = HIT_CENTER;
  public static final int PART_BODY = HIT_BODY;
  public static final int PART_CORNER_0 = HIT_CORNER_0;
  /**
   * Corner parts are consecutive from PART_CORNER_0, so corner index equals part code minus
   * PART_CORNER_0.
   */
  public static final int PART_CORNER_1 = PART_CORNER_0 + 1;
  public static final int PART_CORNER_2 = PART_CORNER_0 + 2;
  public static final int PART_CORNER_3 = PART_CORNER_0 + 3;

  /**
   * This order is the order of hit testing and bounds inclusion.
   */
  private static final int cornerHandles[] = new int[]{
      PART_CORNER_0,
      PART_CORNER_1,
      PART_CORNER_2,
      PART_CORNER_3,
  };

  public static final int EDIT_NONE = 0x0;
  public static final int EDIT_CENTER = 0x1;
  public static final int EDIT_MAJOR = 0x2;

  private static Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  //Creation modes
  public static final int TWO_CLICK = 2;
  public static final int THREE_CLICK = 3;

  private int creationMode = TWO_CLICK;

  private IconPointStyle centerStyle;
  private boolean snapToInvisiblePoints = false;
  private ILcdIcon snapIcon;
  private int anchorLocation = 0;
  private ModelXYTransformation modelTransformation;

  private transient Geometry2D shape;
  transient MutableEllipse2D editableShape;
  // Path caches reused while painting and computing bounds.
  private transient PathBuilder bufferA;
  private transient PathBuilder bufferB;
  private DtedGridLoader painter;
  private transient java.awt.Rectangle bounds;

  // Point caches used to optimize certain method implementations.
  private transient Point3D tempPoint3D;
  private transient MutablePoint2D tempPoint2D;
  private transient MutablePoint2D workPoint;

  public SegmentPainterImpl() {
    setDisplayName("Ellipse");
    //initialize cache
    painter = new DtedGridLoader(this);
    bufferA = new PathBuilder();
    bufferB = new PathBuilder();
    bounds = new Rectangle();
    //initialize styles
    centerStyle = new IconPointStyle();
    snapIcon = new SymbolIcon(2, 9, Color.magenta);
    modelTransformation = new GeoToGeoTransformation();
    //initialize point cache
    tempPoint3D = new Point3D();
    tempPoint2D = new MutablePoint2D();
    workPoint = new MutablePoint2D();
  }

  /**
   * Sets the logger trace on.
   *
   * @param on state of the log trace.
   */
  @Override
  public void setTraceOn(boolean on) {
    // The logger is static, so switching tracing from any instance replaces the logger for all of
    // them.
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject(Object obj) {
    this.shape = (Geometry2D) obj;
  }

  @Override
  public Object getObject() {
    return shape;
  }

  public void setEditModeCode(int editModeCode) {
    setEditMode(editModeCode);
  }

  public int getEditModeCode() {
    return getEditMode();
  }

  public void setCreationMode(int creationMode) {
    if (creationMode != this.creationMode) {
      // Any other value is logged and ignored, keeping the current mode and firing no event.
      if ((creationMode != TWO_CLICK) && (creationMode != THREE_CLICK)) {
        sLogger.error("Creation mode should be either TWO_CLICK, THREE_CLICK or FIVE_CLICK");
      } else {
        int oldValue = this.creationMode;
        this.creationMode = creationMode;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "creationMode", oldValue, creationMode));
      }
    }
  }

  /**
   * Disables or enables the caching mechanism of this painter.
   *
   * @param paintCache true if the caching mechanism has to be enabled, false else
   */
  public void setPaintCache(boolean paintCache) {
    painter.setPaintCache(paintCache);
  }

  /**
   * Returns true if the caching mechanism of this painter is enabled, else false.
   *
   * @return true if the caching mechanism of this painter is enabled, else false
   */
  public boolean getPaintCache() {
    return painter.getPaintCache();
  }

  /**
   * Indicates whether the center point should be painted.
   *
   * @param drawCenter <code>true</code> to draw a point at the center, <code>false</code> otherwise.
   */
  public void setDrawCenter(boolean drawCenter) {
    boolean oldValue = centerStyle.isNormalIconEnabled();
    if (oldValue != drawCenter) {
      centerStyle.setNormalIconEnabled(drawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", oldValue, drawCenter));
    }
  }

  /**
   * Returns whether the center point of the ellipse should be painted.
   *
   * @return <code>true</code> if the center is drawn, <code>false</code> otherwise.
   */
  public boolean isDrawCenter() {
    return centerStyle.isNormalIconEnabled();
  }

  /**
   * Indicates whether the center point should be painted, while selecting the ellipse.
   *
   * @param drawCenter <code>true</code> to draw a point at the center, <code>false</code> otherwise.
   */
  public void setDrawCenterWhenSelected(boolean drawCenter) {
    boolean oldValue = centerStyle.isSelectedIconEnabled();
    if (oldValue != drawCenter) {
      centerStyle.setSelectedIconEnabled(drawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", oldValue, drawCenter));
    }
  }

  /**
   * Indicates whether the point at the center is painted while the ellipse is selected.
   *
   * @return <code>true</code> if the center is drawn when the ellipse is selected, <code>false</code> otherwise.
   */
  public boolean isDrawCenterWhenSelected() {
    return centerStyle.isSelectedIconEnabled();
  }

  /**
   * When this flag is set to <code>true</code> invisible points can
   * be snapped to when moving/creating/editing the ellipse shape.
   * The invisible points that can be snapped to are the center of the ellipse.
   *
   * @param snapToInvisiblePoints <code>true</code> if invisible points can be snapped to,
   *                              <code>false</code> else.
   */
  public void setSnapToInvisiblePoints(boolean snapToInvisiblePoints) {
    if (this.snapToInvisiblePoints != snapToInvisiblePoints) {
      this.snapToInvisiblePoints = snapToInvisiblePoints;
      if (this.snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", false, true));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", true, false));
      }
    }
  }

  /**
   * Returns <code>true</code> if invisible points can be snapped to. If
   * this flag is set to <code>true</code> then the painter can be
   * snapped to using non visible focus points,
   * <code>false</code> otherwise.
   *
   * @return <code>true</code> if invisible focus points can be snapped to,
   *         <code>false</code> otherwise.
   * @see #setSnapToInvisiblePoints
   * @see #getSnapIcon
   * @see #setSnapIcon
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets the icon that should be painted on the cursor location when a snap
   * target of the ellipse is hit and an interaction takes place.
   *
   * @param icon an icon
   */
  public void setSnapIcon(ILcdIcon icon) {
    // No event fires for null to null or for an equal icon.
    if (((snapIcon != null) && (!snapIcon.equals(icon))) ||
        ((snapIcon == null) && (icon != null))) {
      ILcdIcon oldValue = snapIcon;
      snapIcon = icon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldValue, snapIcon));
    }
  }

  /**
   * Returns the icon that's painted when the ellipse is snapped to.
   *
   * @return an icon.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Returns the location of the anchor of the painter decoration.
   *
   * @return The location of the anchor of the painter decoration: <code>0</code> for the default anchor,
   *         <code>1</code> for the focus point, or <code>2</code> for the center of the ellipse.
   * @see #setAnchorLocation
   */
  public int getAnchorLocation() {
    return anchorLocation;
  }

  /**
   * Sets the location of the anchor of the painter decoration.
   *
   * @param anchorLocation The location of the anchor of the painter decoration: <code>0</code> for the default anchor,
   *                       <code>1</code> for the focus point, or <code>2</code> for the center of the ellipse.
   * @see #getAnchorLocation
   */
  public void setAnchorLocation(int anchorLocation) {
    // The value is not checked here, so an invalid code only fails later in anchorPointSFCT.
    this.anchorLocation = anchorLocation;
  }


  protected void applyLineStyle(Graphics g, Object shape, int mode, ILcdGXYContext ctx) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(g, shape, mode, ctx);
    }
  }

  protected void applyFillStyle(Graphics g, Object shape, int mode, ILcdGXYContext ctx) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(g, shape, mode, ctx);
    }
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext ctx) {
    Geometry2D ellipseToPaint = shape;
    int[] extraFlags = new int[]{0};
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paint: " + describePaintFlags(mode));
    }
    GXYPen pen = ctx.getGXYPen();
    ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
    Projection projection = ctx.getProjection();

    // Mode bits as logged by describePaintFlags: 1 body, 2 handles, 4 snaps, 0x10 default, 0x20
    // selected, 0x40 translating, 0x80 reshaping, 0x100 creating.
    if ((mode & 1) != 0) {
      // Paint the contours or the interior or both,
      // depending on the configuration of the painter
      // and the paint mode.
      boolean body = isFilled(mode);
      LabelGeometry envelope[] = new LabelGeometry[2];
      // computePaths fills envelope[0] with the outline path and, only when bufferB is passed,
      // envelope[1] with the fill path. Do not read envelope[1] unless the body is filled. It also
      // sets extraFlags[0], which later goes to paintDecorations.
      ellipseToPaint = (Geometry2D) painter.computePaths(ellipseToPaint, g, mode, ctx, extraFlags, bufferA, body ? bufferB : null, envelope);
      // With a zero first axis the ellipse is a single point, and no body or outline is drawn. The
      // center icon and the snap marker below are still painted.
      if (ellipseToPaint.getA() != 0) {
        if (ellipseToPaint.getB() == 0) {
          // degenerate ellipse is really a line, paint with polyline painter
          if (getLineStyle() instanceof ComplexStrokedLineStyle) {
            ComplexStrokedLinePainter.drawShape((Graphics2D) g, envelope[0], (ComplexStrokedLineStyle) getLineStyle(), mode);
          } else {
            applyLineStyle(g, shape, mode, ctx);
            envelope[0].paintBackground(g);
          }
        } else {
          // regular ellipse, paint with 2d, or with the polygon painter
          java.awt.Rectangle circleBounds = getCircleBounds(bufferA);
          if (body) {
            applyFillStyle(g, shape, mode, ctx);
            if (circleBounds != null) {
              ((Graphics2D) g).fill(new Ellipse2D.Double(circleBounds.getX(), circleBounds.getY(), circleBounds.getWidth(), circleBounds.getHeight()));
            } else {
              envelope[1].paintOverlay(g);
            }
          }
          if (isOutlined(mode)) {
            if (getLineStyle() instanceof ComplexStrokedLineStyle) {
              ComplexStrokedLinePainter.drawClosedShape((Graphics2D) g, envelope[0], (ComplexStrokedLineStyle) getLineStyle(), mode);
            } else {
              applyLineStyle(g, shape, mode, ctx);
              if (circleBounds != null) {
                ((Graphics2D) g).draw(new Ellipse2D.Double(circleBounds.getX(), circleBounds.getY(), circleBounds.getWidth(), circleBounds.getHeight()));
              } else {
                envelope[0].paintForeground(g);
              }
            }
          }
        }
      }
    }

    //paint center icon
    centerStyle.paintPoint(ellipseToPaint.getCenter(), g, mode, ctx, ellipseToPaint instanceof MutableEllipse2D);

    //paint handles
    if (((mode & 2) != 0) || ((mode & 0x100) != 0)) {
      //use the same graphics state as for the outline of the ellipse
      applyLineStyle(g, ellipseToPaint, mode, ctx);
      // Handles on a zero-length axis would sit on the center, so each pair is drawn only when its
      // axis is nonzero: A gives corners 0 and 2, B gives corners 1 and 3.
      if (ellipseToPaint.getA() != 0) {
        drawAxisPoint(g, ctx, ellipseToPaint, PART_CORNER_0);
        drawAxisPoint(g, ctx, ellipseToPaint, PART_CORNER_2);
      }
      if (ellipseToPaint.getB() != 0) {
        drawAxisPoint(g, ctx, ellipseToPaint, PART_CORNER_1);
        drawAxisPoint(g, ctx, ellipseToPaint, PART_CORNER_3);
      }
    }

    // When snapping and the mouse is over the center, show the snapping icon at the center.
    if (((mode & 4) != 0)) {
      if (hitTestCenter(ellipseToPaint, ctx)) {
        try {
          pen.paint(ellipseToPaint.getCenter(), transformer, projection);
          if (snapIcon != null) {
            // The icon is centered on the projected center by subtracting half its size, using
            // integer division. With no icon, a 6 by 6 square is centered there instead.
            snapIcon.paintIcon(null, g,
                               pen.getStrokeWidth() - snapIcon.getIconWidth() / 2,
                               pen.getStrokeHeight() - snapIcon.getIconHeight() / 2);
          } else {
            ((Graphics2D) g).draw(new java.awt.geom.Rectangle2D.Double(pen.getStrokeWidthValue() - 3.0,
                                                                       pen.getStrokeHeightValue() - 3.0, 6.0, 6.0));
          }
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }

    if (((mode & 0x80) != 0) ||
        ((mode & 0x40) != 0) ||
        ((mode & 0x100) != 0)) {
      // Decorations are drawn only for editable ellipses.
      if (ellipseToPaint instanceof MutableEllipse2D) {
        paintDecorations(g, ellipseToPaint, extraFlags[0], ctx);
      }
    }
  }

  private void drawAxisPoint(final Graphics g, final ILcdGXYContext ctx, final Geometry2D ellipseToPaint, final int partCode) {
    Objects.requireNonNull(ctx);
    Objects.requireNonNull(ellipseToPaint);
    if (!(partCode == PART_CORNER_0 ||
            partCode == PART_CORNER_2 ||
            partCode == PART_CORNER_1 ||
            partCode == PART_CORNER_3)) {
      // Only the four corner codes are valid. Any other code is rejected before painting.
      throw new RuntimeException("Unknown axis point [" + partCode + "]");
    }
    GXYPen pen = ctx.getGXYPen();
    ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
    Projection projection = ctx.getProjection();
    try {
      // The pen is moved to the center first and then to the handle, and the handle is drawn at
      // the pen's final position. A conversion failure skips this handle only.
      moveToHandle(ellipseToPaint, partCode, this.workPoint);
      pen.paint(ellipseToPaint.getCenter(), transformer, projection);
      pen.paint((ILcdPoint) this.workPoint, transformer, projection, g);
      pen.paintHandle(pen.getStrokeWidthValue(), pen.getStrokeHeightValue(), g);
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  @Override
  int resolveMode(int mode) {
    int modeCode = super.resolveMode(mode);
    // Mode code 3 is resolved against the current mode rather than being returned.
    if (modeCode == 3) {
      // Mode code 3 defers to the current mode.
      modeCode = getMode();
    }
    return modeCode;
  }

  /**
   * Corner codes map to corner indices 0 to 3 in order. Any other code leaves the result point
   * unchanged.
   */
  private void moveToHandle(Geometry2D shape, int handle, ILcd2DEditablePoint result3D) {
    if (handle == PART_CENTER) {
      result3D.move2D(shape.getCenter());
    } else {
      switch (handle) {
      case PART_CORNER_0:
        shape.corner2DEditablePointSFCT(0, result3D);
        break;
      case PART_CORNER_1:
        shape.corner2DEditablePointSFCT(1, result3D);
        break;
      case PART_CORNER_2:
        shape.corner2DEditablePointSFCT(2, result3D);
        break;
      case PART_CORNER_3:
        shape.corner2DEditablePointSFCT(3, result3D);
        break;
      }
    }
  }


  /**
   * Returns the bounds of the path if all its points lie close to the ellipse inscribed in those bounds,
   * so that it can be painted as an axis-aligned ellipse; <code>null</code> otherwise.
   */
  private java.awt.Rectangle getCircleBounds(LabelGeometry envelope) {
    // Only a path made of exactly one polyline is tested; a path with several parts returns null
    // and is painted through the envelope instead.
    if (envelope.getStateCount() != 1) {
      return null;
    }
    try {
      envelope.computeBounds(bounds);
      double width = bounds.getWidth();
      double height = bounds.getHeight();
      // cx and cy hold twice the bounds center, so the per-point offsets below are doubled and can
      // be compared with full widths and heights without dividing. For bounds at (10, 20) of 100
      // by 60, cx is 120, which is twice the center x of 60.
      double cx = 2 * bounds.getX() + width;
      double cy = 2 * bounds.getY() + height;
      int error = 4;
      int errorWidth = 4;
      // The test band lies between two ellipses sharing the bounds center, with diameters 4 pixels
      // smaller and 4 pixels larger than the bounds, so each radius may be off by 2 pixels.
      double maxx = (width - errorWidth) * (width - errorWidth);
      double maxy = (height - error) * (height - error);
      double minx = (width + errorWidth) * (width + errorWidth);
      double miny = (height + error) * (height + error);
      double maxd = (maxx) * (maxy);
      double mind = (minx) * (miny);
      int nbPoints;
      double px, py, pd;
      nbPoints = envelope.getStateAt(0);
      for (int i = 0; i < nbPoints; i++) {
        px = 2 * envelope.getRowPosition(0, i) - cx;
        py = 2 * envelope.getColumnPosition(0, i) - cy;
        px *= px;
        py *= py;
        // Multiplying through by the squared diameters avoids division. A point fails if it lies
        // inside the inner ellipse (first term) or outside the outer one (second term). With 100
        // by 60 bounds, a point with a doubled x offset of 100 and no y offset gives 31,360,000,
        // which is not below 28,901,376, and 40,960,000, which is not above 44,302,336, so it
        // passes.
        if ((px * maxy + py * maxx < maxd) || (px * miny + py * minx > mind)) {
          return null;
        }
      }
      // The shared bounds field is returned, not a copy, so the next call overwrites what the
      // caller holds.
      return bounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext ctx, int mode, LabelGeometry envelope) {
    painter.appendAWTPath(shape, ctx, mode, true, false, envelope);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext ctx, int mode, GXYNavigationState envelope) {
    painter.appendGeneralPath(shape, ctx, mode, envelope, true);
    return true;
  }

  @SuppressWarnings({"UnusedDeclaration"})
  private void appendEllipsePath(Geometry2D e, ILcdGXYContext ctx, LabelGeometry envelope) {
    GXYPen pen = ctx.getGXYPen();
    pen.reset();
    try {
      pen.appendArc(
              e.getCenter(),
              e.getA(),
              e.getB(),
              e.getRotAngle(),
              90.0,
              -360.0,
              ctx.getModelXYWorldTransformation(),
              ctx.getProjection(),
              envelope);
      envelope.endUpdate();
    } catch (TLcdOutOfBoundsException ce) {
    }
  }

  @SuppressWarnings({"UnusedDeclaration"})
  private void appendCornerPath(Geometry2D e, ILcdGXYContext ctx, LabelGeometry envelope) {
    if (e.getA() != 0) {
      GXYPen pen = ctx.getGXYPen();
      ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
      Projection projection = ctx.getProjection();
      pen.reset();
      try {
        e.corner2DEditablePointSFCT(0, tempPoint3D);
        pen.paint(tempPoint3D, transformer, projection);
        pen.appendLineTo(e.getCenter(), transformer, projection, envelope);
        e.corner2DEditablePointSFCT(2, tempPoint3D);
        pen.appendLineTo(tempPoint3D, transformer, projection, envelope);
      } catch (TLcdOutOfBoundsException ce) {
      }
    }
  }

  @SuppressWarnings({"UnusedDeclaration"})
  private void appendEllipseGeneralPath(Geometry2D e, ILcdGXYContext ctx, GXYNavigationState path) {
    GXYPen pen = ctx.getGXYPen();
    pen.reset();
    try {
      pen.appendArc(
              e.getCenter(),
              e.getA(),
              e.getB(),
              e.getRotAngle(),
              90.0,
              -360.0,
              ctx.getModelXYWorldTransformation(), path);
      path.redo();
    } catch (TLcdOutOfBoundsException ce) {
    }
  }

  @SuppressWarnings({"UnusedDeclaration"})
  private void appendCornerGeneralPath(Geometry2D e, ILcdGXYContext ctx, GXYNavigationState path) {
    if (e.getA() != 0) {
      GXYPen pen = ctx.getGXYPen();
      ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
      pen.reset();
      try {
        e.corner2DEditablePointSFCT(0, tempPoint3D);
        pen.moveTo(tempPoint3D, transformer);
        pen.appendLineTo(e.getCenter(), transformer, path);
        e.corner2DEditablePointSFCT(2, tempPoint3D);
        pen.appendLineTo(tempPoint3D, transformer, path);
      } catch (TLcdOutOfBoundsException ce) {
      }
    }
  }

  protected void paintDecorations(Graphics g, Geometry2D ellipse, int paintMode, ILcdGXYContext ctx) {
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext ctx, ILcd2DEditableBounds bounds2d) throws TLcdNoBoundsException {
    Geometry2D ellipseToBound = shape;
    int[] extraFlags = new int[]{0};
    LabelGeometry[] envelope = new LabelGeometry[2];
    ellipseToBound = (Geometry2D) painter.computePaths(ellipseToBound, g, mode, ctx, extraFlags, bufferA, bufferB, envelope);
    // Bounds come from the fill path, which is always computed here because bufferB is always
    // passed.
    envelope[1].computeBounds(bounds);
    bounds2d.move2D(bounds.getX(), bounds.getY());
    bounds2d.setWidth(bounds.getWidth());
    bounds2d.setHeight(bounds.getHeight());
    ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
    Projection projection = ctx.getProjection();
    try {
      if (centerStyle.shouldPaintIcon(mode, ellipseToBound instanceof MutableEllipse2D)) {
        transformer.modelPoint2worldSFCT(ellipseToBound.getCenter(), this.workPoint);
        projection.projectShape(this.workPoint, tempPoint2D);
        bounds2d.setToIncludePoint2D(tempPoint2D);
      }
    } catch (TLcdOutOfBoundsException e) {
    }
    if ((mode & 2) != 0) {
      tempPoint3D.move3D(0, 0, 0);
      for (int i = 0; i < cornerHandles.length; i++) {
        try {
          moveToHandle(ellipseToBound, cornerHandles[i], tempPoint3D);
          transformer.modelPoint2worldSFCT(tempPoint3D, this.workPoint);
          projection.projectShape(this.workPoint, tempPoint2D);
          bounds2d.setToIncludePoint2D(tempPoint2D);
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }
    if ((mode & 4) != 0) {
      tempPoint3D.move3D(0, 0, 0);
      try {
        // EDIT_CENTER has the value 1, the same as PART_CENTER, so this resolves to the center.
        moveToHandle(shape, EDIT_CENTER, tempPoint3D);
        transformer.modelPoint2worldSFCT(tempPoint3D, this.workPoint);
        projection.projectShape(this.workPoint, tempPoint2D);
        bounds2d.setToIncludePoint2D(tempPoint2D);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    if (((mode & 0x100) != 0) ||
        ((mode & 0x80) != 0) ||
        ((mode & 0x40) != 0)) {
      boundsDecorations(g, ellipseToBound, extraFlags[0], ctx, bounds2d);
    }
    // Grows the bounds by the pen join on every side so handles drawn at the edge are included. A
    // join of 3 moves the origin by -3 and adds 6 to the width and height.
    if ((mode & 2) != 0) {
      GXYPen pen = ctx.getGXYPen();
      double join = pen.getJoin();
      bounds2d.translate2D(-join, -join);
      bounds2d.setWidth(bounds2d.getWidth() + 2 * join);
      bounds2d.setHeight(bounds2d.getHeight() + 2 * join);
    }
  }

  protected void boundsDecorations(Graphics g, Geometry2D shape, int extraFlags, ILcdGXYContext ctx, ILcd2DEditableBounds bounds2d) {
  }

  /**
   * Determines whether the shape was hit by the event mouse pointer.
   *
   * @param g   graphics to paint on.
   * @param m   the buffer containing the flags with the paint mode.
   * @param ctx the paint context to obtain properties from.
   * @return <code>true</code> if the shape was hit by the event mouse pointer; <code>false</code> otherwise.
   */
  @Override
  public boolean isTouched(Graphics g, int m, ILcdGXYContext ctx) {
    if (hitTest(shape, m, ctx) > 0) {
      return true;
    }
    if ((m & 1) != 0) {
      if (computeSnapPoint(ctx, getMode())) {
        // computeSnapPoint leaves the pointer's model location in tempPoint3D as a side effect, so
        // this call must come after it. In center or major edit mode, a press inside the ellipse
        // counts as a touch.
        return shape.contains2D(tempPoint3D);
      } else {
        if ((m & 0x20) != 0) {
          // For a selected shape the same interior test uses the selection mode, unless that mode
          // is 3.
          if (getSelectionMode() != 3 && computeSnapPoint(ctx, getSelectionMode())
              && shape.contains2D(tempPoint3D)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Only EDIT_CENTER and EDIT_MAJOR produce a point. The screen location is the pointer minus the
   * index offset, the same location the hit tests use.
   */
  private boolean computeSnapPoint(ILcdGXYContext ctx, int mode) {
    if (mode == EDIT_CENTER || mode == EDIT_MAJOR) {
      try {
        ctx.getProjection().projectScreenPoint(ctx.getX() - ctx.getDeltaX(),
                                     ctx.getY() - ctx.getDeltaY(),
                                     workPoint);
        ctx.getModelXYWorldTransformation().worldPoint2modelSFCT(workPoint, tempPoint3D);
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  private String describePaintFlags(int mode) {
    String m = "";
    if ((mode & 1) != 0) {
      m += "BODY ";
    }
    if ((mode & 0x100) != 0) {
      m += "CREATING ";
    }
    if ((mode & 0x10) != 0) {
      m += "DEFAULT ";
    }
    if ((mode & 2) != 0) {
      m += "HANDLES ";
    }
    if ((mode & 0x80) != 0) {
      m += "RESHAPING ";
    }
    if ((mode & 0x20) != 0) {
      m += "SELECTED ";
    }
    if ((mode & 4) != 0) {
      m += "SNAPS ";
    }
    if ((mode & 0x40) != 0) {
      m += "TRANSLATING ";
    }
    return m;
  }

  /**
   * Helper method that tests whether the mouse cursor is near a resize
   * handle of the specified shape in the specified graphics context.
   *
   * @param s   ellipse to hit test.
   * @param ctx graphics context to perform hit test.
   * @return <code>PART_XX</code> code of resizing handle being hit.
   */
  private int hitTestHandle(Geometry2D s, ILcdGXYContext ctx) {
    int x = ctx.getX() - ctx.getDeltaX();
    int y = ctx.getY() - ctx.getDeltaY();
    GXYPen pen = ctx.getGXYPen();
    ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
    Projection projection = ctx.getProjection();
    // The first handle in cornerHandles order that is within sensitivity is returned. Only corner
    // codes or PART_NONE come back from here.
    for (int i = 0; i < cornerHandles.length; i++) {
      moveToHandle(s, cornerHandles[i], this.workPoint);
      if (pen.hitsPoint(this.workPoint, x, y,
                             ShapeRenderState.getMaxSensitivity(ctx, pen.getJoin()),
                             transformer, projection)) {
        return cornerHandles[i];
      }
    }
    return PART_NONE;
  }

  /**
   * Performs a hit test with the event mouse pointer on the specified shape using the specified paint flags.
   *
   * @param ellipse paint shape to test.
   * @param m   paint modes to use for hit testing.
   * @param ctx paint context in which hit testing is performed.
   * @return a compound hit value identifying the part of the shape that was hit:
   *         <ul><li><code>HIT_CENTER</code> if the ellipse center was hit;</li>
   *         <li><code>HIT_BODY</code> if the general path is hit,</li>
   *         <li><code>HIT_CORNER_xxx</code> if a resize handle was hit,</li>
   *         <li><code>HIT_NONE</code> if no part of the shape was hit.</li></ul>
   */
  private int hitTest(Geometry2D ellipse, int m, ILcdGXYContext ctx) {
    // The test order sets the priority: handles first, then the center, then the outline. A handle
    // that overlaps the center wins.
    if ((m & 2) != 0) {
      // first, try handles
      int b = hitTestHandle(ellipse, ctx);
      if (b != PART_NONE) {
        return b;
      }
    }
    //next,test the center
    final boolean movable = ellipse instanceof MutableEllipse2D;
    if (centerStyle.hitTest(ellipse.getCenter(), m, ctx, movable)) {
      return HIT_CENTER;
    }

    // next, try general path
    if ((m & 1) != 0) {
      if (hitTestOutline(ellipse, ctx)) {
        return HIT_BODY;
      }
    }
    return HIT_NONE;
  }

  @Override
  public void anchorPointSFCT(Graphics g, int mode, ILcdGXYContext ctx, Point anchorPoint) throws TLcdNoBoundsException {
    // Codes are 0 for the default anchor, 1 for the focus point, and 2 for the center. If a point
    // cannot be converted, the default anchor is used. Any other code throws.
    if (anchorLocation == 0) {
      super.anchorPointSFCT(g, mode, ctx, anchorPoint);
    } else if (anchorLocation == 1) {
      try {
        ILcdPoint p = shape.getFocusPoint();
        GXYPen pen = ctx.getGXYPen();
        pen.paint(p, ctx.getModelXYWorldTransformation(), ctx.getProjection());
        anchorPoint.setLocation(pen.getStrokeWidthValue(), pen.getStrokeHeightValue());
      } catch (TLcdOutOfBoundsException e) {
        super.anchorPointSFCT(g, mode, ctx, anchorPoint);
      }
    } else if (anchorLocation == 2) {
      try {
        ILcdPoint p = shape.getCenter();
        GXYPen pen = ctx.getGXYPen();
        pen.paint(p, ctx.getModelXYWorldTransformation(), ctx.getProjection());
        anchorPoint.setLocation(pen.getStrokeWidthValue(), pen.getStrokeHeightValue());
      } catch (TLcdOutOfBoundsException e) {
        super.anchorPointSFCT(g, mode, ctx, anchorPoint);
      }
    } else {
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorLocation);
    }
  }

  @Override
  public Cursor getCursor(Graphics g, int mode, ILcdGXYContext ctx) {
    if (isTouched(g, mode, ctx)) {
      int partCode = hitTestHandle(shape, ctx);
      // Cursors are offered only in translating mode: a corner handle gets the crosshair, anything
      // else the move cursor. Otherwise null is returned, leaving the cursor unchanged.
      if ((mode & 0x40) != 0) {
        if ((partCode == PART_NONE)
            || (partCode == PART_CENTER)) {
          return MoveCursors.getMoveCursor();
        } else {
          return sCursorReshaping;
        }
      }
    }
    return null;
  }

  /**
   * Returns this editor, set up to edit the given object.
   *
   * @param object   the object to edit
   * @return this editor.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object object) {
    // Rebinding happens only for a different instance, compared by identity.
    if (object != getObject()) {
      setObject(object);
    }
    return this;
  }

  /**
   * Edits the shape with the given parameters.
   *
   * @param g   graphics context for drawing.
   * @param m   current paint modes to be checked.
   * @param ctx context parameters of tool view.
   * @return                      <code>true</code> if the event has handled; <code>false</code> otherwise.
   */
  @Override
  public boolean edit(Graphics g, int m, ILcdGXYContext ctx) {
    // The shape must be a MutableEllipse2D, or this cast fails. Returns true when any part was
    // changed.
    return editShape(g, (MutableEllipse2D) shape, m, ctx) > EDIT_NONE;
  }

  private int editShape(Graphics g, MutableEllipse2D s, int m, ILcdGXYContext ctx) {
    int resultPartCode = EDIT_NONE;
    try {
      GXYPen p = ctx.getGXYPen();
      ILcdModelXYWorldTransformation transformer = ctx.getModelXYWorldTransformation();
      Projection projection = ctx.getProjection();
      //determine desired edit part
      int partCode = hitTest(s, ShapeRenderState.editModeFlags(m), ctx);
      // Flag 0x200 places the center at the snap target if one is accepted, otherwise at the
      // pointer. Only the pointer branch resets A to zero.
      if ((m & 0x200) != 0) {
        //initialize point shape to single point
        if (acceptSnapTarget(g, ctx)) {
          getModelTransformation().setTargetReference(ctx.getGXYLayer().getModel().getModelReference());
          getModelTransformation().setSourceReference(ctx.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint p2d = (ILcdPoint) ctx.getSnapTarget();
          getModelTransformation().inverseTransformPoint3D(p2d, tempPoint3D);
          s.move2D(tempPoint3D);
        } else {
          projection.projectScreenPoint(ctx.getX(), ctx.getY(), workPoint);
          transformer.worldPoint2modelSFCT(workPoint, tempPoint3D);
          s.move2D(tempPoint3D);
          s.setA(0);
        }
        resultPartCode = EDIT_CENTER;
      } else if (((m & 0x100) != 0) || ((m & 0x400) != 0)) {
        //creation is active
        if ((creationMode == TWO_CLICK) ||
            ((ctx.getProperties().get(GestureState.class) != null) &&
             (ctx.getProperties().get(PointerGesture.class) == PointerGesture.DRAG))) {
          // two clicks, or a drag: the point defines the first corner of a circle.
          if (!trySnapTarget(g, s, PART_CORNER_0, ctx)) {
            projection.projectScreenPoint(ctx.getX(), ctx.getY(), workPoint);
            transformer.worldPoint2modelSFCT(workPoint, tempPoint3D);
            s.updateForCornerPoint2D(0, tempPoint3D);
          }
          //constrain shape to a circle
          s.setB(s.getA());
          resultPartCode = PART_CORNER_0;
        } else if (creationMode == THREE_CLICK) {
          // Three-click mode works in two stages. While A is still zero, the pointer defines the
          // first axis. Once A is set, the pointer's distance to the segment from the center to
          // corner 0 becomes B.
          if (s.getA() == 0) {
            if (!trySnapTarget(g, s, PART_CORNER_0, ctx)) {
              projection.projectScreenPoint(ctx.getX(), ctx.getY(), workPoint);
              transformer.worldPoint2modelSFCT(workPoint, tempPoint3D);
              s.updateForCornerPoint2D(0, tempPoint3D);
            }
            // The ellipse keeps zero height until the other axis is defined.
            s.setB(0);
            resultPartCode = PART_CORNER_0;
          } else {
            projection.projectScreenPoint(ctx.getX(), ctx.getY(), workPoint);
            transformer.worldPoint2modelSFCT(workPoint, tempPoint3D);
            s.setB(1000); // Dummy value to create the other corners of the rectangle
            moveToHandle(s, PART_CORNER_0, workPoint);
            ILcdModelReference reference = ctx.getGXYLayer().getModel().getModelReference();
            double height;
            // Geographic references measure B in meters on the datum ellipsoid. Other references
            // use the planar point-to-segment distance in model units.
            if (reference instanceof GeographicModelReference) {
              height = TransformationUtil.computeDistanceMeters(tempPoint3D, s.getCenter(), workPoint, ((GeographicModelReference) reference).getGeodeticDatum().getEllipsoid());
            } else {
              height = TransformationUtil.pointToSegmentDistance(tempPoint3D, s.getCenter(), workPoint);
            }
            s.setB(height);
            resultPartCode = PART_CORNER_1;
          }
        }
      } else if (((m & 0x40) != 0) && !((ctx.getDeltaX() == 0) && (ctx.getDeltaY() == 0))) {
        // reshaping is active, and we move.
        resultPartCode = partCode;
        //snap to an anchor point of another shape
        if (!trySnapTarget(g, s, partCode, ctx)) {
          // unsnapped, move part.
          projection.projectScreenPoint(ctx.getX(), ctx.getY(), workPoint);
          transformer.worldPoint2modelSFCT(workPoint, tempPoint3D);
          switch (partCode) {
          case PART_CORNER_0:
            s.updateForCornerPoint2D(0, tempPoint3D);
            break;
          case PART_CORNER_1:
            s.updateForCornerPoint2D(1, tempPoint3D);
            break;
          case PART_CORNER_2:
            s.updateForCornerPoint2D(2, tempPoint3D);
            break;
          case PART_CORNER_3:
            s.updateForCornerPoint2D(3, tempPoint3D);
            break;
          // Any part other than a corner, including no part at all, moves the whole ellipse. The
          // center is projected to screen, shifted by the index offset, and unprojected back.
          default:
            p.paint(s.getCenter(), transformer, projection);
            projection.unprojectShape(
                    new MutablePoint2D(p.getStrokeWidthValue() + ctx.getDeltaX(), p.getStrokeHeightValue() + ctx.getDeltaY()),
                    workPoint);
            transformer.worldPoint2modelSFCT(workPoint, tempPoint3D);
            s.move2D(tempPoint3D);
            resultPartCode = PART_CENTER;
          }
        }
      }
    } catch (TLcdOutOfBoundsException ce) {
    }
    // Any change to the shape invalidates the object's own cached data, if it keeps one.
    if (resultPartCode != EDIT_NONE) {
      //we did something to the envelope, invalidate caches
      if (getObject() instanceof Cache) {
        ((Cache) getObject()).clearCache();
      }
    }
    return resultPartCode;
  }


  private boolean trySnapTarget(Graphics g, MutableEllipse2D sh, int partCode, ILcdGXYContext ctx) {
    //verify whether the target point can be snapped
    if (acceptSnapTarget(g, ctx)) {
      return applySnapTarget(ctx, sh, partCode);
    }
    return false;
  }

  private boolean applySnapTarget(ILcdGXYContext ctx, MutableEllipse2D shape, int partCode) {
    ILcdPoint snapTarget = (ILcdPoint) ctx.getSnapTarget();
    ILcdPoint point3D = snapTarget;
    ILcdGXYLayer targetLayer = ctx.getGXYLayer();
    ILcdGXYLayer sourceLayer = ctx.getSnapTargetLayer();
    // The point is transformed only when it comes from another layer with a different reference. A
    // failed conversion leaves the shape unchanged and reports no snap.
    if (sourceLayer != targetLayer && !TLinReferenceUtil.equalForTransformation(sourceLayer.getModel().getModelReference(), targetLayer.getModel().getModelReference())) {
      try {
        // Transform to the reference of the edited layer
        getModelTransformation().transformPoint3D(snapTarget, tempPoint3D);
        point3D = tempPoint3D;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    switch (partCode) {
    case PART_CENTER:
      // An editable 3D center is moved with move3D so all three coordinates come from the target.
      // Otherwise only the 2D move applies.
      if (shape.getCenter() instanceof ILcd3DEditablePoint) {
        ((ILcd3DEditablePoint) shape.getCenter()).move3D(point3D);
      } else {
        shape.move2D(point3D);
      }
      break;
    case PART_CORNER_0:
      shape.updateForCornerPoint2D(0, point3D);
      break;
    case PART_CORNER_1:
      shape.updateForCornerPoint2D(1, point3D);
      break;
    case PART_CORNER_2:
      shape.updateForCornerPoint2D(2, point3D);
      break;
    case PART_CORNER_3:
      shape.updateForCornerPoint2D(3, point3D);
      break;
    // Unknown part codes are not snapped, and the caller then falls back to the pointer position.
    default:
      return false;
    }
    return true;
  }

  @Override
  public int getCreationClickCount() {
    switch (creationMode) {
    case TWO_CLICK:
      return 2;
    case THREE_CLICK:
      return 3;
    default:
      // Any other creation mode reports zero clicks.
      return 0;
    }
  }


  /**
   * Sets the class of the transformation between the source model and the target model.
   *
   * @param clazz the class for the transformation between 2 models. This class must implement <code>ILcdModelModelTransformation</code>.
   * @see #getModelTransformation
   */
  public void setModelModelTransformationClass(Class clazz) {
    try {
      // The class must have an accessible no-argument constructor.
      modelTransformation = (ModelXYTransformation) clazz.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + clazz.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + clazz.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + clazz.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      // A null class clears the transformation, which disables snapping across layers with
      // different references. Other failures are logged and keep the previous transformation.
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, ILcdGXYContext ctx) {
    if (!(shape instanceof MutableEllipse2D)) {
      return false;
    }
    Object eventPoint = ctx.getSnapTarget();
    ILcdGXYLayer targetLayer = ctx.getGXYLayer();
    ILcdGXYLayer sourceLayer = ctx.getSnapTargetLayer();
    if (!(eventPoint instanceof ILcdPoint)) {
      return false;
    }
    ILcdPoint point2D = (ILcdPoint) eventPoint;
    //avoid snap to self
    if (point2D.equals(shape.getCenter())) {
      return false;
    }
    boolean layersAreTheSame = (sourceLayer == targetLayer);

    // check modelreference
    boolean isSameReference = sourceLayer != null && TLinReferenceUtil.equalForTransformation(targetLayer.getModel().getModelReference(), sourceLayer.getModel().getModelReference());
    boolean canBeTransformedToTargetReference = false;

    // The transformation is tried here only to learn whether the point can be converted.
    // tempPoint3D is overwritten as a scratch value.
    if (!isSameReference && getModelTransformation() != null) {
      // check if it can be transformed to the reference of my layer
      try {
        getModelTransformation().setSourceReference(targetLayer.getModel().getModelReference());
        getModelTransformation().setTargetReference(sourceLayer.getModel().getModelReference());
        getModelTransformation().transformPoint3D(point2D, tempPoint3D);
        canBeTransformedToTargetReference = true;
      } catch (TLcdOutOfBoundsException e) {
        canBeTransformedToTargetReference = false;
      }
    }
    // Mode 34 is 0x22, meaning handles plus selected, so handles and the center can both be hit
    // here.
    int partCode = hitTest(shape, 34, ctx);
    switch (partCode) {
    case PART_CENTER:
    case PART_CORNER_0:
    case PART_CORNER_1:
    case PART_CORNER_2:
    case PART_CORNER_3:
      return layersAreTheSame || isSameReference || canBeTransformedToTargetReference;
    default:
      // Otherwise only an ellipse that is still a single point accepts the snap target.
      return isZeroRadius();
    }
  }

  private boolean isZeroRadius() {
    return shape.getA() == 0 && shape.getB() == 0;
  }

  @Override
  public Object snapTarget(Graphics g, ILcdGXYContext ctx) {
    // The center is offered as a snap target only when it is drawn or invisible snapping is
    // enabled.
    if (isDrawCenter() || isSnapToInvisiblePoints()) {
      if (hitTestCenter(shape, ctx)) {
        return shape.getCenter();
      }
    }
    return null;
  }

  @Override
  public boolean supportSnap(Graphics g, ILcdGXYContext ctx) {
    return true;
  }

  private boolean hitTestCenter(Geometry2D s, ILcdGXYContext ctx) {
    GXYPen pen = ctx.getGXYPen();
    // Center hits use the maximum sensitivity, while the outline uses the normal sensitivity.
    return pen.hitsPoint(s.getCenter(), ctx.getX() - ctx.getDeltaX(), ctx.getY() - ctx.getDeltaY(),
                              ShapeRenderState.getMaxSensitivity(ctx, ctx.getGXYPen().getJoin()),
                              ctx.getModelXYWorldTransformation(), ctx.getProjection());

  }

  private boolean hitTestOutline(Geometry2D shape, ILcdGXYContext ctx) {
    GXYPen pen = ctx.getGXYPen();
    return pen.hitsArc(shape.getCenter(), shape.getA(), shape.getB(), shape.getRotAngle(),
                                   /*startAngle*/90.0,
                                   /*sweepAngle*/360.0,
                                   ctx.getX() - ctx.getDeltaX(),
                                   ctx.getY() - ctx.getDeltaY(),
                                   ShapeRenderState.getSensitivity(ctx, ctx.getGXYPen().getJoin()),
                                   ctx.getModelXYWorldTransformation(), ctx.getProjection());
  }

  @Override
  public Object clone() {

    try {
      SegmentPainterImpl clone = (SegmentPainterImpl) super.clone();

      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }

      if (modelTransformation != null) {
        clone.modelTransformation = TransformationUtil.copyTransformation(modelTransformation);
      }

      //clone the path cache
      clone.painter = (DtedGridLoader) painter.clone();
      // The cloned cache is pointed at the clone, so it does not paint for the original.
      clone.painter.setPainter(clone);

      //clone the centerStyle
      clone.centerStyle = (IconPointStyle) centerStyle.clone();

      // Scratch buffers and points are recreated so the clone and the original never share mutable
      // state.
      clone.resetTransientState();
      return clone;

    } catch (Throwable t) {
      throw rethrow(t);
    }

  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    // Transient fields are null after deserialization, so the scratch objects are rebuilt here.
    // The shape stays null until setObject is called.
    resetTransientState();
  }

  private void resetTransientState() {
    editableShape = null;

    bufferA = new PathBuilder();
    bufferB = new PathBuilder();

    bounds = new java.awt.Rectangle();

    tempPoint3D = new Point3D();
    tempPoint2D = new MutablePoint2D();
    workPoint = new MutablePoint2D();
  }


  @SuppressWarnings({"unchecked"})
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // The cast is unchecked, so any throwable, checked or not, is thrown without being declared.
    // The method never returns, and callers write throw rethrow(t) only to satisfy flow analysis.
    throw (T) t;
  }
}
