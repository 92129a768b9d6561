package com.luciad.view.lightspeed.layer;

import com.luciad.util.collections.CollectionEvent;
import com.luciad.util.collections.CollectionListener;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A CollectionListener that collects added and removed objects and fires grouped begin and end editing events.
 *
 */
class EditingChangeCollector implements CollectionListener<Object> {

  final EditingStateNotifier owner;

  /**
   * Accumulates begin editing events until the end of an adjustment.
   */
  private List<Object> pendingBegins;
  /**
   * Accumulates end editing events until the end of an adjustment.
   */
  private List<Object> pendingEnds;

  EditingChangeCollector(EditingStateNotifier owner) {
    this.owner = owner;
    this.pendingBegins = new ArrayList<Object>();
    this.pendingEnds = new ArrayList<Object>();
  }

  public void collectionChanged(CollectionEvent<Object> o) {

    // Other event types add nothing but still reach the flush below, which can release pending
    // items.
    switch (o.getEventType()) {
      case ADDED:
        pendingBegins.add(o.getElement());
        break;
      case REMOVED:
        pendingEnds.add(o.getElement());
        break;
    }

    // Group edits together until the adjustment is over
    if (!o.isAdjusting()) {
      // Begins are always fired before ends within one flush, whatever order the changes arrived
      // in.
      flush();
    }

  }

  private void flush() {
    if (!pendingBegins.isEmpty()) {
      owner.fireEditingEvents(pendingBegins, TLspEditingStateEvent.ChangeType.BEGIN_EDITING);
      pendingBegins.clear();
    }

    if (!pendingEnds.isEmpty()) {
      owner.fireEditingEvents(pendingEnds, TLspEditingStateEvent.ChangeType.END_EDITING);
      pendingEnds.clear();
    }
  }
}
