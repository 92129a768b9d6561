package com.luciad.gui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is a simple threadsafe {@link com.luciad.gui.ILcdUndoableSource}.
 * If the product/class that wants to send undoables implements {@link com.luciad.gui.ILcdUndoableSource}
 * itself, or it needs to be extended anyway, it can use this class to create an ILcdUndoableSource.
 * Otherwise an ILcdUndoableSource can be made easily by holding on to a <code>TLcdUndoSupport</code>
 * instance and forwarding to it.
 */
public class TLcdUndoSupport implements ILcdUndoableSource {
  /**
   * Copy-on-write, so listeners may be added or removed during a dispatch without locking.
   */
  private final CopyOnWriteArrayList<ILcdUndoableListener> listeners;
  private final ILcdUndoableListener forwardingListener;
  private final Object source;

  /**
   * Initializes this <code>TLcdUndoSupport</code> with the owner Object. This is needed in order to
   * identify the source of <code>TLcdUndoableEvent</code>s dispatched by this <code>TLcdUndoSupport</code>.
   *
   * @param aSource The Object that will own this <code>TLcdUndoSupport</code>
   * @see #fireUndoableHappened(com.luciad.gui.ILcdUndoable)
   * @see TLcdUndoableEvent#getSource()
   */
  public TLcdUndoSupport(Object aSource) {
    listeners = new CopyOnWriteArrayList<ILcdUndoableListener>();
    source = aSource;

    forwardingListener = new ILcdUndoableListener() {
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        dispatch(aEvent.getUndoable(), false);
      }
    };
  }

  /**
   * Adds a listener to be notified whenever <code>fireUndoableHappened()</code> is invoked.
   *
   * @param aListener The to-be-added listener.
   */
  public void addUndoableListener(ILcdUndoableListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes a listener from the list of listeners.
   *
   * @param aListener The to-be-removed listener.
   */
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Returns a listener that dispatches every undoable it receives to the listeners of this
   * <code>TLcdUndoSupport</code> (as coming from its owner).
   *
   * @return the forwarding listener of this <code>TLcdUndoSupport</code>
   */
  public ILcdUndoableListener asListener() {
    return forwardingListener;
  }

  private void dispatch(ILcdUndoable aUndoable, boolean aKillUndoableWhenNoListenersAvailable) {
    // With no listeners the undoable has no owner. It is disposed only when requested, as
    // fireUndoableHappened does.
    if (listeners.isEmpty()) {
      if (aKillUndoableWhenNoListenersAvailable) {
        aUndoable.die();
      }
      return;
    }

    // One event instance is shared by all listeners.
    TLcdUndoableEvent event = new TLcdUndoableEvent(source, aUndoable);
    for (ILcdUndoableListener listener : listeners) {
      listener.undoableHappened(event);
    }
  }
  /**
   * Notifies all listeners that have been added through {@link #addUndoableListener(com.luciad.gui.ILcdUndoableListener)}.
   * If no listeners are registered, the undoable is disposed by calling its <code>die()</code> method.
   * @param aUndoable an undoable that can be added to the undo manager
   */
  public void fireUndoableHappened(ILcdUndoable aUndoable) {
    dispatch(aUndoable, true);
  }

}
