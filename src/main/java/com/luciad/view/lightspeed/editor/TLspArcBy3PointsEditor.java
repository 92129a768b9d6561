package com.luciad.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ALspEditor} that can edit <code>ILcdShape</code>s implementing the interface
 * {@link com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points}.
 * <p>This <code>ILcdShape</code> is defined by 3 points, i.e. its start point, an intermediate point in between the end points, and its end point.
 * These points can be interactively edited, as well as the entire shape via a Drag Handle.</p>
 */
public class TLspArcBy3PointsEditor extends ALspEditor {

  /**
   * This is the property key under which each handle stores which part of the arc it edits.
   * applyMove reads it to pick the point to change.
   */
  public enum PropertyKeys {
    HANDLE_IDENTIFIER
  }

  /**
   * START_POINT, INTERMEDIATE_POINT and END_POINT move a single defining point. CENTER_POINT
   * translates the whole arc so that its center reaches the target.
   */
  public enum HandleIdentifier {
    START_POINT, INTERMEDIATE_POINT, END_POINT, CENTER_POINT
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableCircularArcBy3Points;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircularArcBy3Points)) {
      return Collections.emptyList();
    }

    List<ALspEditHandle> handles = new ArrayList<>();
    final ILcd2DEditableCircularArcBy3Points arc = (ILcd2DEditableCircularArcBy3Points) geometry;

    ALspEditHandle startHandle = createStartPointHandle(arc, aContext);
    if (startHandle != null) {
      handles.add(startHandle);
    }

    ALspEditHandle interHandle = createIntermediatePointHandle(arc, aContext);
    if (interHandle != null) {
      handles.add(interHandle);
    }

    ALspEditHandle endHandle = createEndPointHandle(arc, aContext);
    if (endHandle != null) {
      handles.add(endHandle);
    }

    ALspEditHandle centerHandle = createCenterHandle(arc, aContext);
    if (centerHandle != null) {
      handles.add(centerHandle);
    }

    ALspEditHandle moveHandle = createObjectTranslationHandle(arc, aContext);
    if (moveHandle != null) {
      handles.add(moveHandle);
    }

    return handles;
  }

  /**
   * Creates an object translation handle.
   *
   * @param aArc     the {@link ILcd2DEditableCircularArcBy3Points} to move.
   * @param aContext the edit context
   *
   * @return The object translation handle or null if there shouldn't be any
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditableCircularArcBy3Points aArc, TLspEditContext aContext) {
    return new TLspObjectTranslationHandle(aArc);
  }

  /**
   * Creates a handle that can be used to change the center of the {@link ILcd2DEditableCircularArcBy3Points}.
   *
   * @param aArc     the {@link ILcd2DEditableCircularArcBy3Points} to edit.
   * @param aContext the edit context
   *
   * @return The center handle or null if there shouldn't be any
   */
  protected ALspEditHandle createCenterHandle(ILcd2DEditableCircularArcBy3Points aArc, TLspEditContext aContext) {
    // The wrapper asks the arc for its center on each access, so the handle follows the center as
    // the arc changes.
    ALinPointWrapper centerPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getCenter();
      }
    };

    TLspPointTranslationHandle pointTranslationHandle = new TLspPointTranslationHandle(aArc, centerPoint, aContext.getObjectContext().getModelReference());
    pointTranslationHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return pointTranslationHandle;
  }

  /**
   * Creates a handle that can be used to change the start point of the {@link ILcd2DEditableCircularArcBy3Points}.
   *
   * @param aArc     the {@link ILcd2DEditableCircularArcBy3Points} to edit.
   * @param aContext the edit context
   *
   * @return The start point handle or null if there shouldn't be any
   */
  protected ALspEditHandle createStartPointHandle(ILcd2DEditableCircularArcBy3Points aArc, TLspEditContext aContext) {
    ALinPointWrapper startPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getStartPoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(aArc, startPoint, aContext.getObjectContext().getModelReference());
    pointDragHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT);
    return pointDragHandle;
  }

  /**
   * Creates a handle that can be used to change the intermediate point of the {@link ILcd2DEditableCircularArcBy3Points}.
   *
   * @param aArc     the {@link ILcd2DEditableCircularArcBy3Points} to edit.
   * @param aContext the edit context
   *
   * @return The intermediate point handle or null if there shouldn't be any
   */
  protected ALspEditHandle createIntermediatePointHandle(ILcd2DEditableCircularArcBy3Points aArc, TLspEditContext aContext) {
    ALinPointWrapper intermediatePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getIntermediatePoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(aArc, intermediatePoint, aContext.getObjectContext().getModelReference());
    pointDragHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.INTERMEDIATE_POINT);
    return pointDragHandle;
  }

  /**
   * Creates a handle that can be used to change the end point of the {@link ILcd2DEditableCircularArcBy3Points}.
   *
   * @param aArc     the {@link ILcd2DEditableCircularArcBy3Points} to edit.
   * @param aContext the edit context
   *
   * @return The end point handle or null if there shouldn't be any
   */
  protected ALspEditHandle createEndPointHandle(ILcd2DEditableCircularArcBy3Points aArc, TLspEditContext aContext) {
    ALinPointWrapper endPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getEndPoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(aArc, endPoint, aContext.getObjectContext().getModelReference());
    pointDragHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    return pointDragHandle;
  }

  @Override
  public ALspEditHandle getCreateHandle(final TLspEditContext aContext) {
    // Only an ILcd2DEditableCircularArcBy3Points gets a create handle. For any other geometry this
    // returns null.
    Object preliminary = aContext.getGeometry();
    if (!(preliminary instanceof ILcd2DEditableCircularArcBy3Points)) {
      return null;
    }

    ILcd2DEditableCircularArcBy3Points arc = (ILcd2DEditableCircularArcBy3Points) preliminary;
    Collection<ALspEditHandle> handles = createEditHandles(arc, aContext);
    TLspStaticCreateHandle result = new TLspStaticCreateHandle(preliminary, handles);
    // Creation begins with the start point handle at index 0 of the list built by
    // createEditHandles.
    result.setNextHandleIndex(0);
    return result;
  }

  private List<ALspEditHandle> createEditHandles(final ILcd2DEditableCircularArcBy3Points aArc, final TLspEditContext aContext) {
    final ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    List<ALspEditHandle> handles = new ArrayList<>();

    ALinPointWrapper startPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getStartPoint();
      }
    };
    ALinPointWrapper endPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getEndPoint();
      }
    };
    ALinPointWrapper intermediatePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getIntermediatePoint();
      }
    };

    // The start point is placed with a set handle, which fixes the first click. The intermediate
    // and end points follow as translation handles, in the order start, intermediate, end.
    TLspPointSetHandle startHandle = new TLspPointSetHandle(aArc, startPoint, modelRef);
    handles.add(startHandle);
    // During creation this handle also emits a second MOVE tagged END_POINT with a null start
    // point, so the end point follows the intermediate point until the end handle is placed.
    TLspPointTranslationHandle interHandle = new TLspPointTranslationHandle(aArc, intermediatePoint, modelRef) {
      @Override
      public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
        TLspEditHandleResult editHandleResult = super.handleAWTEvent(aEvent, aEditContext);

        // While placing the intermediate point, the end point is moved to the same target point as well
        List<TLspEditOperation> editOperations = new ArrayList<>();
        for (TLspEditOperation editOperation : editHandleResult.getEditOperations()) {
          //Add the original event
          editOperations.add(editOperation);

          //Check if it is a move operation, if this is the case, we will also need to move the endpoint
          if (editOperation.getType() == TLspEditOperationType.MOVE) {
            TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) editOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
            // The handle's own properties are copied into a new map, so that overwriting
            // HANDLE_IDENTIFIER with END_POINT does not change this handle's stored
            // INTERMEDIATE_POINT identifier.
            Map<Object, Object> properties = new HashMap<>(getProperties());
            //Add the handle Identifier to indicate the one that we want to edit
            properties.put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);

            //Create a new move descriptor for the end point, without a start point, to the same target point
            TLspMoveDescriptor endPointMoveDescriptor = new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, getPointReference(), null, moveDescriptor.getTargetPoint());
            properties.put(TLspEditOperationType.MOVE.getPropertyKey(), endPointMoveDescriptor);

            //Add the new edit-operation
            editOperations.add(new TLspEditOperation(TLspEditOperationType.MOVE, properties));
          }
        }
        // The processed event and interaction status of the original result are kept, and only the
        // list of operations is extended.
        return new TLspEditHandleResult(editOperations, editHandleResult.getProcessedEvent(), editHandleResult.getInteractionStatus());
      }
    };
    interHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.INTERMEDIATE_POINT);
    // Translate-on-drag is off so that, during creation, the handle only places its point instead
    // of dragging the whole arc.
    interHandle.setTranslateOnDrag(false);
    handles.add(interHandle);
    TLspPointTranslationHandle endHandle = new TLspPointTranslationHandle(aArc, endPoint, modelRef);
    endHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    endHandle.setTranslateOnDrag(false);
    handles.add(endHandle);

    return handles;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation,
                                             ELspInteractionStatus aInteractionStatus,
                                             TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircularArcBy3Points)) {
      return TLspEditOperationResult.FAILED;
    }

    ILcd2DEditableCircularArcBy3Points arcBand = (ILcd2DEditableCircularArcBy3Points) geometry;
    TLspEditOperationType type = aOperation.getType();
    if (type.equals(TLspEditOperationType.MOVE)) {
      // A MOVE operation is expected to carry a TLspMoveDescriptor under the MOVE property key.
      // applyMove reads its target point, so a missing descriptor fails there.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMove(arcBand, aOperation, descriptor);
      return TLspEditOperationResult.SUCCESS;
    }
    // Only MOVE operations are applied. Every other operation type is reported as FAILED.
    return TLspEditOperationResult.FAILED;
  }

  private void applyMove(ILcd2DEditableCircularArcBy3Points aCircularArcBand, TLspEditOperation aEvent, TLspMoveDescriptor aDescriptor) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();
    // The identifier comes from the properties each handle is given when it is created. Operations
    // from handles that set none, such as the object translation handle, arrive here as null.
    HandleIdentifier handleIdentifier = (HandleIdentifier) aEvent.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    if (handleIdentifier != null) {
      switch (handleIdentifier) {
      case START_POINT:
        aCircularArcBand.moveStartPoint2D(targetPoint.getX(), targetPoint.getY());
        break;
      case INTERMEDIATE_POINT:
        aCircularArcBand.moveIntermediatePoint2D(targetPoint.getX(), targetPoint.getY());
        break;
      case END_POINT:
        aCircularArcBand.moveEndPoint2D(targetPoint.getX(), targetPoint.getY());
        break;
      case CENTER_POINT:
        //Get the current center point before translating the arc
        ILcdPoint center = aCircularArcBand.getCenter();
        // The arc is translated by the offset from its current center to the target, so all three
        // points shift equally. For example, a center at (10, 5) and a target at (12, 9) give a
        // translation of (2, 4).
        aCircularArcBand.translate2D(targetPoint.getX() - center.getX(), targetPoint.getY() - center.getY());
        break;
      default:
        // Only the four enum values exist, so this branch is reached only if HandleIdentifier
        // gains a value without a matching case.
        throw new IllegalArgumentException(handleIdentifier + " is not a valid handle identifier for this editor");
      }
    } else { // No handle identifier: translate or move the whole arc
      if (startPoint != null) {
        // The offset is taken between the drag's start and target. For example, a start of (1, 1)
        // and a target of (4, 3) translate the arc by (3, 2).
        aCircularArcBand.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        // Descriptors built without a start point, such as the end point MOVE made during
        // creation, take this absolute branch if they carry no handle identifier.
        aCircularArcBand.move2D(targetPoint);
      }
    }
  }

}
