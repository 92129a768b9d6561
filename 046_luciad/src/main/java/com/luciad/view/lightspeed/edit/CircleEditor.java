package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.CartesianMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.CircularArc;
import com.luciad.view.lightspeed.edit.event.EditEvent;
import com.luciad.view.lightspeed.edit.event.EditRequest;
import com.luciad.view.lightspeed.edit.event.EditResult;
import com.luciad.view.lightspeed.edit.event.EventData;
import com.luciad.view.lightspeed.edit.event.EventType;
import com.luciad.view.lightspeed.edit.handle.CenterPointHandle;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.GroupHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ILspEditor implementation for shapes of type {@link CircularArc}.
 * It offers handles for the center point, the start point, the end point and
 * the radius of the arc. While creating, the start point handle controls the
 * radius and the end point handle controls the sweep.
 */
public class CircleEditor extends BaseShapeEditor {
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof CircularArc;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Geometry that is not a circular arc gets no handles rather than failing.
    if (!(geometry instanceof CircularArc)) {
      return Collections.emptyList();
    }

    List<GeometryHandler> handlers = new ArrayList<GeometryHandler>();
    CircularArc circle = (CircularArc) geometry;

    GeometryHandler centerHandler = createCenterHandle(circle, aContext);
    if (centerHandler != null)
      handlers.add(centerHandler);
    GeometryHandler startPointHandler = createStartPointHandle(circle, aContext);
    if (startPointHandler != null)
      handlers.add(startPointHandler);
    GeometryHandler endPointHandler = createEndPointHandle(circle, aContext);
    if (endPointHandler != null)
      handlers.add(endPointHandler);
    GeometryHandler radiusHandler = createRadiusHandle(circle, aContext);
    if (radiusHandler != null)
      handlers.add(radiusHandler);

    return handlers;
  }

  /**
   * The radius handle wraps the whole arc without a locator.
   */
  protected GeometryHandler createRadiusHandle(CircularArc aCircle, TLspEditContext aContext) {
    return new EditHandle(aCircle);
  }

  protected GeometryHandler createEndPointHandle(CircularArc aCircle, TLspEditContext aContext) {
    EndPointLocator locator = new EndPointLocator(this, aCircle);
    PointEditHandle pointHandle = new PointEditHandle(aCircle, locator, aContext.getObjectContext().getModel().getModelReference());
    pointHandle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleType.END_POINT);
    return pointHandle;
  }

  protected GeometryHandler createStartPointHandle(CircularArc aCircle, TLspEditContext aContext) {
    StartPointLocator locator = new StartPointLocator(this, aCircle);
    PointEditHandle pointHandle = new PointEditHandle(aCircle, locator, aContext.getObjectContext().getModel().getModelReference());
    pointHandle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleType.START_POINT);
    return pointHandle;
  }

  protected GeometryHandler createCenterHandle(CircularArc aCircle, TLspEditContext aContext) {
    CenterPointLocator locator = new CenterPointLocator(this, aCircle);
    PointEditHandle pointHandle = new PointEditHandle(aCircle, locator, aContext.getObjectContext().getModel().getModelReference());
    pointHandle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleType.CENTER_POINT);
    return pointHandle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof CircularArc circle)) {
      return null;
    }
    //Correct the start geometry.
    circle.setRadius(0);
    circle.setStartAngle(0);
    circle.setArcAngle(360);

    List<GeometryHandler> handles = createConstrainedHandles(circle, aContext);
    GroupHandle handler = new GroupHandle(circle, handles);
    // Creation begins with the center handle, the first in the list built by
    // createConstrainedHandles.
    handler.setActiveHandleIndex(0);
    return handler;
  }

  /**
   * Create a set of handles while creating the circle. The set consists of a
   * center point handle, a start point handle, which is controlling the radius,
   * and an end point handle, which is controlling the sweep.
   * @param aCircle The circle being edited.
   * @param aContext The current edit context.
   * @return The list of constrained handles.
   */
  private List<GeometryHandler> createConstrainedHandles(CircularArc aCircle, TLspEditContext aContext) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModel().getModelReference();

    List<GeometryHandler> handles = new ArrayList<GeometryHandler>();

    ConstrainedStartLocator startLocator = new ConstrainedStartLocator(this, aCircle);
    ConstrainedEndLocator endLocator = new ConstrainedEndLocator(this, aCircle);

    //Create a center point handle.
    handles.add(new CenterPointHandle(aCircle, aCircle.getCenter(), modelReference));

    //Create a constrained start point handle. It also emits an end point edit for each point edit
    PointEditHandle startPointHandle = new ConstrainedHandle(this, aCircle, startLocator, modelReference);
    // Dragging moves the handle to the pointer position instead of translating the whole circle.
    startPointHandle.setTranslateOnDrag(false);
    startPointHandle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleType.START_POINT);
    // Unconstrained, so dragging the start point during creation rotates the start angle as well
    // as setting the radius.
    startPointHandle.getProperties().put(HandleProperties.CONSTRAIN_RADIUS, false);
    handles.add(startPointHandle);

    //Create an end point handle
    PointEditHandle endPointHandle = new PointEditHandle(aCircle, endLocator, modelReference);
    endPointHandle.setTranslateOnDrag(false);
    endPointHandle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleType.END_POINT);
    endPointHandle.getProperties().put(HandleProperties.CONSTRAIN_RADIUS, true);
    handles.add(endPointHandle);
    return handles;
  }

  @Override
  protected EditResult editImpl(EditEvent aEvent, EditRequest request, TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof CircularArc circle)) {
      return EditResult.IGNORED;
    }
    EventType type = aEvent.getType();
    if (type.equals(EventType.POINT)) {
      // Point events carry their EventData under the point type's key; ConstrainedHandle relies on
      // this when it copies the data.
      EventData eventData = (EventData) aEvent.getProperties().get(type.getKey());
      applyHandleEdit(circle, aEvent, eventData);
      return EditResult.HANDLED;
    }
    return EditResult.IGNORED;
  }

  /**
   * Edits the circle based on the current edit event. The main use case is to
   * manipulate circle geometry by means of editing handles.
   * @param aCircle The circle being edited.
   * @param aEvent The edit event.
   * @param aEventData The data related to the edit event.
   */
  private void applyHandleEdit(CircularArc aCircle, EditEvent aEvent, EventData aEventData) {
    ILcdPoint oldTargetPoint = aEventData.getStartPoint();
    ILcdPoint newTargetPoint = aEventData.getTargetPoint();
    HandleType handleIdentifier = (HandleType) aEvent.getProperties().get(HandleProperties.HANDLE_IDENTIFIER);
    Boolean constrainRadius = (Boolean) aEvent.getProperties().get(HandleProperties.CONSTRAIN_RADIUS);
    // A missing flag counts as constrained, so the start and end handles only change the radius or
    // sweep unless told otherwise.
    if (constrainRadius == null) {
      constrainRadius = true;
    }
    if (handleIdentifier != null) {
      ILcdModelReference modelReference = aEventData.getModelReference();
      switch (handleIdentifier) {
      case CENTER_POINT:
        aCircle.move2D(newTargetPoint);
        break;
      case START_POINT:
        // When unconstrained, the angles are set before the radius or sweep, so the sweep is
        // measured from the updated start angle.
        if (!constrainRadius) {
          setAnglesTo(aCircle, modelReference, newTargetPoint);
        }
        setRadiusTo(aCircle, modelReference, newTargetPoint);
        break;
      case END_POINT:
        if (!constrainRadius) {
          setAnglesTo(aCircle, modelReference, newTargetPoint);
        }
        setSweepTo(aCircle, modelReference, newTargetPoint);
        break;
      // Any other handle type is rejected rather than ignored.
      default:
        throw new IllegalArgumentException(handleIdentifier + " is not a valid handle " +
                                           "identifier for this editor");
      }
    } else if (oldTargetPoint == null) {
      aCircle.move2D(newTargetPoint);
    } else {
      aCircle.translate2D(
          newTargetPoint.getX() - oldTargetPoint.getX(),
          newTargetPoint.getY() - oldTargetPoint.getY()
      );
    }
  }

  /**
   * Sets the radius of the circle to be equal to the distance between the
   * point and the center point.
   * @param aCircle the circle whose radius needs to be modified.
   * @param aModelReference the reference in which the circle is defined.
   * @param aPoint the point that will determine the new radius
   */
  private void setRadiusTo(CircularArc aCircle, ILcdModelReference aModelReference, ILcdPoint aPoint) {
    // Geodetic references measure radius along the ellipsoid; any other reference uses plain
    // Cartesian distance in model units.
    if (aModelReference instanceof QueryAccessor) {
      setRadiusFromPoint(aCircle, aPoint.getX(), aPoint.getY(), ((QueryAccessor) aModelReference).getDatum().getEllipsoid());
    } else {
      setRadiusFromPoint(aCircle, aPoint.getX(), aPoint.getY());
    }
  }

  /**
   * Calculates the angles of the start point and end point based on the
   * position of the current point.
   * @param aCircle the circle whose angles need to be modified.
   * @param aModelReference the reference in which the circle is defined.
   * @param aPoint the point that will determine the new angles
   */
  public void setAnglesTo(CircularArc aCircle, ILcdModelReference aModelReference, ILcdPoint aPoint) {
    if (aModelReference instanceof QueryAccessor) {
      setAnglesFromPoint(aCircle, aPoint.getX(), aPoint.getY(), ((QueryAccessor) aModelReference).getDatum().getEllipsoid());
    } else {
      setAnglesFromPoint(aCircle, aPoint.getX(), aPoint.getY());
    }
  }

  /**
   * Sets the sweep angle of the circle to be equal to the angle between the
   * current point and the start point.
   * @param aCircle the circle whose angles need to be modified.
   * @param aModelReference the reference in which the circle is defined.
   * @param aPoint the point that will determine the new angles
   */
  private void setSweepTo(CircularArc aCircle, ILcdModelReference aModelReference, ILcdPoint aPoint) {
    if (aModelReference instanceof QueryAccessor) {
      setSweepFromPoint(aCircle, aPoint.getX(), aPoint.getY(), ((QueryAccessor) aModelReference).getDatum().getEllipsoid());
    } else {
      setSweepFromPoint(aCircle, aPoint.getX(), aPoint.getY());
    }
  }

  private void setRadiusFromPoint(CircularArc aCircle, double aX, double aY) {
    ILcdPoint point = aCircle.getCenter();
    aCircle.setRadius(CartesianMath.distance(point.getX(), point.getY(), aX, aY));
  }

  private void setRadiusFromPoint(CircularArc aCircle, double aX, double aY, ILcdEllipsoid aEllipsoid) {
    ILcdPoint point = aCircle.getCenter();
    aCircle.setRadius(aEllipsoid.geodesicDistance(point.getX(), point.getY(), aX, aY));
  }

  private void setAnglesFromPoint(CircularArc aCircle, double aX, double aY) {
    ILcdPoint point = aCircle.getCenter();
    // Azimuth in radians converted to degrees
    double startAngle = 90 - CartesianMath.forwardAzimuth(point.getX(), point.getY(), aX, aY) * 57.29577951308232;

    double oldStartAngle = aCircle.getStartAngle();
    double oldSweepAngle = aCircle.getArcAngle();

    double sweepAngle;
    // An arc with zero start and zero sweep has no span to preserve, so the sweep stays 0.
    // Otherwise the end point is kept fixed, so the sweep grows by however far the start moved
    // back.
    if (oldStartAngle == 0 && oldSweepAngle == 0) {
      sweepAngle = 0;
    } else {
      // For example, old start 30, old sweep 90, new start 10 gives 110. Only one wrap is applied
      // per side, so the result lands in [0, 360] only if the raw value lies within one turn.
      sweepAngle = oldSweepAngle + (oldStartAngle - startAngle);
      if (sweepAngle < 0) {
        sweepAngle += 360;
      }
      if (sweepAngle > 360) {
        sweepAngle -= 360;
      }
    }
    aCircle.setStartAngle(startAngle);
    aCircle.setArcAngle(sweepAngle);
  }

  private void setAnglesFromPoint(CircularArc aCircle, double aX, double aY, ILcdEllipsoid aEllipsoid) {
    ILcdPoint point = aCircle.getCenter();
    // Azimuth in radians converted to degrees
    double startAngle = 90 - aEllipsoid.forwardAzimuth(point.getX(), point.getY(), aX, aY) * 57.29577951308232;

    double oldStartAngle = aCircle.getStartAngle();
    double oldSweepAngle = aCircle.getArcAngle();

    double sweepAngle;
    if (oldStartAngle == 0 && oldSweepAngle == 0) {
      sweepAngle = 0;
    } else {
      sweepAngle = oldSweepAngle + (oldStartAngle - startAngle);
      if (sweepAngle < 0) {
        sweepAngle += 360;
      }
      if (sweepAngle > 360) {
        sweepAngle -= 360;
      }
    }
    aCircle.setStartAngle(startAngle);
    // The ellipsoid variant keeps the same angle convention and wrapping as the Cartesian overload
    // above, so start and sweep behave identically in both.
    aCircle.setArcAngle(sweepAngle);
  }

  private void setSweepFromPoint(CircularArc aCircle, double aX, double aY) {
    ILcdPoint point = aCircle.getCenter();
    double oldStartAngle = aCircle.getStartAngle();
    double startAngle = 90 - CartesianMath.forwardAzimuth(point.getX(), point.getY(), aX, aY) * 57.29577951308232;

    // Both angles are folded into [0, 360] before subtracting, so the difference lies in (-360,
    // 360).
    while (oldStartAngle < 0) {
      oldStartAngle += 360;
    }
    while (oldStartAngle > 360) {
      oldStartAngle -= 360;
    }

    while (startAngle < 0) {
      startAngle += 360;
    }
    while (startAngle > 360) {
      startAngle -= 360;
    }

    double sweepAngle = startAngle - oldStartAngle;

    // A strictly positive sweep is enforced, so a point at the start angle yields a full 360
    // rather than 0. For example, start 350 and point at 20 give 30.
    while (sweepAngle <= 0) {
      sweepAngle += 360;
    }
    aCircle.setArcAngle(sweepAngle);
  }

  private void setSweepFromPoint(CircularArc aCircle, double aX, double aY, ILcdEllipsoid aEllipsoid) {
    ILcdPoint point = aCircle.getCenter();
    double oldStartAngle = aCircle.getStartAngle();
    // The ellipsoid variant uses the same azimuth-to-math-angle conversion and folding as the
    // Cartesian overload above.
    double startAngle = 90 - aEllipsoid.forwardAzimuth(point.getX(), point.getY(), aX, aY) * 57.29577951308232;

    while (oldStartAngle < 0) {
      oldStartAngle += 360;
    }
    while (oldStartAngle > 360) {
      oldStartAngle -= 360;
    }

    while (startAngle < 0) {
      startAngle += 360;
    }
    while (startAngle > 360) {
      startAngle -= 360;
    }

    double sweepAngle = startAngle - oldStartAngle;

    while (sweepAngle <= 0) {
      sweepAngle += 360;
    }
    aCircle.setArcAngle(sweepAngle);
  }
}
