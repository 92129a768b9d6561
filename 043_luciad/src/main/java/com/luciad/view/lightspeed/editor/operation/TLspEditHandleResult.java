package com.luciad.view.lightspeed.editor.operation;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * An <code>TLspEditHandleResult</code> is returned by <code>ALspEditHandle.edit(...)</code> to report that a given handle has performed editing in response to a given mouse event.
 * The handle offers a variety of information to the caller:
 * <ol>
 * <li>The edit operation that was performed by combining a given type and properties</li>
 * <li>The actual mouse event that was accepted/consumed to calculate the offset</li>
 * <li>How long the editing operation is going to continue: a single event or a series of events must be generated (see {@link ELspInteractionStatus}</li>
 * </ol>
 *
 * @see ALspEditHandle#edit(TLspEditContext, EventObject)
 */
public final class TLspEditHandleResult {

  /**
   * Not copied: the caller's collection is kept as given, and the single-operation and
   * no-operation constructors store immutable lists, so adding to the returned collection can
   * fail.
   */
  private Collection<TLspEditOperation> editOperations;
  /**
   * The event the handle consumed, kept so the caller knows which input produced the operations.
   */
  private EventObject processedEvent;
  /**
   * Final, unlike the other fields, although neither of them has a setter either.
   */
  private final ELspInteractionStatus interactionStatus;

  /**
   * Creates a  {@link TLspEditHandleResult}
   *
   * @param aProcessedEvent    The AWT event that was used by this handle to calculate
   *                           the offset for the edit operation.
   * @param aInteractionStatus The interaction status for this edit operation (see {@link ELspInteractionStatus}
   */
  public TLspEditHandleResult(EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // A result with no operations still reports the consumed event and the interaction status.
    this(Collections.<TLspEditOperation>emptyList(), aProcessedEvent, aInteractionStatus);
  }

  /**
   * Creates a  {@link TLspEditHandleResult}
   * @param aEditOperation Description of the operation that was performed.  See {@link TLspEditOperation}, may be <code>null</code>.
   * @param aProcessedEvent The AWT event that was used by this handle to calculate
   * the offset for the edit operation.
   * @param aInteractionStatus The interaction status for this edit operation (see {@link ELspInteractionStatus}
   */
  public TLspEditHandleResult(TLspEditOperation aEditOperation, EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // A null operation yields a one-element list holding null, not an empty list, so callers
    // iterating the operations can meet a null entry.
    this(Collections.singletonList(aEditOperation), aProcessedEvent, aInteractionStatus);
  }

  /**
   * Creates a  {@link TLspEditHandleResult}
   * @param aEditOperations Description of the operations that were performed.  See {@link TLspEditOperation}, may be <code>null</code>.
   * @param aProcessedEvent The AWT event that was used by this handle to calculate
   * the offset for the edit operation.
   * @param aInteractionStatus The interaction status for this edit operation (see {@link ELspInteractionStatus}
   */
  public TLspEditHandleResult(Collection<TLspEditOperation> aEditOperations, EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus) {
    // Stored as is; a null collection stays null and getEditOperations then returns null.
    editOperations = aEditOperations;
    processedEvent = aProcessedEvent;
    interactionStatus = aInteractionStatus;
  }

  /**
   * Returns the description of the operations that were performed/requested as described by {@link TLspEditOperation}.
   * @return	the description of the operations that were performed/requested.
   */
  public Collection<TLspEditOperation> getEditOperations() {
    return editOperations;
  }

  /**
   * Returns the AWT event that was accepted/processed by the ALspEditHandle to calculate the offset.
   * @return	the AWT event that was accepted/processed by the ALspEditHandle to calculate the offset.
   */
  public EventObject getProcessedEvent() {
    return processedEvent;
  }

  /**
   * Whether this edit operation is concluded. See {@link ELspInteractionStatus}.
   * @return the interaction status for this edit operation.
   */
  public ELspInteractionStatus getInteractionStatus() {
    return interactionStatus;
  }


}
