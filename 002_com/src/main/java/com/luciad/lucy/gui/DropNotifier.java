/*
 * Carries one drop event for DropTargetEventDispatcher; notifyListener hands the same stored event
 * to each listener the dispatcher gives it, through that listener's drop method.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

class DropNotifier
  implements DropTargetEventAction {
  final DropTargetDropEvent event;
  final DropTargetEventDispatcher dispatcher;

  DropNotifier(DropTargetEventDispatcher aDispatcher,
               DropTargetDropEvent aEvent) {
    event = aEvent;
    dispatcher = aDispatcher;
  }

  @Override
  public void notifyListener(DropTargetListener listener) {
    listener.drop(event);
  }
}
