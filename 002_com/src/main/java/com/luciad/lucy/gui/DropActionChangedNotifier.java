/*
 * Carries one drop-action-changed event for DropTargetEventDispatcher; notifyListener passes the
 * stored event, unchanged, to dropActionChanged of each listener the dispatcher visits.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;

class DropActionChangedNotifier
  implements DropTargetEventAction {
  final DropTargetDragEvent event;
  final DropTargetEventDispatcher dispatcher;

  DropActionChangedNotifier(DropTargetEventDispatcher aDispatcher,
                            DropTargetDragEvent aEvent) {
    event = aEvent;
    dispatcher = aDispatcher;
  }

  @Override
  public void notifyListener(DropTargetListener listener) {
    listener.dropActionChanged(event);
  }
}
