package com.luciad.view.lightspeed.editor.handle;

import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>An <code>ALspCreateHandle</code> performs an interaction in several steps.</p>
 *
 * <p>Each step is handled by a subordinate {@link ALspEditHandle}. Whether there is a next step is
 * determined by {@link #hasNext(AWTEvent,TLspEditContext)}; the handle for that step is obtained from
 * {@link #next(AWTEvent,TLspEditContext)}. Once a subordinate handle is no longer active, it is kept as a
 * previous handle and the next step is started, if any.</p>
 *
 * <p>When there are no more steps, or when {@link #requestsDeactivation(AWTEvent, TLspEditContext)} returns
 * <code>true</code>, the life-cycle method {@link #deactivate(AWTEvent, TLspEditContext)} finishes the
 * interaction.</p>
 *
 * <p>The properties of this handle are copied to the edit operations produced by the subordinate handles.</p>
 */
public abstract class ALspCreateHandle extends ALspEditHandle {

  /**
   * Guards only previousHandles and the activeHandle swap in previous; active and activeHandle are
   * otherwise read and written without it.
   */
  private final Object lock = new Object();

  private boolean active;

  private ALspEditHandle activeHandle;
  private List<ALspEditHandle> previousHandles = new ArrayList<ALspEditHandle>();

  protected ALspCreateHandle(Object aGeometry) {
    super(aGeometry);
    // A create handle starts active and stays so until deactivate runs; it never becomes active
    // again.
    this.active = true;
  }

  /**
   * Returns whether this <code>ALspCreateHandle</code> has a next internal interaction step.
   *
   * @param aEvent       The {@link AWTEvent} which is to be evaluated.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return <code>true</code> if there is a next step, <code>false</code> otherwise.
   */
  protected abstract boolean hasNext(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Returns the {@link ALspEditHandle} that handles the next internal step. This is called when
   * {@link #hasNext(AWTEvent, TLspEditContext)} returns <code>true</code>.
   *
   * @param aEvent       The {@link AWTEvent} which is to be handled on the next <code>ALspEditHandle</code>.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return An {@link ALspEditHandle} instance to include, representing the next step.
   */
  protected abstract ALspEditHandle next(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Returns whether this handle contains any previous handles or an active handle. If so, using
   * {@link #previous(AWTEvent, TLspEditContext) previous} method, one can navigate back to a previous step.
   *
   * @param aEvent       The {@link AWTEvent} which is to be evaluated.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return Whether this handle contains any previous handles.
   */
  protected boolean hasPrevious(AWTEvent aEvent, TLspEditContext aEditContext) {
    synchronized (lock) {
      // An active handle alone counts as a previous step, so previous can be called with an empty
      // list; it then just clears the active handle.
      return previousHandles.size() > 0 || activeHandle != null;
    }
  }

  /**
   * Makes the last previous handle the active handle again and lets it handle the given event.
   *
   * @param aEvent       The {@link AWTEvent} which is to be handled on the previous <code>ALspEditHandle</code>.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @throws IllegalStateException if {@link #hasPrevious(AWTEvent, TLspEditContext) hasPrevious} returns
   *                               <code>false</code>.
   */
  protected void previous(AWTEvent aEvent, TLspEditContext aEditContext) {
    ALspEditHandle previous;
    synchronized (lock) {
      if (!hasPrevious(aEvent, aEditContext)) {
        throw new IllegalStateException("No previous handle available");
      }
      // Takes the most recently finished handle, so repeated calls walk back in reverse finishing
      // order.
      previous = previousHandles.size() > 0 ? previousHandles.remove(previousHandles.size() - 1) : null;
      activeHandle = previous;
    }

    if (previous != null) {
      // Called outside the lock so the subordinate handle's event handling does not run while
      // holding it.
      previous.handleAWTEvent(aEvent, aEditContext);
    }
  }

  /**
   * <p>Return whether this <code>ALspEditHandle</code> requests to be stopped now.</p>
   * <p/>
   * <p>Returning <code>true</code> from this method will call
   * {@link #deactivate(AWTEvent, TLspEditContext)}.</p>
   *
   * @param aEvent       The {@link AWTEvent} which is to be evaluated.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return <code>true</code> if this <code>ALspEditHandle</code> requests to be deactivated
   * now, <code>false</code> otherwise.
   */
  protected abstract boolean requestsDeactivation(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * A life cycle method that finishes this handle. It makes this handle inactive and returns
   * a finished result for the consumed event.
   */
  protected TLspEditHandleResult deactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // After this, handleAWTEvent only forwards events to a remaining active handle and always
    // reports FINISHED.
    active = false;
    // The event is consumed so no other handle reacts to the event that finished the creation.
    return TLinHandleUtil.createNoOpResult(TLinHandleUtil.consumeEvent(aEvent), ELspInteractionStatus.FINISHED);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Never claims focus itself, regardless of being active.
    return false;
  }

  /**
   * Handles an AWT event.
   *
   * @param aEvent       The {@link AWTEvent} which is to be handled.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return The {@link TLspEditHandleResult} resulting from the processing of aEvent.
   */
  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (!isActive()) {
      if (activeHandle == null) {
        // Nothing left to forward; the event is returned untouched.
        return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
      }
      // Forward the event to the remaining handle, but report the interaction as finished.
      TLspEditHandleResult editHandleResult = activeHandle.handleAWTEvent(aEvent, aEditContext);
      // The subordinate's own status is overridden because the whole creation has already
      // finished.
      return new TLspEditHandleResult(editHandleResult.getEditOperations(),
                                      editHandleResult.getProcessedEvent(),
                                      ELspInteractionStatus.FINISHED);
    } else if (requestsDeactivation(aEvent, aEditContext)) {
      ArrayList<TLspEditOperation> editOperations = new ArrayList<TLspEditOperation>();

      // The active handle still sees the event first so its last edit operations are kept before
      // the interaction ends; handle properties are not applied to these.
      if (activeHandle != null) {
        // collect the edit operations of the active handle for this event
        TLspEditHandleResult activeHandleResult = activeHandle.handleAWTEvent(aEvent, aEditContext);
        editOperations.addAll(activeHandleResult.getEditOperations());
      }
      // now cancel this handle
      TLspEditHandleResult deactivatedResult = deactivate(aEvent, aEditContext);
      editOperations.addAll(deactivatedResult.getEditOperations());
      return new TLspEditHandleResult(editOperations,
                                      deactivatedResult.getProcessedEvent(),
                                      ELspInteractionStatus.FINISHED);
    }

    // If no handle is active (in the beginning for example), create the first one.
    if (activeHandle == null) {
      if (hasNext(aEvent, aEditContext)) {
        activeHandle = next(aEvent, aEditContext);
        if (activeHandle == null) {
          return deactivate(aEvent, aEditContext);
        }
      } else {
        return deactivate(aEvent, aEditContext);
      }
    }

    Collection<TLspEditOperation> operations = new LinkedList<TLspEditOperation>();

    TLspEditHandleResult activeHandleResult = activeHandle.handleAWTEvent(aEvent, aEditContext);
    ELspInteractionStatus interactionStatus = activeHandleResult.getInteractionStatus();
    // Handle properties are copied into every operation of the subordinate result before it is
    // returned.
    Collection<TLspEditOperation> editOperations = applyHandleProperties(activeHandleResult);
    operations.addAll(editOperations);

    // Active handle no longer active, continue with the next one, if any.
    if (!activeHandle.isActive()) {
      synchronized (lock) {
        previousHandles.add(activeHandle);
      }

      ALspEditHandle nextHandle = hasNext(aEvent, aEditContext) ? next(aEvent, aEditContext) : null;
      if (nextHandle != null) {
        activeHandle = nextHandle;

        // Let the new active handle process the same event.
        TLspEditHandleResult handleResult = activeHandle.handleAWTEvent(aEvent, aEditContext);
        editOperations = applyHandleProperties(handleResult);
        operations.addAll(editOperations);
        // FINISHED from the new step wins; otherwise the finished step's status is kept.
        interactionStatus = handleResult.getInteractionStatus() == ELspInteractionStatus.FINISHED ?
                            ELspInteractionStatus.FINISHED :
                            interactionStatus;
      } else {
        // Cleared before deactivate so later events see no subordinate handle to forward to.
        activeHandle = null;

        TLspEditHandleResult handleResult = deactivate(aEvent, aEditContext);
        editOperations = applyHandleProperties(handleResult);
        operations.addAll(editOperations);
      }
    }
    // The processed event reported is always the one from the first subordinate call, even when a
    // next step handled it too.
    return new TLspEditHandleResult(operations,
                                    activeHandleResult.getProcessedEvent(),
                                    interactionStatus);
  }

  private Collection<TLspEditOperation> applyHandleProperties(TLspEditHandleResult aHandleResult) {
    Collection<TLspEditOperation> editOperations = aHandleResult.getEditOperations();
    for (TLspEditOperation editOperation : editOperations) {
      editOperation.getProperties().putAll(getProperties());
    }
    return editOperations;
  }

  /**
   * Returns the subordinate handles of this handle that finished their interaction. This list
   * grows as each interaction of a subordinate handle is finished.
   *
   * @return An unmodifiable list of the finished handles, in the order that they finished.
   */
  protected List<ALspEditHandle> getPreviousHandles() {
    synchronized (lock) {
      // The view wraps the live list, so later additions and removals show through it.
      return Collections.unmodifiableList(previousHandles);
    }
  }

  /**
   * Removes a previous handle from the list.
   *
   * @param aPreviousHandle the previous handle to remove from the list.
   */
  protected void removePreviousHandle(ALspEditHandle aPreviousHandle) {
    synchronized (lock) {
      previousHandles.remove(aPreviousHandle);
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    List<ALspStyleTargetProvider> result = new ArrayList<ALspStyleTargetProvider>();
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    synchronized (lock) {
      // Copied under the lock so the subordinate calls below run without holding it.
      handles.addAll(previousHandles);
    }
    for (ALspEditHandle previousHandle : handles) {
      List<ALspStyleTargetProvider> styleTargetProviders = previousHandle.getStyleTargetProviders(aType);
      if (styleTargetProviders != null) {
        result.addAll(styleTargetProviders);
      }
    }
    // Read once into a local so a concurrent change cannot null it between the check and the call.
    ALspEditHandle currentHandle = activeHandle;
    if (currentHandle != null) {
      List<ALspStyleTargetProvider> styleTargetProviders = currentHandle.getStyleTargetProviders(aType);
      if (styleTargetProviders != null) {
        result.addAll(styleTargetProviders);
      }
    }
    return result;
  }

  /**
   * Returns the currently active handle
   */
  protected ALspEditHandle getActiveHandle() {
    return activeHandle;
  }

  /**
   * Returns the default cursor for this handle
   */
  private Cursor getDefaultCursor() {
    return super.getCursor();
  }

  @Override
  public Cursor getCursor() {
    ALspEditHandle currentHandle = activeHandle;
    if (currentHandle != null) {
      return currentHandle.getCursor();
    } else {
      // With no subordinate step, falls back to this handle's own cursor.
      return getDefaultCursor();
    }
  }
}
