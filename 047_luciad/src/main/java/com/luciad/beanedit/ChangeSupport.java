package com.luciad.beanedit;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class tracks the PropertyChangeListener and notifies them.
 */
@Deprecated
public class ChangeSupport implements Serializable, Cloneable {
  private static Logger sLogger = LoggerFactory.getLogger(ChangeSupport.class.getName());
  private Vector listeners;

  /**
   * Copy on write: the list is cloned before each change, so a dispatch in progress keeps
   * iterating its own snapshot.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener theListener) {
    if (listeners == null) {
      listeners = new Vector();
    } else {
      listeners = (Vector) listeners.clone();
    }
    listeners.addElement(theListener);
  }

  /**
   * Removing a listener that was never added leaves the list unchanged.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener theListener) {
    if (listeners != null) {
      listeners = (Vector) listeners.clone();
      listeners.removeElement(theListener);
    }
  }

  public void firePropertyChange(PropertyChangeEvent theEvent) {
    firePropertyChangeTraced(theEvent, false);
  }

  /**
   * Notifies the listeners, tracing the dispatch when <code>traceOn</code> is set.
   */
  public void firePropertyChangeTraced(PropertyChangeEvent theEvent, boolean traceOn) {
    Vector targets;

    // Only reading the reference needs the lock; the snapshot is never changed afterward.
    synchronized (this) {
      targets = listeners;
    }

    if (targets == null) {
      if (traceOn) sLogger.trace("dispatch[" + theEvent + "] to[0] listeners");
      return;
    } else {
      if (traceOn)
        sLogger.trace("dispatch[" + theEvent + "] to[" + targets.size() + "] listeners");
    }

    for (int i = 0; i < targets.size(); i++) {
      PropertyChangeListener target = (PropertyChangeListener) targets.elementAt(i);

      if (traceOn) sLogger.trace("dispatch[" + theEvent + "] to[" + target + "]");
      // A listener that throws stops delivery to the listeners after it.
      target.propertyChange(theEvent);
    }
  }

  public Object clone() {
    try {
      ChangeSupport cs = (ChangeSupport) super.clone();
      // The clone gets its own listener list, so adding a listener to one copy does not affect the
      // other.
      cs.listeners = (listeners == null) ? null : (Vector) listeners.clone();
      return cs;
    } catch (CloneNotSupportedException e) {
      // this shouldn't happen, since we are Cloneable
      throw new InternalError
          ("Clone not supported for class " + getClass().getName());
    }
  }
}
