/*
 * Carries one drag-over event for DropTargetEventDispatcher, which calls notifyListener once per
 * registered listener; each call hands the same stored event to dragOver.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;

class DragOverNotifier implements DropTargetEventAction {
  final DropTargetDragEvent event;
  final DropTargetEventDispatcher dispatcher;

  DragOverNotifier(DropTargetEventDispatcher aDispatcher,
                   DropTargetDragEvent aEvent) {
    event = aEvent;
    dispatcher = aDispatcher;
  }

  @Override
  public void notifyListener(DropTargetListener listener) {
    listener.dragOver(event);
  }
}
