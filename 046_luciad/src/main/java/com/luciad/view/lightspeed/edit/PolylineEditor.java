package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PolylineShape2D;
import com.luciad.shape.shape2D.Translatable2D;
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
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 *   A geometry editor for {@link PolylineShape2D polylines}.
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
public class PolylineEditor extends BaseShapeEditor {
  /**
   * Accepts only polyline geometries that the base editor also accepts.
   */
  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof PolylineShape2D;
  }


  @Override
  protected EditResult editImpl(EditRequest aEditRequest, EditPhase aPhase, TLspEditContext aContext) {
    Object geom = aContext.getGeometry();
    if (!(geom instanceof PolylineShape2D)) {
      return EditResult.NOT_HANDLED;
    }
    PolylineShape2D line = (PolylineShape2D) geom;
    EditRequestType type = aEditRequest.getType();
    if (type == EditRequestType.HANDLE_DRAG) {
      applyPointEdit(line, aEditRequest, (DragData) aEditRequest.getProperties().get(type.getPropertyKey()));
      return EditResult.HANDLED;
    } else {
      return EditResult.NOT_HANDLED;
    }
  }

  private void applyPointEdit(PolylineShape2D aLine, EditRequest aEditRequest, DragData aDragData) {
    // Compared by identity against the enum constants; a missing or unknown identifier falls
    // through to moving the whole line.
    Object handleType = aEditRequest.getProperties().get(PolylineHandleProperties.HANDLE_IDENTIFIER);
    ILcdPoint src = aDragData.getStartPoint();
    ILcdPoint dst = aDragData.getTargetPoint();
    if (handleType == PolylineHandleType.START_POINT) {
      aLine.setStartPoint2D(dst.getX(), dst.getY());
    } else if (handleType == PolylineHandleType.INTERMEDIATE_POINT) {
      aLine.setIntermediatePoint2D(dst.getX(), dst.getY());
    } else if (handleType == PolylineHandleType.END_POINT) {
      aLine.setEndPoint2D(dst.getX(), dst.getY());
    } else {
      // With a drag start the line shifts by the drag delta; without one it is placed at the
      // target.
      if (src != null) {
        ((Translatable2D) aLine).translate2D(dst.getX() - src.getX(), dst.getY() - src.getY());
      } else {
        ((Translatable2D) aLine).move2D(dst);
      }
    }
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    Object geom = aEditContext.getGeometry();
    if (geom instanceof PolylineShape2D) {
      ArrayList<GeometryHandler> result = new ArrayList<GeometryHandler>();
      PolylineShape2D shape = (PolylineShape2D) geom;
      // Handles are collected in the order intermediate, end, start, center, whole shape; a hook
      // returning null leaves that handle out.
      GeometryHandler midHandle = createIntermediateHandle(shape, aEditContext);
      if (midHandle != null) {
        result.add(midHandle);
      }
      GeometryHandler endHandle = createEndHandle(shape, aEditContext);
      if (endHandle != null) {
        result.add(endHandle);
      }
      GeometryHandler startHandle = createStartHandle(shape, aEditContext);
      if (startHandle != null) {
        result.add(startHandle);
      }
      GeometryHandler centerHandle = createCenterHandle(shape, aEditContext);
      if (centerHandle != null) {
        result.add(centerHandle);
      }
      GeometryHandler moveAllHandle = createShapeHandle(shape, aEditContext);
      if (moveAllHandle != null) {
        result.add(moveAllHandle);
      }
      return result;
    }
    return Collections.emptyList();
  }

  /**
   * Creates a geometry handle that can be used to move the entire shape. The default implementation
   * calls {@link #createShapeHandleAt(PolylineShape2D, boolean)} with true as the second argument.
   *
   * @param aShape   The PolylineShape2D to edit.
   * @param aContext The editor context.
   *
   * @return The geometry handle.
   *
   * @see #createCenterHandle(PolylineShape2D, TLspEditContext)
   */
  protected GeometryHandler createShapeHandle(PolylineShape2D aShape, TLspEditContext aContext) {
    // This handle uses the CENTER_POINT identifier, so applyPointEdit moves the whole line through
    // its fallback branch.
    return createShapeHandleAt(aShape, true);
  }

  /**
   * Creates a center point handle for the PolylineShape2D. The default implementation calls
   * {@link #createCenterHandle(PolylineShape2D, TLspEditContext, boolean)} with true as last argument.
   *
   * @param aShape   The PolylineShape2D to edit.
   * @param aContext The editor context.
   *
   * @return The center handle.
   *
   * @see #createShapeHandle(PolylineShape2D, TLspEditContext)
   */
  protected GeometryHandler createCenterHandle(PolylineShape2D aShape, TLspEditContext aContext) {
    return createCenterHandle(aShape, aContext, true);
  }

  /**
   * Creates a start point handle for the PolylineShape2D. The default implementation calls
   * {@link #createStartHandleAt(PolylineShape2D, TLspEditContext, boolean)} with true as last argument.
   *
   * @param aShape   The PolylineShape2D to edit.
   * @param aContext The editor context.
   *
   * @return The start handle.
   *
   * @see #createEndHandle(PolylineShape2D, TLspEditContext)
   * @see #createIntermediateHandle(PolylineShape2D, TLspEditContext)
   */
  protected GeometryHandler createStartHandle(PolylineShape2D aShape, TLspEditContext aContext) {
    return createStartHandleAt(aShape, aContext, true);
  }

  /**
   * Creates an end point handle for the PolylineShape2D. The default implementation calls
   * {@link #createEndHandleAt(PolylineShape2D, TLspEditContext, boolean)} with true as last argument.
   *
   * @param aShape   The PolylineShape2D to edit.
   * @param aContext The editor context.
   *
   * @return The end handle.
   *
   * @see #createStartHandle(PolylineShape2D, TLspEditContext)
   * @see #createIntermediateHandle(PolylineShape2D, TLspEditContext)
   */
  protected GeometryHandler createEndHandle(PolylineShape2D aShape, TLspEditContext aContext) {
    return createEndHandleAt(aShape, aContext, true);
  }

  /**
   * Creates an intermediate point handle for the PolylineShape2D. The default implementation creates
   * a point edit handle for the intermediate point with {@link PolylineHandleProperties#HANDLE_IDENTIFIER}
   * set to {@link PolylineHandleType#INTERMEDIATE_POINT} as request property.
   *
   * @param aShape   The PolylineShape2D to edit.
   * @param aContext The editor context.
   *
   * @return An intermediate point handle.
   *
   */
  protected GeometryHandler createIntermediateHandle(PolylineShape2D aShape, TLspEditContext aContext) {
    return createIntermediateHandle2(aShape, aContext);
  }

  private IndexedEditHandle createMidpointHandle(PolylineShape2D aShape, ILcdModelReference aRef, boolean aTranslateOnDrag) {
    // Index-based handle over the intermediate points, used only when a polyline is created.
    IndexedEditHandle midHandleViewAligned = new PolylineMidpointSource(this, aShape, aShape.getIntermediatePoints(), aRef, aTranslateOnDrag);
    midHandleViewAligned.getProperties().put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.INTERMEDIATE_POINT);
    return midHandleViewAligned;
  }

  private GeometryHandler createShapeHandleAt(PolylineShape2D aShape, boolean aTranslateOnDrag) {
    EditHandle editHandle = new EditHandle(aShape);
    editHandle.getProperties().put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.CENTER_POINT);
    editHandle.setTranslateOnDrag(aTranslateOnDrag);
    return editHandle;
  }

  private GeometryHandler createCenterHandle(PolylineShape2D aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    PolylineCenterSource centerProvider = new PolylineCenterSource(this, aShape);
    PointEditHandle centerHandle = new PointEditHandle(aShape, centerProvider, aContext.getObjectContext().getLayer().getModelReference());
    centerHandle.getProperties().put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.CENTER_POINT);
    centerHandle.setTranslateOnDrag(aTranslateOnDrag);
    return centerHandle;
  }

  private GeometryHandler createStartHandleAt(PolylineShape2D aShape, TLspEditContext aContext, boolean aTranslateAfterDrag) {
    PolylineStartSource startProvider = new PolylineStartSource(this, aShape);
    PointEditHandle startHandle = new PointEditHandle(aShape, startProvider, aContext.getObjectContext().getLayer().getModelReference());
    startHandle.getProperties().put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.START_POINT);
    startHandle.setTranslateOnDrag(aTranslateAfterDrag);
    return startHandle;
  }

  private GeometryHandler createEndHandleAt(PolylineShape2D aShape, TLspEditContext aContext, boolean aTranslateAfterDrag) {
    PolylineEndSource endProvider = new PolylineEndSource(this, aShape);
    PointEditHandle endHandle = new PointEditHandle(aShape, endProvider, aContext.getObjectContext().getLayer().getModelReference());
    endHandle.getProperties().put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.END_POINT);
    endHandle.setTranslateOnDrag(aTranslateAfterDrag);
    return endHandle;
  }

  private GeometryHandler createIntermediateHandle2(PolylineShape2D aShape, TLspEditContext aContext) {
    PolylineIntermediateSource midProvider = new PolylineIntermediateSource(this, aShape);
    PointEditHandle midHandle = new PointEditHandle(aShape, midProvider, aContext.getObjectContext().getLayer().getModelReference());
    midHandle.getProperties().put(PolylineHandleProperties.HANDLE_IDENTIFIER, PolylineHandleType.INTERMEDIATE_POINT);
    return midHandle;
  }

  /**
   * Returns a geometry create handle containing the midpoint, end point and start point handles,
   * with default index 0.
   *
   * @param aContext The editor context.
   * @return The geometry create handle
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof PolylineShape2D)) {
      return null;
    }
    PolylineShape2D geometry = (PolylineShape2D) aContext.getGeometry();
    ILcdModelReference ref = aContext.getObjectContext().getLayer().getModelReference();

    List<GeometryHandler> handleList = new ArrayList<GeometryHandler>();
    //midpoint
    handleList.add(createMidpointHandle(geometry, ref, false));

    //end
    handleList.add(createEndHandleAt(geometry, aContext,false));

    //start
    handleList.add(createStartHandleAt(geometry, aContext,false));

    //center
    handleList.add(createCenterHandle(geometry, aContext,false));

    //entire shape
    handleList.add(createShapeHandleAt(geometry,false));

    Collection<GeometryHandler> withoutMidpoint = new ArrayList<>();
    // With the five entries above, indices 0 to 2 are kept: midpoint, end and start.
    for ( int i = 0; i < handleList.size()-2; i++){ //exclude the last two entries: the center and entire shape handles
      withoutMidpoint.add( handleList.get( i ) );
    }

    GeometryCreateHandle handle = new GeometryCreateHandle(geometry, withoutMidpoint);
    //prefer the midpoint handle
    handle.setDefaultIndex(0);
    return handle;
  }
}
