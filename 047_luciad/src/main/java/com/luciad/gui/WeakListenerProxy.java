package com.luciad.gui;

import com.luciad.util.ChangeListener2;

import java.lang.ref.WeakReference;

/**
 * Wrapper class for the registration of a weak listener.
 */
abstract class WeakListenerProxy implements ChangeListener2 {

  /**
   * Only the listener is held weakly. Subclasses must fetch it through getReferent and ignore a
   * null result.
   */
  protected final WeakReference<Object> referent;
  protected final UndoManager source;

  protected WeakListenerProxy(UndoManager source, Object referent) {
    this.source = source;
    this.referent = new WeakReference<Object>(referent);
  }

  // gets the referent, which is the weak listener. if it no longer exist,
  // the proxy itself is removed from the listener list
  protected Object getReferent() {
    Object result = referent.get();
    if (result == null) {
      // Unregistration is lazy and happens on the first access after collection.
      source.removeChangeListener(this);
    }
    return result;
  }
}
