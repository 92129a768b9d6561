package com.luciad.view.lightspeed.edit.handle;

import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;

import java.awt.AWTEvent;

import javafx.event.Event;

/**
 * Instances of this class track the lifecycle of an interaction, e.g. move/drag, step by step.
 */
public abstract class BaseInteraction extends GeometryHandler {

  /**
   * Changed only in handleEventImpl: set on activation and cleared on deactivation.
   */
  private boolean active = false;

  protected BaseInteraction(Object aSubject) {
    super(aSubject);
  }

  /**
   * Returns <code>true</code> if this {@link GeometryHandler} is active (i.e. an edit operation is in progress).
   *
   * @return <code>true</code> if this {@link GeometryHandler} is active, <code>false</code> otherwise.
   */
  @Override
  public final boolean isActive() {
    return active;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // The cast relies on handleEventImpl producing an AWT result for an AWT wrapper, including the
    // IN_PROGRESS fallback.
    return (AwtEditHandleResult) handleEventImpl(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return (FxEditHandleResult) handleEventImpl(new FxEventWrapper(aEvent), aEditContext);
  }

  /**
   * At most one step runs per event, checked in this order: activate, deactivate, process. An
   * event that activates is neither deactivated nor processed in the same call.
   */
  private EditHandleResult handleEventImpl(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // Is this handler allowed to activate?
    if (!isActive() && shouldActivate(aEvent, aEditContext)) {
      // Set before onActivate, so the callback already sees isActive() true, and the handler stays
      // active if it throws.
      active = true;
      return handleActivation(aEvent, aEditContext);
    }
    // Is this handler allowed to deactivate?
    if (isActive() && shouldDeactivate(aEvent, aEditContext)) {
      // Cleared before onDeactivate, so the callback already sees isActive() false.
      active = false;
      return handleDeactivation(aEvent, aEditContext);
    }
    // Is this handler allowed to process?
    if (isActive() && shouldProcess(aEvent, aEditContext)) {
      return handleProcessing(aEvent, aEditContext);
    }
    // Also reached when an inactive handler does not activate, or an active one neither
    // deactivates nor processes.
    return EventDispatch.wrapWithoutFilter(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  /**
   * Invoked when this handler should be activated based on the given event.
   *
   * @param aEvent The event that caused this handler to be activated.
   * @param aEditContext The context through which this handler interacts with the view.
   * @return An edit handle result, describing how this event should be handled.
   */
  protected abstract AwtEditHandleResult onActivate(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext);

  /**
   * Each JavaFX overload defaults to EventWrapper.unsupportedFx and returns null or false;
   * subclasses that handle JavaFX events override them.
   */
  protected FxEditHandleResult onActivate(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    EventWrapper.unsupportedFx(this);
    return null;
  }

  private EditHandleResult handleActivation(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // mapEvent picks the AWT or JavaFX branch matching the wrapper, and each branch casts to that
    // event type.
    return EventWrapper.mapEvent(aEvent,
                                 e -> onActivate((AWTEvent) e, aEditContext),
                                 e -> onActivate((Event) e, aEditContext));
  }

  /**
   * Invoked when this handler should be deactivated based on the given event.
   *
   * @param aEvent The event that caused this handler to be deactivated.
   * @param aEditContext The context through which this handler interacts with the view.
   * @return An edit handle result, describing how this event should be handled.
   */
  protected abstract AwtEditHandleResult onDeactivate(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext);

  protected FxEditHandleResult onDeactivate(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    EventWrapper.unsupportedFx(this);
    return null;
  }

  private EditHandleResult handleDeactivation(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return EventWrapper.mapEvent(aEvent,
                                 e -> onDeactivate((AWTEvent) e, aEditContext),
                                 e -> onDeactivate((Event) e, aEditContext));
  }

  /**
   * Invoked when this handler should process the given event.
   *
   * @param aEvent The event to process.
   * @param aEditContext The context through which this handler interacts with the view.
   * @return An edit handle result, describing how this event should be handled.
   */
  protected abstract AwtEditHandleResult process(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext);

  protected FxEditHandleResult process(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    EventWrapper.unsupportedFx(this);
    return null;
  }

  private EditHandleResult handleProcessing(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return EventWrapper.mapEvent(aEvent,
                                 e -> process((AWTEvent) e, aEditContext),
                                 e -> process((Event) e, aEditContext));
  }

  /**
   * Returns <code>true</code> if this handler can activate based on the given event.
   *
   * @param aEvent The event to check.
   * @param aEditContext The context through which this handler interacts with the view.
   * @return <code>true</code> if this handler can activate.
   */
  protected abstract boolean canActivate(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext);

  protected boolean canActivate(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    EventWrapper.unsupportedFx(this);
    return false;
  }

  private boolean shouldActivate(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // Unboxing the result throws NullPointerException if mapEvent returns null.
    return (Boolean) EventWrapper.mapEvent(aEvent,
                                           e -> canActivate((AWTEvent) e, aEditContext),
                                           e -> canActivate((Event) e, aEditContext));
  }

  /**
   * Returns <code>true</code> if this handler can deactivate based on the given event.
   *
   * @param aEvent The event to check.
   * @param aEditContext The context through which this handler interacts with the view.
   * @return <code>true</code> if this handler can deactivate.
   */
  protected abstract boolean canDeactivate(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext);

  protected boolean canDeactivate(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    EventWrapper.unsupportedFx(this);
    return false;
  }

  private boolean shouldDeactivate(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return (Boolean) EventWrapper.mapEvent(aEvent,
                                           e -> canDeactivate((AWTEvent) e, aEditContext),
                                           e -> canDeactivate((Event) e, aEditContext));
  }

  /**
   * Returns <code>true</code> if this handler can process the given event. This method is
   * only called if the handler is active.
   *
   * @param aEvent The event to check.
   * @param aEditContext The context through which this handler interacts with the view.
   * @return <code>true</code> if this handler can process the given event.
   */
  protected abstract boolean canProcess(AWTEvent aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext);

  protected boolean canProcess(Event aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    EventWrapper.unsupportedFx(this);
    return false;
  }

  private boolean shouldProcess(EventWrapper aEvent, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return (Boolean) EventWrapper.mapEvent(aEvent,
                                           e -> canProcess((AWTEvent) e, aEditContext),
                                           e -> canProcess((Event) e, aEditContext));
  }
}
