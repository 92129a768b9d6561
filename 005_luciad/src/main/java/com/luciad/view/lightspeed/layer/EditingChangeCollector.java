package com.luciad.view.lightspeed.layer;

import com.luciad.util.a.e;
import com.luciad.view.lightspeed.d.c.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the objects for which editing begins or ends, and passes them on in one batch
 * once the collection change is no longer adjusting.
 */
class EditingChangeCollector implements e<Object> {

  private List<Object> beginEditing;
  private List<Object> endEditing;
  final EditingStateSupport owner;

  EditingChangeCollector(EditingStateSupport owner) {
    this.owner = owner;
    this.beginEditing = new ArrayList<>();
    this.endEditing = new ArrayList<>();
  }

  public void collectionChanged(com.luciad.util.a.u<Object> dceEvent) {

    // Other change kinds add nothing but can still end an adjusting run and flush.
    switch (dceEvent.gfi()) {
      case VgQ:
        beginEditing.add(dceEvent.bEm());
        break;
      case VgR:
        endEditing.add(dceEvent.bEm());
        break;
    }

    // While adjusting, objects build up; the first non-adjusting event fires all of them at once.
    if (!dceEvent.isAdjusting()) {
      flush();
    }
  }

  private void flush() {

    // Begin events always go out before end events in a flush, whatever order the changes came in.
    if (!beginEditing.isEmpty()) {
      owner.notifyChange(beginEditing, j.BEGIN_EDITING);
      // The list is cleared after firing; this is safe because notifyChange copies it.
      beginEditing.clear();
    }
    if (!endEditing.isEmpty()) {
      owner.notifyChange(endEditing, j.END_EDITING);
      endEditing.clear();
    }
  }
}
