/*
 * Fans out each DropTargetListener callback to every registered DropTargetListener, so several
 * handlers can share one drop target. Each callback wraps its single forwarding call in an
 * invoker. dispatch walks the current listener array and applies that invoker to each listener,
 * passing the same event object to all of them.
 */
package com.luciad.lucy.gui;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.event.EventListenerList;

/**
 * Dispatches drag and drop events to multiple listeners.
 */
public class TLcyCompositeDropTargetListener implements DropTargetListener {

  /**
   * Holds pairs of class and listener; EventListenerList ignores null listeners on add and remove.
   */
  private EventListenerList listenerList = new EventListenerList();


  public TLcyCompositeDropTargetListener() {
  }

  public void addDropTargetListener(DropTargetListener aDropTargetListener) {
    listenerList.add(DropTargetListener.class, aDropTargetListener);
  }

  public void removeDropTargetListener(DropTargetListener aDropTargetListener) {
    listenerList.remove(DropTargetListener.class, aDropTargetListener);
  }

  public void dragEnter(final DropTargetDragEvent dtde) {
    dispatch(new DropTargetListenerInvoker() {
      public void invoke(DropTargetListener aListener) {
        aListener.dragEnter(dtde);
      }
    });
  }

  public void dragExit(final DropTargetEvent dte) {
    dispatch(new DropTargetListenerInvoker() {
      public void invoke(DropTargetListener aListener) {
        aListener.dragExit(dte);
      }
    });
  }

  public void dragOver(final DropTargetDragEvent dtde) {
    dispatch(new DropTargetListenerInvoker() {
      public void invoke(DropTargetListener aListener) {
        aListener.dragOver(dtde);
      }
    });
  }

  /**
   * Every listener gets the same drop event object, so whatever one listener does to it is seen by
   * the listeners called after it.
   */
  public void drop(final DropTargetDropEvent dtde) {
    dispatch(new DropTargetListenerInvoker() {
      public void invoke(DropTargetListener aListener) {
        aListener.drop(dtde);
      }
    });
  }

  public void dropActionChanged(final DropTargetDragEvent dtde) {
    dispatch(new DropTargetListenerInvoker() {
      public void invoke(DropTargetListener aListener) {
        aListener.dropActionChanged(dtde);
      }
    });
  }

  private void dispatch(DropTargetListenerInvoker aInvoker) {
    Object[] listeners = listenerList.getListenerList();
    // Walks pairs from the end, so listeners are called in reverse registration order. For
    // example, after adding A then B the array is [class, A, class, B]: i=2 calls B, then i=0
    // calls A. Listeners added or removed during dispatch take effect only on the next dispatch,
    // because EventListenerList replaces its array rather than changing it.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DropTargetListener.class) {
        DropTargetListener listener = (DropTargetListener) listeners[i + 1];
        aInvoker.invoke(listener);
      }
    }
  }

  /**
   * Captures one callback and its event, so dispatch holds the loop logic once for all five
   * callbacks.
   */
  private static interface DropTargetListenerInvoker {

    void invoke(DropTargetListener aListener);
  }

}
