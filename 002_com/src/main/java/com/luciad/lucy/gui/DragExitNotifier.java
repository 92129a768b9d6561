/*
 * Carries one drag-exit event for DropTargetEventDispatcher; each notifyListener call passes the
 * same stored event to the given listener's dragExit.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class DragExitNotifier
    implements DropTargetEventAction {
  final DropTargetEvent event;
  final DropTargetEventDispatcher dispatcher;

  DragExitNotifier(DropTargetEventDispatcher aDispatcher, DropTargetEvent aEvent) {
    event = aEvent;
    dispatcher = aDispatcher;
  }

  @Override
  public void notifyListener(DropTargetListener listener) {
    listener.dragExit(event);
  }
}
