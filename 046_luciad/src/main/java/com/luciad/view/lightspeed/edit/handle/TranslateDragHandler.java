package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.internal.samples.common.KeyModifiers;
import com.luciad.internal.samples.common.Registry;
import com.luciad.internal.util.CachedSupplier;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.interaction.edit.handle.DragState;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.interaction.edit.handle.EventFactory;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.interaction.edit.handle.FxMouseTracker;
import com.luciad.internal.view.interaction.edit.handle.MouseTracker;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.view.lightspeed.edit.result.EditState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Handles translating a geometry by dragging it with the mouse or with a touch pointer.
 * The mouse button used for dragging can be restricted with {@link #setButton(int)}.
 */
public abstract class TranslateDragHandler extends BaseInteraction {
  /**
   * Cached trackers; TrackerSupplier applies the current button setting each time one is fetched.
   */
  private final CachedSupplier<MouseTracker> mouseTracker = new TrackerSupplier(this, MouseTracker::new);
  private final CachedSupplier<FxMouseTracker> fxMouseTracker = new ButtonAwareSupplier(this, FxMouseTracker::new);

  private DragState dragState;
  private boolean translateOnDrag = true;

  /**
   * Package-private so TrackerSupplier can read it. Only -1 and BUTTON1 to BUTTON3 are valid; any
   * other value fails on the next tracker lookup.
   */
  int button = -1;

  /**
   * Creates the translate drag handler, which translates the provided geometry.
   *
   * @param aGeometry the shape to translate.
   */
  protected TranslateDragHandler(Object aGeometry) {
    super(aGeometry);
    // Sets this handler's priority to 10.
    setPriority(10);
    Registry.register(new CursorDelegate(this));
  }

  /**
   * Returns if the editing handler is activated when it receives the events that indicate a translation of the geometry.
   * By default this value is {@code true}.
   *
   * @return {@code true} if the handler should be activated, otherwise {@code false}.
   * @see #setTranslateOnDrag(boolean)
   */
  public boolean isTranslateOnDrag() {
    return translateOnDrag;
  }

  /**
   * Sets whether the editing handler should be activated when it receives the events where the geometry should be translated.
   *
   * @param aTranslateOnDrag the translate on drag value
   */
  public void setTranslateOnDrag(boolean aTranslateOnDrag) {
    this.translateOnDrag = aTranslateOnDrag;
  }

  /**
   * Sets the AWT button to monitor for dragging, as one of:<ul>
   * <li> {@link java.awt.event.MouseEvent#BUTTON1}
   * <li> {@link java.awt.event.MouseEvent#BUTTON2}
   * <li> {@link java.awt.event.MouseEvent#BUTTON3}
   * </ul>
   * All three buttons can be monitored by setting the value to {@code -1} (the default).
   *
   * @param aButton the AWT button to drag, or -1 (default) to support dragging with any button.
   */
  void setButton(int aButton) {
    this.button = aButton;
  }

  /**
   * Gets the shape used for dragging.
   *
   * @return the shape used for dragging.
   */
  ILcdPoint getDragShape() {
    // Throws NullPointerException when no touch drag is in progress, because dragState is null
    // then.
    return dragState.shape;
  }

  /**
   * Gets the drag id of the dragging motion.
   *
   * @return the drag id.
   */
  long getDragId() {
    return dragState.id;
  }

  /**
   * Returns {@code false} if, ignoring the mouse buttons, exactly one of the ALT, SHIFT or ALT GRAPH modifiers
   * or the modifier of {@link KeyModifiers#getShortcutDownMask()} is held down.
   *
   * @param aEvent the event to query.
   * @return {@code true} if this is a plain button event.
   */
  static boolean isPlainButtonEvent(MouseEvent aEvent) {
    // Button bits are masked out first, so holding a mouse button never counts as a modifier.
    int modifierMask = ~(MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK) &
                       (MouseEvent.ALT_DOWN_MASK | KeyModifiers.getShortcutDownMask() | MouseEvent.SHIFT_DOWN_MASK | MouseEvent.ALT_GRAPH_DOWN_MASK);
    int exModifiers = aEvent.getModifiersEx() & modifierMask;
    // Several modifiers together count as plain: with SHIFT+ALT held, the masked value is neither
    // single mask, so the result is true.
    return exModifiers != MouseEvent.ALT_DOWN_MASK &&
           exModifiers != KeyModifiers.getShortcutDownMask() &&
           exModifiers != MouseEvent.SHIFT_DOWN_MASK &&
           exModifiers != MouseEvent.ALT_GRAPH_DOWN_MASK;
  }

  /**
   * Returns {@code true} if this event has no modifier key set.
   *
   * @param aEvent the event to query.
   * @return {@code true} if this event has no modifier key set.
   */
  static boolean hasNoModifiers(javafx.scene.input.MouseEvent aEvent) {
    return !aEvent.isAltDown() &&
           !aEvent.isControlDown() &&
           !aEvent.isShiftDown() &&
           !aEvent.isMetaDown();
  }

  /**
   * Returns whether this object is hit by a given coordinate.
   *
   * @param aX           The viewX coordinate of the hit test.
   * @param aY           The viewY coordinate of the hit test.
   * @param aEditContext The edit context.
   * @return Returns whether this object is hit by a given coordinate.
   */
  protected boolean isHit(int aX, int aY, TLspEditContext aEditContext) {
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEditContext.getQueryContext().getLayer();
    SensitivityPaintResult result = new SensitivityPaintResult(aEditContext.getObject(),
                                                               aEditContext.getPaintState(),
                                                               new TLcdXYPoint(aX, aY),
                                                               aEditContext.getSensitivity());
    return layer.query(result, aEditContext.getQueryContext());
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (isActive()) {
      return true;
    }
    if (aEvent instanceof MouseEvent && !isPlainButtonEvent((MouseEvent) aEvent)) {
      return false;
    }
    // Events that are not mouse events never request focus while this handler is inactive.
    return aEvent instanceof MouseEvent && isHit((int) AwtEventCoords.getAwtEventX(aEvent),
                                                 (int) AwtEventCoords.getAwtEventY(aEvent),
                                                 aEditContext);
  }

  @Override
  public boolean requestsFocus(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    if (isActive()) {
      return true;
    }
    if (aEvent instanceof javafx.scene.input.MouseEvent && !hasNoModifiers((javafx.scene.input.MouseEvent) aEvent)) {
      return false;
    }
    return aEvent instanceof javafx.scene.input.MouseEvent && isHit((int) FxEventCoords.getFxEventX(aEvent),
                                                                    (int) FxEventCoords.getFxEventY(aEvent),
                                                                    aEditContext);
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Touch is checked before MouseEvent, so a touch event is never treated as a mouse event.
    if (aEvent instanceof TLcdTouchEvent) {
      final TLcdTouchEvent dragEvent = (TLcdTouchEvent) aEvent;
      final TLcdTouchPoint ptrData = dragEvent.getChangedPoint();
      if (isTranslateOnDrag()) {
        // A touch drag only starts when no other touch drag is in progress.
        return dragState == null &&
               !ptrData.isConsumed() &&
               ptrData.getState() == TouchPointState.DOWN &&
               isHit(
                   (int) AwtEventCoords.getAwtEventX(aEvent),
                   (int) AwtEventCoords.getAwtEventY(aEvent),
                   aEditContext
               );
      } else {
        // With translate-on-drag off, any touch event starts the handler, with no hit or state
        // check.
        return true;
      }

    } else if (aEvent instanceof MouseEvent) {
      MouseEvent e = (MouseEvent) aEvent;
      // skip multiple clicks
      if (e.getClickCount() > 1 && e.getID() == MouseEvent.MOUSE_PRESSED) {
        return false;
      }

      if (mouseTracker.get().accepts(e, isTranslateOnDrag()) && isPlainButtonEvent(e)) {
        if (isTranslateOnDrag()) {
          return isHit((int) AwtEventCoords.getAwtEventX(e),
                       (int) AwtEventCoords.getAwtEventY(e),
                       aEditContext);
        } else {
          return true;
        }
      }
      return false;
    }

    // Any AwtEditEvent starts the handler on the AWT path.
    return aEvent instanceof AwtEditEvent;
  }

  @Override
  protected boolean canActivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent e = (javafx.scene.input.MouseEvent) aEvent;
      // skip multiple clicks
      if (e.getClickCount() > 1 && e.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        return false;
      }

      boolean plainButtonEvent = hasNoModifiers(e);
      if (fxMouseTracker.get().accepts(e, isTranslateOnDrag()) && plainButtonEvent) {
        if (isTranslateOnDrag()) {
          return isHit((int) FxEventCoords.getFxEventX(aEvent),
                       (int) FxEventCoords.getFxEventY(aEvent),
                       aEditContext);
        } else {
          return true;
        }
      }
      return false;
    }

    return aEvent instanceof NextCreateStepEvent;
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      final TLcdTouchEvent dragEvent = (TLcdTouchEvent) aEvent;
      final TLcdTouchPoint ptrData = dragEvent.getChangedPoint();
      // Only lifting the same touch point that started the drag ends it.
      return dragState != null &&
             dragState.id == ptrData.getId() &&
             ptrData.getState() == TouchPointState.UP;
    }

    if (aEvent instanceof MouseEvent) {
      return mouseTracker.get().ends((MouseEvent) aEvent, isTranslateOnDrag());
    }

    return aEvent instanceof AwtEditEvent;
  }

  @Override
  protected boolean canDeactivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return fxMouseTracker.get().ends((javafx.scene.input.MouseEvent) aEvent, isTranslateOnDrag());
    }

    return aEvent instanceof NextCreateStepEvent;
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      final TLcdTouchEvent dragEvent = (TLcdTouchEvent) aEvent;
      // Uses the matched point's coordinates to move the drag shape, and stops
      // at the first matching point.
      for (TLcdTouchPoint ptrData : dragEvent.getPoints()) {
        if (dragState != null &&
            !ptrData.isConsumed() &&
            ptrData.getId() == dragState.id &&
            (ptrData.getState() == TouchPointState.MOVED ||
             ptrData.getState() == TouchPointState.STATIONARY)) {

          // Moving the shape here is a side effect of a query method; it happens on every accepted
          // move.
          dragState.shape.move2D(
              ptrData.getLocation().getX() * DeviceScale.getEventScale(aEvent),
              ptrData.getLocation().getY() * DeviceScale.getEventScale(aEvent)
          );

          return true;
        }
      }
      return false;
    }

    if (aEvent instanceof MouseEvent) {
      return mouseTracker.get().processes((MouseEvent) aEvent, isTranslateOnDrag());
    }

    return false;
  }

  @Override
  protected boolean canProcess(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return fxMouseTracker.get().processes((javafx.scene.input.MouseEvent) aEvent, isTranslateOnDrag());
    }

    return false;
  }

  @Override
  protected AwtEditResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      final TLcdTouchEvent dragEvent = (TLcdTouchEvent) aEvent;
      final TLcdTouchPoint ptrData = dragEvent.getChangedPoint();
      ILcd2DEditablePoint shape = new TLcdXYPoint(
          AwtEventCoords.getAwtEventX(aEvent),
          AwtEventCoords.getAwtEventY(aEvent)
      );
      // Stores the touch point id so canProcess and canDeactivate follow only this point.
      dragState = new DragState(ptrData.getId(), shape);
      return EventDispatch.createResult(EventFactory.create(dragEvent, ptrData), EditState.IN_PROGRESS);
    }
    return EventDispatch.createResult((AWTEvent) null, EditState.IN_PROGRESS);
  }

  @Override
  protected FxEditResult onActivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return EventDispatch.createResult((javafx.event.Event) null, EditState.IN_PROGRESS);
  }

  @Override
  protected AwtEditResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      // Any touch event that ends the handler clears the drag, so a new touch drag can start.
      dragState = null;
      final TLcdTouchEvent dragEvent = (TLcdTouchEvent) aEvent;
      return EventDispatch.createResult(
          EventFactory.create(dragEvent, dragEvent.getChangedPoint()),
          EditState.FINISHED);
    }
    return EventDispatch.createResult((AWTEvent) null, EditState.FINISHED);
  }

  @Override
  protected FxEditResult onDeactivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return EventDispatch.createResult((javafx.event.Event) null, EditState.FINISHED);
  }
}
