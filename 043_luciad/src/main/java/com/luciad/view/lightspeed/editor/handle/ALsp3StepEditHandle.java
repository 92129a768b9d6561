package com.luciad.view.lightspeed.editor.handle;

import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;

import java.awt.AWTEvent;

/**
 * An abstract interaction handle with activate, process and deactivate steps.
 */
public abstract class ALsp3StepEditHandle extends ALspEditHandle {

  /**
   * Starts inactive; only handleAWTEvent changes this flag, so subclasses cannot force a state
   * except through their can* decisions.
   */
  private boolean active = false;

  /**
   * @param aGeometry the geometry of this handle.
   */
  protected ALsp3StepEditHandle(Object aGeometry) {
    super(aGeometry);
  }

  /**
   * @return <code>true</code> if this handle is active, <code>false</code>
   * otherwise. The handle becomes active when {@link #canActivate} accepts an event
   * and inactive again when {@link #canDeactivate} accepts one.
   */
  @Override
  public final boolean isActive() {
    return active;
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Exactly one branch runs per event: the activating event is not also processed, and the
    // deactivating event is not processed either.
    if (!isActive() && canActivate(aEvent, aEditContext)) {
      // The flag is set before onActivate runs, so isActive already reports true inside the
      // callback.
      active = true;
      return onActivate(aEvent, aEditContext);
    } else if (isActive() && canDeactivate(aEvent, aEditContext)) {
      // Cleared before onDeactivate, so the callback already sees the handle as inactive.
      active = false;
      return onDeactivate(aEvent, aEditContext);
    } else if (isActive() && canProcess(aEvent, aEditContext)) {
      return process(aEvent, aEditContext);
    } else {
      // Events this handle does not take are returned unconsumed with IN_PROGRESS, never FINISHED.
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  /**
   * Called when this handle becomes active.
   *
   * @param aEvent       The event that triggered the handle activation.
   * @param aEditContext the {@link TLspEditContext edit context}
   * @return The {@link TLspEditHandleResult}.
   */
  protected abstract TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Called when this handle becomes inactive.
   *
   * @param aEvent       The event that triggered the handle deactivation.
   * @param aEditContext The {@link TLspEditContext edit context}
   * @return The {@link TLspEditHandleResult}.
   */
  protected abstract TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Processes an AWT event while this handle is active.
   *
   * @param aEvent       The {@link java.awt.AWTEvent} which is to be handled.
   * @param aEditContext the {@link TLspEditContext edit context}
   * @return The {@link TLspEditHandleResult}.
   */
  protected abstract TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * @param aEvent       The event to evaluate.
   * @param aEditContext the {@link TLspEditContext edit context}
   * @return <code>true</code> if handling aEvent should activate this handle, <code>false</code> otherwise.
   */
  protected abstract boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * @param aEvent       The event to evaluate.
   * @param aEditContext the {@link TLspEditContext edit context}
   * @return <code>true</code> if handling aEvent should deactivate this handle, <code>false</code> otherwise.
   */
  protected abstract boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * @param aEvent       The event to evaluate.
   * @param aEditContext the {@link TLspEditContext edit context}
   * @return <code>true</code> if this handle can handle the event aEvent, <code>false</code> otherwise.
   * If <code>false</code>, aEvent is ignored.
   */
  protected abstract boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext);
}
