package com.luciad.internal.view.plot.layer;

import com.luciad.internal.lightspeed.util.collection.CachedSet;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

/**
 * Tracks body groups, keeping REGULAR groups in CachedSets and other paint states in ObjectSets.
 * Resolved lists are cached per paint state.
 */
class PaintStateSelectionTracker extends SelectionTracker {

  /**
   * The key list is held weakly so the cache does not keep a caller's list alive. A hit needs that
   * exact instance.
   */
  private final EnumMap<TLspPaintState, WeakReference<List<PaintGroup>>> weakListCache = new EnumMap<>(TLspPaintState.class);
  private final EnumMap<TLspPaintState, List<PaintGroup>> listCache = new EnumMap<>(TLspPaintState.class);

  public PaintStateSelectionTracker(PlotLayer aOwner) {
    super(aOwner, TLspPaintRepresentation.BODY);
  }

  @Override
  protected Set<Object> getTrackedObjects(PaintGroup aPaintGroup) {
    Collection c = aPaintGroup.getObjects();
    if (aPaintGroup.getPaintState() == TLspPaintState.REGULAR) {
      if (c instanceof CachedSet) {
        return ((CachedSet) c).getSet();
      }
      return new CachedSet<>(c);
    } else {
      if (c instanceof ObjectSet) {
        return ((ObjectSet) c).getSet();
      }
      return new ObjectSet(c);
    }
  }

  @Override
  public void notifyPainter(PaintGroupsChangedEvent aEvent) {
    // Group changes can replace tracked groups, so all resolved lists are dropped before
    // forwarding.
    clearCache();
    super.notifyPainter(aEvent);
  }

  /**
   * <p>Translates a list of paint groups to the paint groups with the same ids that this tracker holds.</p>
   *
   * <p>The resulting List points to the same objects as this tracker, meaning you can use simple equality
   * to match paint groups. The result is cached per paint state as long as the same list instance is passed.</p>
   *
   * @param aPaintState the paint state to cache the result for
   * @param aList the list of paint groups to translate
   * @return A list with paint groups as used by this tracker, or null if aList is null
   */
  public List<PaintGroup> resolveList(TLspPaintState aPaintState, List<PaintGroup> aList) {
    // A null list also drops the cached entry for that state.
    if (aList == null) {
      invalidate(aPaintState);
      return null;
    }

    WeakReference<List<PaintGroup>> mirroring = weakListCache.get(aPaintState);
    List<PaintGroup> cache = listCache.get(aPaintState);
    // Matching is by identity: a new list with equal contents is resolved again.
    if (mirroring != null && mirroring.get() == aList) {
      return cache;//still valid
    } else {
      cache = new ArrayList<>(aList.size());
      for (int i = 0; i < aList.size(); i++) {
        PaintGroup o = aList.get(i);
        PaintGroup paintGroup = getPaintGroup(o.getId());
        // Groups whose id is not tracked are skipped, so the result can be shorter than aList.
        if (paintGroup != null) {
          cache.add(paintGroup);
        }
      }
      weakListCache.put(aPaintState, new WeakReference<>(aList));
      listCache.put(aPaintState, cache);
      return cache;
    }
  }

  /**
   * Clears possibly cached data for the given {@code aPaintState}.
   *
   * @param aPaintState the paintstate to clear
   * @see #clearCache()
   */
  public void invalidate(TLspPaintState aPaintState) {
    weakListCache.remove(aPaintState);
    listCache.remove(aPaintState);
  }

  /**
   * Clears all possibly cached data..
   *
   * @see #invalidate(TLspPaintState)
   */
  public void clearCache() {
    weakListCache.clear();
    listCache.clear();
  }
}
