/*
 * Forwards activation, deactivation and processing of AWT and JavaFX events to the base handle
 * logic, but passes the host interaction's lastHit context in place of the given one. When lastHit
 * is null, each of these calls returns an in-progress dispatch result and skips the base class.
 * Hit tests go to the host with the context stored through setContext, which stays null until that
 * setter runs.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.pointer.PointerEvent;
import com.luciad.input.pointer.PointerState;
import com.luciad.internal.view.lightspeed.edit.util.EventConverter;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.view.lightspeed.edit.EditContextStore;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.EditState;
import com.luciad.view.lightspeed.edit.result.FxEditResult;

import java.awt.AWTEvent;

import javafx.event.Event;

/**
 * This edit handle delegates activation, deactivation and processing to the currently hit edit handle
 * of the layer edit interaction.
 */
class EditHandleDelegate extends EditHandle {

  final LayerEditInteraction host;
  private EditContextStore context;

  public EditHandleDelegate(LayerEditInteraction host) {
    super(null);
    this.host = host;
  }

  public void setContext(EditContextStore context) {
    this.context = context;
  }

  private AwtEditResult awtResult(AWTEvent event) {
    // A pointer event is converted to an AWT event from its pointer state before dispatch; any
    // other event dispatches null.
    if (event instanceof PointerEvent lastAwtEvent) {
      PointerState domEvent = lastAwtEvent.getPointerState();
      AWTEvent awtEvent = EventConverter.convert(lastAwtEvent, domEvent);
      return EventDispatch.dispatch(awtEvent, EditState.IN_PROGRESS);
    } else {
      return EventDispatch.dispatch((AWTEvent) null, EditState.IN_PROGRESS);
    }
  }

  private FxEditResult fxResult(Event event) {
    // The JavaFX event is ignored, so the result always dispatches null.
    return EventDispatch.dispatch((Event) null, EditState.IN_PROGRESS);
  }

  @Override
  protected AwtEditResult onActivate(AWTEvent event, TLspEditContext ctx) {
    // The ctx argument is ignored; the host's lastHit is read again on each call and passed in its
    // place.
    if (host.lastHit != null) {
      return super.onActivate(event, host.lastHit);
    }
    return awtResult(event);
  }

  @Override
  protected FxEditResult onActivate(Event event, TLspEditContext ctx) {
    if (host.lastHit != null) {
      return super.onActivate(event, host.lastHit);
    }
    return fxResult(event);
  }

  @Override
  protected AwtEditResult onDeactivate(AWTEvent event, TLspEditContext ctx) {
    if (host.lastHit != null) {
      return super.onDeactivate(event, host.lastHit);
    }
    return awtResult(event);
  }

  @Override
  protected FxEditResult onDeactivate(Event event, TLspEditContext ctx) {
    if (host.lastHit != null) {
      return super.onDeactivate(event, host.lastHit);
    }
    return fxResult(event);
  }

  @Override
  protected AwtEditResult process(AWTEvent event, TLspEditContext ctx) {
    if (host.lastHit != null) {
      return super.process(event, host.lastHit);
    }
    return awtResult(event);
  }

  @Override
  protected FxEditResult process(Event event, TLspEditContext ctx) {
    if (host.lastHit != null) {
      return super.process(event, host.lastHit);
    }
    return fxResult(event);
  }

  @Override
  protected boolean isHit(int viewX, int viewY, TLspEditContext ctx) {
    // The ctx argument is ignored; the host tests against the context stored by setContext.
    return host.hitTestObjects(viewX, viewY, context);
  }
}
