package com.luciad.view.altitude;

import com.luciad.geodesy.GeodesyUtil;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Abstract base class for ProfileModel.
 *
 */
public abstract class AbstractProfileModel
    implements ProfileModel {

  private EventListenerList listeners = new EventListenerList();

  /**
   * this contains a cache of the event that this model fires
   */
  private ChangeEvent fChangeEvent = null;

  // ProfileModel methods //

  @Override
  public double getDistance(int startIndex, int endIndex) {
    // Any exception from getPoint for an invalid index propagates.
    return GeodesyUtil.distance(getPoint(startIndex), getPoint(endIndex));
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    listeners.add(ChangeListener.class, listener);
  }

  @Override
  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(ChangeListener.class, listener);
  }

  // internal helper methods //

  /**
   * Sends the ChangeEvent event to all listeners.
   */
  protected void fireChangeModel() {
    // The list stores (class, listener) pairs, so the loop steps by 2. Walking backwards notifies
    // the most recently added listener first. A single event, with this model as its source, is
    // created once and reused for every firing.
    Object[] arrListeners = listeners.getListenerList();
    for (int ix = arrListeners.length - 2; ix >= 0; ix -= 2) {
      if (arrListeners[ix] == ChangeListener.class) {
        // cache fire events
        if (fChangeEvent == null) {
          fChangeEvent = new ChangeEvent(this);
        }
        ((ChangeListener) arrListeners[ix + 1]).stateChanged(fChangeEvent);
      }
    }
  }

}
