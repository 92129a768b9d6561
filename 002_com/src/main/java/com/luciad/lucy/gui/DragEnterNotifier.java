/*
 * Carries one drag-enter event so that DropTargetEventDispatcher can hand it to each registered
 * listener; notifyListener forwards the stored event, unchanged, to that listener's dragEnter.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;

class DragEnterNotifier
    implements DropTargetEventAction {
  final DropTargetDragEvent event;
  final DropTargetEventDispatcher dispatcher;

  DragEnterNotifier(DropTargetEventDispatcher aDispatcher,
                    DropTargetDragEvent aEvent) {
    event = aEvent;
    dispatcher = aDispatcher;
  }

  @Override
  public void notifyListener(DropTargetListener listener) {
    listener.dragEnter(event);
  }
}
