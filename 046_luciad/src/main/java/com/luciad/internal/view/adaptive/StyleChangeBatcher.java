package com.luciad.internal.view.adaptive;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

/**
 * Intercepts style change events and batches them prior to forwarding.
 * This makes sure only a single change notification is fired for all
 * changes received within a batch.
 */
class StyleChangeBatcher implements ILspStyleChangeListener {
  final AdaptiveStyler owner;
  // true as long as a batch is active
  private boolean inProgress;
  // true if at least one style change was received
  // since the beginning of the current batch
  private boolean pendingChange;

  StyleChangeBatcher(AdaptiveStyler aStyler) {
    owner = aStyler;
    inProgress = false;
    pendingChange = false;
  }

  /**
   * Begins a new batch of style changes.
   * Calls to this method can only be concatenated if they are
   * interleaved with a corresponding call to {@link StyleChangeBatcher#endBatch}
   */
  public void beginBatch() {
    inProgress = true;
    // Starts the batch with no pending change.
    pendingChange = false;
  }

  /**
   * Signals that all style changes were fired, allowing for a single notification
   * to be forwarded.
   */
  public void endBatch() {
    // Fires a single event without details, and only if something changed; a batch without changes
    // fires nothing.
    if (pendingChange) {
      pendingChange = false;
      owner.fireStyleChangeEvent();
    }
    inProgress = false;
  }

  /**
   * Whenever a style change is received while a batch is in progress,
   * the batch pending flag is set. If no batch is in progress, the change
   * notification is forwarded immediately.
   *
   * @param aModelChangedEvent event that should be forwarded
   */
  @Override
  public void styleChanged(TLspStyleChangeEvent aModelChangedEvent) {
    if (inProgress) {
      pendingChange = true;
    } else {
      // Outside a batch, each event is forwarded at once with its model, objects and styles.
      owner.fireStyleChangeEvent(aModelChangedEvent.getAffectedModel(), aModelChangedEvent.getAffectedObjects(), aModelChangedEvent.getAffectedStyles());
    }
  }
}
