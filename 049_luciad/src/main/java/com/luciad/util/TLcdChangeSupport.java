package com.luciad.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class allows to notify listeners once a change
 * occurs in this object.
 *
 * Subclass or use aggregation to implement the
 * <code>ILcdChangeSource</code> interface and to
 * fire the appropriate events.
 *
 *
 * @see ILcdChangeSource
 * @see ILcdChangeListener
 * @see TLcdChangeEvent
 */
public class TLcdChangeSupport implements ILcdChangeSource {

  /**
   * Copy-on-write list: firing iterates over a snapshot, so listeners may add or remove listeners
   * during a notification without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<ILcdChangeListener> listeners = new CopyOnWriteArrayList<ILcdChangeListener>();

  /**
   * Constructs a <code>TLcdChangeSupport</code> instance.
   *
   */
  public TLcdChangeSupport() {
  }

  /**
   * Adds an <code>ILcdChangeListener</code> object to this <code>TLcdChangeSupport</code>
   * instance. In the rare case that this listener was already registered, this
   * listener will be added once more, as no check will be made.
   *
   * @param aListener the listener to add.
   */
  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes a <code>ILcdChangeListener</code> object from this
   * <code>TLcdChangeSupport</code> instance. After this method call, the listener
   * object will no longer be notified of this instance's change events.
   *
   * @param aListener the listener to remove.
   */
  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    // Removes only the first registration of a listener that was added more than once.
    listeners.remove(aListener);
  }

  /**
   * Indicates the event to all registered <code>ILcdChangeListener</code>
   * objects of this instance of <code>TLcdChangeSupport</code>.
   *
   * @param aEvent the change event that will be communicated.
   */
  public void fireChangeEvent(TLcdChangeEvent aEvent) {
    // An exception thrown by a listener stops delivery to the listeners after it.
    for (ILcdChangeListener listener : listeners) {
      listener.stateChanged(aEvent);
    }
  }
}
