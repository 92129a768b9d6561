/*
 * Paints, hit-tests and interactively edits circular arcs of three kinds: arcs by three points,
 * arcs by bulge and arcs by center point. createPaintObject wraps each shape in a SegmentHandle,
 * ArcHandle or CircleHandle, and every other method branches on that handle type. Integer part
 * codes link the methods: 2 is the center, 4 the start, 5 the end, 6 the three-point pivot and 7
 * the bulge control point. applyEditMode and resizeShape convert the mouse position from screen to
 * world to model coordinates and move one part, returning its code; snapToShape, checkSnapPoint
 * and isSnapHit handle snapping. The transient scratch points are shared by many methods, so each
 * caller must finish with one before another method overwrites it.
 */
package com.luciad.view.gxy.editor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.PointUtil;
import com.luciad.internal.view.gxy.editor.EditLock;
import com.luciad.internal.view.gxy.painter.IconPointStyle;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.math.geometry.AngleUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CircularShape;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutableArc2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutableQuadrilateral2D;
import com.luciad.shape.shape2D.MutableRing2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.GXYProjection;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

class CircleEditor2 extends AbstractShapeEditor implements CompositeCurveElement {
  /**
   * Part codes offered for snapping; these include 7, the bulge control point of an ArcHandle.
   */
  private static final int[] handleCodes = {2, 4, 5, 6, 7};
  /**
   * Part codes painted as handles; the same list without 7, so the bulge point can be snapped to
   * but gets no handle of its own.
   */
  private static final int[] reducedHandleCodes = {2, 4, 5, 6};

  private static Cursor northResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
  private static Cursor northEastResizeCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
  private static Cursor eastResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  private static Cursor southEastResizeCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
  private static Cursor southResizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
  private static Cursor southWestResizeCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
  private static Cursor westResizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
  private static Cursor northWestResizeCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

  /**
   * Only stored and reported through property change events here.
   */
  Orientation creationOrientation = Orientation.COUNTER_CLOCKWISE;
  /**
   * Selects where anchorPointSFCT places the anchor: 0 default, 1 focus point, 2 center, 3 curve
   * midpoint, 4 start, 5 end. The setter does not check the value; any other value makes
   * anchorPointSFCT throw.
   */
  private int anchorPointLocation = 0;
  /**
   * Holds the center icon style; its normal-icon flag backs drawCenter and its selected-icon flag
   * backs drawCenterWhenSelected.
   */
  IconPointStyle centerOptions = new IconPointStyle();

  // utility data members
  private transient ILcd3DEditablePoint scratchPoint3 = new Point3D();
  /**
   * Reusable buffers for model-to-world-to-screen conversions; they are overwritten on every call,
   * so no result may be kept in them across calls.
   */
  private transient MutablePoint2D worldPoint = new MutablePoint2D();
  private transient MutablePoint2D screenPoint = new MutablePoint2D();

  /**
   * The painter passed here is expected to be a LabelPainterImpl, because firePropertyChangeEvent
   * and paintLayeredShape cast to that type.
   */
  public CircleEditor2(LabelPainterImpl circleMSS) {
    super(circleMSS);
  }

  @Override
  protected void firePropertyChangeEvent(PropertyChangeEvent e) {
    ((LabelPainterImpl)labelPainter).firePropertyChangeEvent(e);
  }

  @Override
  protected boolean isSupportedShape(ILcdShape shape) {
    // Accepts only the three arc interfaces that createHandle can wrap.
    return shape instanceof ILcdCircularArcBy3Points ||
           shape instanceof ILcdCircularArcByBulge ||
           shape instanceof ILcdCircularArcByCenterPoint;
  }

  @Override
  protected boolean acceptsShape(ILcdShape shape) {
    // Tests concrete mutable shape classes rather than the arc interfaces; the result is passed as
    // a flag to the center icon style when deciding whether to paint or count the icon.
    return shape instanceof MutableQuadrilateral2D ||
           shape instanceof MutableArc2D ||
           shape instanceof MutableRing2D;
  }

  public void setDrawCenter(boolean drawCenter) {
    boolean oldDrawCenter = centerOptions.isNormalIconEnabled();
    // The event fires only on a real change, so setting the same value twice notifies nobody.
    if (oldDrawCenter != drawCenter) {
      centerOptions.setNormalIconEnabled(drawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", oldDrawCenter, drawCenter));
    }
  }

  public boolean isDrawCenter() {
    return centerOptions.isNormalIconEnabled();
  }

  public void setDrawCenterWhenSelected(boolean drawCenter) {
    boolean oldDrawCenter = centerOptions.isSelectedIconEnabled();
    // Same change check as setDrawCenter, but for the icon shown while the shape is selected.
    if (oldDrawCenter != drawCenter) {
      centerOptions.setSelectedIconEnabled(drawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", oldDrawCenter, drawCenter));
    }
  }

  public boolean isDrawCenterWhenSelected() {
    return centerOptions.isSelectedIconEnabled();
  }

  public void setCreationOrientation(Orientation creationOrientation) {
    if (creationOrientation != this.creationOrientation) {
      Orientation old = this.creationOrientation;
      this.creationOrientation = creationOrientation;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "creationOrientation", old, this.creationOrientation));
    }
  }

  public Orientation getCreationOrientation() {
    return this.creationOrientation;
  }

  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  public void setAnchorPointLocation(int anchorPointLocation) {
    this.anchorPointLocation = anchorPointLocation;
  }

  @Override
  protected void paintLayeredShape(ILcdShape shape, Graphics gc, int mode, ILcdGXYContext context) {
    ((LabelPainterImpl)getGxyObject()).paintShape(gc, (CircularShape)shape, mode, context);
  }

  @Override
  protected void paintShapeOverlay(PaintCache handle, Graphics gc, int mode, ILcdGXYContext context) {
    // Construction lines are drawn only in modes where shouldExpandBounds holds; in other modes
    // nothing is added beyond the shape itself.
    if (shouldExpandBounds(mode)) {
      ShapeHandle h = (ShapeHandle)handle;
      GXYPen p = context.getGXYPen();
      GXYProjection projection = context.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation transform = context.getModelXYWorldTransformation();
      // Applies the line style before the construction lines so they are drawn with it.
      paintLineStyle(gc, h, mode, context);

      if (h instanceof SegmentHandle) {
        // don't paint anything
      }
      else if (h instanceof ArcHandle) {
        ArcHandle arcHandle = (ArcHandle)h;
        ILcdPoint a = arcHandle.getStartPoint();
        ILcdPoint b = arcHandle.getEndPoint();
        // A bulge arc whose start equals its end has no chord to show, so no construction lines
        // are drawn.
        if (!PointUtil.isSamePoint(a, b)) {
          // Draws the polyline start, bulge geometry point, end; if any point cannot be projected,
          // this polyline is skipped and the second try block still runs.
          try {
            arcHandle.fillGeometry(scratchPoint3);
            p.moveTo(a, transform, projection);
            p.lineTo(scratchPoint3, transform, projection, gc);
            p.lineTo(b, transform, projection, gc);
          }
          catch (TLcdOutOfBoundsException ex) {
            // skip parts that cannot be converted
          }
          try {
            // Draws from the cached control point to the point on the arc, linking the bulge
            // handle to the curve; scratchPoint3 is refilled in between, so the moveTo must come
            // before fillGeometry.
            arcHandle.fillFromCache(scratchPoint3);
            p.moveTo(scratchPoint3, transform, projection);
            arcHandle.fillGeometry(scratchPoint3);
            p.lineTo(scratchPoint3, transform, projection, gc);
          }
          catch (TLcdOutOfBoundsException ex) {
            // skip parts that cannot be converted
          }
        }
      }
      else if (h instanceof CircleHandle) {
        // don't paint anything
      }
    }
  }

  @Override
  protected boolean appendGeneralPathOf(PaintCache handle, int mode, ILcdGXYContext context, GXYNavigationState extendedPath) {
    ShapeHandle h = (ShapeHandle)handle;
    // A degenerate shape (no extent) adds no path when mode bit 0x100 is set, and the method
    // reports false.
    if (!h.hasExtent() && (mode & 0x100) != 0) {
      return false;
    }
    GXYPen p = context.getGXYPen();
    try {
      // The arc is given as an ellipse with equal radii and zero rotation, so it draws the
      // circular piece from the start angle over the sweep.
      p.appendArc(h.getCenter(), h.getRadius(), h.getRadius(), 0.0, h.getStartAngle(), h.getSweep(), context.getModelXYWorldTransformation(), extendedPath);
      return true;
    }
    catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  protected boolean appendAwtPath(PaintCache h, int mode, ILcdGXYContext context, LabelGeometry extendedPath) {
    ShapeHandle handle = (ShapeHandle)h;
    // For a degenerate shape with mode bit 0x100 set, hitTestParts supplies a straight line in
    // place of the arc, so the shape can still be hit before it has an extent.
    if (!handle.hasExtent() && (mode & 0x100) != 0) {
      return hitTestParts(h, context, extendedPath);
    }
    GXYPen p = context.getGXYPen();
    try {
      p.appendArcTo(handle.getCenter(), handle.getRadius(), handle.getRadius(), 0.0, handle.getStartAngle(), handle.getSweep(), context.getModelXYWorldTransformation(), context.getGXYViewXYWorldTransformation(), extendedPath);
      return true;
    }
    catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  /**
   * Builds a straight line for hit testing: start to pivot for a SegmentHandle, start to end for
   * an ArcHandle. It returns false for a CircleHandle, for coinciding points, or when a point
   * cannot be projected.
   */
  private boolean hitTestParts(PaintCache handle, ILcdGXYContext context, LabelGeometry extendedPath) {
    GXYPen p = context.getGXYPen();
    ILcdModelXYWorldTransformation transform = context.getModelXYWorldTransformation();
    GXYProjection projection = context.getGXYViewXYWorldTransformation();
    if (handle instanceof SegmentHandle) {
      SegmentHandle segmentHandle = (SegmentHandle)handle;
      ILcdPoint a = segmentHandle.getStartPoint();
      ILcdPoint b = segmentHandle.getPivot();
      if (!PointUtil.isSamePoint(a, b)) {
        try {
          p.moveTo(a, transform, projection);
          p.appendLineTo(b, transform, projection, extendedPath);
          return true;
        }
        catch (TLcdOutOfBoundsException ex) {
          return false;
        }
      }
    }
    else if (handle instanceof ArcHandle) {
      ArcHandle h = (ArcHandle)handle;
      ILcdPoint a = h.getStartPoint();
      ILcdPoint b = h.getEndPoint();
      if (!PointUtil.isSamePoint(a, b)) {
        try {
          p.moveTo(a, transform, projection);
          p.appendLineTo(b, transform, projection, extendedPath);
          return true;
        }
        catch (TLcdOutOfBoundsException ex) {
          return false;
        }
      }
    }
    else if (handle instanceof CircleHandle) {
    }
    return false;
  }

  @Override
  protected boolean checkSnapPoint(PaintCache h, int selectCode, ILcd2DEditablePoint p) {
    ILcdPoint snapPoint = null;
    ShapeHandle handle = (ShapeHandle)h;
    switch (selectCode) {
      case 2:
        if ((snapPoint = handle.getCenter()) != null) {
          p.move2D(snapPoint);
        }
        break;
      case 4:
        if ((snapPoint = handle.getStartPoint()) != null) {
          p.move2D(snapPoint);
        }
        break;
      case 5:
        if ((snapPoint = handle.getEndPoint()) != null) {
          p.move2D(snapPoint);
        }
        break;
      case 6:
        if (handle instanceof SegmentHandle) {
          SegmentHandle segmentHandle = (SegmentHandle)handle;
          if ((snapPoint = segmentHandle.getPivot()) != null) {
            p.move2D(snapPoint);
          }
        }
        break;
      case 7:
        if (handle instanceof ArcHandle) {
          ArcHandle r = (ArcHandle)handle;
          if (!PointUtil.isSamePoint(r.getStartPoint(), r.getEndPoint())) {
            // The bulge control point comes from the handle's cache and exists only once start and
            // end differ; p itself then serves as the non-null result marker.
            r.fillFromCache(p);
            snapPoint = p;
          }
        }
    }
    return snapPoint != null;
  }

  @Override
  protected boolean isSnapHit(PaintCache h, int selectCode, ILcdPoint p) {
    ShapeHandle handle = (ShapeHandle)h;
    switch (selectCode) {
      case 2:
        if (handle instanceof CircleHandle) {
          CircleHandle c = (CircleHandle)handle;
          c.move2D(p.getX(), p.getY());
        }
        break;
      case 4:
        if (handle instanceof SegmentHandle) {
          SegmentHandle segmentHandle = (SegmentHandle)handle;
          // For three-point arcs, code 4 moves the start, 5 calls moveCenter and 6 moves the end;
          // this differs from ArcHandle and CircleHandle, where 5 is the end.
          segmentHandle.moveStart(p.getX(), p.getY());
        }
        else if (handle instanceof ArcHandle) {
          ArcHandle r = (ArcHandle)handle;
          r.moveStart(p.getX(), p.getY());
        }
        else if (handle instanceof CircleHandle) {
          CircleHandle h2 = (CircleHandle)handle;
          // On a center-point circle, start and end snaps rotate the boundary angles toward p
          // instead of moving a free point.
          h2.rotateStartTo(p.getX(), p.getY());
        }
        break;
      case 5:
        if (handle instanceof SegmentHandle) {
          SegmentHandle segmentHandle = (SegmentHandle)handle;
          segmentHandle.moveCenter(p.getX(), p.getY());
        }
        else if (handle instanceof ArcHandle) {
          ArcHandle r = (ArcHandle)handle;
          r.moveEnd(p.getX(), p.getY());
        }
        else if (handle instanceof CircleHandle) {
          CircleHandle h2 = (CircleHandle)handle;
          h2.rotateEndTo(p.getX(), p.getY());
        }
        break;
      case 6:
        if (handle instanceof SegmentHandle) {
          SegmentHandle segmentHandle = (SegmentHandle)handle;
          segmentHandle.moveEnd(p.getX(), p.getY());
        }
        break;
      case 7:
        if (handle instanceof ArcHandle) {
          ArcHandle r = (ArcHandle)handle;
          r.dragEnd(p.getX(), p.getY());
        }
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  protected int[] getHandleIndices(PaintCache handle, Graphics gc, ILcdGXYContext flags) {
    return reducedHandleCodes;
  }

  @Override
  protected int[] getSnapIndices(PaintCache handle, Graphics gc, ILcdGXYContext flags) {
    return handleCodes;
  }

  @Override
  protected boolean hitTestPart(int partIndex, PaintCache handle, Graphics gc, int mode, ILcdGXYContext flags) {
    if (partIndex == 2) {
      // The center part counts for hit testing only where the icon style would paint the center
      // icon in this mode; every other part follows shouldExpandBounds.
      return centerOptions.shouldPaintIcon(mode, acceptsShape(handle.getPaintedShape()));
    }
    return shouldExpandBounds(mode);
  }

  protected ShapeHandle createHandle(ILcdShape geometry) {
    // The instanceof tests run in this order, so a shape implementing several arc interfaces
    // becomes a SegmentHandle first, then an ArcHandle; an unsupported shape yields null.
    if (geometry instanceof ILcdCircularArcBy3Points) {
      return new SegmentHandle(this, (ILcdCircularArcBy3Points)geometry);
    }
    if (geometry instanceof ILcdCircularArcByBulge) {
      return new ArcHandle(this, (ILcdCircularArcByBulge)geometry);
    }
    if (geometry instanceof ILcdCircularArcByCenterPoint) {
      return new CircleHandle(this, (ILcdCircularArcByCenterPoint)geometry);
    }
    return null;
  }

  @Override
  protected void expandBoundsForStroke(PaintCache handle, int selectMode, Graphics gc, int mode, ILcdGXYContext flags, ILcd2DEditableBounds bounds) {
    // The stroke bounds from the base class are extended by the center's screen point, so a
    // painted center icon outside the arc's stroke still lies within the bounds.
    super.expandBoundsForStroke(handle, selectMode, gc, mode, flags, bounds);
    try {
      ShapeHandle h = (ShapeHandle)handle;
      if (centerOptions.shouldPaintIcon(mode, acceptsShape(handle.getPaintedShape()))) {
        ILcdPoint center = h.getCenter();
        if (center != null) {
          flags.getModelXYWorldTransformation().modelPoint2worldSFCT(center, worldPoint);
          flags.getGXYViewXYWorldTransformation().projectShape(worldPoint, screenPoint);
          bounds.setToIncludePoint2D(screenPoint);
        }
      }
    }
    catch (TLcdOutOfBoundsException e) {
      // the center is left out of the bounds
    }
  }

  @Override
  protected boolean isBodyHit(PaintCache handle, Graphics gc, int mode, ILcdGXYContext context) {
    ShapeHandle h = (ShapeHandle)handle;
    ILcdPoint center = h.getCenter();
    // The mouse point is the context position minus its delta, and the hit test uses the pen's hit
    // tolerance scaled by ShapeRenderState for this context.
    return center != null &&
           context.getGXYPen().isArcHit(
               center, h.getRadius(), h.getRadius(), 0.0, h.getStartAngle(), h.getSweep(),
               context.getX() - context.getDeltaX(),
               context.getY() - context.getDeltaY(),
               ShapeRenderState.getSensitivity(context, context.getGXYPen().getHitTolerance()),
               context.getModelXYWorldTransformation(),
               context.getGXYViewXYWorldTransformation()
           );
  }

  @Override
  protected Cursor getDefaultCursor(int partCode, PaintCache h, Graphics gc, int mode, ILcdGXYContext flags) {
    // Only circle handles get direction-dependent resize cursors for parts 4, 5 and 1; all other
    // cases use the base class cursor, and a center that cannot be projected gives null.
    if (h instanceof CircleHandle) {
      if (partCode == 4 || partCode == 5 || partCode == 1) {
        // resize
        double angle;
        try {
          angle = computeOrientationAngle((ShapeHandle)h, flags);
        }
        catch (TLcdOutOfBoundsException e) {
          return null;
        }
        // Each 45-degree sector centered on a multiple of 45 degrees maps to one cursor. For
        // example, 100 degrees falls below 112.5 and gives the east cursor, while 350 degrees
        // passes every test and wraps back to south, like angles under 22.5.
        if (angle < 22.5) {
          return southResizeCursor;
        }
        if (angle < 67.5) {
          return southEastResizeCursor;
        }
        if (angle < 112.5) {
          return eastResizeCursor;
        }
        if (angle < 157.5) {
          return northEastResizeCursor;
        }
        if (angle < 202.5) {
          return northResizeCursor;
        }
        if (angle < 247.5) {
          return northWestResizeCursor;
        }
        if (angle < 292.5) {
          return westResizeCursor;
        }
        if (angle < 337.5) {
          return southWestResizeCursor;
        }
        return southResizeCursor;
      }
    }
    return super.getDefaultCursor(partCode, h, gc, mode, flags);
  }

  // computes a projected orientation angle in screen coordinates, in degrees
  private double computeOrientationAngle(ShapeHandle h, ILcdGXYContext context) throws TLcdOutOfBoundsException {
    // Without an ellipsoid, the angle is simply the screen direction from the projected center to
    // the mouse. With an ellipsoid, it is the outward normal of the projected circle at the point
    // whose azimuth matches the mouse, which differs when the projection distorts the circle.
    ILcdModelXYWorldTransformation transform = context.getModelXYWorldTransformation();
    GXYProjection projection = context.getGXYViewXYWorldTransformation();
    double deltaX = context.getX() - context.getDeltaX();
    double deltaY = context.getY() - context.getDeltaY();
    transform.transformPoint2D(h.getCenter(), worldPoint);
    projection.projectShape(worldPoint, screenPoint);
    double centerX = screenPoint.getX();
    double centerY = screenPoint.getY();
    Ellipsoid principalGeodesy = h.getEllipsoid();
    if (principalGeodesy == null) {
      return AngleUtil.angle(centerX, centerY, deltaX, deltaY) * (180.0 / Math.PI);
    }
    else {
      projection.projectScreenPoint(context.getX() - context.getDeltaX(), context.getY() - context.getDeltaY(), worldPoint);
      transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
      // The forward azimuth is converted to degrees and used to place a point on the circle at the
      // handle's radius; a second point 0.001 further along gives a short projected tangent.
      double angle = principalGeodesy.forwardAzimuth(h.getCenter(), scratchPoint3) * (180.0 / Math.PI);
      principalGeodesy.pointAtAzimuth(h.getCenter(), h.getRadius(), angle, scratchPoint3);
      transform.modelPoint2worldSFCT(scratchPoint3, worldPoint);
      projection.projectShape(worldPoint, screenPoint);
      double pointX = screenPoint.getX();
      double pointY = screenPoint.getY();
      principalGeodesy.pointAtAzimuth(h.getCenter(), h.getRadius(), angle + 0.001, scratchPoint3);
      transform.modelPoint2worldSFCT(scratchPoint3, worldPoint);
      projection.projectShape(worldPoint, screenPoint);
      double nextX = screenPoint.getX();
      // The normal is the tangent (dx, dy) rotated to (dy, -dx). When it points toward the center
      // (positive dot product with center minus point), it is negated so that the angle always
      // faces outward.
      double normalX = screenPoint.getY() - pointY;
      double normalY = pointX - nextX;
      if ((centerX - pointX) * normalX + (centerY - pointY) * normalY > 0.0) {
        normalX = -normalX;
        normalY = -normalY;
      }
      return AngleUtil.angle(0.0, 0.0, normalX, normalY) * (180.0 / Math.PI);
    }
  }

  @Override
  public int getCreationClickCount() {
    // Creating a new arc takes three clicks, matching the three-step sequence that applyEditMode
    // follows for degenerate shapes.
    return 3;
  }

  /**
   * Applies the correct edit mode (except for resizing) to the selected part of the specified paintCache.
   * <p/>
   * If the context properties contain an {@code EditLock} entry, nothing is edited and 0 is returned.
   */
  @Override
  protected int applyEditMode(PaintCache handle, Graphics gc, int mode, ILcdGXYContext flags, int selectCode) throws TLcdOutOfBoundsException {
    // Any EditLock entry in the context properties stops editing before any geometry changes.
    if (flags.getProperties().get(EditLock.class) != null) {
      return 0;
    }
    GXYProjection projection = flags.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation transform = flags.getModelXYWorldTransformation();
    if (handle instanceof SegmentHandle) {
      SegmentHandle segmentHandle = (SegmentHandle)handle;
      // With mode bit 0x200 set, the first point follows the mouse: the start of a three-point or
      // bulge arc, or the center of a circle. In each case, acceptEdit returning true means the
      // edit was already handled and the mouse position is not applied.
      if ((mode & 0x200) != 0) {
        if (!acceptEdit(segmentHandle, 4, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          segmentHandle.moveStart(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 4;
      }
      // The next free part is chosen from which points still coincide: while start equals pivot,
      // the pivot (6) moves; then, while pivot equals end, part 5 moves. A fully built arc falls
      // through and returns 0.
      if (PointUtil.isSamePoint(segmentHandle.getStartPoint(), segmentHandle.getPivot())) {
        if (!acceptEdit(segmentHandle, 6, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          segmentHandle.moveEnd(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 6;
      }
      if (PointUtil.isSamePoint(segmentHandle.getPivot(), segmentHandle.getEndPoint())) {
        if (!acceptEdit(segmentHandle, 5, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          segmentHandle.moveCenter(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 5;
      }
    }
    else if (handle instanceof ArcHandle) {
      ArcHandle arcHandle = (ArcHandle)handle;
      if ((mode & 0x200) != 0) {
        if (!acceptEdit(arcHandle, 4, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          arcHandle.moveStart(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 4;
      }
      // A bulge arc whose end still sits on its start moves the end (5); after that, every drag
      // adjusts the bulge through part 7.
      if (PointUtil.isSamePoint(arcHandle.getStartPoint(), arcHandle.getEndPoint())) {
        if (!acceptEdit(arcHandle, 5, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          arcHandle.moveEnd(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 5;
      }
      else {
        if (!acceptEdit(arcHandle, 7, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          arcHandle.dragEnd(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 7;
      }
    }
    else if (handle instanceof CircleHandle) {
      CircleHandle circleHandle = (CircleHandle)handle;
      if ((mode & 0x200) != 0) {
        if (!acceptEdit(circleHandle, 2, gc, flags)) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
          circleHandle.move2D(scratchPoint3.getX(), scratchPoint3.getY());
        }
        handle.invalidateCache();
        return 2;
      }
      // A zero radius means only the center is set, so this step sets the radius and the start
      // angle from one point, preferring a snap target. If that target has no valid model point,
      // the raw mouse position is used.
      if (circleHandle.getRadius() == 0.0) {
        boolean snapped = false;
        if (canSnapTo(handle, gc, flags)) {
          try {
            transformToLayerModel(flags, scratchPoint3);
            snapped = true;
          }
          catch (TLcdOutOfBoundsException e) {
            // snapped to illegal model point. Fall back to use just the pointX and pointY
          }
        }
        if (!snapped) {
          projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
          transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
        }
        circleHandle.resizeTo(scratchPoint3.getX(), scratchPoint3.getY());
        circleHandle.rotateStartTo(scratchPoint3.getX(), scratchPoint3.getY());
        handle.invalidateCache();
        return 4;
      }
      // Once a radius exists but the sweep is zero, the mouse sets the end angle; a circle with
      // both radius and sweep set gets 0.
      if (circleHandle.getSweep() == 0.0) {
        projection.projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
        transform.worldPoint2modelSFCT(worldPoint, scratchPoint3);
        circleHandle.rotateEndTo(scratchPoint3.getX(), scratchPoint3.getY());
        handle.invalidateCache();
        return 5;
      }
    }
    return 0;
  }

  @Override
  protected boolean isReshapingMode(int partCode) {
    // Parts 2 and 1 are not reshaping codes, so moving the center or resizing goes through other
    // paths.
    return partCode == 4 || partCode == 6 || partCode == 5 || partCode == 7;
  }

  @Override
  protected int resizeShape(PaintCache h, Graphics gc, int mode, ILcdGXYContext flags, int selectCode) throws TLcdOutOfBoundsException {
    // Only center-point circles resize, and only when dragged by the start, end or part 1; the
    // radius then runs to the mouse's model position and the same code is returned. All other
    // cases return 0.
    if (h instanceof CircleHandle && (selectCode == 4 || selectCode == 5 || selectCode == 1)) {
      CircleHandle handle = (CircleHandle)h;
      flags.getGXYViewXYWorldTransformation().projectScreenPoint(flags.getX(), flags.getY(), worldPoint);
      flags.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, scratchPoint3);
      handle.resizeTo(scratchPoint3.getX(), scratchPoint3.getY());
      handle.invalidateCache();
      return selectCode;
    }
    return 0;
  }

  @Override
  protected boolean snapToShape(PaintCache h, int selectCode, ILcdPoint p, Graphics gc, ILcdGXYContext flags) {
    ShapeHandle handle = (ShapeHandle)h;
    // A point equal to the center is never a snap target, so the center cannot be snapped onto
    // itself. This check uses equals, not isSamePoint.
    if (p.equals(handle.getCenter())) {
      return false;
    }
    if (h instanceof CircleHandle) {
      // On a circle, the start can snap only while the radius is still unset, and the end never
      // snaps.
      if (selectCode == 4 && handle.hasExtent()) {
        return false;
      }
      if (selectCode == 5) {
        return false;
      }
    }
    if (h instanceof ArcHandle) {
      ArcHandle arcHandle = (ArcHandle)handle;
      // Snapping a bulge arc's start onto its end, or its end onto its start, is refused, which
      // keeps the chord from collapsing.
      if (selectCode == 4 && PointUtil.isSamePoint(p, arcHandle.getEndPoint())) {
        return false;
      }
      if (selectCode == 5 && PointUtil.isSamePoint(p, arcHandle.getStartPoint())) {
        return false;
      }
    }
    if (h instanceof SegmentHandle) {
      SegmentHandle segmentHandle = (SegmentHandle)handle;
      if (selectCode == 4) {
        if (PointUtil.isSamePoint(p, segmentHandle.getPivot())) {
          return false;
        }
      }
      else if (selectCode == 5) {
        if (PointUtil.isSamePoint(p, segmentHandle.getPivot())) {
          return false;
        }
      }
      else if (selectCode == 6) {
        // The pivot may not snap onto the start or the end, and neither end may snap onto the
        // pivot, so the three defining points stay apart.
        if (PointUtil.isSamePoint(p, segmentHandle.getStartPoint()) || PointUtil.isSamePoint(p, segmentHandle.getEndPoint())) {
          return false;
        }
      }
    }
    // Codes 4 to 7 that pass the checks above are accepted. Code 2 on a circle is always accepted;
    // any other code is accepted only while the shape is still degenerate.
    switch (selectCode) {
      case 5:
      case 6:
      case 7:
      case 4:
        return true;
      default:
        if (selectCode == 2 && h instanceof CircleHandle) {
          return true;
        }
        if (handle instanceof SegmentHandle) {
          return !handle.hasExtent();
        }
        if (handle instanceof ArcHandle) {
          return ((ArcHandle)handle).getExtent() == 0.0;
        }
        if (handle instanceof CircleHandle) {
          return handle.getRadius() == 0.0;
        }
        return false;
    }
  }

  @Override
  public void anchorPointSFCT(Graphics gc, int mode, ILcdGXYContext flags, Point anchorPoint) throws TLcdNoBoundsException {
    int m = mode;
    // Clears bit 0x20 and sets bit 0x10 in the mode used for the anchor, so for example mode 0x21
    // becomes 0x11.
    if ((m & 0x20) != 0) {
      m = m - 32;
    }
    if ((m & 0x10) == 0) {
      m = m + 16;
    }
    switch (anchorPointLocation) {
      case 0:
        super.anchorPointSFCT(gc, m, flags, anchorPoint);
        break;
      case 1: {
        GXYPen p = flags.getGXYPen();
        ILcdModelXYWorldTransformation transform = flags.getModelXYWorldTransformation();
        GXYProjection projection = flags.getGXYViewXYWorldTransformation();
        try {
          // Location 1 uses the shape's focus point; if it cannot be projected, the base anchor is
          // used.
          p.moveTo(getShape().getFocusPoint(), transform, projection);
          anchorPoint.setLocation(p.getCurrentX(), p.getCurrentY());
        }
        catch (TLcdOutOfBoundsException e) {
          super.anchorPointSFCT(gc, mode, flags, anchorPoint);
        }
        break;
      }
      case 2: {
        setAnchorPointFromPart(gc, m, flags, 2, anchorPoint);
        break;
      }
      case 4: {
        setAnchorPointFromPart(gc, m, flags, 4, anchorPoint);
        break;
      }
      case 5: {
        setAnchorPointFromPart(gc, m, flags, 5, anchorPoint);
        break;
      }
      case 3: {
        GXYPen p = flags.getGXYPen();
        ILcdModelXYWorldTransformation transform = flags.getModelXYWorldTransformation();
        GXYProjection projection = flags.getGXYViewXYWorldTransformation();
        if (getShape() instanceof ILcdCurve) {
          ILcdCurve as = (ILcdCurve)getShape();
          try {
            Point3D pc = new Point3D();
            // Location 3 uses the point at parameter 0.5 of the curve, which is only available
            // when the shape is an ILcdCurve; otherwise, or if the point cannot be projected, the
            // base anchor is used.
            as.computePointSFCT(0.5, pc);
            p.moveTo((ILcdPoint)pc, transform, projection);
            anchorPoint.setLocation(p.getCurrentX(), p.getCurrentY());
          }
          catch (TLcdOutOfBoundsException e) {
            super.anchorPointSFCT(gc, mode, flags, anchorPoint);
          }
        }
        else {
          super.anchorPointSFCT(gc, mode, flags, anchorPoint);
        }
        break;
      }
      default:
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  private void setAnchorPointFromPart(Graphics gc, int mode, ILcdGXYContext flags, int part, Point anchorPoint) throws TLcdNoBoundsException {
    GXYPen p = flags.getGXYPen();
    ILcdModelXYWorldTransformation transform = flags.getModelXYWorldTransformation();
    GXYProjection projection = flags.getGXYViewXYWorldTransformation();
    // Looks up the handle of the current shape and asks checkSnapPoint for the part's model point,
    // so the anchor is placed only where that part exists; otherwise, or if projection fails, the
    // base class anchor is used.
    PaintCache h = getPaintObject(getShape(), flags);
    MutablePoint2D modelPoint = new MutablePoint2D();
    if (checkSnapPoint(h, part, modelPoint)) {
      try {
        p.moveTo((ILcdPoint)modelPoint, transform, projection);
        anchorPoint.setLocation(p.getCurrentX(), p.getCurrentY());
        return;
      } catch (TLcdOutOfBoundsException e) {
        // The model point could not be transformed, fall back to the default anchor point
      }
    }
    super.anchorPointSFCT(gc, mode, flags, anchorPoint);
  }

  @Override
  protected void paintHandle(int partindex, PaintCache handle, Graphics gc, int mode, ILcdGXYContext flags) {
    if (partindex == 2) {
      // The center handle is drawn with the configurable center icon at the point from
      // checkSnapPoint, rather than with the base class handle painting.
      if (checkSnapPoint(handle, partindex, scratchPoint3)) {
        centerOptions.paintPoint(scratchPoint3, gc, mode, flags, acceptsShape(handle.getPaintedShape()));
      }
    }
    else {
      super.paintHandle(partindex, handle, gc, mode, flags);
    }
  }

  @Override
  public Object clone() {
    CircleEditor2 cloned = (CircleEditor2)super.clone();
    // The clone gets its own copy of the center icon style, so changing drawCenter or
    // drawCenterWhenSelected on one editor does not affect the other.
    cloned.centerOptions = (IconPointStyle)centerOptions.clone();
    return cloned;
  }

  /**
   * Recreates the transient scratch points.
   */
  @Override
  protected void resetTransientFields() {
    // Transient fields are null after Java deserialization, so all three scratch buffers are
    // rebuilt here before any painting or editing method uses them.
    super.resetTransientFields();
    worldPoint = new MutablePoint2D();
    scratchPoint3 = new Point3D();
    screenPoint = new MutablePoint2D();
  }

  @Override
  protected PaintCache createPaintObject(ILcdShape shape) {
    // Handle creation is delegated to createHandle, so unsupported shapes yield a null paint
    // object.
    return createHandle(shape);
  }
}
