package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geometry.cartesian.PlanarDistance;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.geometry.ArcGeometryUtils;
import com.luciad.internal.view.core.edit.handle.ArcBulgeHandle;
import com.luciad.internal.view.edit.handle.ArcEditHandle;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ArcShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.edit.request.DragData;
import com.luciad.view.lightspeed.edit.request.EditPhase;
import com.luciad.view.lightspeed.edit.request.EditRequest;
import com.luciad.view.lightspeed.edit.request.EditRequestType;
import com.luciad.view.lightspeed.edit.request.EditResult;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryCreateHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.IndexedEditHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 *   A geometry editor for {@link ArcShape2D arcs}.
 * </p>
 * <p>
 *   This base class has a couple of customization
 *   hooks for geometry handles. These hooks are
 *   used by subclasses to alter the default
 *   behavior.
 * </p>
 * <p>
 *   These customization methods can return null
 *   to prevent that handle from being added.
 * </p>
 */
public class ArcEditor extends BaseShapeEditor {
  /**
   * Accepts the context only when the base editor accepts it and the geometry is an arc, so
   * editImpl never sees another shape type through this editor.
   */
  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof ArcShape2D;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    // Handles are collected in the order start, end, bulge, center, translate; a hook returning
    // null simply leaves that handle out.
    Object geom = aEditContext.getGeometry();
    if (geom instanceof ArcShape2D) {
      ArrayList<GeometryHandler> result = new ArrayList<GeometryHandler>();
      ArcShape2D arc = (ArcShape2D) geom;
      GeometryHandler startHandle = createStartHandle(arc, aEditContext);
      if (startHandle != null) {
        result.add(startHandle);
      }
      GeometryHandler endHandle = createEndHandle(arc, aEditContext);
      if (endHandle != null) {
        result.add(endHandle);
      }
      GeometryHandler bulgeHandle = createBulgeHandle(arc, aEditContext);
      if (bulgeHandle != null) {
        result.add(bulgeHandle);
      }
      GeometryHandler centerHandle = createCenterHandle(arc, aEditContext);
      if (centerHandle != null) {
        result.add(centerHandle);
      }
      GeometryHandler translateHandle = createTranslateHandle(arc, aEditContext);
      if (translateHandle != null) {
        result.add(translateHandle);
      }
      return result;
    }
    // A non-arc geometry yields an empty list rather than null, so callers can iterate without
    // checking.
    return Collections.emptyList();
  }

  /**
   * This handle sets no handle identifier, so its drags fall through to the whole-arc translate or
   * move branch in applyEdit.
   */
  protected GeometryHandler createTranslateHandle(ArcShape2D arc, TLspEditContext aContext) {
    return new EditHandle(arc);
  }

  /**
   * Creates a center point handle for the ArcShape2D. The default implementation creates a PointEditHandle
   * with the center of the arc as managed point, applying {@link ArcHandleProperties#HANDLE_IDENTIFIER} as edit request property.
   *
   * @param aShape   The ArcShape2D to edit.
   * @param aContext The edit context.
   *
   * @return The center point handle.
   *
   * @see #createStartHandle(ArcShape2D, TLspEditContext)
   * @see #createBulgeHandle(ArcShape2D, TLspEditContext)
   * @see #createEndHandle(ArcShape2D, TLspEditContext)
   */
  protected GeometryHandler createCenterHandle(ArcShape2D aShape, TLspEditContext aContext) {
    ArcCenterPointProvider centerProvider = new ArcCenterPointProvider(this, aShape);
    PointEditHandle centerPointHandle = new PointEditHandle(aShape, centerProvider, aContext.getObjectContext().getLayer().getModelReference());
    centerPointHandle.getProperties().put(ArcHandleProperties.HANDLE_IDENTIFIER, ArcHandleType.CENTER_POINT);
    return centerPointHandle;
  }

  /**
   * Creates a bulge handle for the ArcShape2D. The default implementation creates an ArcEditHandle to
   * change the bulge, applying {@link ArcHandleProperties#HANDLE_IDENTIFIER} as edit request property.
   *
   * @param aShape   The ArcShape2D to edit.
   * @param aContext The edit context.
   *
   * @return The bulge handle.
   *
   * @see #createStartHandle(ArcShape2D, TLspEditContext)
   * @see #createCenterHandle(ArcShape2D, TLspEditContext)
   * @see #createEndHandle(ArcShape2D, TLspEditContext)
   */
  protected GeometryHandler createBulgeHandle(ArcShape2D aShape, TLspEditContext aContext) {
    // The bulge provider writes the arc midpoint into this point on every query, so one editable
    // point is reused instead of allocating per call.
    ILcd3DEditablePoint point = ModelPointFactory.createEditable3DPoint(aContext.getObjectContext().getLayer().getModelReference());

    ArcBulgePointProvider bulgeProvider = new ArcBulgePointProvider(this, aShape, point);
    ArcEditHandle bulgeHandle = new ArcEditHandle(aContext.getObjectContext().getLayer().getModelReference(), aShape, bulgeProvider);
    bulgeHandle.getProperties().put(ArcHandleProperties.HANDLE_IDENTIFIER, ArcHandleType.BULGE_POINT);
    return bulgeHandle;
  }

  /**
   * Creates an end point handle for the ArcShape2D. The default implementation creates a PointEditHandle
   * that will change the end point of the arc, applying {@link ArcHandleProperties#HANDLE_IDENTIFIER}
   * as edit request property.
   *
   * @param aShape   The ArcShape2D to edit.
   * @param aContext The edit context.
   *
   * @return The end point handle.
   *
   * @see #createStartHandle(ArcShape2D, TLspEditContext)
   * @see #createBulgeHandle(ArcShape2D, TLspEditContext)
   * @see #createCenterHandle(ArcShape2D, TLspEditContext)
   */
  protected GeometryHandler createEndHandle(ArcShape2D aShape, TLspEditContext aContext) {
    ArcEndPointProvider endProvider = new ArcEndPointProvider(this, aShape);
    PointEditHandle endHandle = new PointEditHandle(aShape, endProvider, aContext.getObjectContext().getLayer().getModelReference());
    endHandle.getProperties().put(ArcHandleProperties.HANDLE_IDENTIFIER, ArcHandleType.END_POINT);
    return endHandle;
  }

  /**
   * Creates a start point handle for the ArcShape2D. The default implementation creates a PointEditHandle
   * that will change the start point of the arc, applying {@link ArcHandleProperties#HANDLE_IDENTIFIER} as edit request property.
   *
   * @param aShape   The ArcShape2D to edit.
   * @param aContext The edit context.
   *
   * @return The start point handle.
   *
   * @see #createEndHandle(ArcShape2D, TLspEditContext)
   * @see #createBulgeHandle(ArcShape2D, TLspEditContext)
   * @see #createCenterHandle(ArcShape2D, TLspEditContext)
   */
  protected GeometryHandler createStartHandle(ArcShape2D aShape, TLspEditContext aContext) {
    ArcStartPointProvider startProvider = new ArcStartPointProvider(this, aShape);
    PointEditHandle startHandle = new PointEditHandle(aShape, startProvider, aContext.getObjectContext().getLayer().getModelReference());
    startHandle.getProperties().put(ArcHandleProperties.HANDLE_IDENTIFIER, ArcHandleType.START_POINT);
    return startHandle;
  }

  /**
   * Builds the handles used while the arc is first drawn: the start point, then the end point,
   * then the bulge, in that order.
   */
  private List<GeometryHandler> createDrawHandles(ArcShape2D aArcShape2D, TLspEditContext aContext) {
    ILcdModelReference ref = aContext.getObjectContext().getLayer().getModelReference();
    List<GeometryHandler> result = new ArrayList<GeometryHandler>();

    ArcSecondStartPointProvider secondStartProvider = new ArcSecondStartPointProvider(this, aArcShape2D);
    ArcSecondEndPointProvider secondEndProvider = new ArcSecondEndPointProvider(this, aArcShape2D);
    ILcd3DEditablePoint point = ModelPointFactory.createEditable3DPoint(ref);
    ArcDrawBulgePointProvider bulgeProvider = new ArcDrawBulgePointProvider(this, aArcShape2D, point);

    // The start handle carries no handle identifier, so a drag on it reaches applyEdit as a
    // whole-arc translate or move.
    result.add(new IndexedEditHandle(aArcShape2D, aArcShape2D.getStartPoint(), ref));

    PointEditHandle endHandle = new PointEditHandle(aArcShape2D, secondEndProvider, ref);
    // Drawing handles do not translate the arc on drag; they only reposition their own point.
    endHandle.setTranslateOnDrag( false );
    endHandle.getProperties().put(ArcHandleProperties.HANDLE_IDENTIFIER, ArcHandleType.END_POINT);
    result.add(endHandle );

    // The bulge handle gets the start and end providers as well, because it reads the current
    // chord ends while the arc is being drawn.
    ArcBulgeHandle bulgeHandle = new ArcBulgeHandle(ref, bulgeProvider, secondStartProvider, secondEndProvider, aArcShape2D);
    bulgeHandle.setTranslateOnDrag( false );
    bulgeHandle.getProperties().put(ArcHandleProperties.HANDLE_IDENTIFIER, ArcHandleType.BULGE_POINT);
    result.add(bulgeHandle);

    return result;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof ArcShape2D)) {
      return null;
    }
    ArcShape2D arcShape2D = (ArcShape2D) aContext.getGeometry();

    List<GeometryHandler> handleList = createDrawHandles(arcShape2D, aContext);
    GeometryCreateHandle handle = new GeometryCreateHandle(arcShape2D, handleList);
    // Index 0 is the start handle, so drawing begins by placing the start point.
    handle.setDefaultIndex( 0 );
    return handle;
  }

  @Override
  protected EditResult editImpl(EditRequest aEditRequest, EditPhase aPhase, TLspEditContext aContext) {
    Object geom = aContext.getGeometry();
    if (!(geom instanceof ArcShape2D)) {
      return EditResult.NOT_HANDLED;
    }
    ArcShape2D arc = (ArcShape2D) geom;
    EditRequestType type = aEditRequest.getType();
    if (type.equals(EditRequestType.HANDLE_DRAG)) {
      // Only drag requests change the arc; every other request type is reported as not handled so
      // other logic can process it.
      applyEdit(arc, aEditRequest, (DragData) aEditRequest.getProperties().get(type.getPropertyKey()));
      return EditResult.HANDLED;
    } else {
      return EditResult.NOT_HANDLED;
    }
  }

  private void applyEdit(ArcShape2D aArc, EditRequest aEditRequest, DragData aDragData) {
    ILcdPoint start = aDragData.getStartPoint();
    ILcdPoint target = aDragData.getTargetPoint();

    // A missing identifier means the drag came from a handle without one, such as the translate
    // handle.
    ArcHandleType handleType = (ArcHandleType) aEditRequest.getProperties().get(ArcHandleProperties.HANDLE_IDENTIFIER);
    if (handleType != null) {
      switch (handleType) {
        case START_POINT:
          aArc.setStartPoint2D(target.getX(), target.getY());
          break;
        case END_POINT:
          aArc.setEndPoint2D(target.getX(), target.getY());
          break;
        case BULGE_POINT:
          ILcdModelReference modelReference = aDragData.getModelReference();
          double bulge = computeBulge(aArc, target, modelReference);
          aArc.setBulge(bulge);
          break;
        case CENTER_POINT:
          ILcdPoint oldCenter = aArc.getCenter();
          // Dragging the center moves the whole arc by the offset from the old center, keeping its
          // radius and extent.
          aArc.translate2D( target.getX() - oldCenter.getX(), target.getY() - oldCenter.getY() );
          break;
        default:
          // An identifier this switch does not list is rejected instead of being silently ignored.
          throw new IllegalArgumentException( handleType + " is not a valid handle identifier for this editor" );
      }
    } else {
      // With a drag start the arc shifts by the drag delta; without one it is placed at the
      // target.
      if (start != null) {
        // translate points in model coordinates
        aArc.translate2D(target.getX() - start.getX(), target.getY() - start.getY());
      } else {
        aArc.move2D(target);
      }
    }
  }

  /**
   * Returns the signed distance from the target to the chord, divided by half the chord length.
   * With a chord of 10 and a target 2.5 off the chord, the result is -2.5 / 5 = -0.5.
   */
  private double computeBulge(ArcShape2D aShape, ILcdPoint aTarget, ILcdModelReference aModelRef) {
    // Starting at -1 flips the sign of the measured distance so that the bulge direction matches
    // what setBulge expects.
    double d = -1.0;
    // Geodetic references measure on their ellipsoid; any other reference is measured as a plane.
    if(aModelRef instanceof QueryAccessor){
      ILcdEllipsoid ellipsoid = ( (QueryAccessor) aModelRef ).getGeodeticDatum().getEllipsoid();
      d *= ArcGeometryUtils.distanceOnEllipsoid( aTarget, aShape.getStartPoint(), aShape.getEndPoint(), ellipsoid);
    }else{
      d *= ArcGeometryUtils.distanceOnPlane( aTarget, aShape.getStartPoint(), aShape.getEndPoint() );
    }

    ILcdPoint start = aShape.getStartPoint();
    ILcdPoint end = aShape.getEndPoint();

    ILcd2DEditablePoint middlePoint = ModelPointFactory.createEditable2DPoint(aModelRef);
    // Midpoint of the chord, computed in model coordinates halfway between start and end.
    middlePoint.move2D( start.getX() + (end.getX() - start.getX()) * 0.5, start.getY() + (end.getY() - start.getY()) * 0.5 );

    // Half the chord length; it is zero when start and end coincide, which makes the division
    // yield infinity or NaN.
    double denominator = 1;
    if(aModelRef instanceof QueryAccessor){
      denominator *= ( (QueryAccessor) aModelRef ).getGeodeticDatum().getEllipsoid().getDistance(start, middlePoint);
    }else{
      denominator *= PlanarDistance.distance( start, middlePoint );
    }
    return d / denominator;
  }

}
