/*
 * Wraps a sub-curve create handle so that its first event is preceded by a synthetic press, plus a
 * matching release when a pending press was supplied, all sent to the wrapped handle. The result
 * of that first event also carries the handle group. Every query other than event handling
 * forwards to the delegate. JavaFX events go through FxEventDispatch, which applies the same logic
 * and updates this object's package-visible firstPass and pendingEvent.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Wraps a create handle. On the first event, press (and release) events are sent to the
 * wrapped handle and the handle group is added to the result.
 */
class CurveHandleWrapper extends GeometryHandler {

  final GeometryHandler delegate;
  final TLspEditOperation handleGroup;
  /**
   * True until the first event has been handled by either the AWT path or FxEventDispatch.
   */
  boolean firstPass = true;
  /**
   * The press supplied by CurveEditHandler after an end-point undo; it is used on the first pass
   * and then set to null.
   */
  EventWrapper pendingEvent;

  CurveHandleWrapper(Object aGeometry, GeometryHandler aDelegate, TLspEditOperation anHandleGroup, EventWrapper aPendingEvent) {
    super(aGeometry);
    delegate = aDelegate;
    handleGroup = anHandleGroup;
    pendingEvent = aPendingEvent;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent anAWTEvent, TLspEditContext anEditContext) {

    // On the first pass an edit event is unwrapped, so the mouse checks below see the underlying
    // AWT event.
    if (firstPass && anAWTEvent instanceof AwtEditEvent) {
      anAWTEvent = ((AwtEditEvent)anAWTEvent).getAwtEvent();
    }

    Collection<TLspEditOperation> additionalHandles =  new ArrayList<>();
    // send press (and release) events to create the main curve
    if (firstPass && anAWTEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent)anAWTEvent;
      if (anAWTEvent.getID() == MouseEvent.MOUSE_RELEASED ||
          firstPass) {

        // Without a pending event, a press copy of the current event is sent; for a first release
        // at (100,50), the delegate gets a press at (100,50) and then the release itself. With a
        // pending event, that press is sent instead.
        MouseEvent inputEvent = pendingEvent == null ?
                                copyMouseEvent(mouseEvent, MouseEvent.MOUSE_PRESSED) : (MouseEvent)pendingEvent.getEvent();
        AwtEditHandleResult result = delegate.handleAWTEvent(inputEvent, anEditContext);
        if (result.getHandles() != null) {
          additionalHandles.addAll(result.getHandles());
        }
        if (pendingEvent != null) {
          // A release copied from the pending press completes a click at the end-point position
          // before the real event arrives.
          result = delegate.handleAWTEvent(copyMouseEvent(inputEvent, MouseEvent.MOUSE_RELEASED), anEditContext);
          if (result.getHandles() != null) {
            additionalHandles.addAll(result.getHandles());
          }
          // consume and remove
          pendingEvent = null;
        }
      }
    }

    // The real event is always forwarded, after any synthesized ones.
    AwtEditHandleResult handleResult = delegate.handleAWTEvent(anAWTEvent, anEditContext);

    // The first result is ordered as handles from the synthesized events, then handleGroup, then
    // the delegate's own handles; later results pass through unchanged.
    if (firstPass) {
      firstPass = false;
      List<TLspEditOperation> newHandleGroups = new LinkedList<TLspEditOperation>();
      newHandleGroups.addAll(additionalHandles);
      newHandleGroups.add(handleGroup);
      if (handleResult.getHandles() != null) {
        newHandleGroups.addAll(handleResult.getHandles());
      }

      AwtEditHandleResult awtEditHandleResult = new AwtEditHandleResult(newHandleGroups, handleResult.getAwtEvent(),
                                                                        handleResult.getRequest());
      handleResult = awtEditHandleResult;
    }
    return handleResult;
  }

  /**
   * Copies every field except the event ID, keeping the original timestamp, position, modifiers
   * and button.
   */
  private MouseEvent copyMouseEvent(MouseEvent anAnEvent, int id) {
    return new MouseEvent(
        (Component)anAnEvent.getSource(),
        id,
        anAnEvent.getWhen(),
        anAnEvent.getModifiers(),
        anAnEvent.getX(),
        anAnEvent.getY(),
        anAnEvent.getClickCount(),
        anAnEvent.isPopupTrigger(),
        anAnEvent.getButton()
    );
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aFxEvent, TLspEditContext anEditContext) {
    // On the first pass a NextCreateStepEvent is unwrapped to its JavaFX event, as the AWT path
    // does.
    if (firstPass && aFxEvent instanceof NextCreateStepEvent) {
      aFxEvent = ((NextCreateStepEvent)aFxEvent).getFxEvent();
    }

    // A new dispatcher is made for each event; it reads and writes this wrapper's firstPass and
    // pendingEvent.
    FxEventDispatch eventDispatch = new FxEventDispatch(this, aFxEvent, anEditContext);
    FxEditHandleResult edHdl = eventDispatch.dispatchFxEvent();

    return edHdl;
  }

  /**
   * Builds a JavaFX mouse event with the same source, target, coordinates, buttons, modifiers and
   * pick result; only the event type changes.
   */
  final javafx.scene.input.MouseEvent retypeMouseEvent(javafx.scene.input.MouseEvent anEvent,
                                                       EventType<javafx.scene.input.MouseEvent> aNewType) {
    return new javafx.scene.input.MouseEvent(
        anEvent.getSource(),
        anEvent.getTarget(),
        aNewType,
        anEvent.getX(),
        anEvent.getY(),
        anEvent.getScreenX(),
        anEvent.getScreenY(),
        anEvent.getButton(),
        anEvent.getClickCount(),
        anEvent.isShiftDown(), anEvent.isControlDown(), anEvent.isAltDown(),
        anEvent.isMetaDown(),
        anEvent.isPrimaryButtonDown(), anEvent.isMiddleButtonDown(), anEvent.isSecondaryButtonDown(),
        anEvent.isSynthesized(),
        anEvent.isPopupTrigger(),
        anEvent.isStillSincePress(),
        anEvent.getPickResult()
    );

  }

  /**
   * Because properties come from the delegate, entries put through the wrapper go into the map the
   * delegate returns.
   */
  @Override
  public Map<Object, Object> getProperties() {
    return delegate.getProperties();
  }

  @Override
  public Cursor getCursor() {
    return delegate.getCursor();
  }

  @Override
  public void setCursor(Cursor aCursor) {
    delegate.setCursor(aCursor);
  }

  @Override
  public Object getGeometry() {
    return delegate.getGeometry();
  }

  @Override
  public int getPriority() {
    return delegate.getPriority();
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public boolean requestsFocus(AWTEvent anEvent, TLspEditContext anEditContext) {
    return delegate.requestsFocus(anEvent, anEditContext);
  }

  @Override
  public boolean requestsFocus(Event aFxEvent, TLspEditContext anEditContext) {
    return delegate.requestsFocus(aFxEvent, anEditContext);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType anEditLineType) {
    return delegate.getStyleTargetProviders(anEditLineType);
  }
}
