/*
 * Paints, hit-tests and edits three-point circles, keeping per-shape state in CircleHandle2 caches
 * built by createPaintObject. A shape whose end and third points coincide is drawn as the circle
 * with start and end as its diameter; otherwise it is drawn as a full arc around the shape's
 * center and radius. During creation, applyEditMode picks the point to place from a state bit and
 * from which points still coincide. Later drags go through resizeShape, which rescales the whole
 * circle. Most methods share the scratch points scratchShape, scratchPoint and tempViewPoint,
 * overwriting them before reading.
 */
package com.luciad.view.gxy.editor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.GeoPointUtil;
import com.luciad.internal.view.gxy.painter.GestureState;
import com.luciad.internal.view.gxy.painter.IconPointStyle;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCornerRectangle;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.Projector;

/**
 * A painter and editor for circles defined by a start point, an end point and a third point.
 * Besides the handles of these points, a center handle can be painted.
 */
class CircleHandler extends StyledAreaPainter implements CompositeCurveElement {

  // Handle codes.
  private static final int CENTER_HANDLE = 2;
  /**
   * These handle codes drive snapping, editing and cursor selection. Code 1 also appears in
   * getDefaultCursor and resizeShape but has no constant here.
   */
  private static final int START_HANDLE = 3;
  private static final int THIRD_HANDLE = 4;
  private static final int END_HANDLE = 5;

  /**
   * Both arrays hold the same four codes and are returned without copying by getSnapIndices and
   * getHandleIndices, so callers must not modify them.
   */
  private static final int[] handleCodes = new int[]{CENTER_HANDLE, START_HANDLE, THIRD_HANDLE, END_HANDLE};
  private static final int[] selectableHandleCodes = new int[]{CENTER_HANDLE, START_HANDLE, THIRD_HANDLE, END_HANDLE};

  /**
   * Selects the anchor strategy in anchorPointSFCT. Only 0 to 6 are accepted there; any other
   * value makes it throw.
   */
  private int anchorLocation = 0;

  private static Cursor cursorNorth = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
  private static Cursor cursorNorthEast = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
  private static Cursor cursorEast = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  private static Cursor cursorSouthEast = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
  private static Cursor cursorSouth = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
  private static Cursor cursorSouthWest = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
  private static Cursor cursorWest = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
  private static Cursor cursorNorthWest = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

  /**
   * Scratch points reused across calls; resetTransientFields replaces them with new instances.
   */
  private transient ILcd3DEditablePoint scratchShape = new Point3D();
  private transient MutablePoint2D scratchPoint = new MutablePoint2D();
  private transient MutablePoint2D tempViewPoint = new MutablePoint2D();
  /**
   * Icon style for the center handle. Its normal and selected flags back setDrawCenter and
   * setDrawCenterWhenSelected, and it is consulted for painting, hit testing and bounds.
   */
  IconPointStyle centerHandle = new IconPointStyle();


  public CircleHandler(PointStylePainter pointStylePainter) {
    super(pointStylePainter);
  }

  @Override
  protected int getFillMode(int mode) {
    // Delegates to the point style painter; the cast requires gxyObject to be a PointStylePainter.
    return ((PointStylePainter) gxyObject).getFillMode(mode);
  }

  @Override
  protected boolean isFilled(int appearanceMode) {
    return ((PointStylePainter) gxyObject).isFilled(appearanceMode);
  }

  @Override
  protected void firePropertyChangeEvent(PropertyChangeEvent event) {
    ((PointStylePainter) gxyObject).firePropertyChangeEvent(event);
  }

  @Override
  protected boolean isSupportedShape(ILcdShape shape) {
    // Shapes drawn here must be three-point circles. acceptsShape separately tests for
    // MutableCornerRectangle, and that result feeds the center icon checks.
    return (shape instanceof ILcdCircleBy3Points);
  }

  @Override
  protected boolean acceptsShape(ILcdShape shape) {
    return (shape instanceof MutableCornerRectangle);
  }

  /**
   * Sets whether the center handle should be drawn when not selected.
   *
   * @param display whether the center handle should be drawn when not selected.
   */
  public void setDrawCenter(boolean display) {
    // Fires drawCenter only when the flag actually changes, so repeated calls with the same value
    // stay silent.
    boolean bOldValue = centerHandle.isNormalIconEnabled();
    if (bOldValue != display) {
      centerHandle.setNormalIconEnabled(display);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", bOldValue, display));
    }
  }

  /**
   * Returns wether the center handle is drawn when not selected.
   *
   * @return wether the center handle is drawn when not selected.
   */
  public boolean getDrawCenter() {
    return centerHandle.isNormalIconEnabled();
  }

  /**
   * Sets whether the center handle should be drawn when selected.
   *
   * @param display whether the center handle should be drawn when selected.
   */
  public void setDrawCenterWhenSelected(boolean display) {
    boolean bOldValue = centerHandle.isSelectedIconEnabled();
    if (bOldValue != display) {
      centerHandle.setSelectedIconEnabled(display);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", bOldValue, display));
    }
  }

  /**
   * Returns wether the center handle is drawn when selected.
   *
   * @return wether the center handle is drawn when selected.
   */
  public boolean getDrawCenterWhenSelected() {
    return centerHandle.isSelectedIconEnabled();
  }


  /*
   Anchor point location
  */

  /**
   * Returns the location of the anchor point.
   *
   * @return the location of the anchor point.
   */
  public int getAnchorLocation() {
    return anchorLocation;
  }

  /**
   * Sets the location of the anchor point.
   *
   * @param anchorLocation the location of the anchor point.
   */
  public void setAnchorLocation(int anchorLocation) {
    // No range check here; an unsupported value surfaces later as TLcdNoBoundsException from
    // anchorPointSFCT.
    this.anchorLocation = anchorLocation;
  }

  @Override
  protected boolean appendGeneralPathOf(PaintCache cache, int mode, ILcdGXYContext labelContext, GXYNavigationState nav) {
    CircleHandle2 handle = (CircleHandle2) cache;
    GXYPen pen = labelContext.getGXYPen();
    // While end and third coincide, the start-end diameter circle is drawn instead of the shape's
    // own circle.
    if (!handle.isPaintable()) {
      return drawRadiusCircle(labelContext, nav, handle, pen);
    }
    try {
      // Full 360-degree arc with equal radii around the shape's center; a projection failure makes
      // the method return false.
      pen.appendArc(handle.getCenter(), handle.getRadius(), handle.getRadius(), 0, 0, 360, labelContext.getModelXYWorldTransformation(), nav);
      nav.redo();
    }
    catch (TLcdOutOfBoundsException e) {
      return false;
    }
    return true;
  }

  @Override
  protected boolean appendAwtPath(PaintCache cache, int mode, ILcdGXYContext labelContext, LabelGeometry labelGeometry) {
    CircleHandle2 handle = (CircleHandle2) cache;
    if (handle.isPaintable()) {
      GXYPen pen = labelContext.getGXYPen();
      try {
        pen.appendAwtArc(handle.getCenter(), handle.getRadius(), handle.getRadius(), 0, 0, 360, labelContext.getModelXYWorldTransformation(),
                labelContext.getGXYViewXYWorldTransformation(), labelGeometry);
        labelGeometry.endUpdate();
      }
      catch (TLcdOutOfBoundsException e) {
        // ignored, the path is still considered handled
      }
      return true;
    }
    else {
      return drawRadiusCircleInRegion(cache, mode, labelContext, labelGeometry);
    }
  }

  /**
   * Draws the circle whose diameter runs from start to end; for example, start (0,0) and end (4,0)
   * give radius 2 around (2,0). Returns false without drawing when start and end coincide as well.
   */
  private boolean drawRadiusCircle(ILcdGXYContext labelContext, GXYNavigationState nav, CircleHandle2 handle, GXYPen pen) {
    ILcdPoint startPoint = handle.getStartPoint();
    ILcdPoint endPoint = handle.getEndPoint();
    if (!GeoPointUtil.areSamePoint2D(startPoint, endPoint)) {
      try {
        double radius = handle.computeCenterAndRadius(startPoint, endPoint, scratchShape);
        pen.appendArc(scratchShape, radius, radius, 0, 0, 360, labelContext.getModelXYWorldTransformation(), nav);
        nav.redo();
      }
      catch (TLcdOutOfBoundsException e) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Same diameter circle as drawRadiusCircle, but appended to the label geometry instead of the
   * navigation state.
   */
  private boolean drawRadiusCircleInRegion(PaintCache cache, int mode, ILcdGXYContext labelContext, LabelGeometry labelGeometry) {
    GXYPen pen = labelContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
    Projector projector = labelContext.getGXYViewXYWorldTransformation();

    CircleHandle2 handle = (CircleHandle2) cache;
    ILcdPoint startPoint = handle.getStartPoint();
    ILcdPoint endPoint = handle.getEndPoint();
    if (!GeoPointUtil.areSamePoint2D(startPoint, endPoint)) {
      try {
        double radius = handle.computeCenterAndRadius(startPoint, endPoint, scratchShape);
        pen.appendAwtArc(scratchShape, radius, radius, 0, 0, 360, transformation, projector, labelGeometry);
        labelGeometry.endUpdate();

      }
      catch (TLcdOutOfBoundsException e) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Copies the given handle's point into result and returns true. An unknown code leaves result
   * untouched and returns false.
   */
  @Override
  protected boolean checkSnapPoint(PaintCache cache, int handle, ILcd2DEditablePoint result) {
    ILcdPoint p2D = null;
    CircleHandle2 handle2 = (CircleHandle2) cache;
    switch (handle) {
      case CENTER_HANDLE:
        p2D = handle2.getCenter();
        break;
      case START_HANDLE:
        p2D = handle2.getStartPoint();
        break;
      case THIRD_HANDLE:
        p2D = handle2.getThirdPoint();
        break;
      case END_HANDLE:
        p2D = handle2.getEndPoint();
    }
    if (p2D != null) {
      result.move2D(p2D);
    }
    return p2D != null;
  }

  /**
   * Moves the snapped point onto target for the start, third and end handles, the start handle
   * writing through moveCenter. The center handle or any other code returns false without changes.
   */
  @Override
  protected boolean isSnapHit(PaintCache cache, int handle, ILcdPoint target) {
    CircleHandle2 handle2 = (CircleHandle2) cache;
    switch (handle) {
      case START_HANDLE:
        handle2.moveCenter(target.getX(), target.getY());
        break;
      case THIRD_HANDLE:
        handle2.moveThirdPoint(target.getX(), target.getY());
        break;
      case END_HANDLE:
        handle2.moveEndPoint(target.getX(), target.getY());
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  protected int[] getHandleIndices(PaintCache cache, Graphics graphics, ILcdGXYContext labelContext) {
    return selectableHandleCodes;
  }

  @Override
  protected int[] getSnapIndices(PaintCache cache, Graphics graphics, ILcdGXYContext labelContext) {
    return handleCodes;
  }

  // hit detection
  @Override
  protected boolean hitTestPart(int handle, PaintCache cache, Graphics graphics, int appearanceMode, ILcdGXYContext labelContext) {
    // The center handle is hittable only when its icon would be painted in this appearance mode;
    // the other handles follow shouldExpandBounds.
    if (handle == CENTER_HANDLE) {
      return centerHandle.shouldPaintIcon(appearanceMode, acceptsShape(cache.getShape()));
    }
    return shouldExpandBounds(appearanceMode);
  }

  protected CircleHandle2 createHandle(ILcdShape shape) {
    return new CircleHandle2(this, (ILcdCircleBy3Points) shape);
  }

  @Override
  protected void expandBoundsForStroke(PaintCache cache, int handle, Graphics graphics, int appearanceMode, ILcdGXYContext labelContext, ILcd2DEditableBounds mutableBounds2D) {
    // Adds the center's view position to the superclass stroke bounds so a painted center icon
    // lies inside them. A projection failure keeps the superclass bounds.
    super.expandBoundsForStroke(cache, handle, graphics, appearanceMode, labelContext, mutableBounds2D);

    try {
      CircleHandle2 handle2 = (CircleHandle2) cache;
      if (centerHandle.shouldPaintIcon(appearanceMode, acceptsShape(cache.getShape()))) {
        ILcdPoint center = handle2.getCenter();
        if (center != null) {
          // Model to world, then world to view, using the two scratch points.
          labelContext.getModelXYWorldTransformation().modelPoint2worldSFCT(center, scratchPoint);
          labelContext.getGXYViewXYWorldTransformation().projectShape(scratchPoint, tempViewPoint);

          //add the center to the bounds
          mutableBounds2D.setToIncludePoint2D(tempViewPoint);
        }
      }
    }
    catch (TLcdOutOfBoundsException exc) {
      //nothing to do, the bounds will stay the same
    }
  }

  @Override
  protected boolean hitTestParts(PaintCache cache, boolean area, Graphics graphics, int appearanceMode, ILcdGXYContext labelContext) {
    CircleHandle2 handle = (CircleHandle2) cache;
    // Without a center nothing can be hit.
    ILcdPoint center = handle.getCenter();
    if (center == null) {
      return false;
    }

    if (area) {
      // Takes the pointer position minus the context deltas, unprojects it to world and then model
      // coordinates, and tests it against the circle's area.
      tempViewPoint.move2D(labelContext.getX() - labelContext.getDeltaX(),
              labelContext.getY() - labelContext.getDeltaY());
      try {
        labelContext.getGXYViewXYWorldTransformation().unprojectShape(tempViewPoint, scratchPoint);
        labelContext.getModelXYWorldTransformation().worldPoint2modelSFCT(scratchPoint, scratchShape);
      }
      catch (TLcdOutOfBoundsException e) {
        return false;
      }

      return handle.getCircleShape().contains2D(scratchShape);
    }
    else {
      // Outline mode asks the pen whether the full arc lies within the pointer sensitivity for the
      // current join.
      return labelContext.getGXYPen()
              .isArcTouched(center, handle.getRadius(), handle.getRadius(), 0, 0, 360,
                      labelContext.getX() - labelContext.getDeltaX(), labelContext.getY() - labelContext.getDeltaY(),
                      ShapeRenderState.getSensitivity(labelContext, labelContext.getGXYPen().getJoin()),
                      labelContext.getModelXYWorldTransformation(), labelContext.getGXYViewXYWorldTransformation());
    }
  }

  @Override
  protected Cursor getDefaultCursor(int handle, PaintCache cache, Graphics graphics, int appearanceMode, ILcdGXYContext labelContext) {
    CircleHandle2 handle2 = (CircleHandle2) cache;
    // Resize cursors apply to the start, end and third handles, and to code 1 only when the
    // pointer touches the outline. Every other case takes the superclass cursor.
    if ((handle != END_HANDLE && handle != START_HANDLE && handle != THIRD_HANDLE) &&
            !(handle == 1 && hitTestParts(cache, false, graphics, appearanceMode, labelContext)))
    {
      return super.getDefaultCursor(handle, cache, graphics, appearanceMode, labelContext);
    }

    double angle;
    try {
      // Compute the angle of the handle around the center.
      angle = computeHandleAngle(handle2.getCenter(), handle2.getRadius(), handle2.getEllipsoid3(), labelContext);
    }
    catch (TLcdOutOfBoundsException e) {
      // No cursor when the center or the pointer can't be projected.
      return null;
    }

    // Select a resize cursor.
    if (angle < 22.5)
      return cursorSouth;
    else if (angle < 67.5)
      return cursorSouthEast;
    else if (angle < 112.5)
      return cursorEast;
    else if (angle < 157.5)
      return cursorNorthEast;
    else if (angle < 202.5)
      return cursorNorth;
    else if (angle < 247.5)
      return cursorNorthWest;
    else if (angle < 292.5)
      return cursorWest;
    else if (angle < 337.5)
      return cursorSouthWest;
    else
      return cursorSouth;
  }

  /**
   * Without an ellipsoid, the angle is measured from the projected center straight to the pointer
   * in view coordinates. With one, it is the direction of the circle's outward normal on screen at
   * the circle point lying on the pointer's azimuth.
   */
  private double computeHandleAngle(ILcdPoint centerPoint, double radius, Ellipsoid ellipsoid, ILcdGXYContext labelContext) throws TLcdOutOfBoundsException {
    // Compute the angle of the handle relative to the center.
    ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
    Projector projector = labelContext.getGXYViewXYWorldTransformation();
    int pointX = labelContext.getX() - labelContext.getDeltaX();
    int pointY = labelContext.getY() - labelContext.getDeltaY();

    // Project the center in view coordinates.
    transformation.modelPoint2worldSFCT(centerPoint, scratchPoint);
    projector.projectShape(scratchPoint, tempViewPoint);
    double centerViewX = tempViewPoint.getX();
    double centerViewY = tempViewPoint.getY();

    if (ellipsoid == null) {
      return AngleUtil.angle(centerViewX, centerViewY, pointX, pointY) * 57.29577951308232;
    }

    // Find the point on the circle in the direction of the mouse point.
    projector.projectScreenPoint(pointX, pointY, scratchPoint);
    transformation.worldPoint2modelSFCT(scratchPoint, scratchShape);
    double headingDeg = ellipsoid.azimuth(centerPoint, scratchShape) * 57.29577951308232;
    ellipsoid.pointAtAzimuth(centerPoint, radius, headingDeg, scratchShape);
    transformation.modelPoint2worldSFCT(scratchShape, scratchPoint);
    projector.projectShape(scratchPoint, tempViewPoint);
    double handleViewX = tempViewPoint.getX();
    double handleViewY = tempViewPoint.getY();

    // Use a slightly rotated point to get the normal of the circle in view coordinates.
    ellipsoid.pointAtAzimuth(centerPoint, radius, headingDeg + 0.001, scratchShape);
    transformation.modelPoint2worldSFCT(scratchShape, scratchPoint);
    projector.projectShape(scratchPoint, tempViewPoint);
    double nextViewX = tempViewPoint.getX();
    // (normalX, normalY) is the on-screen step from the handle to the slightly rotated point,
    // turned by a quarter turn.
    double normalX = tempViewPoint.getY() - handleViewY;
    double normalY = handleViewX - nextViewX;

    // Make the normal point away from the center.
    if ((centerViewX - handleViewX) * normalX + (centerViewY - handleViewY) * normalY > 0) {
      normalX = -normalX;
      normalY = -normalY;
    }
    return AngleUtil.angle(0, 0, normalX, normalY) * 57.29577951308232;
  }

  @Override
  public int getCreationClickCount() {
    // Three clicks, matching the three placement branches of applyEditMode.
    return 3;
  }

  @Override
  protected int applyEditMode(PaintCache cache, Graphics graphics2D, int stateInfo, ILcdGXYContext labelContext, int proposedHandle) throws TLcdOutOfBoundsException {
    // skip editing when a gesture state is present
    if (labelContext.getProperties().get(GestureState.class) != null) {
      return 0;
    }
    // Branches are tested in order: bit 0x200 of stateInfo places the start, then the first
    // still-coinciding pair decides whether end or third is placed. If none applies, the result
    // stays 0.
    int resultHandle = 0;
    Projector projector = labelContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
    CircleHandle2 handle = (CircleHandle2) cache;
    if ((stateInfo & 0x200) != 0) {
      if (!acceptEdit(handle, START_HANDLE, graphics2D, labelContext)) {
        // Unless acceptEdit returns true, the pointer's screen position is converted to world and
        // then model coordinates, and the start point moves there through moveCenter.
        projector.projectScreenPoint(labelContext.getX(), labelContext.getY(), scratchPoint);
        transformation.worldPoint2modelSFCT(scratchPoint, scratchShape);
        handle.moveCenter(scratchShape.getX(), scratchShape.getY());
      }
      resultHandle = START_HANDLE;
      // Invalidated so the next paint rebuilds the cache from the moved point.
      cache.invalidateCache();
    }

    else if (GeoPointUtil.areSamePoint2D(handle.getStartPoint(), handle.getEndPoint())) {
      if (!acceptEdit(handle, END_HANDLE, graphics2D, labelContext)) {
        projector.projectScreenPoint(labelContext.getX(), labelContext.getY(), scratchPoint);
        transformation.worldPoint2modelSFCT(scratchPoint, scratchShape);
        handle.moveEndPoint(scratchShape.getX(), scratchShape.getY());
      }
      resultHandle = END_HANDLE;
      cache.invalidateCache();
    }
    else if (GeoPointUtil.areSamePoint2D(handle.getEndPoint(), handle.getThirdPoint())) {
      if (!acceptEdit(handle, THIRD_HANDLE, graphics2D, labelContext)) {
        projector.projectScreenPoint(labelContext.getX(), labelContext.getY(), scratchPoint);
        transformation.worldPoint2modelSFCT(scratchPoint, scratchShape);
        handle.moveThirdPoint(scratchShape.getX(), scratchShape.getY());
      }
      resultHandle = THIRD_HANDLE;
      cache.invalidateCache();
    }

    return resultHandle;
  }

  @Override
  protected boolean isReshapingMode(int reshapeMode) {
    // Code 1 isn't a reshaping mode here, even though resizeShape accepts it.
    return (reshapeMode == END_HANDLE || reshapeMode == START_HANDLE || reshapeMode == THIRD_HANDLE);
  }

  @Override
  protected int resizeShape(PaintCache cache, Graphics graphics, int handle, ILcdGXYContext labelContext, int reshapeMode) throws TLcdOutOfBoundsException {
    CircleHandle2 handle2 = (CircleHandle2) cache;
    // Start, end, third and handle code 1 scale the whole circle to the pointer. Any other code
    // changes nothing and returns 0.
    if (reshapeMode == START_HANDLE || reshapeMode == END_HANDLE || reshapeMode == THIRD_HANDLE || reshapeMode == 1) {
      // The pointer goes from screen to world to model, then dragTo rescales the circle so its
      // edge passes through that point. Invalidating the cache makes the next paint use the new
      // points.
      labelContext.getGXYViewXYWorldTransformation().projectScreenPoint(labelContext.getX(), labelContext.getY(), scratchPoint);
      labelContext.getModelXYWorldTransformation().worldPoint2modelSFCT(scratchPoint, scratchShape);
      handle2.dragTo(scratchShape.getX(), scratchShape.getY());
      handle2.invalidateCache();
      return reshapeMode;
    }
    return 0;
  }

  @Override
  protected boolean snapToShape(PaintCache cache, int handle, ILcdPoint geo, Graphics graphics, ILcdGXYContext labelContext) {
    CircleHandle2 handle2 = (CircleHandle2) cache;
    // A snap target equal to the center is always refused.
    if (geo.equals(handle2.getCenter())) {
      return false;
    }
    switch (handle) {
      case START_HANDLE:
        // Start is refused onto end or third so snapping can't merge two defining points; third
        // and end follow the same rule against their two partners.
        return !GeoPointUtil.areSamePoint2D(geo, handle2.getEndPoint()) &&
                !GeoPointUtil.areSamePoint2D(geo, handle2.getThirdPoint());

      case THIRD_HANDLE:
        return !GeoPointUtil.areSamePoint2D(geo, handle2.getStartPoint()) &&
                !GeoPointUtil.areSamePoint2D(geo, handle2.getEndPoint());

      case END_HANDLE:
        return !GeoPointUtil.areSamePoint2D(geo, handle2.getStartPoint()) &&
                !GeoPointUtil.areSamePoint2D(geo, handle2.getThirdPoint());

      default:
        // Any other handle code may snap only while end and third still coincide.
        return GeoPointUtil.areSamePoint2D(handle2.getEndPoint(), handle2.getThirdPoint());
    }
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int proposedAnchorPoint, ILcdGXYContext labelContext, Point anchorPoint) throws TLcdNoBoundsException {
    // flagRedux clears bit 0x20 and sets bit 0x10, so 0x20 becomes 0x10 and 0x30 also becomes
    // 0x10. The fallbacks in cases 1, 3, 4 and 5 pass the unchanged proposedAnchorPoint instead.
    int flagRedux = proposedAnchorPoint;
    if ((flagRedux & 0x20) != 0)
      flagRedux -= 32;
    if ((flagRedux & 0x10) == 0)
      flagRedux += 16;

    GXYPen gxyPen;
    switch (anchorLocation) {
      case 0:
        super.anchorPointSFCT(graphics, flagRedux, labelContext, anchorPoint);
        break;
      case 1:
        gxyPen = labelContext.getGXYPen();
        ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
        Projector projector = labelContext.getGXYViewXYWorldTransformation();
        try {
          // Anchors at the shape's focus point, filling anchorPoint from the pen's two values
          // after moveTo.
          gxyPen.moveTo(getShape().getFocusPoint(), transformation, projector);
          anchorPoint.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
        }
        catch (TLcdOutOfBoundsException e) {
          super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
        }
        break;
      case 2:
        // Codes 2 and 6 anchor at the center and end handles through checkSnapPoint.
        setAnchorPointFromHandle(graphics, flagRedux, labelContext, CircleHandler.CENTER_HANDLE, anchorPoint);
        break;
      case 6:
        setAnchorPointFromHandle(graphics, flagRedux, labelContext, CircleHandler.END_HANDLE, anchorPoint);
        break;
      case 3:
        // Anchors at the curve point at parameter 0.5 when the shape is a curve; otherwise the
        // superclass decides.
        if (getShape() instanceof ILcdCurve) {
          ILcdCurve annoShape = (ILcdCurve) getShape();
          com.luciad.shape.geodesic.Point3D p3d = new com.luciad.shape.geodesic.Point3D();
          annoShape.computePointSFCT(0.5, p3d);
          try {
            gxyPen = labelContext.getGXYPen();
            gxyPen.moveTo((ILcdPoint) p3d, labelContext.getModelXYWorldTransformation(), labelContext.getGXYViewXYWorldTransformation());
            anchorPoint.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          }
          catch (TLcdOutOfBoundsException cte) {
            super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
          }
        }
        else {
          super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
        }
        break;
      case 4:
        // Codes 4 and 5 anchor at the curve's start and end points, with the same fallbacks as
        // code 3.
        if (getShape() instanceof ILcdCurve) {
          ILcdCurve annoShape = (ILcdCurve) getShape();
          ILcdPoint startPoint = annoShape.getStartPoint();
          try {
            gxyPen = labelContext.getGXYPen();
            gxyPen.moveTo(startPoint, labelContext.getModelXYWorldTransformation(), labelContext.getGXYViewXYWorldTransformation());
            anchorPoint.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          }
          catch (TLcdOutOfBoundsException cte) {
            super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
          }
        }
        else {
          super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
        }
        break;
      case 5:
        if (getShape() instanceof ILcdCurve) {
          ILcdCurve annoShape = (ILcdCurve) getShape();
          ILcdPoint endPoint = annoShape.getEndPoint();
          try {
            gxyPen = labelContext.getGXYPen();
            gxyPen.moveTo(endPoint, labelContext.getModelXYWorldTransformation(), labelContext.getGXYViewXYWorldTransformation());
            anchorPoint.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
          }
          catch (TLcdOutOfBoundsException cte) {
            super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
          }
        }
        else {
          super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
        }
        break;
      default:
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorLocation);
    }
  }

  /**
   * A successful pen move returns early. If the handle has no point or projection fails, the
   * superclass sets the anchor.
   */
  private void setAnchorPointFromHandle(Graphics graphics, int proposedAnchorPoint, ILcdGXYContext labelContext, int handleIndex, Point anchorPoint) throws TLcdNoBoundsException {
    GXYPen gxyPen = labelContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
    Projector projector = labelContext.getGXYViewXYWorldTransformation();

    // Looks up the paint cache for this painter's current shape in this context.
    PaintCache cache = getPaintObject(getShape(), labelContext);
    MutablePoint2D p = new MutablePoint2D();
    if (checkSnapPoint(cache, handleIndex, p)) {
      try {
        gxyPen.moveTo((ILcdPoint) p, transformation, projector);
        anchorPoint.setLocation(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
        return;
      }
      catch (TLcdOutOfBoundsException ignored) {
      }
    }
    super.anchorPointSFCT(graphics, proposedAnchorPoint, labelContext, anchorPoint);
  }

  @Override
  protected void paintHandle(int handle, PaintCache cache, Graphics graphics, int mode, ILcdGXYContext labelContext) {
    // Only the center handle uses the icon style; its point comes from checkSnapPoint and is
    // painted only when found.
    if (handle == CENTER_HANDLE) {
      if (checkSnapPoint(cache, handle, scratchShape)) {
        centerHandle.paintPoint(scratchShape, graphics, mode, labelContext, acceptsShape(cache.getShape()));
      }

    }
    else {
      super.paintHandle(handle, cache, graphics, mode, labelContext);
    }
  }

  @Override
  public Object clone() {
    // The icon style is cloned so the copy's center-drawing flags change independently of this
    // one.
    CircleHandler handler = (CircleHandler) super.clone();
    handler.centerHandle = (IconPointStyle) centerHandle.clone();
    return handler;
  }

  @Override
  protected void resetTransientFields() {
    // New scratch points after the superclass reset; the methods here use them without null
    // checks.
    super.resetTransientFields();
    this.scratchPoint = new MutablePoint2D();
    this.scratchShape = new Point3D();
    this.tempViewPoint = new MutablePoint2D();
  }

  @Override
  protected PaintCache createPaintObject(ILcdShape shape) {
    // Each shape gets a CircleHandle2, and the cast inside createHandle requires an
    // ILcdCircleBy3Points.
    return createHandle(shape);
  }

}
