package com.luciad.lucy.addons.asterix;

import com.luciad.model.ILcdModelReference;
import com.luciad.util.aZ;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

class ModelReferenceProvider extends com.luciad.format.asterix.f {

  private final com.luciad.shape.ILcdPoint origin = new com.luciad.shape.b.R(0.0, 0.0, 0.0);
  private ae modelSource;

  private final AtomicReference<aZ<com.luciad.shape.ILcdPoint, ILcdModelReference>> referenceCache = new AtomicReference<>(null);

  public ModelReferenceProvider(ae aModelSource) {
    modelSource = aModelSource;
  }

  /**
   * Uses the location of the last enabled category with ftl() true and a matching code, or the
   * origin otherwise. The cache update is tried up to 5 times.
   */
  public ILcdModelReference getModelReference(int aCode, com.luciad.format.asterix.e aIdentity, Object bounds) {
    com.luciad.shape.ILcdPoint location = origin;
    for (int i = 0; i < 5; ++i) {
      //noinspection rawtypes
      List categories = modelSource.ftx();
      for(int ii = 0; ii < categories.size(); ii++) {
        x tca = (x) categories.get(ii);
        if (tca.isEnabled() && tca.ftl() && tca.fth() == aCode) {
          location = tca.fti();
        }
      }

      aZ<com.luciad.shape.ILcdPoint, ILcdModelReference> previousEntry = referenceCache.get();

      if (previousEntry != null && Objects.equals(previousEntry.getKey(), location)) {
        // We already have a model reference for the current location
        return previousEntry.getValue();
      } else {
        // The location changed: create a fresh 2D editable point, and attempt to store the reference.
        location = location.cloneAs2DEditablePoint();
        aZ<com.luciad.shape.ILcdPoint, ILcdModelReference> newEntry = new aZ<>(location, createModelReference(location));
        // Fails when another thread replaced the entry in the meantime. The lookup is then retried
        // with the new entry.
        if (referenceCache.compareAndSet(previousEntry, newEntry)) {
          // The reference was stored in the cache, no need to retry.
          return newEntry.getValue();
        }
      }
    }
    // After 5 lost races, a reference is returned without caching it.
    return createModelReference(location);
  }

  private ILcdModelReference createModelReference(com.luciad.shape.ILcdPoint location) {
    return com.luciad.internal.r.b.a.j(location, 0.0);
  }
}
