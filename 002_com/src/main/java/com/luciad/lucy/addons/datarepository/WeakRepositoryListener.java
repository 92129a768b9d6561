package com.luciad.lucy.addons.datarepository;

import java.lang.ref.WeakReference;

/**
 * This class holds a <code>WeakReference</code> to a <code>RegistryListener</code>.
 * If the original does not exist any more, it removes this listener
 * from the registry.
 */
class WeakRepositoryListener implements RegistryListener {
  private WeakReference target;

  public WeakRepositoryListener(RegistryListener target) {
    this.target = new WeakReference(target);
  }

  /**
   * Forwards the repos event to the referenced listener.
   * If the reference fails, it removes this listener from the registry.
   */
  @Override
  public void onRepositoryEvent(RepositoryEvent evt) {
    // The cast holds because RepositoryEvent only accepts a DataModelRegistry as its source.
    DataModelRegistry registry = (DataModelRegistry) evt.getSource();
    // The target is read once into a local, so it cannot be collected between the null check and
    // the call.
    RegistryListener ref = (RegistryListener) target.get();
    if (ref != null) {
      ref.onRepositoryEvent(evt);
    } else {
      // Cleanup is lazy: it happens only when an event arrives after the target has been
      // collected.
      registry.removeListener(this);
    }
  }
}
