package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.edit.handle.TouchPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javafx.event.Event;

/**
 * Default translate drag handle.
 */
public class EditHandle extends TranslateDragHandler {
  private ILcdPoint previousPoint;
  private ILcdPoint currentPoint;
  private TLcdXYZPoint offset = new TLcdXYZPoint();
  private ILcd2DEditablePoint pointer;
  private ILcd2DEditablePoint anchor;

  /**
   * <p>Creates an instance of this class.
   *
   * @param aOwner the target object for which to generate edit event results
   */
  public EditHandle(Object aOwner) {
    super(aOwner);
    setButton(1);
    pointer = new TLcdXYPoint();
    anchor = new TLcdXYPoint();
    setPriority(30);
  }

  @Override
  protected AwtEditHandleResult onActivate(AWTEvent aInputEvent, TLspEditContext aEditContext) {
    AwtEditHandleResult result = super.onActivate(aInputEvent, aEditContext);

    double x, y;
    if (aInputEvent instanceof TransformableAwtEvent) {
      ILcdPoint shape = getDragShape();
      x = shape.getX();
      y = shape.getY();
    } else if (aInputEvent instanceof MouseEvent) {
      MouseEvent e = (MouseEvent) aInputEvent;
      x = AwtEventCoords.getAwtEventX(e);
      y = AwtEventCoords.getAwtEventY(e);
    } else {
      // Other event types carry no position; the start falls back to screen (-1, -1).
      x = -1;
      y = -1;
    }
    // Remember the start position on screen and in the model
    anchor.move2D(x, y);
    // May be null when the start position cannot be mapped; updatePoints copes with a null start.
    previousPoint = AwtEventCoords.screenToModelFlattened(x, y, aEditContext.getObjectContext(), true, true);
    // Both start at the press point, so the first call to updatePoints measures its move from
    // there.
    currentPoint = previousPoint;

    return result;
  }

  @Override
  protected FxEditHandleResult onActivate(Event aInputEvent, TLspEditContext aEditContext) {
    FxEditHandleResult result = super.onActivate(aInputEvent, aEditContext);

    double x, y;
    if (aInputEvent instanceof javafx.scene.input.MouseEvent) {
      x = FxEventCoords.getFxEventX(aInputEvent);
      y = FxEventCoords.getFxEventY(aInputEvent);
    } else {
      x = -1;
      y = -1;
    }
    // Remember the start position on screen and in the model
    anchor.move2D(x, y);
    previousPoint = AwtEventCoords.screenToModelFlattened(x, y, aEditContext.getObjectContext(), true, true);
    currentPoint = previousPoint;

    return result;
  }

  @Override
  protected AwtEditHandleResult onDeactivate(AWTEvent aInputEvent, TLspEditContext aEditContext) {
    if (aInputEvent instanceof TransformableAwtEvent) {
      ILcdPoint shape = getDragShape();
      // pointer must hold the release position before createResult computes the final step.
      pointer.move2D(shape);
    } else if (aInputEvent instanceof MouseEvent) {
      MouseEvent e = (MouseEvent) aInputEvent;
      pointer.move2D(AwtEventCoords.getAwtEventX(e), AwtEventCoords.getAwtEventY(e));
    }
    AwtEditHandleResult result = super.onDeactivate(aInputEvent, aEditContext);

    // The request is always FINISHED here, whatever the superclass result carried; only its event
    // is passed on.
    return createResult(aEditContext.getObjectContext(), result.getAwtEvent(), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected FxEditHandleResult onDeactivate(Event aInputEvent, TLspEditContext aEditContext) {
    if (aInputEvent instanceof javafx.scene.input.MouseEvent) {
      pointer.move2D(FxEventCoords.getFxEventX(aInputEvent), FxEventCoords.getFxEventY(aInputEvent));
    }
    FxEditHandleResult result = super.onDeactivate(aInputEvent, aEditContext);

    return createResult(aEditContext.getObjectContext(), result.getFxEvent(), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected AwtEditHandleResult process(AWTEvent aInputEvent, TLspEditContext aEditContext) {
    if (aInputEvent instanceof TransformableAwtEvent) {
      TransformableAwtEvent touchEvent = (TransformableAwtEvent) aInputEvent;
      // obtain current trackingPoint
      TLcdTouchPoint tracked = null;
      for (TLcdTouchPoint trackingPoint : touchEvent.getTouchPoints()) {
        if (trackingPoint.getId() == getDragId()) {
          tracked = trackingPoint;
          break;
        }
      }
      if (tracked == null) {
        // Every touch event processed while active must still contain the touch that started the
        // drag.
        throw new IllegalArgumentException("Tracked point (id: " + getDragId() + ") not found!");
      }

      // consume the tracking point
      aInputEvent = TouchPointUtil.markTouchConsumed(touchEvent, tracked);
      if (tracked.getState() == TouchPointState.MOVED) {
        ILcdPoint shape = getDragShape();
        pointer.move2D(shape);
        // only send touch change if the point actually changed
        if (!anchor.equals(pointer)) {
          anchor.move2D(pointer.getX(), pointer.getY());
          return createResult(aEditContext.getObjectContext(), aInputEvent, ELspInteractionStatus.IN_PROGRESS);
        }
      }
      // Touches that did not move, or moved to the same position, are consumed but change nothing.
      return EventDispatch.createAwtViewEvent(aInputEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aInputEvent instanceof MouseEvent) {

      // Ignore mouse pressed events unless translating on drag
      boolean ignorePressed = !isTranslateOnDrag();
      // Without translate-on-drag, a press is swallowed (no event passed on) and moves nothing.
      if (ignorePressed && aInputEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return EventDispatch.createAwtViewEvent(null, ELspInteractionStatus.IN_PROGRESS);
      }

      MouseEvent mouseEvent = (MouseEvent) aInputEvent;
      pointer.move2D(AwtEventCoords.getAwtEventX(mouseEvent), AwtEventCoords.getAwtEventY(mouseEvent));
      // The mouse event itself is not passed on; only the move, if any, leaves this handler.
      return createResult(aEditContext.getObjectContext(), (AWTEvent) null, ELspInteractionStatus.IN_PROGRESS);
    }
    throw new IllegalArgumentException("Cannot process given input event: " + aInputEvent);
  }

  @Override
  protected FxEditHandleResult process(Event aInputEvent, TLspEditContext aEditContext) {
    if (aInputEvent instanceof javafx.scene.input.MouseEvent) {

      // Ignore mouse pressed events unless translating on drag
      boolean ignorePressed = !isTranslateOnDrag();
      if (ignorePressed && aInputEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        return EventDispatch.createFxViewEvent(null, ELspInteractionStatus.IN_PROGRESS);
      }

      javafx.scene.input.MouseEvent mouseEvent = (javafx.scene.input.MouseEvent) aInputEvent;
      pointer.move2D(FxEventCoords.getFxEventX(aInputEvent), FxEventCoords.getFxEventY(aInputEvent));
      return createResult(aEditContext.getObjectContext(), (Event) null, ELspInteractionStatus.IN_PROGRESS);
    }
    throw new IllegalArgumentException("Cannot process given input event: " + aInputEvent);
  }

  /**
   * Creates an edit handler result for the supplied input parameters.
   *
   * @param aLayer the layer for which to create an edit result
   * @param aEvent the generated AWT event
   *
   * @return an edit handler result
   */
  private AwtEditHandleResult createResult(TLspContext aLayer, AWTEvent aEvent, ELspInteractionStatus aRequest) {
    // If the pointer cannot be mapped, the same event and request go out with no model change.
    TLspEditOperation editOperation = createModelResult(aLayer);
    if (editOperation == null) {
      return EventDispatch.createAwtViewEvent(aEvent, aRequest);
    } else {
      return new AwtEditHandleResult(editOperation, aEvent, aRequest);
    }
  }

  /**
   * Creates an edit handler result for the supplied input parameters.
   *
   * @param aLayer the layer for which to create an edit result
   * @param aEvent the generated JavaFX event
   *
   * @return an edit handler result
   */
  private FxEditHandleResult createResult(TLspContext aLayer, Event aEvent, ELspInteractionStatus aRequest) {
    TLspEditOperation editOperation = createModelResult(aLayer);
    if (editOperation == null) {
      return EventDispatch.createFxViewEvent(aEvent, aRequest);
    } else {
      return new FxEditHandleResult(editOperation, aEvent, aRequest);
    }
  }

  /**
   * Creates a move operation for this handler if the points could be updated for the given layer,
   * returns <code>null</code> otherwise.
   *
   * @param aLayer the layer for which to create a move.
   *
   * @return the move operation, or <code>null</code> if the points could not be updated
   */
  private TLspEditOperation createModelResult(TLspContext aLayer) {
    if (!updatePoints(aLayer)) {
      return null;
    }

    ILcdModelReference modelRef = aLayer.getModelReference();
    TLspMoveDescriptor moveDescriptor = new TLspMoveDescriptor(
        TLspMoveDescriptor.Constraints.XY,
        modelRef,
        previousPoint,
        currentPoint);

    // Copied, so adding the MOVE entry leaves the handler's own properties untouched.
    HashMap properties = new HashMap<>(getProperties());
    properties.put(TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor);

    TLspEditOperation editOperation = new TLspEditOperation(TLspEditOperationType.MOVE, properties);
    return editOperation;
  }

  /**
   * Fills the previousPoint and currentPoint field with the positions corresponding to the current pointer position.
   *
   * @param aLayer the layer to transform to
   *
   * @return <code>false</code> if the conversion was not possible, <code>true</code> otherwise
   */
  private boolean updatePoints(TLspContext aLayer) {
    // Each step is incremental: the last reported point becomes the start of the next move. Press
    // at model (10, 20), drag to (12, 20), then (15, 21): moves go (10, 20)→(12, 20), then (12,
    // 20)→(15, 21).
    previousPoint = currentPoint;

    currentPoint = AwtEventCoords.screenToModelFlattened(pointer.getX(), pointer.getY(), aLayer, true, true);
    if (currentPoint == null) {
      // Fails only when neither the new nor any earlier position could be mapped; callers then
      // emit a result without a model change.
      if (previousPoint == null) {
        return false;
      }
      // If the pointer cannot be mapped to the model, the step becomes a zero-length move from the
      // last known point instead of being dropped.
      currentPoint = previousPoint.cloneAs3DEditablePoint();
    }

    // With no previous point the step's offset is zero; otherwise it is current minus previous,
    // e.g. (12, 21, 0) − (10, 20, 0) = (2, 1, 0).
    if (previousPoint == null || currentPoint == null) {
      offset.move3D(0, 0, 0);
    } else {
      offset.move3D(currentPoint.getX() - previousPoint.getX(),
                    currentPoint.getY() - previousPoint.getY(),
                    currentPoint.getZ() - previousPoint.getZ());
    }
    return true;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    return Collections.emptyList();
  }

}
