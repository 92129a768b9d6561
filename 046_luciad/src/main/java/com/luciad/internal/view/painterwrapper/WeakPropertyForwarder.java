/*
 * Relays property change events from a wrapped painter to a wrapper's listeners, re-issuing each
 * one with the wrapper as source, while holding the wrapper, its listener list and the painter
 * only through weak references.
 */
package com.luciad.internal.view.painterwrapper;

import com.luciad.view.lightspeed.painter.ILspPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

final class WeakPropertyForwarder implements PropertyChangeListener {

  private final WeakReference<PainterWrapperBase> ownerRef;
  private final WeakReference<PropertyChangeSupport> changeSupportRef;
  private final WeakReference<ILspPainter> painterRef;

  WeakPropertyForwarder(PainterWrapperBase owner, ILspPainter aPainter, PropertyChangeSupport changeSupport) {
    ownerRef = new WeakReference<>(owner);
    changeSupportRef = new WeakReference<>(changeSupport);
    painterRef = new WeakReference<>(aPainter);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    PainterWrapperBase owner = ownerRef.get();
    if (owner != null) {
      PropertyChangeSupport changeSupport = changeSupportRef.get();
      if (changeSupport != null) {
        // A fresh event is needed because an event's source cannot be changed; copying the
        // propagation id keeps related events linked.
        PropertyChangeEvent event = new PropertyChangeEvent(owner, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        event.setPropagationId(evt.getPropagationId());
        changeSupport.firePropertyChange(event);
      }
    } else {
      // The wrapper is gone: stop listening to the wrapped painter.
      ILspPainter instance = painterRef.get();
      // Removal is lazy: it happens on the first event the painter fires after the wrapper has
      // been collected.
      if (instance != null) {
        instance.removePropertyChangeListener(this);
      }
    }
  }

}
