/*
 * Lets a user edit and create a circle defined by three points on its edge. One shared helper
 * builds the point handles for both editing and creation, and tags each with a HandleIdentifier in
 * its properties; editing also adds a handle that translates the whole circle. editImpl accepts
 * only MOVE operations. It uses the identifier found under the same key in the operation's
 * properties to pick the point to move, and shifts all three points when no identifier matches.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor for {@link ILcd2DEditableCircleBy3Points} instances: a handle for each of the three points the
 * circle passes through, and a handle to translate the circle. A circle is created by placing its three
 * points one after the other.
 */
public class TLspCircleBy3PointsEditor extends ALspEditor {

  /**
   * Identifies the type of the handle.
   */
  public enum HandleIdentifier {
    /**
     * Each value names one of the three defining points, in the order the points are placed;
     * editImpl compares against these values by identity.
     */
    START_POINT, FIRST_INTERMEDIATE_POINT, SECOND_INTERMEDIATE_POINT
  }

  /**
   * Keys that can be linked to properties when creating edit handles.
   */
  public enum PropertyKeys {
    /**
     * Identifies the type of the handle, follows the {@link HandleIdentifier} contract.
     */
    HANDLE_IDENTIFIER
  }

  /**
   * Accepts a context only when the superclass accepts it and its geometry is a circle by three
   * points, the type every other method here checks before casting.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableCircleBy3Points;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircleBy3Points)) {
      return Collections.emptyList();
    }
    ILcd2DEditableCircleBy3Points circle = (ILcd2DEditableCircleBy3Points) geometry;
    // true builds the editing variants of the point handles; the translation handle added next
    // goes at the end of the list.
    List<ALspEditHandle> handles = createPointHandles(circle, aContext.getObjectContext().getModelReference(), true);
    // This handle gets no HANDLE_IDENTIFIER, so its operations can reach only the branch of
    // editImpl that shifts all three points.
    handles.add(new TLspObjectTranslationHandle(circle));
    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircleBy3Points)) {
      return null;
    }
    ILcd2DEditableCircleBy3Points circle = (ILcd2DEditableCircleBy3Points) geometry;
    // false builds the creation variants, handed in order to a static create handle: the start
    // point first, then the two intermediate points.
    return new TLspStaticCreateHandle(circle, createPointHandles(circle, aContext.getObjectContext().getModelReference(), false));
  }

  /**
   * The handles of the three points, in order; while creating, the first one sets the start point and
   * the others place their point without dragging.
   */
  private List<ALspEditHandle> createPointHandles(final ILcd2DEditableCircleBy3Points aCircle, ILcdModelReference aModelReference, boolean aEditing) {
    // The returned list is a new, modifiable ArrayList, which getEditHandles relies on when it
    // appends the translation handle.
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // Each wrapper asks the circle for its point every time getPoint is called, so the handle
    // follows the point after editImpl moves it rather than holding an old position.
    ALinPointWrapper startPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aCircle.getStartPoint();
      }
    };
    ALinPointWrapper firstPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aCircle.getFirstIntermediatePoint();
      }
    };
    ALinPointWrapper secondPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aCircle.getSecondIntermediatePoint();
      }
    };
    // Only the start handle changes class between modes: a translation handle while editing, a
    // point set handle while creating.
    ALspEditHandle startHandle = aEditing ? new TLspPointTranslationHandle(aCircle, startPoint, aModelReference) :
                                 new TLspPointSetHandle(aCircle, startPoint, aModelReference);
    startHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT);
    handles.add(startHandle);
    TLspPointTranslationHandle firstHandle = new TLspPointTranslationHandle(aCircle, firstPoint, aModelReference);
    // The intermediate handles are translation handles in both modes; only this flag differs, true
    // while editing and false while creating.
    firstHandle.setTranslateOnDrag(aEditing);
    firstHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.FIRST_INTERMEDIATE_POINT);
    handles.add(firstHandle);
    TLspPointTranslationHandle secondHandle = new TLspPointTranslationHandle(aCircle, secondPoint, aModelReference);
    secondHandle.setTranslateOnDrag(aEditing);
    secondHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.SECOND_INTERMEDIATE_POINT);
    handles.add(secondHandle);
    return handles;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Any operation type other than MOVE fails, so property changes are never applied by this
    // editor.
    if (!(geometry instanceof ILcd2DEditableCircleBy3Points) || !aOperation.getType().equals(TLspEditOperationType.MOVE)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableCircleBy3Points circle = (ILcd2DEditableCircleBy3Points) geometry;
    // The descriptor is stored under the MOVE type's own property key and gives the start and
    // target points of the move.
    TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
    ILcdPoint startPoint = descriptor.getStartPoint();
    ILcdPoint targetPoint = descriptor.getTargetPoint();
    HandleIdentifier identifier = (HandleIdentifier) aOperation.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    // A point identifier moves just that point to the target's x and y; the other two points stay
    // where they are.
    if (identifier == HandleIdentifier.START_POINT) {
      circle.moveStartPoint2D(targetPoint.getX(), targetPoint.getY());
    } else if (identifier == HandleIdentifier.FIRST_INTERMEDIATE_POINT) {
      circle.moveFirstIntermediatePoint2D(targetPoint.getX(), targetPoint.getY());
    } else if (identifier == HandleIdentifier.SECOND_INTERMEDIATE_POINT) {
      circle.moveSecondIntermediatePoint2D(targetPoint.getX(), targetPoint.getY());
    } else {
      // The whole circle moves: by the drag, or so that its start point lands on the target.
      ILcdPoint reference = startPoint != null ? startPoint : circle.getStartPoint();
      // Example: a move from (2,3) to (5,7) gives dx 3 and dy 4, and all three points shift by
      // (3,4). With no start point and a circle start point at (1,1), a target of (4,5) also gives
      // (3,4) and puts the start point on (4,5).
      double dx = targetPoint.getX() - reference.getX();
      double dy = targetPoint.getY() - reference.getY();
      circle.translateStartPoint2D(dx, dy);
      circle.translateFirstIntermediatePoint2D(dx, dy);
      circle.translateSecondIntermediatePoint2D(dx, dy);
    }
    // Every MOVE that passes the first check reports success, whichever branch ran.
    return TLspEditOperationResult.SUCCESS;
  }
}
