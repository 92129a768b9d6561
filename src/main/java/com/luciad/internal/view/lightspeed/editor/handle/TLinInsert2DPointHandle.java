/*
 * Turns a click or touch near a polyline or polygon outline into an INSERT_POINT edit operation.
 * `requestsFocus` stores the pointer position and claims focus only when
 * `generateIndexedPointDescriptor` finds an insertion spot there. `handleAWTEvent` recomputes that
 * descriptor on a touch or a left-button release and wraps it in an operation that carries the
 * handle's properties. The descriptor search hit-tests through `isTouched`, maps the view point
 * into model space and scans the segments for the closest one. It then confirms that the closest
 * point lies within the edit sensitivity in view pixels before giving the insertion index.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.controller.touch.events.TouchAwtEvent;
import com.luciad.internal.lightspeed.view.geometry.CircularArcGeometry;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspProjectedObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>
 * This handle can be positioned along a polyline or on the side of a polygon. A polygon that is 3D extruded can
 * also be edited.
 * </p>
 */
public class TLinInsert2DPointHandle extends ALspEditHandle {

  /**
   * The list that receives inserted points; its point count and segment coordinates drive the
   * closest-segment search.
   */
  private ILcdPointList pointList;
  private final TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  /**
   * Last pointer position in view pixels that was accepted by requestsFocus; -1 in either
   * coordinate means no usable position.
   */
  private int touchX = -1;
  private int touchY = -1;

  /**
   * Creates a handle that inserts points in the given point list.
   *
   * @param aPointList The point list
   */
  public TLinInsert2DPointHandle(ILcdPointList aPointList) {
    super(aPointList);
    this.pointList = aPointList;
    setPriority(55);
    
  }

  /**
   * Returns the PointList.
   *
   * @return the point list
   */
  public ILcdPointList getPointList() {
    return pointList;
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The base handle decides first; when it asks for focus, no pointer position is recorded here.
    if (super.requestsFocus(aEvent, aEditContext)) {
      return true;
    }
    // Only a left-button mouse event records a position; any other button clears it to -1, so
    // focus is declined below.
    if (aEvent instanceof MouseEvent) {
      if (SwingUtilities.isLeftMouseButton((MouseEvent) aEvent)) {
        MouseEvent event = (MouseEvent) aEvent;
        touchX = event.getX();
        touchY = event.getY();
      } else {
        touchX = -1;
        touchY = -1;
      }
    } else if (aEvent instanceof TouchAwtEvent) {
      // For touch input the position comes from the wrapped mouse event, whatever its button.
      Point point = ((TouchAwtEvent) aEvent).getMouseEvent().getPoint();
      touchX = (int) point.getX();
      touchY = (int) point.getY();
    }
    // Focus is requested only if an insertion descriptor exists at that spot. For example, a
    // right-click at (120, 80) resets both coordinates to -1 and returns false, and so does a
    // left-click far from the line.
    if (touchX >= 0 && touchY >= 0) {
      boolean requestFocus = generateIndexedPointDescriptor(touchX, touchY, aEditContext) != null;
      if (!requestFocus) {
        touchX = -1;
        touchY = -1;
      }
      return requestFocus;
    } else {
      return false;
    }
  }

  /**
   * Returns whether the given coordinates (in view space) are close enough to a part of the edited line or polygon.
   *
   * @param aX           the x-coordinate to test.
   * @param aY           the y-coordinate to test.
   * @param aEditContext the edit context to be used
   */
  protected ALspTouchInfo isTouched(double aX, double aY, TLspEditContext aEditContext) {
    // For extruded or elevated shapes in a geo-referenced 3D view, the touch test is done
    // on the projected translation handle of the shape instead of on the shape itself.

    boolean isGeoReferenced = aEditContext.getObjectContext().getModelReference() instanceof ILcdGeoReference;
    // The simple body hit test is kept for 2D views, for non-geo references and for flat shapes.
    boolean is2DView = aEditContext.getObjectContext().getView().getViewType() == ILspView.ViewType.VIEW_2D;

    // A shape counts as raised if it is extruded or its bounds have positive depth or a base above
    // Z 0. A bounded shape at Z 0 with depth 0 stays flat.
    boolean shouldEditBaseShape = aEditContext.getGeometry() instanceof ILcdExtrudedShape;

    if (!shouldEditBaseShape && aEditContext.getGeometry() instanceof ILcdBounded) {
      ILcdBounds bounds = ((ILcdBounded) aEditContext.getGeometry()).getBounds();
      shouldEditBaseShape = bounds.getDepth() > 0 || bounds.getLocation().getZ() > 0;
    }

    // Here the edited object is queried directly on its own layer; this is also the fallback when
    // no handle context exists.
    if (is2DView || !isGeoReferenced || !shouldEditBaseShape || aEditContext.getHandleContext() == null) {
      TLspIsTouchedQuery query = new TLspIsTouchedQuery(aEditContext.getObject(), TLspPaintRepresentation.BODY, new TLcdXYPoint(aX, aY), aEditContext.getSensitivity());
      ((ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer()).query(query, aEditContext.getObjectContext());
      return query.getTouchInfo();
    } else {
      TLspContext handleContext = aEditContext.getHandleContext();

      TLspProjectedObjectTranslationHandle projectedShapeTranslationHandle = null;
      ILspLayer handleLayer = handleContext.getLayer();
      // Scans the handle layer's model for the first projected translation handle whose geometry
      // is the edited geometry or is nested inside its shape lists.
      Enumeration elements = handleLayer.getModel().elements();
      while (elements.hasMoreElements()) {
        Object object = elements.nextElement();
        if (!(object instanceof TLspProjectedObjectTranslationHandle)) {
          continue;
        }

        TLspProjectedObjectTranslationHandle shapeTranslationHandle = (TLspProjectedObjectTranslationHandle) object;
        if (containsGeometry(shapeTranslationHandle.getGeometry(), aEditContext.getGeometry())) {
          projectedShapeTranslationHandle = shapeTranslationHandle;
          break;
        }
      }

      // Without such a handle, or if the handle layer cannot answer touch queries, the shape
      // counts as untouched.
      if (projectedShapeTranslationHandle != null) {
        if (handleContext.getLayer() instanceof ILspInteractivePaintableLayer) {
          TLspIsTouchedQuery query = new TLspIsTouchedQuery(projectedShapeTranslationHandle, TLspPaintRepresentation.HANDLE, new TLcdXYPoint(aX, aY), aEditContext.getSensitivity());
          ((ILspInteractivePaintableLayer) handleContext.getLayer()).query(query, handleContext);
          return query.getTouchInfo();
        } else {
          return null;
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Matches by identity (==), not equals, and recurses into nested shape lists; any other kind of
   * container yields false.
   */
  private boolean containsGeometry(Object aGeometryToFind, Object aGeometryToSearchIn) {
    if (aGeometryToFind == aGeometryToSearchIn) {
      return true;
    } else if (aGeometryToSearchIn instanceof ILcdShapeList) {
      ILcdShapeList shapeListToSearchIn = (ILcdShapeList) aGeometryToSearchIn;
      for (int i = 0; i < shapeListToSearchIn.getShapeCount(); i++) {
        if (containsGeometry(aGeometryToFind, shapeListToSearchIn.getShape(i))) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // A touch inserts at once, with no press/release pairing; with or without a descriptor the
    // interaction ends as FINISHED.
    if (aEvent instanceof TouchAwtEvent) {
      Point location = ((TouchAwtEvent) aEvent).getMouseEvent().getPoint();
      TLspIndexedPointDescriptor pointDescriptor = generateIndexedPointDescriptor(location.getX(), location.getY(), aEditContext);

      if (pointDescriptor != null) {
        TLspEditOperation op = createInsertOperation(pointDescriptor);
        return new TLspEditHandleResult(op, null, ELspInteractionStatus.FINISHED);
      } else {
        return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
      }
    } else if (aEvent instanceof MouseEvent) {
      // Mouse presses that are not double clicks, moves and non-left releases all reach the final
      // no-op result.
      MouseEvent me = (MouseEvent) aEvent;
      if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
        // Double clicks are consumed without inserting a point
        return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
      } else if (SwingUtilities.isLeftMouseButton(me) && me.getID() == MouseEvent.MOUSE_RELEASED) {
        // The descriptor is recomputed on release rather than reused from requestsFocus, so the
        // insertion follows the release position.
        TLspIndexedPointDescriptor pointDescriptor = generateIndexedPointDescriptor(me.getX(), me.getY(), aEditContext);
        if (pointDescriptor != null) {
          TLspEditOperation op = createInsertOperation(pointDescriptor);
          return new TLspEditHandleResult(op, null, ELspInteractionStatus.FINISHED);
        } else {
          return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
        }
      }
    }

    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
  }

  private TLspEditOperation createInsertOperation(TLspIndexedPointDescriptor aPointDescriptor) {
    // Copies the handle's properties into a new map, so adding the descriptor entry leaves the
    // handle's own property map unchanged.
    HashMap<Object, Object> properties = new HashMap<>(getProperties());
    properties.put(TLspEditOperationType.INSERT_POINT.getPropertyKey(), aPointDescriptor);
    return new TLspEditOperation(TLspEditOperationType.INSERT_POINT, properties);
  }

  /**
   * This method calculates the closest point on the line for the given coordinates.
   * The index after which the point should be added is returned in the descriptor.
   *
   * @param aX           The x view coordinate.
   * @param aY           The y view coordinate.
   * @param aEditContext The edit context to be used.
   * @return the point descriptor for the closest point.
   */
  protected TLspIndexedPointDescriptor generateIndexedPointDescriptor(double aX, double aY, TLspEditContext aEditContext) {
    // No touch means no descriptor, and the method returns null at the end.
    ALspTouchInfo touchInfo = isTouched(aX, aY, aEditContext);
    if (touchInfo != null) {
      // to make sure the point is dropped on the terrain if necessary
      boolean draped = touchInfo instanceof ALspWorldTouchInfo && ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(((ALspWorldTouchInfo) touchInfo).getElevationMode());
      ILcdPointList pointList = this.pointList;
      TLcdXYPoint viewPoint = new TLcdXYPoint(aX, aY);
      ILspView view = aEditContext.getObjectContext().getView();
      ILspLayer layer = aEditContext.getObjectContext().getLayer();
      ILcd3DEditablePoint modelPoint;
      // In geo references the view point is first turned into a world point: on the terrain when
      // the touched style is draped, otherwise where the view ray meets zero elevation.
      if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeoReference) {
        ILcdPoint worldPoint;
        // Compute the world point
        if (draped) {
          worldPoint = view.getServices().getTerrainSupport().getPointOnTerrain(viewPoint, aEditContext.getObjectContext());
        } else {
          worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(viewPoint, view);
        }
        // A view ray that hits neither terrain nor the zero-elevation surface gives no insertion.
        if (worldPoint == null) {
          return null;
        }
        // Compute the model point (2D, 3D with the altitude undetermined) corresponding to the given view point
        ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
        modelPoint = TLinModelReferenceUtil.create3DModelPoint(modelReference);
        try {
          // A world point outside the model reference's valid area gives no insertion.
          layer.getModelXYZWorldTransformation(view).worldPoint2modelSFCT(worldPoint, modelPoint);
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }
        // Z is zeroed so the segment search only uses the horizontal position; the interpolated
        // height is put back just before the descriptor is built.
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0.0);
      } else if (aEditContext.getObjectContext().getModelReference() != null) {
        // With a non-geo reference, the world point from the view transformation is used directly
        // as the model point.
        ALspViewXYZWorldTransformation transformation = aEditContext.getObjectContext().getViewXYZWorldTransformation();
        modelPoint = new TLcdXYZPoint();
        transformation.viewPoint2WorldSFCT(viewPoint, modelPoint);
      } else {
        // Without a model reference, view coordinates serve as model coordinates.
        modelPoint = new TLcdXYZPoint(aX, aY, 0);
      }
      // Now iterate over all segments of the point list and find the one closest to the model point.
      int count = pointList.getPointCount();
      TLcdXYZPoint tempPoint = new TLcdXYZPoint();
      int bestIndex = -1;
      double bestDistance = Double.MAX_VALUE;
      TLcdXYZPoint bestPoint = new TLcdXYZPoint();
      // Polygons also test the closing segment from the last point back to the first through the
      // modulo. With 4 points, a polygon tests 4 segments (the last is 3→0) and a polyline tests
      // 3.
      int offset = (pointList instanceof ILcdPolygon) ? 0 : 1;
      double height = 0;
      for (int i = 0; i < count - offset; i++) {
        ILcdPoint startPoint = pointList.getPoint(i);
        ILcdPoint endPoint = pointList.getPoint((i + 1) % count);
        double dist;
        // Non-geodetic model references use planar 2D projection; geodetic ones use the closest
        // point on the geodesic of the datum's ellipsoid.
        if (!(layer.getModel().getModelReference() instanceof ILcdGeodeticReference)) {
          // A parameter outside [0, 1] means the projection falls beyond the segment, so the
          // nearer endpoint is used as the closest point.
          double param = CircularArcGeometry.projectOnSegment(startPoint, endPoint, modelPoint, tempPoint);
          if (param < 0) {
            tempPoint.move2D(startPoint.getX(), startPoint.getY());
            dist = TLcdCartesian.distance2D(modelPoint, startPoint);
          } else if (param > 1) {
            tempPoint.move2D(endPoint.getX(), endPoint.getY());
            dist = TLcdCartesian.distance2D(endPoint, modelPoint);
          } else {
            dist = TLcdCartesian.distance2D(modelPoint, tempPoint);
          }
        } else {
          ILcdGeodeticReference modelRef = (ILcdGeodeticReference) layer.getModel().getModelReference();
          ILcdEllipsoid ellipsoid = modelRef.getGeodeticDatum().getEllipsoid();
          // The absolute value of the returned result is taken as the distance, and tempPoint
          // receives the closest point.
          dist = Math.abs(TLcdEllipsoidUtil.closestPointOnGeodesic(startPoint, endPoint, modelPoint, ellipsoid, 1e-09, 1e-07, tempPoint));
        }
        // The comparison is strict, so on equal distances the earlier segment wins.
        if (dist < bestDistance) {
          bestDistance = dist;
          bestIndex = i;
          bestPoint.move3D(tempPoint);

          // Height is interpolated linearly from the planar or geodesic distance of the clicked
          // point from the segment start. Example: start Z 10, end Z 30, click 25 units along a
          // 100-unit segment gives frac 0.25 and height 15.
          if (startPoint.getZ() != endPoint.getZ()) {
            if (!(layer.getModel().getModelReference() instanceof ILcdGeodeticReference)) {
              double frac = TLcdCartesian.distance2D(startPoint, modelPoint) / TLcdCartesian.distance2D(startPoint, endPoint);
              height = (1 - frac) * startPoint.getZ() + frac * endPoint.getZ();
            } else {
              ILcdGeodeticReference modelRef = (ILcdGeodeticReference) layer.getModel().getModelReference();
              ILcdEllipsoid ellipsoid = modelRef.getGeodeticDatum().getEllipsoid();
              double frac = ellipsoid.geodesicDistance(startPoint, modelPoint) / ellipsoid.geodesicDistance(startPoint, endPoint);
              height = (1 - frac) * startPoint.getZ() + frac * endPoint.getZ();
            }
          } else {
            // Equal end heights need no interpolation.
            height = startPoint.getZ();
          }
        }
      }
      TLcdXYZPoint foundWorldPoint = new TLcdXYZPoint();
      try {
        double sqrDist;
        // Also check that the new intermediate insertion point in view space is really close enough to the given view point.
        if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeoReference) {
          layer.getModelXYZWorldTransformation(view).modelPoint2worldSFCT(bestPoint, foundWorldPoint);
          // Draped points are moved out of the draping context and scaled by the altitude
          // exaggeration, so their view position matches what is shown on the terrain.
          if (draped) {
            view.getServices().getTerrainSupport().convertFromDrapingContextSFCT(foundWorldPoint, aEditContext.getObjectContext(), foundWorldPoint);
            if (view.getAltitudeExaggerationFactor() != 1) {
              TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aEditContext.getObjectContext(), foundWorldPoint, foundWorldPoint);
            }
          }
          TLcdXYZPoint foundViewPoint = new TLcdXYZPoint();
          view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(foundWorldPoint, foundViewPoint);
          sqrDist = TLcdCartesian.squaredDistance2D(foundViewPoint, viewPoint);

        } else if (aEditContext.getObjectContext().getModelReference() != null) {
          TLcdXYZPoint foundViewPoint = new TLcdXYZPoint();
          // With a non-geo reference the model point doubles as the world point, mirroring the
          // view-to-world step above.
          foundWorldPoint.move3D(bestPoint);

          view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(foundWorldPoint, foundViewPoint);
          sqrDist = TLcdCartesian.squaredDistance2D(foundViewPoint, viewPoint);
        } else {
          // Without a reference the model coordinates are already view pixels.
          sqrDist = TLcdCartesian.squaredDistance2D(bestPoint, viewPoint);
        }
        // Squared distances are compared, so no square root is needed. With sensitivity 5 the
        // limit is 25: an offset of (3, 4) gives 25 and is accepted, while (4, 4) gives 32 and is
        // rejected.
        if (sqrDist > aEditContext.getSensitivity() * aEditContext.getSensitivity()) {
          return null;
        }
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
      // The inserted point is the clicked model position, not its projection on the segment, and
      // it gets the interpolated height.
      modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), height);
      // The index is bestIndex + 1, so the new point goes right after the segment start. For
      // example, segment 2→3 gives index 3, and a polygon's closing segment (last→0) gives the
      // point count, which appends it.
      return new TLspIndexedPointDescriptor(layer.getModel().getModelReference(), modelPoint, bestIndex + 1);
    }
    return null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // This handle provides no style targets, so it has no styled handle geometry of its own.
    return Collections.emptyList();
  }
}
