/*
 * Records what changed in an owning CachedPaintable's object set since the last snapshot: sets of
 * added, removed, style-changed and dirty objects, plus reset and all-changed flags, exposed
 * through TerrainSyncTarget. update() recomputes every set from the owner's fields and moves the
 * owner's reference set forward. It also clears or takes over the owner's pending sets, so the
 * next update starts from the new state. release() hands the single object to the paint group
 * callback once.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

class TerrainDelta implements TerrainSyncTarget {

  private Set<Object> addedObjects;
  private Set<Object> removedObjects;
  private Set<Object> styleChangedObjects;
  private Set<Object> dirtyObjects;
  boolean changed;
  private boolean styleReset;
  boolean allChanged;

  private final Object object;
  private final TLspContext renderTarget;
  /**
   * Cleared atomically by release, so the callback fires at most once, even if release runs
   * repeatedly or concurrently.
   */
  private final AtomicReference<PaintGroupCallback> consumerRef;

  final CachedPaintable owner;

  public TerrainDelta(CachedPaintable aOwner, Object aObject, PaintGroupCallback aConsumer,
                      TLspContext aLayerViewRef) {
    owner = aOwner;
    // The shared empty set stands for "nothing" throughout; update compares against it by identity
    // and swaps empty results back to it.
    addedObjects = Collections.emptySet();
    removedObjects = Collections.emptySet();
    styleChangedObjects = Collections.emptySet();
    dirtyObjects = Collections.emptySet();
    changed = false;
    allChanged = false;
    object = aObject;
    consumerRef = new AtomicReference<>(aConsumer);
    renderTarget = aLayerViewRef;
  }

  public Object getObject() {
    return object;
  }

  @Override
  public void forEachObject(Consumer<Object> aConsumer) {
    aConsumer.accept(object);
  }

  @Override
  public TLspContext getRenderTarget() {
    // Builds the context anew from the stored layer and view on every call.
    return AsyncLayerContext.forLayerView(renderTarget.getLayer(), renderTarget.getView());
  }

  @Override
  public void release() {
    PaintGroupCallback consumer = consumerRef.getAndSet(null);
    if (consumer != null) {
      consumer.onPaintGroupReady(object);
    }
  }

  @Override
  public Set<Object> getAddedObjects() {
    return addedObjects;
  }

  @Override
  public Set<Object> getRemovedObjects() {
    return removedObjects;
  }

  @Override
  public Set<Object> getStyleChangedObjects() {
    return styleChangedObjects;
  }

  @Override
  public Set<Object> getDirtyObjects() {
    return dirtyObjects;
  }

  @Override
  public boolean isStyleReset() {
    return styleReset;
  }

  @Override
  public boolean isAllChanged() {
    return allChanged;
  }

  @Override
  public boolean hasChanges() {
    return changed;
  }

  public TerrainDelta update() {
    // Full refresh: the current set becomes the reference and every object in it is reported as
    // style-changed with styleReset set. Added, removed and dirty are reported empty.
    if (owner.allObjectsUpdated) {
      addedObjects = Collections.emptySet();
      removedObjects = Collections.emptySet();
      owner.referenceObjects = owner.addedObjects;
      styleChangedObjects = RenderBufferUtils.toSet(owner.referenceObjects);
      dirtyObjects = Collections.emptySet();
      owner.styleChangedObjects.clear();
      styleReset = true;
      owner.allObjectsUpdated = false;
      allChanged = false;
      owner.disposing = false;
    } else {
      // Identity check: the diff is only computed when the owner has installed a different current
      // set since the last update. Example: reference {a, b} and current {b, c} give added {c} and
      // removed {a}.
      if (owner.referenceObjects != owner.addedObjects) {
        addedObjects = owner.addedObjects.isEmpty() ? Collections.<Object>emptySet() : RenderBufferUtils.toSet(owner.addedObjects);
        if (addedObjects != Collections.emptySet()) {
          // only objects that were not in the reference set yet are really added
          addedObjects.removeAll(owner.referenceObjects);
          if (addedObjects.isEmpty()) {
            addedObjects = Collections.emptySet();
          }
        }

        removedObjects = owner.referenceObjects.isEmpty() ? Collections.<Object>emptySet() : RenderBufferUtils.toSet(owner.referenceObjects);
        if (removedObjects != Collections.emptySet()) {
          // only objects that are no longer in the current set are really removed
          removedObjects.removeAll(owner.addedObjects);

          if (removedObjects.isEmpty()) {
            removedObjects = Collections.emptySet();
          }
        }

        owner.referenceObjects = owner.addedObjects;
      } else {
        addedObjects = Collections.emptySet();
        removedObjects = Collections.emptySet();
      }
      if (owner.updatedObjects != null) {
        // The owner's set is taken over and trimmed in place, and the owner's field is nulled.
        // Continuing the example with updated {a, c, d}: dropping added leaves {a, d}, dropping
        // removed leaves {d}, and keeping only members of {b, c} leaves nothing.
        styleChangedObjects = owner.updatedObjects;
        if (!styleChangedObjects.isEmpty()) {
          styleChangedObjects.removeAll(addedObjects); // do not mention updates for objects that are new
        }
        if (!styleChangedObjects.isEmpty()) {
          styleChangedObjects.removeAll(removedObjects); // do not mention updates for objects that are going to be removed
        }
        if (!styleChangedObjects.isEmpty()) {
          styleChangedObjects.retainAll(owner.referenceObjects); // only updates for objects that are in the reference set
        }
        if (styleChangedObjects.isEmpty()) {
          styleChangedObjects = Collections.emptySet();
        }

        owner.updatedObjects = null;
        styleReset = false;
      } else {
        // styleReset keeps its previous value in this branch.
        styleChangedObjects = Collections.emptySet();
      }

      if (owner.disposing) {
        allChanged = true;
        owner.disposing = false;
      }

      // remove any items that are updated or removed from the owner's style changed set
      if (!owner.styleChangedObjects.isEmpty()) {
        owner.removeStyleChanged(styleChangedObjects);
        owner.removeStyleChanged(removedObjects);

        // Dirty objects are the owner's remaining style changes that are still in the reference
        // set and not newly added. The owner then gets a fresh set, so this one belongs to the
        // delta.
        dirtyObjects = owner.styleChangedObjects;
        if (!dirtyObjects.isEmpty()) {
          dirtyObjects.retainAll(owner.referenceObjects);
        }
        if (!dirtyObjects.isEmpty()) {
          dirtyObjects.removeAll(addedObjects);
        }
        owner.styleChangedObjects = new TLcdIdentityHashSet();
      } else {
        dirtyObjects = Collections.emptySet();
      }
    }
    changed = styleReset || allChanged || !addedObjects.isEmpty() || !removedObjects.isEmpty() || !styleChangedObjects.isEmpty() || !dirtyObjects.isEmpty();
    return this;
  }
}
