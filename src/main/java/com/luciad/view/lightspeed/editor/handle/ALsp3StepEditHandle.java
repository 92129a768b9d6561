package com.luciad.view.lightspeed.editor.handle;

import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;

import java.awt.AWTEvent;

/**
 * Provides an easy way to implement an edit handle with 3 phases: activate, process and deactivate<br>
 * Handles the activate/deactivate state changes.
 * <p/>
 * Subclasses implement the different phases and their pre-requisites.
 */
public abstract class ALsp3StepEditHandle extends ALspEditHandle {

  /**
   * Whether this handle is active or not.
   */
  private boolean active = false;

  /**
   * The geometry is handed to ALspEditHandle and stored there as given, with no null check.
   */
  protected ALsp3StepEditHandle(Object aGeometry) {
    super(aGeometry);
  }

  @Override
  public final boolean isActive() {
    return active;
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Checks run in a fixed order, so a single event does at most one thing: it activates,
    // deactivates or is processed, never two. An event that activates the handle is not passed to
    // process() in the same call.
    if (!isActive() && canActivate(aEvent, aEditContext)) {
      // The flag is set before onActivate runs, so isActive() already returns true inside the
      // callback and if it throws.
      active = true;
      return onActivate(aEvent, aEditContext);
    }
    // Deactivation is tested before processing, so an event that both ends and continues the
    // interaction ends it, and process() is not called for it.
    if (isActive() && canDeactivate(aEvent, aEditContext)) {
      // The flag is cleared before onDeactivate runs, so isActive() already returns false inside
      // the callback and if it throws.
      active = false;
      return onDeactivate(aEvent, aEditContext);
    }
    if (isActive() && canProcess(aEvent, aEditContext)) {
      return process(aEvent, aEditContext);
    }
    // Events the handle does not take still report IN_PROGRESS, including while inactive, so an
    // ignored event does not finish the edit operation.
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  /**
   * React to the given AWT event.
   *
   * @param aEditContext the interactive edit context in which the event occurred.
   * @return the state of the edit operation after this method is invoked.
   */
  protected abstract TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext);


  /**
   * React to the given AWT event.
   *
   * @param aEditContext the interactive edit context in which the event occurred.
   * @return the state of the edit operation after this method is invoked.
   */
  protected abstract TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * React to the given AWT event.
   *
   * @param aEditContext the interactive edit context in which the event occurred.
   * @return the state of the edit operation after this method is invoked.
   */
  protected abstract TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext);


  /**
   * Called when this handle is not active and needs to determine if a certain {@link AWTEvent}
   * can activate this handle.<br>
   * Activation is the receipt of the first event: mouse click for position, first keyPress for range, ...
   * <p/>
   * The returned boolean informs {@link ALsp3StepEditHandle} to invoke {@link #onActivate}
   *
   * @param aEvent       to be tested
   * @param aEditContext the interactive edit context in which the event occurred.
   * @return true if this handle can activate this handle
   */
  protected abstract boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Called when this handle is active and needs to determine if a certain {@link AWTEvent}
   * can deactivate this handle.<br>
   * Deactivation is for example the release of a mouse button while dragging
   * <p/>
   * The returned boolean informs {@link ALsp3StepEditHandle} to invoke {@link #onDeactivate}
   *
   * @param aEvent       to be tested
   * @param aEditContext the interactive edit context in which the event occurred.
   * @return true if aEvent can deactivate this handle
   */
  protected abstract boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Called when this handle is active and needs to determine if a certain {@link AWTEvent}
   * can be processed by this handle.<br>
   * Process is for example while dragging and the mouse moves
   * <p/>
   * The returned boolean informs {@link ALsp3StepEditHandle} to invoke {@link #process}
   *
   * @param aEvent       to be tested
   * @param aEditContext the interactive edit context in which the event occurred.
   * @return true if aEvent can be processed by this handle
   */
  protected abstract boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext);
}
