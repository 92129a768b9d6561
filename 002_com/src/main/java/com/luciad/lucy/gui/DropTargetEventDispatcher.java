/*
 * Fans the callbacks of one DropTargetListener out to any number of added listeners: each callback
 * wraps its event in a notifier object, and dispatch runs that notifier against every registered
 * listener. Listeners sit in a Swing EventListenerList, so a listener added twice is called twice.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.event.EventListenerList;

public class DropTargetEventDispatcher
  implements DropTargetListener {

  private EventListenerList listeners;

  public DropTargetEventDispatcher() {
    listeners = new EventListenerList();
  }

  public void addDropTargetListener(DropTargetListener aListener) {
    listeners.add(DropTargetListener.class, aListener);
  }

  public void removeDropTargetListener(DropTargetListener aListener) {
    listeners.remove(DropTargetListener.class, aListener);
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    dispatch(new DragEnterNotifier(this, dtde));
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    dispatch(new DragExitNotifier(this, dte));
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    dispatch(new DragOverNotifier(this, dtde));
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    dispatch(new DropNotifier(this, dtde));
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
    dispatch(new DropActionChangedNotifier(this, dtde));
  }

  private void dispatch(DropTargetEventAction aAction) {
    // The list alternates class and listener entries, so the loop steps by two from the last pair
    // to the first, calling listeners in reverse order of adding; working on this one array keeps
    // adds or removes during delivery out of the current round.
    Object[] snapshot = listeners.getListenerList();
    for (int i = snapshot.length - 2; i >= 0; i -= 2) {
      if (snapshot[i] == DropTargetListener.class) {
        aAction.notifyListener((DropTargetListener) snapshot[i + 1]);
      }
    }
  }
}
