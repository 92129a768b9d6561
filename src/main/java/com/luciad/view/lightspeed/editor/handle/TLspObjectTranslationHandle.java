/*
 * Turns mouse drags or a tracked touch point into a series of MOVE edit operations, each
 * describing one step of the drag in model coordinates. onActivate fixes the start point, process
 * emits a step for each later input event, and onDeactivate emits the last step with status
 * FINISHED. Each step goes through createResult, createMoveOperation and updateTranslation, which
 * share previousPoint, currentPoint and targetViewPoint. So onActivate must run before the first
 * process call. A step measures only the distance from the previous event's model point, not from
 * the activation point.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Edit handle that is used for moving objects, driven by mouse or touch input.
 * The result of an interaction with this edit handle is an {@link TLspEditOperationType#MOVE} operation being emitted,
 * reporting the translation of the shape between the previous and the current model point.
 *
 * @see ALspEditHandle
 */
public class TLspObjectTranslationHandle extends ALspObjectTranslationHandle {

  // Reference points in (previous, current) model coordinates
  private ILcdPoint previousPoint;
  /**
   * Together with previousPoint, this is replaced on every updateTranslation call. It stays null
   * only when no view point could be converted to the model.
   */
  private ILcdPoint currentPoint;
  // Translation delta in model coordinates
  private TLcdXYZPoint translation = new TLcdXYZPoint();

  /**
   * The latest input position in view coordinates. It is converted to a model point in
   * updateTranslation.
   */
  private ILcd2DEditablePoint targetViewPoint;
  /**
   * Set at activation. For touch input it also holds the last position that produced a move, so
   * unchanged positions emit nothing.
   */
  private ILcd2DEditablePoint anchorViewPoint;

  public TLspObjectTranslationHandle(Object aGeometry) {
    super(aGeometry);

    setDragButton(MouseEvent.BUTTON1_DOWN_MASK);
    targetViewPoint = new TLcdXYPoint();
    anchorViewPoint = new TLcdXYPoint();

    setPriority(30);
  }

  @Override
  protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    TLspEditHandleResult r = super.onActivate(aEvent, aEditContext);

    double x;
    double y;

    if (aEvent instanceof TLcdTouchEvent) {
      ILcdPoint location = getTrackedLocation();

      x = location.getX();
      y = location.getY();
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;

      x = TLinHandleSupport.getXForAWT(me);
      y = TLinHandleSupport.getYForAWT(me);
    } else {
      // Events that are neither touch nor mouse events get the view point (-1, -1), and that point
      // is still converted.
      x = -1.0;
      y = -1.0;
    }
    anchorViewPoint.move2D(x, y);

    // Create a model point from view coordinates
    previousPoint = TLinHandleSupport.getAsModelPoint(x, y, aEditContext.getObjectContext(), true, true);
    // Setting both points to the same value lets the first updateTranslation shift this point into
    // previousPoint, so the first step starts at the activation point.
    currentPoint = previousPoint;

    return r;
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {

    if (aEvent instanceof TLcdTouchEvent) {
      ILcdPoint location = getTrackedLocation();

      targetViewPoint.move2D(location);
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent e = (MouseEvent) aEvent;
      targetViewPoint.move2D(TLinHandleSupport.getXForAWT(e), TLinHandleSupport.getYForAWT(e));
    }

    TLspEditHandleResult superHandleResult = super.onDeactivate(aEvent, aEditContext);
    // First moves targetViewPoint to the release position so that this final step covers it. Then
    // it wraps the event that the superclass returns as processed.
    return createResult(aEditContext.getObjectContext(), (AWTEvent) superHandleResult.getProcessedEvent(), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      // Tracking the active touch point
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      TLcdTouchPoint tp = null;

      for (TLcdTouchPoint p : te.getTouchPoints()) {
        if (p.getID() == getTrackedId()) {
          tp = p;
          break;
        }
      }

      if (tp == null) {
        // An unknown tracked ID is treated as a caller error, not ignored.
        throw new IllegalArgumentException("Tracked point (id: " + getTrackedId() + ") not found!");
      }

      // Takes the tracked point out of the event. Every touch result returns the partial event, so
      // that the rest of the event stays available.
      AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint(te, tp);

      if (tp.getState() == TLcdTouchPoint.State.MOVED) {
        ILcdPoint location = getTrackedLocation();

        targetViewPoint.move2D(location);

        // Only emit a move operation when the tracked point actually changed position
        if (!anchorViewPoint.equals(targetViewPoint)) {
          // The anchor follows the last emitted position. For example, with the anchor at (100,
          // 50), a MOVED point at (100, 50) returns a no-op, while one at (104, 50) emits a step
          // and moves the anchor to (104, 50).
          anchorViewPoint.move2D(targetViewPoint.getX(), targetViewPoint.getY());

          return createResult(aEditContext.getObjectContext(), partialEvent, ELspInteractionStatus.IN_PROGRESS);
        }
      }
      return TLinHandleUtil.createNoOpResult(partialEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aEvent instanceof MouseEvent) {
      // With translate-on-drag off, a press returns a no-op. Any other mouse event (and a press
      // when the option is on) emits a step, with no processed event.
      if (!isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
      }
      MouseEvent e = (MouseEvent) aEvent;
      targetViewPoint.move2D(TLinHandleSupport.getXForAWT(e), TLinHandleSupport.getYForAWT(e));
      return createResult(aEditContext.getObjectContext(), null, ELspInteractionStatus.IN_PROGRESS);
    } else {
      throw new IllegalArgumentException("Cannot process given input event: " + aEvent);
    }
  }

  private TLspEditHandleResult createResult(TLspContext aContext, AWTEvent aPartialEvent, ELspInteractionStatus aInteractionStatus) {
    // A null operation means no model point was ever available, so the result carries no operation
    // but keeps the partial event and the status.
    TLspEditOperation moveEvent = createMoveOperation(aContext);

    if (moveEvent == null) {
      return TLinHandleUtil.createNoOpResult(aPartialEvent, aInteractionStatus);
    }

    return new TLspEditHandleResult(moveEvent, aPartialEvent, aInteractionStatus);
  }

  private TLspEditOperation createMoveOperation(TLspContext aContext) {
    boolean success = updateTranslation(aContext);

    if (!success) {
      return null;
    }
    ILcdModelReference modelReference = aContext.getModelReference();

    // The descriptor's points are previousPoint and currentPoint. For example, with activation at
    // (10, 20) and drags to (12, 25) and then (13, 25), the descriptors are (10, 20)→(12, 25) and
    // then (12, 25)→(13, 25). updateTranslation returning true guarantees that currentPoint is
    // non-null, which the descriptor constructor requires.
    TLspMoveDescriptor moveDescriptor = new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, modelReference, previousPoint, currentPoint);

    // Copies the handle's properties and adds the descriptor under the MOVE key, replacing any
    // entry already stored under that key.
    HashMap<Object, Object> properties = new HashMap<Object, Object>(getProperties());
    properties.put(TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor);

    return new TLspEditOperation(TLspEditOperationType.MOVE, properties);
  }

  /**
   * Returns false only when neither the new nor the previous point could be converted to the
   * model. For example, previous (10, 20, 0) and new (12, 25, 0) give a translation of (2, 5, 0).
   */
  private boolean updateTranslation(TLspContext aContext) {

    // Save the current point in the previousPoint variable and create a new current Point
    previousPoint = currentPoint;
    currentPoint = TLinHandleSupport.getAsModelPoint(targetViewPoint.getX(), targetViewPoint.getY(), aContext, true, true);

    if (currentPoint == null) {
      if (previousPoint == null) {
        return false;
      }
      // When targetViewPoint cannot be converted, the step repeats the previous point, so the move
      // is zero.
      currentPoint = previousPoint.cloneAs3DEditablePoint();
    }

    // Compute the new translation
    if (previousPoint != null && currentPoint != null) {
      translation.move3D(currentPoint.getX() - previousPoint.getX(), currentPoint.getY() - previousPoint.getY(), currentPoint.getZ() - previousPoint.getZ());
    } else {
      // By this point currentPoint is never null, so this branch runs only when previousPoint is
      // null, and the translation is zero.
      translation.move3D(0.0, 0.0, 0.0);
    }
    return true;
  }

  // Styling
  /**
   * Returns an empty collection
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Gives no providers for any geometry type. Subclasses override this to style their handle
    // geometry.
    return Collections.emptyList();
  }
}
