/*
 * Drives sketching of a point list, creating one chained SketchGeometryHandler delegate per step
 * and tracking how many points exist, whether sketching has started and whether it has finished.
 * AWT and JavaFX events are wrapped and routed through shared helpers with EventWrapper.dispatch,
 * so both toolkits follow the same rules. canActivate caps the count at maxPointCount, and
 * canProcess accepts only finishing gestures once at least minPointCount points would remain.
 * Wheel or scroll events are passed on, a backspace release drops the last step by popping a
 * delegate, and everything else goes to the base handler. Deactivation marks the sketch finished
 * and emits a final operation, which carries an index when findPointIndex reports a point to drop.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TouchState;
import com.luciad.internal.lightspeed.view.input.ClickEvents;
import com.luciad.internal.view.edit.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.edit.event.wrapper.EventWrapper;
import com.luciad.internal.view.edit.event.wrapper.FxEventWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.PointList3D;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.edit.DrawMode;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle.PropertyPropagatingHandler;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.result.EditResult;
import com.luciad.view.lightspeed.edit.result.EditStatus;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.view.lightspeed.edit.result.IndexedPointOperation;
import com.luciad.view.lightspeed.edit.result.MoveOperation;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;
import java.util.Map;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.ScrollEvent;

import javax.swing.SwingUtilities;

public class PointSketchHandler extends PropertyPropagatingHandler {

  /**
   * Minimum offset, taken as the larger of the X and Y distances in event coordinates, for
   * isBeyondThreshold to report true.
   */
  private static final double DRAG_THRESHOLD = 5.0;

  final ILcdPointList initialGeometry;
  int minPointCount;
  int maxPointCount;
  final ILcdModelReference pointReference;
  final Object propertyKey;
  /**
   * The default mode; only FREEHAND_SINGLE_SWIPE changes behaviour in this class, by letting a
   * release near the previous point count as a point to drop in findPointIndex.
   */
  DrawMode drawMode = DrawMode.FREEHAND_AND_CLICK;

  /**
   * Starts as the initial list's point count; this class itself only lowers it, on a backspace
   * release.
   */
  int pointCount = 0;
  /**
   * Turns true the first time the base handler answers an event with a different event object, and
   * this class never resets it; canProcess refuses everything until then.
   */
  boolean started = false;
  /**
   * Set by finishSketch and never cleared, so afterwards isActive is false and canActivate refuses
   * every event.
   */
  boolean finished = false;

  /**
   * Most recently created delegate; findPointIndex reads its pick state, and popDelegate resyncs
   * it with the base class's delegate.
   */
  private SketchGeometryHandler currentHandle = null;

  public PointSketchHandler(ILcdPointList aInitialgeometry, ILcdModelReference aModelReference, final Object aPropertyKey) {
    super(aInitialgeometry);
    initialGeometry = aInitialgeometry;
    pointCount = aInitialgeometry.getPointCount();
    pointReference = aModelReference;
    propertyKey = aPropertyKey;
    // Defaults to 3 for a PointList3D and 2 otherwise; setMinPointCount can override it.
    minPointCount = dimensionOf(aInitialgeometry);
    maxPointCount = Integer.MAX_VALUE;
  }

  public ILcdModelReference getPointReference() {
    return pointReference;
  }

  public void setMinPointCount(int aMinPointCount) {
    minPointCount = aMinPointCount;
  }

  public void setMaxPointCount(int aMaxPointCount) {
    maxPointCount = aMaxPointCount;
  }

  public void setDrawMode(DrawMode aDrawMode) {
    drawMode = aDrawMode;
  }

  static int dimensionOf(ILcdPointList aInitialgeometry) {
    return aInitialgeometry instanceof PointList3D ? 3 : 2;
  }

  // True for a create step event whose last-step flag equals aLastStep
  private static boolean matchesPropagate(EventWrapper aWrapper, boolean aLastStep) {
    // Both branches are needed because AWT step events arrive as AwtEditEvent and JavaFX ones as
    // NextCreateStepEvent.
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> aAWTEvent instanceof AwtEditEvent && ((AwtEditEvent) aAWTEvent).isLastStep() == aLastStep,
            aFXEvent -> aFXEvent instanceof NextCreateStepEvent && ((NextCreateStepEvent) aFXEvent).isLastStep() == aLastStep
    );
  }

  @Override
  protected boolean canActivate(AWTEvent aAWTEvent, TLspEditContext aContext) {
    // A non-final create step may still activate when the count already equals the maximum, while
    // any other event needs room left: with a maximum of 4 and 4 points, the step passes and a
    // mouse press does not.
    if (matchesPropagate(new AwtEventWrapper(aAWTEvent), false)) {
      return !finished && pointCount <= maxPointCount && super.canActivate(aAWTEvent, aContext);
    } else {
      return !finished && pointCount < maxPointCount && super.canActivate(aAWTEvent, aContext);
    }
  }

  @Override
  protected boolean canActivate(Event aFXEvent, TLspEditContext aContext) {
    if (matchesPropagate(new FxEventWrapper(aFXEvent), false)) {
      return !finished && pointCount <= maxPointCount && super.canActivate(aFXEvent, aContext);
    } else {
      return !finished && pointCount < maxPointCount && super.canActivate(aFXEvent, aContext);
    }
  }

  @Override
  protected boolean canProcess(AWTEvent aAWTEvent, TLspEditContext aContext) {
    // Nothing can be processed before the first step has been handled.
    if (!started) {
      return false;
    }
    int delta = 0;
    // If the event would drop a point, the count after dropping must still meet the minimum. For
    // example, with a minimum of 2 and 2 points, a double-click near the last pending point gives
    // 1 < 2 and is refused.
    if (findPointIndex(aAWTEvent) != -1) {
      delta = -1;
    }
    if (pointCount + delta < minPointCount) {
      return false;
    }
    // Only finishing gestures are accepted: a finish click, a double-click or the last create
    // step.
    return ClickEvents.isFinishClick(aAWTEvent) || ClickEvents.isDoubleClick(aAWTEvent) || matchesPropagate(new AwtEventWrapper(aAWTEvent), true);
  }

  @Override
  protected boolean canProcess(Event aFXEvent, TLspEditContext aContext) {
    if (!started) {
      return false;
    }
    int delta = 0;
    if (findPointIndex(aFXEvent) != -1) {
      delta = -1;
    }
    if (pointCount + delta < minPointCount) {
      return false;
    }
    return ClickEvents.isFinishClick(aFXEvent) || ClickEvents.isDoubleClick(aFXEvent) || matchesPropagate(new FxEventWrapper(aFXEvent), true);
  }

  private static boolean isMouseReleaseEvent(AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aAWTEvent;
      return me.getID() == MouseEvent.MOUSE_RELEASED;
    } else if (aAWTEvent instanceof TLcdTouchEvent) {
      // A touch counts as a release only when its changed point is in the UP state; the JavaFX
      // counterpart looks at mouse events only.
      return ((TLcdTouchEvent) aAWTEvent).getChangedPoint().getState() == TouchState.UP;
    }
    return false;
  }

  private static boolean isFxMouseReleaseEvent(Event aFxEvent) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent me = (javafx.scene.input.MouseEvent) aFxEvent;
      return me.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED;
    }
    return false;
  }

  private static boolean isReleaseEvent(EventWrapper aWrapper) {
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> isMouseReleaseEvent((AWTEvent) aAWTEvent),
            aFXEvent -> isFxMouseReleaseEvent((Event) aFXEvent)
    );
  }

  private static boolean isMousePressEvent(AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aAWTEvent;
      return me.getID() == MouseEvent.MOUSE_PRESSED;
    } else if (aAWTEvent instanceof TLcdTouchEvent) {
      return ((TLcdTouchEvent) aAWTEvent).getChangedPoint().getState() == TouchState.DOWN;
    }
    return false;
  }

  private static boolean isFxMousePressEvent(Event aFxEvent) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent me = (javafx.scene.input.MouseEvent) aFxEvent;
      return me.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED;
    }
    return false;
  }

  private static boolean isPressEvent(EventWrapper aWrapper) {
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> isMousePressEvent((AWTEvent) aAWTEvent),
            aFXEvent -> isFxMousePressEvent((Event) aFXEvent)
    );
  }

  private static boolean isMouseDragEvent(AWTEvent aAWTEvent) {
    if (isPointerEvent(aAWTEvent)) {
      if (aAWTEvent instanceof MouseEvent) {
        MouseEvent me = (MouseEvent) aAWTEvent;
        // An AWT drag needs the left button held, a touch only needs its changed point in the
        // MOVED state; the JavaFX check requires the primary button.
        return me.getID() == MouseEvent.MOUSE_DRAGGED && SwingUtilities.isLeftMouseButton(me);
      } else if (aAWTEvent instanceof TLcdTouchEvent) {
        return ((TLcdTouchEvent) aAWTEvent).getChangedPoint().getState() == TouchState.MOVED;
      }
    }
    return false;
  }

  private static boolean isFxDragEvent(Event aFxEvent) {
    if (isFxMouseEvent(aFxEvent)) {
      javafx.scene.input.MouseEvent fe = (javafx.scene.input.MouseEvent) aFxEvent;
      return fe.getEventType() == javafx.scene.input.MouseEvent.MOUSE_DRAGGED && fe.getButton() == MouseButton.PRIMARY;
    }
    return false;
  }

  static boolean isDragEvent(EventWrapper aWrapper) {
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> isMouseDragEvent((AWTEvent) aAWTEvent),
            aFXEvent -> isFxDragEvent((Event) aFXEvent)
    );
  }

  private static boolean isBeyondThreshold(AWTEvent aPreviousEvent, double aX2, double aY2) {
    double x1 = AwtEventCoords.getAwtEventX(aPreviousEvent);
    double y1 = AwtEventCoords.getAwtEventY(aPreviousEvent);
    // Both overloads use the larger axis distance: from (10, 10) to (13, 15) gives max(3, 5) = 5,
    // which meets the threshold of 5.
    return Math.max(Math.abs(x1 - aX2), Math.abs(y1 - aY2)) >= DRAG_THRESHOLD;
  }

  private static boolean isBeyondThreshold(Event aPreviousEvent, double aX2, double aY2) {
    double x1 = FxEventCoords.getFxEventX(aPreviousEvent);
    double y1 = FxEventCoords.getFxEventY(aPreviousEvent);
    return Math.max(Math.abs(x1 - aX2), Math.abs(y1 - aY2)) >= DRAG_THRESHOLD;
  }

  private static boolean isBeyondThreshold(EventWrapper aPreviousEventWrapper, double aX, double aY) {
    return EventWrapper.dispatch(aPreviousEventWrapper,
            aAWTEvent -> isBeyondThreshold((AWTEvent) aAWTEvent, aX, aY),
            aFXEvent -> isBeyondThreshold((Event) aFXEvent, aX, aY)
    );
  }

  @Override
  protected GeometryHandler createHandler(AWTEvent aAWTEvent, TLspEditContext aContext) {
    // Each new delegate is chained to the previous one, then becomes the current handle and stores
    // its own property value under propertyKey; the JavaFX overload does the same.
    SketchGeometryHandler geometryHandler = createChained(currentHandle);
    currentHandle = geometryHandler;
    geometryHandler.getProperties().put(propertyKey, geometryHandler.createPropertyValue());
    return geometryHandler;
  }

  @Override
  protected GeometryHandler createHandler(Event aEvent, TLspEditContext aContext) {
    SketchGeometryHandler geometryHandler = createChained(currentHandle);
    currentHandle = geometryHandler;
    geometryHandler.getProperties().put(propertyKey, geometryHandler.createPropertyValue());
    return geometryHandler;
  }

  /**
   * Protected hook for subclasses that need a different SketchGeometryHandler; it receives null
   * for the first step.
   */
  protected SketchGeometryHandler createChained(SketchGeometryHandler aOldHandler) {
    return new SketchGeometryHandler(this, aOldHandler);
  }

  @Override
  public AwtEditResult handleAWTEvent(AWTEvent aAWTEvent, TLspEditContext aContext) {
    return (AwtEditResult) handleEventImpl(new AwtEventWrapper(aAWTEvent), aContext);
  }

  @Override
  public FxEditResult handleFXEvent(Event aFXEvent, TLspEditContext aContext) {
    return (FxEditResult) handleEventImpl(new FxEventWrapper(aFXEvent), aContext);
  }

  private boolean hasDelegatesEvent(EventWrapper aWrapper, TLspEditContext aContext) {
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> hasDelegates((AWTEvent) aAWTEvent, aContext),
            aFXEvent -> hasDelegates((Event) aFXEvent, aContext)
    );
  }

  private void popDelegateEvent(EventWrapper aWrapper, TLspEditContext aContext) {
    EventWrapper.dispatch(aWrapper,
            aAWTEvent -> popDelegate((AWTEvent) aAWTEvent, aContext),
            aFXEvent -> popDelegate((Event) aFXEvent, aContext)
    );
  }

  /**
   * Handles events in a fixed order: wheel or scroll events first, then backspace releases, then
   * the base handler. The only state change on the base path is the started flag.
   */
  public EditResult<?> handleEventImpl(EventWrapper aWrapper, TLspEditContext aContext) {
    boolean wheelEvent = EventWrapper.dispatch(aWrapper,
            aAWTEvent -> aAWTEvent instanceof MouseWheelEvent,
            aFXEvent -> aFXEvent instanceof ScrollEvent
    );
    // make sure mouse wheel events are passed on
    if (wheelEvent) {
      return EventDispatch.passEvent(aWrapper, EditStatus.IN_PROGRESS);
    }

    // backspace removes the last point of the sketch
    if (isBackspaceRelease(aWrapper, pointCount)) {
      ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();

      Map<Object, Object> propertyMap = new HashMap<>(getProperties());
      // Targets index pointCount - 2, so with 5 points it asks to remove the point at index 3; the
      // operation carries a copy of this handler's properties plus the removal entry.
      IndexedPointOperation snapIndices = new IndexedPointOperation(modelReference, null, pointCount - 2);
      propertyMap.put(TLspEditOperationType.REMOVE_POINT.getPropertyKey(), snapIndices);
      TLspEditOperation propertyEvent = new TLspEditOperation(TLspEditOperationType.REMOVE_POINT, propertyMap);
      // Only when a delegate is on the stack does the count drop and the delegate get popped; the
      // result then carries no event. Otherwise the key release is passed on unchanged.
      if (hasDelegatesEvent(aWrapper, aContext)) {
        pointCount -= 1;
        popDelegateEvent(aWrapper, aContext);
        return EventWrapper.dispatch(aWrapper,
                awtEvent -> new AwtEditResult(propertyEvent, null, EditStatus.IN_PROGRESS),
                fxEvent -> new FxEditResult(propertyEvent, null, EditStatus.IN_PROGRESS)
        );
      } else {
        return EventDispatch.passEvent(aWrapper, EditStatus.IN_PROGRESS);
      }
    }

    EditResult<?> baseResult = EventWrapper.dispatch(aWrapper,
            aAWTEvent -> super.handleAWTEvent((AWTEvent) aAWTEvent, aContext),
            aFXEvent -> super.handleFXEvent((Event) aFXEvent, aContext)
    );
    // The base handler returning a different event object is taken as a sign that a handle
    // processed the event.
    boolean eventRelatedToHandle = EventWrapper.dispatch(aWrapper,
            aAWTEvent -> baseResult.getEvent() != aAWTEvent,
            aFXEvent -> baseResult.getEvent() != aFXEvent
    );
    if (eventRelatedToHandle) {
      started = true;
    }

    return baseResult;
  }

  private boolean isBackspaceRelease(EventWrapper aWrapper, int aPointCount) {
    // The count test keeps backspace from going below the minimum: with a minimum of 2, a sketch
    // of 3 points accepts one backspace, and the next release then falls through to the base
    // handler.
    return EventWrapper.dispatch(aWrapper, aAWTEvent -> aPointCount > minPointCount && aAWTEvent instanceof KeyEvent &&
                    ((KeyEvent) aAWTEvent).getKeyCode() == KeyEvent.VK_BACK_SPACE &&
                    ((KeyEvent) aAWTEvent).getID() == KeyEvent.KEY_RELEASED,
            aFXEvent -> aPointCount > minPointCount && aFXEvent instanceof javafx.scene.input.KeyEvent &&
                    ((javafx.scene.input.KeyEvent) aFXEvent).getCode() == KeyCode.BACK_SPACE &&
                    ((javafx.scene.input.KeyEvent) aFXEvent).getEventType() == javafx.scene.input.KeyEvent.KEY_RELEASED);
  }

  @Override
  protected void popDelegate(AWTEvent aAWTEvent, TLspEditContext aContext) {
    // After the base class pops its delegate, currentHandle is re-read from it so the two stay in
    // step; the cast assumes every delegate is a SketchGeometryHandler.
    super.popDelegate(aAWTEvent, aContext);
    currentHandle = (SketchGeometryHandler) getDelegate();
  }

  @Override
  protected void popDelegate(Event aFXEvent, TLspEditContext aContext) {
    super.popDelegate(aFXEvent, aContext);
    currentHandle = (SketchGeometryHandler) getDelegate();
  }

  @Override
  protected AwtEditResult onDeactivate(AWTEvent aAWTEvent, TLspEditContext aContext) {
    return (AwtEditResult) finishSketch(new AwtEventWrapper(aAWTEvent), aContext);
  }

  @Override
  protected FxEditResult onDeactivate(Event aFXEvent, TLspEditContext aContext) {
    return (FxEditResult) finishSketch(new FxEventWrapper(aFXEvent), aContext);
  }

  private EditResult<?> finishSketch(EventWrapper aWrapper, TLspEditContext aContext) {
    // Must run before currentHandle is cleared on the next line, because findPointIndex reads the
    // current handle's pick state.
    int indexToRemove = findPointIndex(aWrapper);
    currentHandle = null;
    finished = true;
    // The base deactivation runs after finished is set, and its result event is reused for the
    // final operation.
    EditResult<?> baseResult = EventWrapper.dispatch(aWrapper,
            aAWTEvent -> super.onDeactivate((AWTEvent) aAWTEvent, aContext),
            aFXEvent -> super.onDeactivate((Event) aFXEvent, aContext)
    );

    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    // With no point to drop, or when dropping one would leave too few points, the result carries a
    // move from the origin to the origin, with no index.
    if (indexToRemove == -1 || pointCount <= minPointCount) {
      return EventWrapper.dispatch(aWrapper,
              awtEvent -> EventDispatch.createOperationResult(this, new MoveOperation(modelReference, new TLcdXYZPoint(0.0, 0.0, 0.0), new TLcdXYZPoint(0.0, 0.0, 0.0)), (AWTEvent) baseResult.getEvent(), EditStatus.FINISHED),
              fxEvent -> EventDispatch.createOperationResult(this, new MoveOperation(modelReference, new TLcdXYZPoint(0.0, 0.0, 0.0), new TLcdXYZPoint(0.0, 0.0, 0.0)), (Event) baseResult.getEvent(), EditStatus.FINISHED)
      );
    } else {
      // Otherwise the result carries an indexed operation with indexToRemove and no point.
      return EventWrapper.dispatch(aWrapper,
              awtEvent -> EventDispatch.createIndexedOperationResult(this, new IndexedPointOperation(modelReference, null, indexToRemove), (AWTEvent) baseResult.getEvent(), EditStatus.FINISHED),
              fxEvent -> EventDispatch.createIndexedOperationResult(this, new IndexedPointOperation(modelReference, null, indexToRemove), (Event) baseResult.getEvent(), EditStatus.FINISHED)
      );
    }

  }

  private int findPointIndex(AWTEvent aAWTEvent){
    return findPointIndex(new AwtEventWrapper(aAWTEvent));
  }

  private int findPointIndex(Event aFXEvent){
    return findPointIndex(new FxEventWrapper(aFXEvent));
  }

  private int findPointIndex(EventWrapper aWrapper){
    // Requires a current handle whose pick state holds a pending point; every branch below that
    // returns an index needs this.
    boolean pendingPointExists = currentHandle != null && currentHandle.pickState.hasPendingPoint();

    // The branches are tried in order and only one runs. A create step event is checked first,
    // then a double-click near the last point; both give pointCount - 1, so 3 for 4 points. The
    // swipe release case gives pointCount - 2.
    if (EventWrapper.dispatch(aWrapper, aAWTEvent -> aAWTEvent instanceof AwtEditEvent, aFXEvent -> aFXEvent instanceof NextCreateStepEvent)) {
      if (pendingPointExists) {
        // This is related to NextCreateStepEvent
        return pointCount - 1;
      }
    } else if (ClickEvents.isDoubleClick(aWrapper)) {
      if (pendingPointExists) {
        double x = PickGeometry.getEventWorldX(aWrapper);
        double y = PickGeometry.getEventWorldY(aWrapper);
        if (currentHandle.pickState.isNearLastPoint(x, y)) {
          return pointCount - 1;
        }
      }
    } else if (pointCount > minPointCount && drawMode == DrawMode.FREEHAND_SINGLE_SWIPE) {
      //Finish the sketch on the FREEHAND_SINGLE_SWIPE mode when a release event is near the previous point
      if (isReleaseEvent(aWrapper) && pendingPointExists) {
        // Finish clicks and double-clicks are left to the other paths, so only a plain release
        // ending near the previous point yields an index here.
        if (!ClickEvents.isFinishClick(aWrapper) && !ClickEvents.isDoubleClick(aWrapper)) {
          double x = PickGeometry.getEventWorldX(aWrapper);
          double y = PickGeometry.getEventWorldY(aWrapper);
          if (currentHandle.pickState.isNearPreviousPoint(x, y)) {
            return pointCount - 2;
          }
        }
      }
    }
    return -1;
  }

  @Override
  public boolean isActive() {
    // A finished sketch reports inactive even if the base handler still reports active.
    return super.isActive() && !finished;
  }

  private static boolean isPointerEvent(AWTEvent aAWTEvent) {
    // On the AWT side touch events count as pointer events, while the JavaFX check accepts mouse
    // events only.
    return aAWTEvent instanceof MouseEvent || aAWTEvent instanceof TLcdTouchEvent;
  }

  private static boolean isFxMouseEvent(Event aFxEvent) {
    return aFxEvent instanceof javafx.scene.input.MouseEvent;
  }

  static boolean isMouseEvent(EventWrapper aWrapper) {
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> isPointerEvent((AWTEvent) aAWTEvent),
            aFXEvent -> isFxMouseEvent((Event) aFXEvent)
    );
  }

  private boolean canActivateWrapped(EventWrapper aWrapper, TLspEditContext aContext) {
    // Routes the wrapped event to the canActivate overload for its own toolkit.
    return EventWrapper.dispatch(aWrapper,
            aAWTEvent -> canActivate((AWTEvent) aAWTEvent, aContext),
            aFXEvent -> canActivate((Event) aFXEvent, aContext)
    );
  }
}
