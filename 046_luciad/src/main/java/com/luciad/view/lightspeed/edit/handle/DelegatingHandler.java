package com.luciad.view.lightspeed.edit.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.EditResult;
import com.luciad.view.lightspeed.edit.result.EditResultItem;
import com.luciad.view.lightspeed.edit.result.EditState;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.internal.view.interaction.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.interaction.event.wrapper.EventWrapper;
import com.luciad.internal.view.interaction.event.wrapper.FxEventWrapper;
import com.luciad.internal.view.edit.handle.EventDispatch;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link GeometryHandler} that delegates the handling of events to other geometry handlers.
 * <p>
 * Subclasses decide whether a delegate should be created for an event
 * ({@link #canActivate(AWTEvent, TLspEditContext)}) and create it ({@link #createDelegate(AWTEvent, TLspEditContext)}).
 * Events are passed to the current delegate. When that delegate is no longer active, it is added to the
 * list of {@link #getDelegates() stored delegates} and, if possible, a new delegate is created.
 * Otherwise {@link #onDeactivate(AWTEvent, TLspEditContext)} handles the event.
 * </p>
 * <p>
 * A stored delegate can be made the current delegate again with {@link #popDelegate(AWTEvent, TLspEditContext)},
 * and it can be removed from the list using {@link #removeDelegate(GeometryHandler)}.
 * </p>
 */
public abstract class DelegatingHandler extends GeometryHandler {

  /**
   * Guards the stored-delegate list; the current delegate and the active flag are read and written
   * outside it.
   */
  private final Object lock = new Object();
  /**
   * Stored delegates in the order they finished, oldest first; popDelegate takes from the end, so
   * it behaves as a stack.
   */
  private List<GeometryHandler> delegates = new ArrayList<GeometryHandler>();
  private GeometryHandler delegate;
  private boolean active;

  /**
   * Constructs a new {@code DelegatingHandler} for the given geometry.
   *
   * @param aGeometry the geometry on which the handle provides interactive functionality.
   */
  protected DelegatingHandler(Object aGeometry) {
    super(aGeometry);
    // A new handler starts active; only onDeactivate clears the flag, and nothing in this class
    // sets it back.
    active = true;
  }

  /**
   * Determines whether a new delegate should be created for the given event.
   * It is consulted when there is no current delegate, or when the current delegate is no longer active.
   * If it returns true, {@link #createDelegate(AWTEvent, TLspEditContext)} is asked to create a new delegate,
   * which then handles the event. Otherwise this handler handles the event itself.
   *
   * @param aEvent      The event to handle.
   * @param aEditContext The edit context involved in the geometry editing.
   * @return true if a delegate should be created, false if this handler should handle the event itself.
   */
  protected abstract boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * The JavaFX variant only warns and returns false, so a subclass that skips it never creates a
   * delegate for FX events.
   */
  protected boolean canActivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    EventWrapper.warnNotOverridden(this);
    return false;
  }

  /**
   * Routes the wrapped event to the AWT or JavaFX overload matching its toolkit.
   */
  private boolean canActivateEvent(EventWrapper aEvent, TLspEditContext aEditContext) {
    return EventWrapper.dispatch(aEvent, (eventObject) ->
            canActivate(eventObject, aEditContext),
        (eventObject) ->
            canActivate(eventObject, aEditContext));
  }

  /**
   * Creates the delegate that handles the given event. It is called when
   * {@link #canActivate(AWTEvent, TLspEditContext)} returned true.
   *
   * @param aEvent the now incoming event to handle
   * @param aEditContext The edit context involved in the geometry editing.
   * @return a newly created delegate which will be used to handle the event itself.
   */
  protected abstract GeometryHandler createDelegate(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Returning null here makes handleEventImpl fall back to onDeactivate for FX events.
   */
  protected GeometryHandler createDelegate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    EventWrapper.warnNotOverridden(this);
    return null;
  }

  private GeometryHandler createDelegateEvent(EventWrapper aEvent, TLspEditContext aEditContext) {
    return EventWrapper.dispatch(aEvent, (eventObject) ->
            createDelegate(eventObject, aEditContext),
        (eventObject) ->
            createDelegate(eventObject, aEditContext));
  }

  /**
   * Returns whether there is a current delegate or at least one stored delegate.
   */
  protected boolean hasDelegates(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The event is wrapped only to share one implementation; checkDelegates ignores it.
    return checkDelegates(new AwtEventWrapper(aEvent), aEditContext);
  }

  protected boolean hasDelegates(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return checkDelegates(new FxEventWrapper(aEvent), aEditContext);
  }

  private boolean checkDelegates(EventWrapper aEvent, TLspEditContext aEditContext) {
    synchronized (lock) {
      // True when a delegate is current or at least one is stored, so after a pop the current one
      // can still keep this true.
      return delegates.size() > 0 || delegate != null;
    }
  }

  /**
   * Makes the most recently stored delegate the current delegate again and lets it handle the given event.
   * If no delegates are stored, the current delegate is cleared, so this handler handles events itself.
   *
   * @param aEvent      The event that still needs to be handled.
   * @param aEditContext The edit context involved in the geometry editing.
   * @throws IllegalStateException if there is neither a current nor a stored delegate.
   */
  protected void popDelegate(AWTEvent aEvent, TLspEditContext aEditContext) {
    popDelegateEvent(new AwtEventWrapper(aEvent), aEditContext);
  }

  protected void popDelegate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    popDelegateEvent(new FxEventWrapper(aEvent), aEditContext);
  }

  private void popDelegateEvent(EventWrapper aEvent, TLspEditContext aEditContext) {
    GeometryHandler previousHandle;
    synchronized (lock) {
      // The lock is reentrant, so the nested hasDelegates call takes it again without blocking.
      if (!EventWrapper.dispatch(aEvent, (eventObject) ->
                hasDelegates(eventObject, aEditContext),
          (eventObject) ->
              hasDelegates(eventObject, aEditContext))) {
        throw new IllegalStateException("No previous handle available");
      }
      // Removes the most recently stored delegate; with none stored the current delegate becomes
      // null.
      previousHandle = delegates.size() > 0 ? delegates.remove(delegates.size() - 1) : null;
      delegate = previousHandle;
    }

    // The event is handled outside the lock so a delegate that calls back into this handler cannot
    // hold it during handling.
    if (previousHandle != null) {
      EventWrapper.dispatchAction(aEvent, (eventObject) ->
              previousHandle.handleAWTEvent(eventObject, aEditContext),
          (eventObject) ->
              previousHandle.handleFXEvent(eventObject, aEditContext));
    }
  }

  /**
   * Indicates whether this handler should finish on the given event.
   * If so, the current delegate (if any) still receives the event, after which
   * {@link #onDeactivate(AWTEvent, TLspEditContext)} is called.
   *
   * @param aEvent      The event to handle.
   * @param aEditContext The edit context involved in the geometry editing.
   * @return true if this handler should finish on the event.
   */
  protected abstract boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext);

  protected boolean canProcess(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    EventWrapper.warnNotOverridden(this);
    return false;
  }

  private boolean canProcessEvent(EventWrapper aEvent, TLspEditContext aEditContext) {
    return EventWrapper.dispatch(aEvent, (eventObject) ->
            canProcess(eventObject, aEditContext),
        (eventObject) ->
            canProcess(eventObject, aEditContext));
  }

  /**
   * Lets this handler handle the event itself and marks it as no longer active.
   *
   * @param aEvent      The event to handle.
   * @param aEditContext The edit context involved in the geometry editing.
   * @return A result that indicates that this handler is finished.
   */
  protected AwtEditResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // From here on handleEventImpl only forwards events to the current delegate and always reports
    // FINISHED.
    active = false;
    return EventDispatch.createResult(EventDispatch.wrapAwt(aEvent),
        EditState.FINISHED);
  }

  protected FxEditResult onDeactivate(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    active = false;
    return EventDispatch.createResult(EventDispatch.wrapFx(aEvent),
        EditState.FINISHED);
  }

  private EditResult onDeactivateEvent(EventWrapper aEvent, TLspEditContext aEditContext) {
    return EventWrapper.dispatch(aEvent, (eventObject) ->
            onDeactivate(eventObject, aEditContext),
        (eventObject) ->
            onDeactivate(eventObject, aEditContext));
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Always false, unlike the GeometryHandler default that returns isActive().
    return false;
  }

  @Override
  public boolean requestsFocus(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return false;
  }

  private boolean requestsFocusEvent(EventWrapper aEvent, TLspEditContext aEditContext) {
    return EventWrapper.dispatch(aEvent, (eventObject) ->
            requestsFocus(eventObject, aEditContext),
        (eventObject) ->
            requestsFocus(eventObject, aEditContext));
  }

  /**
   * Delegates, if required, the handling of this event to a succeeding handler.
   *
   * @param aEvent      the event that still needs to be handled.
   * @param aEditContext the edit context involved in the geometry editing.
   * @return The result of editing.
   * @see #handleEventImpl(EventWrapper, TLspEditContext)
   */
  @Override
  public AwtEditResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The cast holds only if the AWT path of EventDispatch yields AwtEditResult instances.
    return (AwtEditResult) handleEventImpl(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  public FxEditResult handleFXEvent(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return (FxEditResult) handleEventImpl(new FxEventWrapper(aEvent), aEditContext);
  }

  /**
   * Delegates, if required, the handling of this event to a succeeding handler:
   * <ol>
   * <li> if this handler is no longer active, only the current delegate (if any) receives the event;
   * <li> if {@link #canProcess(AWTEvent, TLspEditContext)} returns true, the current delegate (if any) and then
   * {@link #onDeactivate(AWTEvent, TLspEditContext)} handle the event;
   * <li> otherwise the current delegate, or one made by {@link #createDelegate(AWTEvent, TLspEditContext)}, handles
   * the event. If that delegate is no longer active afterwards, it is stored, and a new delegate or
   * {@link #onDeactivate(AWTEvent, TLspEditContext)} handles the event as well.
   * </ol>
   * If no delegate can be created, {@link #onDeactivate(AWTEvent, TLspEditContext)} handles the event.
   *
   * @param aEvent      the incoming event that needs to be handled.
   * @param aEditContext the edit context involved in the geometry editing.
   * @return The result of editing.
   * @see #getDelegates()
   * @see #getDelegate()
   */
  private EditResult handleEventImpl(EventWrapper aEvent, TLspEditContext aEditContext) {
    if (!isActive()) {
      // Once inactive with no delegate, events are reported finished without being handled.
      if (delegate == null) {
        return EventDispatch.createResult(aEvent, EditState.FINISHED);
      } else {
        EditResult result = EventWrapper.dispatch(aEvent, (eventObject) ->
                delegate.handleAWTEvent(eventObject, aEditContext),
            (eventObject) ->
                delegate.handleFXEvent(eventObject, aEditContext));
        // The delegate's state is discarded; an inactive handler always reports FINISHED.
        return EventDispatch.createResult(result.getResults(),
            EventWrapper.combine(aEvent.getEvent(), result.getWrappedEvent()),
            EditState.FINISHED);
      }
    } else if (canProcessEvent(aEvent, aEditContext)) {
      Collection<EditResultItem> editResultItems = new ArrayList<>();
      if (delegate != null) {
        EditResult results = EventWrapper.dispatch(aEvent, (eventObject) ->
                delegate.handleAWTEvent(eventObject, aEditContext),
            (eventObject) ->
                delegate.handleFXEvent(eventObject, aEditContext));
        // These items come before the onDeactivate items in the returned result.
        editResultItems.addAll(results.getResults());
      }

      EditResult results = onDeactivateEvent(aEvent, aEditContext);
      editResultItems.addAll(results.getResults());
      return EventDispatch.createResult(editResultItems,
          EventWrapper.combine(aEvent.getEvent(), results.getWrappedEvent()),
          EditState.FINISHED);
    } else if (this.delegate == null) {
      // Reached only when there is no current delegate; if none is wanted or created, this handler
      // finishes.
      if (!canActivateEvent(aEvent, aEditContext)) {
        return onDeactivateEvent(aEvent, aEditContext);
      } else {
        this.delegate = createDelegateEvent(aEvent, aEditContext);
        if (this.delegate == null) {
          return onDeactivateEvent(aEvent, aEditContext);
        }
      }
    }

    Collection<EditResultItem> handles = new LinkedList<>();
    EditResult results = EventWrapper.dispatch(aEvent, (eventObject) ->
            this.delegate.handleAWTEvent(eventObject, aEditContext),
        (eventObject) ->
            this.delegate.handleFXEvent(eventObject, aEditContext));
    // The delegate's state is kept unless a follow-up handler reports FINISHED, which then wins.
    EditState state = results.getState();
    // Copies this handler's properties onto every result item, overwriting keys the delegate
    // already set.
    handles.addAll(collectResults(results));

    // check if the current delegate is finished yet.
    // if so, remember it for later use and, if needed, create a new delegate
    if (!this.delegate.isActive()) {
      // A finished delegate is stored so popDelegate can resume it and it keeps supplying style
      // targets.
      synchronized (lock) {
        delegates.add(this.delegate);
      }
      if (canActivateEvent(aEvent, aEditContext)) {
        // The new delegate gets the same event right away; it is not null-checked here, unlike the
        // first creation.
        delegate = createDelegateEvent(aEvent, aEditContext);
        EditResult nextResults = EventWrapper.dispatch(aEvent, (eventObject) ->
                delegate.handleAWTEvent(eventObject, aEditContext),
            (eventObject) ->
                delegate.handleFXEvent(eventObject, aEditContext));
        handles.addAll(collectResults(nextResults));
        state = (nextResults.getState() == EditState.FINISHED) ? EditState.FINISHED : state;
      } else {
        // Clearing the delegate lets the next event create a fresh one through the null branch
        // above.
        delegate = null;
        EditResult nextResults = onDeactivateEvent(aEvent, aEditContext);
        handles.addAll(collectResults(nextResults));
        state = (nextResults.getState() == EditState.FINISHED) ? EditState.FINISHED : state;
      }
    }
    return EventDispatch.createResult(handles,
        EventWrapper.combine(aEvent.getEvent(), results.getWrappedEvent()),
        state);
  }

  /**
   * The items are changed in place and the same collection is returned.
   */
  private Collection<EditResultItem> collectResults(EditResult aResults) {
    Collection<EditResultItem> items = aResults.getResults();
    for (EditResultItem item : items) {
      item.getProperties().putAll(getProperties());
    }
    return items;
  }

  /**
   * Returns an unmodifiable view of the stored delegates, i.e. the delegates that handled previous events.
   * The items are ordered from the first stored delegate to the most recently stored one.
   *
   * @return a list containing the delegates to which previous event have been handled.
   */
  protected List<GeometryHandler> getDelegates() {
    synchronized (lock) {
      // A read-only view, not a copy: later adds and removes show through it, and reading it is
      // not locked.
      return Collections.unmodifiableList(delegates);
    }
  }

  /**
   * Remove the given {@code GeometryHandler} from the list of stored delegates.
   * This method has no influence if the provided delegate was not added before.
   *
   * @param aDelegate the delegate to remove from the set of stored delegates.
   */
  protected void removeDelegate(GeometryHandler aDelegate) {
    synchronized (lock) {
      // Removes only the first equal entry; an absent delegate leaves the list unchanged.
      delegates.remove(aDelegate);
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aType) {
    List<ALspStyleTargetProvider> styles = new ArrayList<ALspStyleTargetProvider>();
    List<GeometryHandler> delegateHandles = new ArrayList<GeometryHandler>();
    synchronized (lock) {
      // Copied under the lock so delegate callbacks run without it and the list can change during
      // the loop.
      delegateHandles.addAll(delegates);
    }
    for (GeometryHandler delegateHandle : delegateHandles) {
      List<ALspStyleTargetProvider> targetProviders = delegateHandle.getStyleTargetProviders(aType);
      if (targetProviders != null) {
        styles.addAll(targetProviders);
      }
    }
    // Read once into a local so a concurrent change to the field cannot cause a null dereference.
    GeometryHandler currentDelegate = delegate;
    if (currentDelegate != null) {
      // The current delegate's providers come after all stored ones.
      List<ALspStyleTargetProvider> delegateTargetProviders = currentDelegate.getStyleTargetProviders(aType);
      if (delegateTargetProviders != null) {
        styles.addAll(delegateTargetProviders);
      }
    }
    return styles;
  }

  /**
   * Returns the current delegate, if any.
   *
   * @return the current delegate, or {@code null} if no delegate is currently "active".
   */
  protected GeometryHandler getDelegate() {
    return delegate;
  }

  /**
   * Returns the cursor of this handler itself, which is used when there is no current delegate.
   *
   * @return the default cursor for this interaction handler.
   */
  private Cursor getBaseCursor() {
    return super.getCursor();
  }

  @Override
  public Cursor getCursor() {
    // Read once into a local for the same reason as in getStyleTargetProviders.
    GeometryHandler currentDelegate = delegate;
    if (currentDelegate != null) {
      return currentDelegate.getCursor();
    }
    return getBaseCursor();
  }
}
