package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.GeodesicMath;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.internal.lightspeed.view.geometry.SegmentMath;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.internal.view.render.input.fx.FxMouseButtons;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.Shape3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.event.AwtEventResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.event.EditTarget;
import com.luciad.view.lightspeed.edit.event.EventStatus;
import com.luciad.view.lightspeed.edit.event.FxEventResult;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.QueryType;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ViewType;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

/**
 * <i>Internal use only.</i><br/>
 * <br/>
 * Offers events at the point on the shape that is closest to where the user is hovering over with the mouse.
 */
public class ShapeProximityTool extends GeometryHandler {

  /**
   * Point list searched for the nearest segment; for an EndpointProximityTool it is a Polyline.
   */
  private final ILcdPointList shape;

  /**
   * Screen position of the last primary-button event, or -1 on both axes when none is pending;
   * checkHit tests both values for >= 0.
   */
  private int lastScreenX = -1;
  private int lastScreenY = -1;

  public ShapeProximityTool(ILcdPointList aShape) {
    super(aShape);
    shape = aShape;

    // Priority is set once here; its value is passed unchanged to the base handler.
    setPriority(0x37);
  }

  public ILcdPointList getShape() {
    return shape;
  }

  @Override
  public boolean isActive() {
    return false;
  }

  /**
   * Keeps the pointer position from primary-button mouse events and draping events, and clears it
   * for other buttons. Focus is requested only when a target lies within sensitivity of that
   * position.
   */
  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (super.requestsFocus(aEvent, aEditContext)) {
      return true;
    }

    if (aEvent instanceof MouseEvent) {
      if (com.luciad.internal.samples.common.MouseButtons.isPrimaryButton((MouseEvent) aEvent)) {
        MouseEvent mouseEvent = (MouseEvent) aEvent;
        lastScreenX = (int)AwtEventCoords.getAwtEventX(mouseEvent);
        lastScreenY = (int)AwtEventCoords.getAwtEventY(mouseEvent);
      } else {
        // Both coordinates are reset together so checkHit never sees one valid axis and one stale
        // axis.
        lastScreenY = lastScreenX = -1;
      }
    } else if (aEvent instanceof DrapingEvent) {
      lastScreenX = (int)AwtEventCoords.getAwtEventX(aEvent);
      lastScreenY = (int)AwtEventCoords.getAwtEventY(aEvent);
    }
    return checkHit(aEditContext);
  }

  /**
   * JavaFX counterpart of the AWT overload. There is no draping branch, so any other event type
   * keeps the previous position.
   */
  @Override
  public boolean requestsFocus(Event aEvent, TLspEditContext aEditContext) {
    if (super.requestsFocus(aEvent, aEditContext)) {
      return true;
    }

    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      if (FxMouseButtons.isPrimaryButton(aEvent)) {
        lastScreenX = (int)FxEventCoords.getFxEventX(aEvent);
        lastScreenY = (int)FxEventCoords.getFxEventY(aEvent);
      } else {
        lastScreenY = lastScreenX = -1;
      }
    }

    return checkHit(aEditContext);
  }

  /**
   * When no target is found the stored position is cleared, so the next check fails fast until a
   * new primary-button event arrives.
   */
  private boolean checkHit(TLspEditContext aEditContext) {
    if (lastScreenX >= 0 && lastScreenY >= 0) {
      EditTarget editTarget = findClosestTarget(lastScreenX, lastScreenY, aEditContext);
      boolean state = (editTarget != null);
      if (!state) {
        lastScreenY = lastScreenX = -1;
      }
      return state;
    } else {
      return false;
    }
  }

  /**
   * Picks the geometry under the mouse location.
   *
   * @param aX           the X location on screen
   * @param aY           the Y location on screen
   * @param aEditContext the editcontext
   * @return the touched {@link TouchHit} of the first geometrical object, if
   *         it matches the filter.
   */
  protected TouchHit findLayerAt(double aX, double aY, TLspEditContext aEditContext) {
    // Depth picking is used only for a 3D geometry in a non-2D view over a geocentric model with a
    // snap layer. Every other case falls back to region picking on the edited object.
    boolean isGeocentricModel = aEditContext.getObjectContext().getModelReference() instanceof ILcdGeocentricReference;
    boolean is2DView = aEditContext.getObjectContext().getView().getViewType() == ViewType.VIEW_2D;
    boolean is3DGeometry = aEditContext.getGeometry() instanceof Shape3D;
    if (!is3DGeometry && aEditContext.getGeometry() instanceof Bounded) {
      ILcdBounds bounds = ((Bounded) aEditContext.getGeometry()).getBounds();
      // A 2D geometry also counts as 3D when its bounds have depth or sit above zero elevation. A
      // flat shape at negative Z stays 2D.
      is3DGeometry = bounds.getDepth() > 0 || bounds.getLocation().getZ() > 0;
    }

    //we do z-picking on the model for 3d geometries in 3D views, and project the hit on the actual geometry later
    if (!is2DView && isGeocentricModel && is3DGeometry && aEditContext.getSnapLayerViewRef() != null) {
      TLspContext layerViewRef = aEditContext.getSnapLayerViewRef();

      ShapeEditHandle snappedHandle = null;
      //we try to find a ShapeEditHandle that contains the geometry of this shape, even if the
      //geometry is not the geometry of the ShapeEditHandle itself
      Enumeration elements = layerViewRef.getLayer().getModel().elements();
      while (elements.hasMoreElements()) {
        Object o = elements.nextElement();
        if (o instanceof ShapeEditHandle) {
          if (containsGeometry(((ShapeEditHandle) o).getGeometry(), aEditContext.getGeometry())) {
            snappedHandle = (ShapeEditHandle) o;
            break;
          }
        }
      }

      if (snappedHandle != null) {
        // If the snap layer is not a ILspInteractivePaintableLayer, or no handle matched, nothing is hit and null is
        // returned.
        if (layerViewRef.getLayer() instanceof ILspInteractivePaintableLayer) {
          SensitivityPaintResult filter = new SensitivityPaintResult(
                  snappedHandle,
                  QueryType.DEPTH,
                  new TLcdXYPoint(aX, aY),
                  aEditContext.getSensitivity()
          );

          ((ILspInteractivePaintableLayer) layerViewRef.getLayer()).query(filter, layerViewRef);
          return filter.getTouchResult();
        }
      }
      return null;
    } else {
      //we do region picking directly on the geometry
      SensitivityPaintResult filter = new SensitivityPaintResult(
              aEditContext.getObject(),
              QueryType.REGION,
              new TLcdXYPoint(aX, aY),
              aEditContext.getSensitivity()
      );

      ((ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer()).query(filter, aEditContext.getObjectContext());
      return filter.getTouchResult();
    }
  }

  /**
   * Descends only into the child argument's composites. The parent is compared by identity and is
   * never itself unpacked.
   */
  private boolean containsGeometry(Object aParentGeom, Object aGeometry) {
    if (aParentGeom == aGeometry) {
      return true;
    } else if (aGeometry instanceof CompositeShape) {
      CompositeShape compositeShape = (CompositeShape) aGeometry;
      for (int i = 0; i < compositeShape.getShapeCount(); i++) {
        if (containsGeometry(aParentGeom, compositeShape.getShape(i))) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public AwtEventResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // A draping event always carries a location, so it is resolved immediately, without the button
    // filter used for mouse events.
    if (aEvent instanceof DrapingEvent) {
      Point eventLoc = ((DrapingEvent) aEvent).getDetail().getLocation();
      EditTarget et = findClosestTarget(eventLoc.getX(), eventLoc.getY(), aEditContext);
      if (et != null) {
        TLspEditOperation result = wrapResult(et);
        return new AwtEventResult(result, null, EventStatus.FINISHED);
      } else {
        return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
      }
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      if (mouseEvent.getClickCount() > 1 && mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        //when a ShapeEditHandle for a point gets double clicked, we consider this the end of an edit action
        //We don't want to leave this event for another edit tool to handle.
        return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
      } else if (com.luciad.internal.samples.common.MouseButtons.isPrimaryButton((MouseEvent) aEvent)) {
        // Only a primary-button release produces a target, so presses and drags are consumed
        // without starting an operation.
        if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
          EditTarget et = findClosestTarget(AwtEventCoords.getAwtEventX(mouseEvent), AwtEventCoords.getAwtEventY(mouseEvent), aEditContext);
          if (et != null) {
            TLspEditOperation result = wrapResult(et);
            return new AwtEventResult(result, null, EventStatus.FINISHED);
          } else {
            return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
          }
        }
      }
    }
    // Every event this tool sees is reported as FINISHED, even when no target was produced.
    return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
  }

  @Override
  public FxEventResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent mouseEvent = (javafx.scene.input.MouseEvent)aEvent;
      if (mouseEvent.getClickCount() > 1 && mouseEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        //when a ShapeEditHandle for a point gets double clicked, we consider this the end of an edit action
        //We don't want to leave this event for another edit tool to handle.
        return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
      } else if (FxMouseButtons.isPrimaryButton(aEvent)) {
        if (mouseEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED) {
          EditTarget et = findClosestTarget(FxEventCoords.getFxEventX(aEvent), FxEventCoords.getFxEventY(aEvent), aEditContext);
          if (et != null) {
            TLspEditOperation result = wrapResult(et);
            return new FxEventResult(result, null, EventStatus.FINISHED);
          } else {
            return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
          }
        }
      }
    }
    return EventDispatch.toResult(aEvent, EventStatus.FINISHED);
  }

  private TLspEditOperation wrapResult(EditTarget aEditTarget) {
    // Copies the handler properties so that adding the TARGET key does not change the handler's
    // own map.
    Map properties = new HashMap<>(getProperties());
    properties.put(TLspEditOperationType.TARGET.getPropertyKey(), aEditTarget);
    return new TLspEditOperation(TLspEditOperationType.TARGET, properties);
  }

  /**
   * Returns a target only when the projected nearest point lies within sensitivity pixels of the
   * screen position. The returned index is the segment start plus one, the insertion position for
   * a new point between p1 and p2.
   */
  protected EditTarget findClosestTarget(double aScreenX, double aScreenY, TLspEditContext aEditContext) {
    TouchHit touchHit = findLayerAt(aScreenX, aScreenY, aEditContext);
    // now measure if the user is hovering over the geometry of the touched handle (or its underlying shape) or not

    if (touchHit != null) {
      boolean onTerrain = false;
      if (touchHit instanceof ShapeStyledLayer && ElevationMode.ON_TERRAIN.equals(((ShapeStyledLayer) touchHit).getAltitudeMode())) {
        //we are draping over terrain, our position needs to be draped afterwards
        onTerrain = true;
      }

      ILcdPointList polyline = shape;
      ILcd2DEditablePoint screenPoint = new TLcdXYPoint(aScreenX, aScreenY);
      ILspView view = aEditContext.getObjectContext().getView();
      ILspLayer viewLayerHandle = aEditContext.getObjectContext().getLayer();

      ILcd3DEditablePoint point;
      // The model position under the cursor is found in one of three ways: on the globe or terrain
      // for geocentric models, by inverse projection for other references, or as raw screen
      // coordinates when there is no reference.
      if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeocentricReference) {
        //we compute the click depth by projecting the mouse location onto the globe

        ILcdPoint gndPoint;

        if (onTerrain) {
          //project the mouse position onto the terrain
          gndPoint = view.getServices().getTerrain().pickPoint(screenPoint, aEditContext.getObjectContext());
        } else {
          //project the mouse position onto the globe
          gndPoint = ShapeProjection.toGlobePoint(screenPoint, view);
        }

        if (gndPoint == null) {
          return null;
        }

        // if we work in a geocentric world we want to measure in the 3D model reference and convert back later
        point = ModelPointFactory.createEditable3DPoint(aEditContext.getObjectContext().getModelReference());
        try {
          viewLayerHandle.getModelXYZWorldTransformation(view).worldToModel(gndPoint, point);
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }

        // Elevation is cleared before the segment search so distances are measured at ground
        // level. The interpolated Z is put back at the end.
        point.move3D(point.getX(), point.getY(), 0);
      } else if (aEditContext.getObjectContext().getModelReference() != null) {
        // we are in 2D, but the coordinates are stored in a projected coordinate system, try to convert
        ALspViewXYZWorldTransformation renderParams = aEditContext.getObjectContext().getViewXYZWorldTransformation();
        point = new TLcdXYZPoint();
        renderParams.screenToWorld(screenPoint, point);
      } else {
        point = new TLcdXYZPoint(aScreenX, aScreenY, 0.0);
      }

      TLcdXYZPoint intersectionPoint;
      ILcdPoint p1;
      ILcdPoint p2;

      int count = polyline.getPointCount();
      TLcdXYZPoint candidateIntersectionPoint = new TLcdXYZPoint();
      int candidateIndex = -1;
      double minSquaredDist = java.lang.Double.MAX_VALUE;
      TLcdXYZPoint bestIntersectionPoint = new TLcdXYZPoint();
      double bestInterPolatedZ = 0.0;
      // Polygons also test the closing segment from the last point back to the first. A polyline
      // with n points has n-1 segments. With fewer than two points the loop does not run, and
      // candidateIndex stays -1.
      int startCount = (polyline instanceof ILcdPolygon) ? 0 : 1;
      for (int i = 0; i < count - startCount; i++) {
        p1 = polyline.getPoint(i);
        // The modulo only takes effect for polygons, where i reaches count-1 and wraps to point 0.
        p2 = polyline.getPoint((i + 1) % count);
        //find the closest shape segment with the touch point
        double squareDistance;
        if (!(viewLayerHandle.getModel().getModelReference() instanceof ILcdGeodeticReference)) {

          double b = SegmentMath.projectOnSegment(p1, p2, point, candidateIntersectionPoint);
          // b is the segment parameter, where 0 is p1 and 1 is p2. Outside [0,1] the distance is
          // measured to the nearer endpoint, and candidateIntersectionPoint is moved to that
          // endpoint.
          if (b < 0) {
            //nearest point is p1
            candidateIntersectionPoint.move2D(p1.getX(), p1.getY());
            squareDistance = com.luciad.math.geometry.Distances.squaredDistance3D(point, p1);
          } else if (b > 1) {
            //nearest point is p2
            candidateIntersectionPoint.move2D(p2.getX(), p2.getY());
            squareDistance = com.luciad.math.geometry.Distances.squaredDistance3D(p2, point);
          } else {
            //nearest point inside [p1,p2]
            squareDistance = com.luciad.math.geometry.Distances.squaredDistance3D(point, candidateIntersectionPoint);
          }
        } else {
          //try to get an accurate nearest point on the surface
          double distance = Math.abs(GeodesicMath.distanceToSegment(p1, p2, point, ((ILcdGeodeticReference) viewLayerHandle.getModel().getModelReference()).getGeodeticDatum().getEllipsoid(),
                  1e-9, 1e-7, candidateIntersectionPoint));
          // Geodetic models compare a plain geodesic distance, not a squared one. This is
          // consistent within the loop because only the order of candidates matters.
          squareDistance = distance;
        }

        // Strict comparison keeps the earlier segment on ties, so a shared vertex reports the
        // lower index.
        if (squareDistance < minSquaredDist) {
          minSquaredDist = squareDistance;
          candidateIndex = i;
          bestIntersectionPoint.move3D(candidateIntersectionPoint);

          //interpolate between the 2 points in the candidate intersection segment. Interpolation occurs in function of
          //distances to shape points.
          if (p1.getZ() != p2.getZ()) {
            if (!(viewLayerHandle.getModel().getModelReference() instanceof ILcdGeodeticReference)) {
              //we are in the 2D or 3D space, distance to points is locally Eucledian.
              double distToP1 = com.luciad.math.geometry.Distances.squaredDistance3D(p1, point);
              double distToP2 = com.luciad.math.geometry.Distances.squaredDistance3D(p1, p2);
              // Example: with a squared distance from p1 to the cursor of 25 and a squared segment
              // length of 100, v is 0.5. For p1 at Z=0 and p2 at Z=40, the result is Z=20.
              double v = Math.sqrt(distToP1 / distToP2);
              bestInterPolatedZ = (1 - v) * p1.getZ() + v * p2.getZ();
            } else {
              ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) viewLayerHandle.getModel().getModelReference()).getGeodeticDatum().getEllipsoid();
              //distance on the ellipsoid
              double distToP1 = ellipsoid.geodesicDistance(p1, point);
              double distToP2 = ellipsoid.geodesicDistance(p1, p2);
              // Example: 300 m from p1 along a 1200 m segment gives v=0.25. With Z values of 100
              // and 500, the result is Z=200.
              double v = distToP1 / distToP2;
              bestInterPolatedZ = (1 - v) * p1.getZ() + v * p2.getZ();
            }
          } else {
            //p1 and p2 are located at the same elevation
            bestInterPolatedZ = p1.getZ();
          }
        }
      }

      intersectionPoint = new TLcdXYZPoint();
      try {
        // the minimum distance is the one of the picking between the model and the produced geometry,
        // either 3D, or 2DGeo, or 2DProj
        double dimensionSquareMinimum;
        // The acceptance test always runs in screen pixels. The nearest model point is converted
        // back to the screen and compared with the cursor against the squared sensitivity.
        if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeocentricReference) {
          viewLayerHandle.getModelXYZWorldTransformation(view).modelToWorld(bestIntersectionPoint, intersectionPoint);
          if (onTerrain) {
            //we put this point on the terrain afterwards
            view.getServices().getTerrain().drapePoint(intersectionPoint, aEditContext.getObjectContext(), intersectionPoint);
            // adjust the point when the view's height scale differs from 1
            if (view.getHeightScale() != 1) {
              com.luciad.internal.view.render.capture.HeightScaling.applyHeightScale(aEditContext.getObjectContext(), intersectionPoint, intersectionPoint);
            }
          }
          TLcdXYZPoint cmp = new TLcdXYZPoint();
          view.getViewXYZWorldTransformation().worldToScreen(intersectionPoint, cmp);
          dimensionSquareMinimum = com.luciad.math.geometry.Distances.squaredDistance2D(cmp, screenPoint);
        } else if (aEditContext.getObjectContext().getModelReference() != null) {
          // we are in 2D, but the coordinates are stored in a projected coordinate system, try to convert
          TLcdXYZPoint cmp = new TLcdXYZPoint();
          intersectionPoint.move3D(bestIntersectionPoint);
          ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
          renderParams.worldToScreen(intersectionPoint, cmp);
          dimensionSquareMinimum = com.luciad.math.geometry.Distances.squaredDistance2D(cmp, screenPoint);
        } else {
          dimensionSquareMinimum = com.luciad.math.geometry.Distances.squaredDistance2D(bestIntersectionPoint, screenPoint);
        }
        if (dimensionSquareMinimum > (aEditContext.getSensitivity() * aEditContext.getSensitivity())) {
          return null;
        }
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }

      point.move3D(point.getX(), point.getY(), bestInterPolatedZ);

      // The returned location is the cursor's model position raised to the interpolated elevation,
      // not the projected point on the segment.
      return new EditTarget(viewLayerHandle.getModel().getModelReference(), point, candidateIndex + 1);
    }

    return null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    return Collections.emptyList();
  }

}
