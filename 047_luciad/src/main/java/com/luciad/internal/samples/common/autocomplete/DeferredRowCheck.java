/*
 * Posted by ModelChangeListener; when it runs, it opens the popup only if the table still has
 * rows.
 */
package com.luciad.internal.samples.common.autocomplete;

class DeferredRowCheck implements Runnable {

  final ModelChangeListener listener;

  DeferredRowCheck(ModelChangeListener aListener) {
    listener = aListener;
  }

  @Override
  public void run() {
    if (listener.table.getModel().getRowCount() > 0) {
      listener.owner.showPopup();
    }
  }
}
