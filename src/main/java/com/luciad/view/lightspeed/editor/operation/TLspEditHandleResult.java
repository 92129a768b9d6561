package com.luciad.view.lightspeed.editor.operation;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Class defining what resulting effect an interactive edit handle should have on its originating editable object, if any.
 */
public final class TLspEditHandleResult {

  /**
   * Stored as given, not copied. The constructors for no operation and for one operation use
   * immutable lists, so callers must not modify the returned collection.
   */
  private Collection<TLspEditOperation> editOperations;
  private EventObject processedEvent;
  private final ELspInteractionStatus interactionStatus;

  /**
   * Creates a new instance with only the processed event.
   * The event will not affect any editable geometry, hence its shape will remain unchanged.
   *
   * @param aProcessedEvent    The (partially) processed event.
   * @param aInteractionStatus A {@link ELspInteractionStatus status} that indicates the current interaction state of the edit handle.
   */
  public TLspEditHandleResult(EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    this(Collections.<TLspEditOperation>emptyList(), aProcessedEvent, aInteractionStatus);
  }

  /**
   * Creates a new instance with a single edit operation.
   *
   * @param aEditOperation     The operation to apply on the edited object as a result of an interaction with the edit handle.
   * @param aProcessedEvent    The (partially) processed event.
   * @param aInteractionStatus A {@link ELspInteractionStatus status} that indicates the current interaction state of the edit handle.
   */
  public TLspEditHandleResult(TLspEditOperation aEditOperation, EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // A null operation becomes a one-element list holding null, not an empty list.
    this(Collections.singletonList(aEditOperation), aProcessedEvent, aInteractionStatus);
  }

  /**
   * Creates a new instance with the given edit operations.
   *
   * @param aEditOperations    The operations to apply on the edited object as a result of an interaction with the edit handle.
   * @param aProcessedEvent    The (partially) processed event.
   * @param aInteractionStatus A {@link ELspInteractionStatus status} that indicates the current interaction state of the edit handle.
   */
  public TLspEditHandleResult(Collection<TLspEditOperation> aEditOperations, EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // No argument is checked; processedEvent may be null, as its getter states.
    editOperations = aEditOperations;
    processedEvent = aProcessedEvent;
    interactionStatus = aInteractionStatus;
  }

  /**
   * Returns the edit operations resulting from an interaction with the edit handle.
   *
   * @return The edit operations resulting from an interaction with the edit handle.
   */
  public Collection<TLspEditOperation> getEditOperations() {
    return editOperations;
  }

  /**
   * Returns the (possibly partially) processed event.
   *
   * @return The processed event (or a part of it), possibly null.
   */
  public EventObject getProcessedEvent() {
    return processedEvent;
  }

  /**
   * Returns the interaction status of the edit handle.
   *
   * @return a status that indicates the current interaction state of the edit handle.
   */
  public ELspInteractionStatus getInteractionStatus() {
    return interactionStatus;
  }
}
