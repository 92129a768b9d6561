/*
 * Ties effect changes to view repaints: when an effect joins the owning collection this listener
 * subscribes to its property changes, on other events it unsubscribes, and every collection or
 * property event calls the owner's invalidate.
 */
package com.luciad.view.lightspeed.atmosphere;

import com.luciad.util.collection.CollectionEvent;
import com.luciad.util.collection.CollectionEventType;
import com.luciad.util.collection.CollectionListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for added and removed effects in an {@link EffectCollection} and for property changes on those effects.
 */
class EffectCollectionListener implements CollectionListener<GraphicsEffect>, PropertyChangeListener {

  final EffectCollection owner;

  EffectCollectionListener(EffectCollection aEffectCollection) {
    owner = aEffectCollection;
  }

  @Override
  public void collectionChanged(CollectionEvent<GraphicsEffect> aEvent) {
    // Any event type other than ELEMENT_ADDED counts as a removal, so the element is detached.
    if (aEvent.getType() == CollectionEventType.ELEMENT_ADDED) {
      aEvent.getElement().addPropertyChangeListener(this);
    } else {
      aEvent.getElement().removePropertyChangeListener(this);
    }
    owner.invalidate();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    owner.invalidate();
  }
}
