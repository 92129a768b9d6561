package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ProviderSelectionListener implements PropertyChangeListener {

  /**
   * A weak reference, so being registered on the properties does not keep the action reachable.
   */
  private WeakReference ownerRef = null;

  public ProviderSelectionListener(HypsometryLayerAction2 aOwner) {
    this.ownerRef = new WeakReference(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    HypsometryLayerAction2 owner = (HypsometryLayerAction2) this.ownerRef.get();
    // The source is the properties object this listener was registered on, which removal needs.
    ALcyProperties adp = (ALcyProperties) aEvent.getSource();
    if (owner == null) {
      // Owner is dead: remove change listener since we don't need to know that the
      // value changed anymore: there's no one to notify.
      adp.removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      // A removed value reads as -1, which disables the owner.
      owner.selectProvider(adp.getInt(aEvent.getPropertyName(), -1));
    }
  }
}
