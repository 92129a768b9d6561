/*
 * Edits and creates three-point shapes made of a start, an intermediate and an end point. For
 * editing it returns up to five handles, each tagged with a HandleIdentifier in its properties
 * except the whole-shape handle; for creation it returns a handle chain that places start,
 * intermediate and end in turn. Both paths end in editImpl, which accepts only MOVE operations and
 * passes them to applyEdit. There the identifier picks the action: a point identifier moves that
 * point, the center identifier translates the whole shape by the center's offset, and no
 * identifier moves the whole shape.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.shape.ProxyPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ThreePointShape;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ILspEditor for three-point shapes. Editing offers start, intermediate, end, center and whole-shape
 * handles; creation places the points through a chain of handles.
 */
public class PolylineEditor2 extends BaseShapeEditor {

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    // The base editor's checks must pass and the geometry must be a ThreePointShape; any other
    // geometry is refused even if the base accepts it.
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof ThreePointShape;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    Object o = aEditContext.getGeometry();
    // Non three-point geometry gets an empty list rather than null.
    if (!(o instanceof ThreePointShape)) {
      return Collections.emptyList();
    }

    ArrayList<GeometryHandler> result = new ArrayList<GeometryHandler>();

    ThreePointShape shape = (ThreePointShape) o;

    // Handles are added in the order start, intermediate, end, center, whole shape; a factory
    // returning null, as an override may, is skipped.
    GeometryHandler startHandle = createStartHandle(shape, aEditContext);
    if (startHandle != null) {
      result.add(startHandle);
    }

    GeometryHandler midHandle = createIntermediateHandle(shape, aEditContext);
    if (midHandle != null) {
      result.add(midHandle);
    }

    GeometryHandler endHandle = createEndHandle(shape, aEditContext);
    if (endHandle != null) {
      result.add(endHandle);
    }

    GeometryHandler centerHandle = createCenterHandle(shape, aEditContext);
    if (centerHandle != null) {
      result.add(centerHandle);
    }

    GeometryHandler shapeHandle = createShapeHandle(shape, aEditContext);
    if (shapeHandle != null) {
      result.add(shapeHandle);
    }
    return result;
  }

  /**
   * The whole-shape handle gets no identifier, so its moves reach the branch of applyEdit that
   * moves the entire shape.
   */
  protected GeometryHandler createShapeHandle(ThreePointShape aPolyline, TLspEditContext aEditContext) {
    return new EditHandle(aPolyline);
  }

  protected GeometryHandler createCenterHandle(ThreePointShape aPolyline, TLspEditContext aEditContext) {
    CenterPointSupplier pointSupplier = new CenterPointSupplier(this, aPolyline);
    // The supplier reads the shape's current center on each call, so the handle follows the shape;
    // the model reference comes from the object context.
    PointEditHandle centerHandle = new PointEditHandle(aPolyline, pointSupplier, aEditContext.getObjectContext().getModelReference());
    // applyEdit switches on this identifier; without it a drag here would move the whole shape by
    // the drag offset instead.
    centerHandle.getProperties().put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return centerHandle;
  }

  protected GeometryHandler createStartHandle(ThreePointShape aPolyline, TLspEditContext aEditContext) {
    StartPointSupplier startPointSupplier = new StartPointSupplier(this, aPolyline);
    PointEditHandle startPointHandle = new PointEditHandle(aPolyline, startPointSupplier, aEditContext.getObjectContext().getModelReference());
    startPointHandle.getProperties().put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT);
    return startPointHandle;
  }

  protected GeometryHandler createIntermediateHandle(ThreePointShape aPolyline, TLspEditContext aEditContext) {
    MidPointSupplier midPointSupplier = new MidPointSupplier(this, aPolyline);
    PointEditHandle midPointHandle = new PointEditHandle(aPolyline, midPointSupplier, aEditContext.getObjectContext().getModelReference());
    midPointHandle.getProperties().put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.INTERMEDIATE_POINT);
    return midPointHandle;
  }

  protected GeometryHandler createEndHandle(ThreePointShape aPolyline, TLspEditContext aEditContext) {
    EndPointSupplier endPointSupplier = new EndPointSupplier(this, aPolyline);
    PointEditHandle endPointHandle = new PointEditHandle(aPolyline, endPointSupplier, aEditContext.getObjectContext().getModelReference());
    endPointHandle.getProperties().put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    return endPointHandle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    // Unlike getEditHandles, this returns null rather than an empty result for geometry of another
    // type.
    Object o = aEditContext.getGeometry();
    if (!(o instanceof ThreePointShape)) {
      return null;
    }

    ThreePointShape poly = (ThreePointShape) o;
    List<GeometryHandler> segmentHandles = createSegmentHandles(poly, aEditContext);

    HandleChain chain = new HandleChain(o, segmentHandles);
    // Index 0 makes creation start with the start-point tool, then go on to the intermediate and
    // end handles.
    chain.setHandleIndex(0);
    return chain;
  }

  private List<GeometryHandler> createSegmentHandles(ThreePointShape aPolyline, TLspEditContext aEditContext) {
    ILcdModelReference reference = aEditContext.getObjectContext().getModelReference();
    List<GeometryHandler> result = new ArrayList<GeometryHandler>();

    // Creation has its own supplier classes; they read the same start, intermediate and end points
    // as the edit suppliers.
    ProxyPoint startPointSupplier = new SegmentStartPointSupplier(this, aPolyline);
    ProxyPoint endPointSupplier = new SegmentEndPointSupplier(this, aPolyline);
    ProxyPoint midPointSupplier = new SegmentMidPointSupplier(this, aPolyline);

    result.add(new PointEditHandleTool(aPolyline, startPointSupplier, reference));

    // A MidPointDragHandle is used here, so each move of the intermediate point during creation
    // also places the end point at the same target.
    PointEditHandle midPointHandle = new MidPointDragHandle(this, aPolyline, midPointSupplier, reference);
    midPointHandle.getProperties().put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.INTERMEDIATE_POINT);
    midPointHandle.setTranslateOnDrag(false);
    result.add(midPointHandle);

    PointEditHandle endPointHandle = new PointEditHandle(aPolyline, endPointSupplier, reference);
    endPointHandle.getProperties().put(HandlePropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    endPointHandle.setTranslateOnDrag(false);
    result.add(endPointHandle);

    return result;
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation aEditHandleEditContext, ELspInteractionStatus aEditRequest, TLspEditContext aBaseEditContext) {
    Object geometry = aBaseEditContext.getGeometry();
    // Geometry of another type yields NONE and is left untouched.
    if (!(geometry instanceof ThreePointShape)) {
      return EditOptions.NONE;
    }
    ThreePointShape poly = (ThreePointShape) geometry;
    TLspEditOperationType editOperationType = aEditHandleEditContext.getType();

    // Only MOVE operations change the shape; every other operation type returns NONE.
    if (editOperationType.equals(TLspEditOperationType.MOVE)) {
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aEditHandleEditContext.getProperties().get(editOperationType.getPropertyKey());
      applyEdit(poly, aEditHandleEditContext, moveDescriptor);
      // SNAP is returned after every applied move, including whole-shape moves.
      return EditOptions.SNAP;
    }
    return EditOptions.NONE;
  }

  private void applyEdit(ThreePointShape aPolyline, TLspEditOperation aEditHandleEditContext, TLspMoveDescriptor aMoveDescriptor) {
    ILcdPoint startPoint = aMoveDescriptor.getStartPoint();
    ILcdPoint translatedPoint = aMoveDescriptor.getTargetPoint();

    HandleIdentifier identifier = (HandleIdentifier) aEditHandleEditContext.getProperties().get(HandlePropertyKeys.HANDLE_IDENTIFIER);

    // Without an identifier the whole shape moves: by target minus start when the descriptor has a
    // start point, e.g. start (0, 0) and target (5, 5) shift it by (5, 5), otherwise to the target
    // through move2D.
    if (identifier != null) {
      switch (identifier) {
        case START_POINT -> {
          // Point cases use only the target's x and y; the descriptor's start point is ignored, so
          // the point jumps straight to the target.
          aPolyline.moveStartPoint2D(translatedPoint.getX(), translatedPoint.getY());
        }
        case INTERMEDIATE_POINT -> {
          aPolyline.moveIntermediatePoint2D(translatedPoint.getX(), translatedPoint.getY());
        }
        case END_POINT -> {
          aPolyline.moveEndPoint2D(translatedPoint.getX(), translatedPoint.getY());
        }
        case CENTER_POINT -> {
          // Just translate the whole shape
          ILcdPoint currentCenter = aPolyline.getCenter();
          // Example: a center at (10, 20) dragged to (13, 18) translates every point by (3, -2).
          aPolyline.translate2D(translatedPoint.getX() - currentCenter.getX(), translatedPoint.getY() - currentCenter.getY());
        }
        default -> {
          // Any identifier other than these four makes the edit throw instead of being ignored.
          throw new IllegalArgumentException(identifier + " is not a valid handle identifier for this editor");
        }
      }
    } else {
      // No handle identifier: the whole shape is moved.
      if (startPoint != null) {
        // The move happened relative to the current position
        aPolyline.translate2D(translatedPoint.getX() - startPoint.getX(), translatedPoint.getY() - startPoint.getY());
      } else {
        // The move happened absolute
        aPolyline.move2D(translatedPoint);
      }
    }
  }
}
