package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snapper that snaps the point of an edit operation to target points.
 */
abstract class ALspPointSnapper implements ILspSnapper {

  final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  /**
   * Snaps the given {@link TLspEditOperation} to the passed in objects.
   *
   * @param aIncomingOperation the currently running {@link TLspEditOperation}
   * @param aContext           the current {@link TLspEditContext}
   * @return the resulting {@link TLspSnapOperation}, or <code>null</code> if snapping is not possible
   */
  public final TLspSnapOperation snap(TLspEditOperation aIncomingOperation, TLspEditContext aContext) {
    // Snapping is only attempted for a move or an insert-point operation; any other type yields
    // null rather than an unchanged snap operation.
    boolean canSnapOnLastEvent = canSnap(aIncomingOperation, aContext);
    if (canSnapOnLastEvent) {
      ILcdPoint snappable = getSnapCandidate(aIncomingOperation, aContext);
      // Filled by findSnapTargets and handed to the snap operation, which copies it, so the styler
      // sees which feedback geometries to draw.
      Map<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> visualComponents = new HashMap<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>>();
      List<SnapTarget> targets = findSnapTargets(snappable, aIncomingOperation, aContext, visualComponents);
      return createSnapOperation(snappable, targets, aIncomingOperation, aContext, visualComponents);
    }
    return null;
  }

  /**
   * Returns <code>true</code> if snapping is allowed for the given event.
   *
   * @param aIncomingEvent the input event
   * @param aContext       the current {@link TLspEditContext}
   * @return <code>true</code> if snapping is allowed for the given event, <code>false</code> otherwise
   */
  public boolean canSnap(TLspEditOperation aIncomingEvent, TLspEditContext aContext) {
    // A move is checked first; an insert-point operation is accepted without any check on the edit
    // context's geometry.
    return canSnapMove(aIncomingEvent, aContext) || isInsertPointOperation(aIncomingEvent);
  }

  /**
   * Checks whether the event is an insert point operation.
   *
   * @param aIncomingEvent the input event
   * @return <code>true</code> if the event represents an insert point operation, <code>false</code> otherwise
   */
  boolean isInsertPointOperation(TLspEditOperation aIncomingEvent) {
    // The descriptor is stored under the property key of the operation's own type, so the same
    // lookup serves both move and insert operations.
    Object type = aIncomingEvent.getProperties().get(aIncomingEvent.getType().getPropertyKey());
    return aIncomingEvent.getType() == TLspEditOperationType.INSERT_POINT && type != null &&
           type instanceof TLspIndexedPointDescriptor && ((TLspIndexedPointDescriptor) type).getPoint() != null &&
           ((TLspIndexedPointDescriptor) type).getModelReference() != null;
  }

  /**
   * Checks whether the event is a move operation that can be snapped.
   *
   * @param aOperation   the input event
   * @param aEditContext the current context
   * @return <code>true</code> if the event represents a move operation that can be snapped, <code>false</code> otherwise
   */
  boolean canSnapMove(TLspEditOperation aOperation, TLspEditContext aEditContext) {
    if (aOperation.getType() != TLspEditOperationType.MOVE) {
      return false;
    }

    TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aOperation.getProperties().get(aOperation.getType().getPropertyKey());

    // A move with a start point is only snappable if its focus point can be computed; without a
    // start point it is a creation and needs no focus point.
    return moveDescriptor != null && moveDescriptor.getModelReference() != null && isFlatMove(moveDescriptor) &&
           (moveDescriptor.getStartPoint() == null || getMoveFocusPoint(aOperation, aEditContext, false) != null);
  }

  private static boolean isFlatMove(TLspMoveDescriptor aMoveDescriptor) {
    // Flat means the move either ignores Z or does not change it, so snapping in 2D cannot discard
    // a height change.
    return !aMoveDescriptor.getConstraints().z() || aMoveDescriptor.getTargetPoint().getZ() == 0.0;
  }

  /**
   * <p>Calculate the absolute focus point of the incoming move operation.</p>
   *
   * @param aIncomingEvent the event that contains the {@link TLspMoveDescriptor}
   * @param aTranslated    whether the focus point should be translated by the move
   *
   * @return The focus point of the incoming move operation
   */
  private ILcdPoint getMoveFocusPoint(TLspEditOperation aIncomingEvent, TLspEditContext aEditContext, boolean aTranslated) {
    TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aIncomingEvent.getProperties().get(aIncomingEvent.getType().getPropertyKey());
    Object geometry = aEditContext.getGeometry();

    if (!(geometry instanceof ILcdPoint)) {
      return null;
    }

    if (((ILcdShape) geometry).getFocusPoint() != null) {
      ILcdPoint focusPoint = ((ILcdShape) geometry).getFocusPoint();
      // The focus point is in the object's model reference; it is routed through world coordinates
      // only when the move descriptor uses a reference that differs for transformation purposes.
      if (moveDescriptor.getModelReference() != aEditContext.getObjectContext().getModelReference() &&
          !TLinReferenceUtil.equalForTransformation(moveDescriptor.getModelReference(), aEditContext.getObjectContext().getModelReference())) {
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        try {
          aEditContext.getObjectContext().getModelXYZWorldTransformation().modelPoint2worldSFCT(focusPoint, worldPoint);
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }
        ILcd3DEditablePoint result = TLinModelReferenceUtil.create3DModelPoint(moveDescriptor.getModelReference());
        TLcdDefaultModelXYZWorldTransformation transfo = new TLcdDefaultModelXYZWorldTransformation();
        transfo.setModelReference(moveDescriptor.getModelReference());
        transfo.setXYZWorldReference(aEditContext.getObjectContext().getXYZWorldReference());
        try {
          transfo.worldPoint2modelSFCT(worldPoint, result);
          if (aTranslated) {
            // The Z shift of minus Z flattens the result to height 0, matching the same-reference
            // branch below.
            result.translate3D(-moveDescriptor.getStartPoint().getX() + moveDescriptor.getTargetPoint().getX(), -moveDescriptor.getStartPoint().getY() + moveDescriptor.getTargetPoint().getY(), -result.getZ());
          }
          return result;
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }
      }

      ILcd3DEditablePoint result = focusPoint.cloneAs3DEditablePoint();
      // Height is forced to 0 so that snapping compares positions in 2D only.
      result.move3D(result.getX(), result.getY(), 0);

      if (aTranslated) {
        result.translate2D(-moveDescriptor.getStartPoint().getX() + moveDescriptor.getTargetPoint().getX(), -moveDescriptor.getStartPoint().getY() + moveDescriptor.getTargetPoint().getY());
      }
      return result;
    }
    return null;
  }

  abstract List<SnapTarget> findSnapTargets(ILcdPoint aSnappable, TLspEditOperation aEditOperation, TLspEditContext aContext, Map<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> aStyleTargetProvidersMap);

  TLspSnapOperation createSnapOperation(ILcdPoint aSnappable, List<SnapTarget> aTargets, TLspEditOperation aEditOperation, TLspEditContext aContext, Map<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> aStyleTargetProvidersMap) {
    // With no targets the incoming operation is passed through unchanged, but the visual
    // components are still attached.
    if (aTargets.size() == 0) {
      return new TLspSnapOperation(Collections.<TLspEditOperation>singletonList(aEditOperation), aStyleTargetProvidersMap);
    } else {
      // findSnapTargets is expected to return targets sorted nearest first; only the first one is
      // used.
      SnapTarget closestTarget = aTargets.get(0);
      ILspLayer snappableLayer = aContext.getObjectContext().getLayer();
      ILspView view = aContext.getObjectContext().getView();
      // The cast assumes every snap target object is a point.
      ILcd3DEditablePoint newResult = transformToLayer(aSnappable, snappableLayer, (ILcdPoint) closestTarget.getObject(), closestTarget.getLayer(), view);
      HashMap<Object, Object> newProperties = new HashMap<Object, Object>(aEditOperation.getProperties());
      Object newDescriptor = createSnappedDescriptor(aEditOperation, aContext, newResult);
      // A null descriptor means the snap was rejected, so the original operation is kept.
      if (newDescriptor == null) {
        return new TLspSnapOperation(Collections.<TLspEditOperation>singletonList(aEditOperation), aStyleTargetProvidersMap);
      }
      newProperties.put(aEditOperation.getType().getPropertyKey(), newDescriptor);
      return new TLspSnapOperation(Collections.<TLspEditOperation>singletonList(new TLspEditOperation(aEditOperation.getType(), newProperties)), aStyleTargetProvidersMap);
    }
  }

  /**
   * Returns a copy of the snappable point moved onto the target, expressed in the snappable
   * layer's model reference. If the target cannot be transformed, the copy keeps the snappable's
   * original coordinates.
   */
  ILcd3DEditablePoint transformToLayer(ILcdPoint aSnappable, ILspLayer aSnappableLayer, ILcdPoint aTarget, ILspLayer aTargetlayer, ILspView aView) {
    ILcd3DEditablePoint newResult = aSnappable.cloneAs3DEditablePoint();
    // A transform through world coordinates is done only when the layers differ and their
    // references are neither identical nor equal for transformation.
    if (aTargetlayer != aSnappableLayer && aTargetlayer.getModel().getModelReference() != aSnappableLayer.getModel().getModelReference() &&
        !TLinReferenceUtil.equalForTransformation(aTargetlayer.getModel().getModelReference(), aSnappableLayer.getModel().getModelReference())) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      try {
        aTargetlayer.getModelXYZWorldTransformation(aView).modelPoint2worldSFCT(aTarget, worldPoint);
        aSnappableLayer.getModelXYZWorldTransformation(aView).worldPoint2modelSFCT(worldPoint, newResult);
      } catch (TLcdOutOfBoundsException e) {
      }
    } else {
      newResult.move3D(aTarget);
    }
    return newResult;
  }


  /**
   * Converts a target point to lon/lat/height in the shared geodetic reference. On an
   * out-of-bounds failure the freshly created point is returned untransformed.
   */
  ILcd3DEditablePoint toGeodeticPoint(ILspLayer aTargetlayer, ILcdPoint aTarget) {
    ILcd3DEditablePoint newResult = new TLcdLonLatHeightPoint();
    try {
      TLcdGeoReference2GeoReference trans = new TLcdGeoReference2GeoReference();
      trans.setSourceReference(aTargetlayer.getModel().getModelReference());
      trans.setDestinationReference((com.luciad.reference.ILcdGeoReference) geodeticReference);
      trans.sourcePoint2destinationSFCT(aTarget, newResult);
    } catch (TLcdOutOfBoundsException e) {
    }
    return newResult;
  }

  private Object createSnappedDescriptor(TLspEditOperation aIncomingOperation, TLspEditContext aContext, ILcd3DEditablePoint aNewResult) {
    Object aOldDescriptor = aIncomingOperation.getProperties().get(aIncomingOperation.getType().getPropertyKey());
    if (aOldDescriptor instanceof TLspMoveDescriptor) {
      TLspMoveDescriptor oldDescriptor = (TLspMoveDescriptor) aOldDescriptor;
      if (oldDescriptor.getStartPoint() == null) { // Mouse creation
        // For creation the start point stays null and the snapped point becomes the new target.
        return new TLspMoveDescriptor(oldDescriptor.getConstraints(), oldDescriptor.getModelReference(), oldDescriptor.getStartPoint(), aNewResult);
      } else if (oldDescriptor.getStartPoint() != null) { // move
        ILcdPoint focusPoint = getMoveFocusPoint(aIncomingOperation, aContext, false);
        // If the snapped point is closer to the start point than to the current target point, drop the snap
        if (isCloserToStart(oldDescriptor.getStartPoint(), oldDescriptor.getTargetPoint(), aNewResult)) {
          return null;
        } else if (focusPoint != null) {
          // The rewritten move runs from the untranslated focus point to the snapped point, so the
          // translation applied equals the exact offset needed to land on the target. If the focus
          // point is null, the method falls through and returns null.
          return new TLspMoveDescriptor(oldDescriptor.getConstraints(), oldDescriptor.getModelReference(), focusPoint, aNewResult);
        }
      }
    } else if (aOldDescriptor instanceof TLspIndexedPointDescriptor) {
      // Keeps the original index and model reference; only the point is replaced.
      return new TLspIndexedPointDescriptor(((TLspIndexedPointDescriptor) aOldDescriptor).getModelReference(), aNewResult, ((TLspIndexedPointDescriptor) aOldDescriptor).getIndex());
    }

    return null;
  }

  private boolean isCloserToStart(ILcdPoint aStartPoint, ILcdPoint aEnd, ILcdPoint aSnapTarget) {
    // Uses squared 2D distances, ignoring Z. A tie counts as not closer to the start, so the snap
    // is kept.
    return TLcdCartesian.squaredDistance2D(aSnapTarget, aStartPoint) < TLcdCartesian.squaredDistance2D(aSnapTarget, aEnd);
  }

  /**
   * Retrieves or calculates the point that will be snapped based on the type of the given event.
   *
   * @param aIncomingOperation the edit operation in which snapping should occur.
   * @param aContext           the editing context in which this operation happens
   * @return the point to snap
   */
  private ILcdPoint getSnapCandidate(TLspEditOperation aIncomingOperation, TLspEditContext aContext) {
    Object descriptor = aIncomingOperation.getProperties().get(aIncomingOperation.getType().getPropertyKey());
    if (descriptor instanceof TLspMoveDescriptor) { // mouse move
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) descriptor;
      if (moveDescriptor.getStartPoint() == null) { // Mouse creation
        return ((TLspMoveDescriptor) descriptor).getTargetPoint();
      } else { // move
        // For a move, the snapped candidate is where the focus point would be after the move, not
        // the mouse position.
        return getMoveFocusPoint(aIncomingOperation, aContext, true);
      }
    } else if (descriptor instanceof TLspIndexedPointDescriptor) {
      return ((TLspIndexedPointDescriptor) descriptor).getPoint(); // point creation
    }
    return null;
  }
}
