/*
 * Turns mouse drags, or drags of one tracked touch point, into MOVE edit operations limited to the
 * XY plane for the edited object. onActivate records the press location in view pixels and
 * converts it to a model point. Each later drag updates dragPoint and goes through createResult,
 * createEditOperation and updatePoints. These shift currentPoint into previousPoint and convert
 * the new view point, so each operation moves the object only by the step since the last one.
 * onDeactivate adds a last step with status FINISHED. onActivate must run first, because it seeds
 * the point fields that the other calls share.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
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
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Handle that can be used to offer a X/Y translation function on an object.<br>
 * This handle has the following default properties:
 *
 * <table class="PropertiesTable">
 * <tr><th>Property</th><th>Default value</th><th>Impact</th></tr>
 * <tr><td><p>{@link com.luciad.input.ALcdInputHandler#setPriority priority}</p></td><td><p><code>30</code></p></td><td><p></p></td></tr>
 * </table>
 * <p>
 * All properties of this handle can be freely configured, unless explicitly specified.
 * </p>
 */
public class TLspObjectTranslationHandle
    extends ALspObjectTranslationHandle {

  /**
   * Start point of the next move descriptor, in model coordinates. It is null when the view
   * location could not be converted to a model point.
   */
  private ILcdPoint previousPoint;
  private ILcdPoint currentPoint;
  /**
   * Model-space difference between currentPoint and previousPoint, recomputed by updatePoints; for
   * example, going from (10,20,0) to (13,18,0) gives (3,-2,0).
   */
  private TLcdXYZPoint translation = new TLcdXYZPoint();
  /**
   * Latest view location in pixels of the mouse or tracked touch point; updatePoints converts it
   * to currentPoint.
   */
  private Point dragPoint;
  /**
   * View location of the last touch move that produced an operation, so touch events that leave
   * the pixel location unchanged can be skipped.
   */
  private Point lastDragPoint;


  /**
   * Creates a translation edit handle for the given object, forwarding edits in the XY plane to the underlying edit processor.
   * @param aGeometry a geometry object
   */
  public TLspObjectTranslationHandle(Object aGeometry) {
    super(aGeometry);
    setButtonMask(InputEvent.BUTTON1_DOWN_MASK);
    dragPoint = new Point();
    lastDragPoint = new Point();
    setPriority(30);
  }

  @Override
  protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    TLspEditHandleResult result = super.onActivate(aEvent, aEditContext);

    // Touch uses the tracked location and mouse uses the event coordinates; any other event falls
    // back to the view point (-1,-1).
    double x, y;
    if (aEvent instanceof TLcdTouchEvent) {
      Point location = getTrackedLocation();
      x = location.x;
      y = location.y;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      x = me.getX();
      y = me.getY();
    } else {
      x = -1;
      y = -1;
    }
    lastDragPoint.move((int) x, (int) y);
    // Both points start at the press location, so the first drag step is measured from where the
    // interaction began.
    previousPoint = TLinHandleSupport.getAsModelPoint(x, y, aEditContext.getObjectContext(), true, true);
    currentPoint = previousPoint;
    return result;
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The release location becomes the drag point, so the final result covers the movement between
    // the last drag event and the release.
    if (aEvent instanceof TLcdTouchEvent) {
      Point location = getTrackedLocation();
      dragPoint.move(location.x, location.y);
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent e = (MouseEvent) aEvent;
      dragPoint.move(e.getX(), e.getY());
    }
    final TLspEditHandleResult superHandleResult = super.onDeactivate(aEvent, aEditContext);
    // The last step carries the event the superclass processed and status FINISHED; if no model
    // point is available, it is a no-op result with the same status.
    return createResult(aEditContext.getObjectContext(), (AWTEvent) superHandleResult.getProcessedEvent(), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      TLcdTouchPoint tp = null;
      // Picks the touch point whose ID matches the one this handle tracks; if none matches, an
      // IllegalArgumentException is thrown.
      for (TLcdTouchPoint p : te.getTouchPoints()) {
        if (p.getID() == getTrackId()) {
          tp = p;
          break;
        }
      }
      if (tp == null) {
        throw new IllegalArgumentException("Tracked point (id: " + getTrackId() + ") not found!");
      }

      // The tracked point is consumed, and the remaining event is passed on as the partial event
      // in whichever result is returned.
      AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint(te, tp);
      if (tp.getState() == TLcdTouchPoint.State.MOVED) {
        Point location = getTrackedLocation();
        dragPoint.move(location.x, location.y);
        // Only a MOVED point whose pixel location changed yields a move; other states and
        // unchanged positions give a no-op that keeps the interaction in progress.
        if (!lastDragPoint.equals(dragPoint)) {
          lastDragPoint.move(dragPoint.x, dragPoint.y);
          return createResult(aEditContext.getObjectContext(), partialEvent, ELspInteractionStatus.IN_PROGRESS);
        }
      }
      return TLinHandleUtil.createNoOpResult(partialEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aEvent instanceof MouseEvent) {
      // When translate-on-drag is off, the press itself moves nothing and only the following mouse
      // events translate the object.
      if (!isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
      }
      MouseEvent e = (MouseEvent) aEvent;
      dragPoint.move(e.getX(), e.getY());
      return createResult(aEditContext.getObjectContext(), null, ELspInteractionStatus.IN_PROGRESS);
    } else {
      throw new IllegalArgumentException("Cannot process given input event: " + aEvent);
    }
  }

  /**
   * If no operation can be built, returns a no-op result that keeps the same partial event and
   * status.
   */
  private TLspEditHandleResult createResult(TLspContext aContext, AWTEvent aPartialEvent, ELspInteractionStatus aInteractionStatus) {
    TLspEditOperation moveEvent = createEditOperation(aContext);
    if (moveEvent == null) {
      return TLinHandleUtil.createNoOpResult(aPartialEvent, aInteractionStatus);
    } else {
      return new TLspEditHandleResult(moveEvent, aPartialEvent, aInteractionStatus);
    }
  }

  /**
   * Builds the MOVE operation for one step: an XY-constrained descriptor from previousPoint to
   * currentPoint in the context's model reference, stored under the MOVE property key in a new map
   * copied from the handle's properties.
   */
  private TLspEditOperation createEditOperation(TLspContext aContext) {
    boolean success = updatePoints(aContext);
    if (!success) {
      return null;
    }

    ILcdModelReference modelReference = aContext.getModelReference();
    TLspMoveDescriptor moveDescriptor = new TLspMoveDescriptor(
        TLspMoveDescriptor.Constraints.XY,
        modelReference,
        previousPoint,
        currentPoint
    );

    HashMap<Object, Object> properties = new HashMap<>(getProperties());
    properties.put(TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor);
    return new TLspEditOperation(TLspEditOperationType.MOVE, properties);
  }

  /**
   * Advances one step: the old current point becomes previous, and current becomes the model point
   * under dragPoint. If that conversion fails, current becomes a copy of previous, giving a
   * zero-length move. Returns false only when neither point exists.
   */
  private boolean updatePoints(TLspContext aContext) {
    previousPoint = currentPoint;
    currentPoint = TLinHandleSupport.getAsModelPoint(dragPoint.x, dragPoint.y, aContext, true, true);
    if (currentPoint == null) {
      if (previousPoint == null) {
        return false;
      } else {
        currentPoint = previousPoint.cloneAs3DEditablePoint();
      }
    }

    if (previousPoint != null && currentPoint != null) {
      translation.move3D(
          currentPoint.getX() - previousPoint.getX(),
          currentPoint.getY() - previousPoint.getY(),
          currentPoint.getZ() - previousPoint.getZ()
      );
    } else {
      translation.move3D(0, 0, 0);
    }
    return true;
  }

  /**
   * No style targets are returned for any geometry type, so this handle adds no visuals of its
   * own.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    return Collections.emptyList();
  }

}
