/*
 * Applies one selection event to a controller's paint groups under objectsLock: added objects pass
 * the layer filter before being selected, removed ones are deselected unfiltered, and the edit is
 * committed as one step. The owner's paint state is refreshed afterwards, outside the lock.
 */
package com.luciad.internal.view.grouping;

import com.luciad.util.ILcdFilter;
import com.luciad.util.SelectionEvent;

import java.util.Collections;
import java.util.Enumeration;

class SelectionUpdateTask implements Runnable {

  final PaintGroupController paintGroup;
  final SelectionEvent changes;
  final AbstractLayerPainter owner;

  SelectionUpdateTask(AbstractLayerPainter owner, PaintGroupController paintGroup, SelectionEvent changes) {
    this.owner = owner;
    this.paintGroup = paintGroup;
    this.changes = changes;
  }

  @Override
  public void run() {
    synchronized (paintGroup.objectsLock) {
      // newly selected objects are passed through the layer's filter
      ILcdFilter filter = owner.layer.getFilter();
      Enumeration<?> added = changes.addedElements();
      FilteredEditor editor = paintGroup.paintGroups.editFiltered();
      // An empty enumeration skips its edit call, but the editor is still committed.
      if (added.hasMoreElements()) {
        editor.select(AbstractLayerPainter.filterCollection(Collections.list(added), filter));
      }
      Enumeration<?> removed = changes.removedElements();
      if (removed.hasMoreElements()) {
        editor.deselect(Collections.list(removed));
      }
      editor.commit();
    }
    owner.paintState.refresh();
  }
}
