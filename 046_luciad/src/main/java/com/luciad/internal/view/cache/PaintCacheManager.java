package com.luciad.internal.view.cache;

import com.luciad.internal.util.common.Disposable;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>Keeps layer-specific properties such as the object index and the mapping of keys to painters.</p>
 */
class PaintCacheManager implements Disposable {

  private final AtomicReference<PaintGroupSet> objectIndex = new AtomicReference<PaintGroupSet>(null);
  private final Map<Object,AbstractObjectPainter> styles = new ConcurrentHashMap<Object, AbstractObjectPainter>(3);

  private final boolean twoDimensional;
  private boolean valid = true;
  private ILcdXYZWorldReference referenceSystem;

  PaintCacheManager(boolean twoDimensional, ILcdXYZWorldReference referenceSystem) {
    this.twoDimensional = twoDimensional;
    this.referenceSystem = referenceSystem;
  }

  /**
   * Invalidates the cached data. The cached data will be unusable after caching was invalidated.
   */
  public void invalidate() {
    // This cannot be undone. Once invalid, isCurrent always returns false.
    this.valid = false;
  }

  public boolean isCurrent(TLspContext key) {
    // This is true when the view-to-world transformation is not the 3D type. It must equal the flag
    // given at construction.
    boolean painterIsTwoDimensional = !(key.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
    // A single painter that rejects the context makes the whole cache stale.
    boolean allPaintersStillValid = !styles.values().stream().anyMatch(painter -> !painter.isStillValid(key));
    // The world reference is compared by identity. After clear sets it to null, the cache matches
    // only a context with a null reference.
    return allPaintersStillValid && valid && twoDimensional == painterIsTwoDimensional && key.getXYZWorldReference() == referenceSystem;
  }

  /**
   * Returns the data object held for the given object.
   * @param geometry the target object
   * @return the id of the corresponding paint group when it exists; {@code null} otherwise
   */
  public Object getObjectData(Object geometry) {
    PaintGroupSet index = this.getObjectIndex();
    PaintGroup group = index == null ? null : index.getPaintGroup(geometry);
    return group != null ? group.getId() : null;
  }

  public AbstractObjectPainter getPainter(Object style) {
    return styles.get(style);
  }

  /**
   * Passing null removes the mapping, because a ConcurrentHashMap cannot hold null values.
   */
  public void setPainter(Object key, AbstractObjectPainter value) {
    if (value != null) {
      this.styles.put(key, value);
    } else {
      this.styles.remove(key);
    }
  }

  public void setObjectIndex(PaintGroupSet group) {
    this.objectIndex.set(group);
  }

  public PaintGroupSet getObjectIndex() {
    return objectIndex.get();
  }

  @Override
  public void dispose() {
    clear();
  }

  public void clear() {
    // Each painter is disposed before the map is emptied, which cancels its pending tasks.
    for (AbstractObjectPainter encoder : styles.values()) {
      encoder.dispose();
    }
    referenceSystem = null;
    styles.clear();
  }


  public Collection<AbstractObjectPainter> getPainters() {
    // This returns a live view of the map values, which reflects later puts and removals.
    return styles.values();
  }

  public Collection<Object> getPainterKeys() {
    return styles.keySet();
  }

  public Collection<Object> getGroupedObjects(Object object) {
    PaintGroupSet index = getObjectIndex();
    PaintGroup group = index != null ? index.getPaintGroup(object) : null;
    return group != null ? group.getObjects() : Collections.emptyList();
  }
}
