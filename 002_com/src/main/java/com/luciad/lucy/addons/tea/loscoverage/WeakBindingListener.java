package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.context.ModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Rebinds a coverage binding from the old to the new target when the target property changes.
 * This listener only keeps a <i>weak</i> reference to the coverage binding; when the binding
 * is gone, the listener removes itself from the properties.
 */
class WeakBindingListener implements PropertyChangeListener {

  private WeakReference bindingRef = null;

  public WeakBindingListener(CoverageBinding aBinding) {
    bindingRef = new WeakReference(aBinding);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aE) {
    // The binding may already have been collected, because the listener only holds it weakly.
    CoverageBinding lBinding = (CoverageBinding) bindingRef.get();
    if (lBinding == null) {
      // Remove the listener if the object to be bound does not exist anymore
      ALcyProperties lSource = (ALcyProperties) aE.getSource();
      // A listener whose binding is gone removes itself, so the properties do not keep it forever.
      lSource.removePropertyChangeListener(aE.getPropertyName(), this);
    } else {
      // Rebind to the new target
      lBinding.rebind((ModelContext) aE.getOldValue(), (ModelContext) aE.getNewValue());
    }
  }
}
