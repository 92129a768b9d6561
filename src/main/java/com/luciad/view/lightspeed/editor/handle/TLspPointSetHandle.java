/*
 * Turns a mouse release or a lifted touch point into one XY move of the edited point to the view
 * location under the pointer, and then stops being active. handleAWTEvent sorts the events:
 * presses and clicks give no-ops, moves and drags give in-progress move results, and a release or
 * an unconsumed touch UP gives a finished result. Each of these results comes from
 * createEditHandleResult, which maps the view location to model coordinates. When a result carries
 * edit operations, the handle turns on its visual marker, and its style target provider then
 * supplies a 3D point built from the edited point, draped on terrain in a 3D view. The active flag
 * starts true and only turns false after a finished move; nothing in the class sets it back.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

/**
 * Handle that moves a point to the location where the mouse is released or a touch point is lifted.
 */
public class TLspPointSetHandle extends ALspEditHandle {

  /**
   * Read only when building the visual marker; the move itself is described from the view location
   * and fPointReference.
   */
  private final ILcdPoint fPoint;
  /**
   * Used as the reference of every move descriptor and, when it is an ILcdGeoReference, to pick
   * the terrain height provider.
   */
  private final ILcdModelReference fPointReference;

  /**
   * Output buffer that computeWorldPoint overwrites on every elevation computation.
   */
  private TLcdXYZPoint elevationResult = new TLcdXYZPoint();
  /**
   * Stays false until an event produces a result with edit operations; until then
   * createVisualHandlePoint returns null and no style target is emitted.
   */
  private boolean visualHandleEnabled = false;
  /**
   * Cleared only after a finished move that produced edit operations, from a mouse release or a
   * lifted touch point.
   */
  private boolean active = true;

  /**
   * Constructs a new point handle.
   *
   * @param aGeometry     the geometry that contains the point
   * @param aPoint        the point
   * @param aPointReference the model reference perform the move on
   */
  public TLspPointSetHandle(Object aGeometry, ILcdPoint aPoint, ILcdModelReference aPointReference) {
    super(aGeometry);
    fPoint = aPoint;
    fPointReference = aPointReference;
  }

  /**
   * Returns the point that is getting modified
   *
   * @return the point that is getting modified
   */
  public ILcdPoint getPoint() {
    return fPoint;
  }

  /**
   * Returns the model reference of the point that is being edited.
   *
   * @return the model reference of the point that is being edited.
   */
  public ILcdModelReference getPointReference() {
    return fPointReference;
  }

  /**
   * Creates a {@code TLspEditHandleResult} for the move operation
   *
   * @param aViewPoint        the place hold by handle, in view coordinates
   * @param aProcessedEvent   the event processed by the handle
   * @param aInteractionStatus status of the interaction
   * @param aEditContext      the edit context
   */
  protected TLspEditHandleResult createEditHandleResult(ILcdPoint aViewPoint,
                                                        AWTEvent aProcessedEvent,
                                                        ELspInteractionStatus aInteractionStatus,
                                                        TLspEditContext aEditContext) {
    AWTEvent partiallyConsumedAWTEvent;
    // For a touch event, the modified touch point is consumed so the result carries the partially
    // consumed event; mouse events pass a null event.
    if (aProcessedEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aProcessedEvent).getModifiedTouchPoint();
      partiallyConsumedAWTEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aProcessedEvent, mp);
    } else {
      partiallyConsumedAWTEvent = null;
    }

    // A null point means the view location could not be mapped to a model point, and the method
    // falls through to a no-op.
    ILcdPoint point = TLinHandleSupport.getAsModelPoint(aViewPoint.getX(), aViewPoint.getY(), aEditContext.getObjectContext(), true, false);
    if (point != null) {
      // The XY constraint keeps the move in the horizontal plane, with the converted model point
      // as the target.
      TLspMoveDescriptor moveDescriptor = new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, getPointReference(), null, point);
      return TLinHandleUtil.createMoveDescriptorEditHandleResult(this, moveDescriptor, partiallyConsumedAWTEvent, aInteractionStatus);
    }
    // The no-op still forwards the partially consumed event and the caller's interaction status.
    return TLinHandleUtil.createNoOpResult(partiallyConsumedAWTEvent, aInteractionStatus);
  }

  /**
   * Creates a {@code TLspEditHandleResult} for the move operation
   *
   * @param aViewPoint        the place hold by handle, in view coordinates
   * @param aOriginalEvent    the event as received by the handle
   * @param aProcessedEvent   the event processed by the handle
   * @param aInteractionStatus status of the interaction
   * @param aEditContext      the edit context
   */
  protected TLspEditHandleResult createEditHandleResult(ILcdPoint aViewPoint, AWTEvent aOriginalEvent, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    // The original event is dropped; only the processed event reaches the result.
    return createEditHandleResult(aViewPoint, aProcessedEvent, aInteractionStatus, aEditContext);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // Only an unconsumed touch point that is lifted sets the point
      if (!mp.isConsumed() && mp.getState() == TLcdTouchPoint.State.UP) {
        AWTEvent partiallyConsumedAWTEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, mp);
        TLcdXYPoint viewPoint = new TLcdXYPoint(mp.getLocation().getX(), mp.getLocation().getY());
        TLspEditHandleResult editHandleResult = createEditHandleResult(viewPoint, aEvent, partiallyConsumedAWTEvent, ELspInteractionStatus.FINISHED, aEditContext);
        // Only a result with operations ends the handle; for example, a lift at a location that
        // cannot be mapped gives a no-op, and the handle stays active for the next touch.
        if (editHandleResult != null && !editHandleResult.getEditOperations().isEmpty()) {
          active = false;
          visualHandleEnabled = true;
        }
        return editHandleResult;
      }
      // Consumed points and any state other than UP leave the touch event in the no-op result.
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      // A double-click press is returned in the no-op result, while single presses and clicks
      // below return a null event.
      if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
        return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
      } else if (me.getID() == MouseEvent.MOUSE_PRESSED || me.getID() == MouseEvent.MOUSE_CLICKED) {
        return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
      } else if (me.getID() == MouseEvent.MOUSE_RELEASED || me.getID() == MouseEvent.MOUSE_MOVED || me.getID() == MouseEvent.MOUSE_DRAGGED) {
        TLcdXYPoint viewPoint = new TLcdXYPoint(me.getX(), me.getY());
        // Moves and drags yield in-progress results, so a move is produced as the pointer moves,
        // even without a button press; only the release finishes it.
        ELspInteractionStatus interactionStatus = me.getID() == MouseEvent.MOUSE_RELEASED ?
                ELspInteractionStatus.FINISHED :
                ELspInteractionStatus.IN_PROGRESS;

        TLspEditHandleResult editHandleResult = createEditHandleResult(viewPoint, aEvent, null, interactionStatus, aEditContext);
        if (editHandleResult != null && !editHandleResult.getEditOperations().isEmpty()) {
          visualHandleEnabled = true;
          // Moves and drags turn on the marker but keep the handle active; only a release
          // deactivates it.
          if (me.getID() == MouseEvent.MOUSE_RELEASED) {
            active = false;
          }
        }
        return editHandleResult;
      }
    }
    // Any event that is neither touch nor mouse is passed back in an in-progress no-op.
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Only point geometry gets a provider; every other geometry type gets an empty list.
    if (aType == TLspHandleGeometryType.POINT) {
      return Collections.singletonList(new ALspStyleTargetProvider() {
        @Override
        public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
          // The marker is rebuilt on each style query, so it follows the current point
          // coordinates.
          ILcd3DEditablePoint visualHandlePoint = createVisualHandlePoint(aContext);
          if (visualHandlePoint != null) {
            aResultSFCT.add(visualHandlePoint);
          }
        }
      });
    }

    return Collections.emptyList();
  }

  private ILcd3DEditablePoint createVisualHandlePoint(TLspContext aContext) {
    if (!visualHandleEnabled) {
      return null;
    }

    ILcdPoint modelPoint = getPoint();
    if (modelPoint == null) {
      return null;
    }
    ILcd3DEditablePoint visualHandlePoint = modelPoint.cloneAs3DEditablePoint();
    // In a 3D world transformation the Z value is replaced by the draped elevation; otherwise the
    // marker takes the model point's own coordinates, Z included.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      visualHandlePoint.move3D(modelPoint.getX(), modelPoint.getY(), computeDrapedElevation(modelPoint, aContext));
    } else {
      visualHandlePoint.move3D(modelPoint);
    }
    return visualHandlePoint;
  }

  private double computeDrapedElevation(ILcdPoint aModelPoint, TLspContext aContext) {
    ILspView view = aContext.getView();
    // Without draping on terrain, the elevation is 0.
    if (!view.getServices().getTerrainSupport().isDrapingOnTerrain()) {
      return 0;
    }
    // The world point is only used as a success check: if the mapping fails, the height lookup is
    // skipped.
    boolean success = computeWorldPoint(aModelPoint, aContext, elevationResult);
    double newElevation = 0;
    // The height is only looked up when the world mapping succeeded and the point reference is
    // geographic; in every other case the elevation stays 0.
    if (success && getPointReference() instanceof ILcdGeoReference) {
      ILcdGeoReference modelReference = (ILcdGeoReference) getPointReference();
      ILcdHeightProvider provider = view
              .getServices()
              .getTerrainSupport()
              .getViewDependentHeightProvider(modelReference, false);
      newElevation = provider.retrieveHeightAt(aModelPoint);
      // A NaN height from the provider falls back to 0, so the marker always gets a finite Z.
      if (Double.isNaN(newElevation)) {
        newElevation = 0d;
      }
    }

    return newElevation;
  }

  private boolean computeWorldPoint(ILcdPoint aModelPoint, TLspContext aContext, TLcdXYZPoint aResultSFCT) {
    // For a paint-in-view model reference, the model point is copied into the result without any
    // transformation.
    if (TLinModelReferenceUtil.isPaintInView(aContext.getModelReference())) {
      aResultSFCT.move3D(aModelPoint);
      return true;
    } else {
      try {
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, worldPoint);
        aResultSFCT.move3D(worldPoint);
        return true;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
  }
}
