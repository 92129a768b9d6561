package com.luciad.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Default implementation of {@link ALcdLabelLocations} that stores label locations and painted
 * states per view. Labels without a stored location get the default label location, with the
 * parent label taken from the dependency provider, if any.
 */
public class TLcdLabelLocations
    extends ALcdLabelLocations {

  /**
   * Logger
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLabelLocations.class.getName());

  /**
   * The mapping from each view to its stored label locations, keyed by weak label keys.
   */

  private WeakHashMap<ILcdView, Map<WeakLabelKey, TLcdLabelLocation>> locationsByView = new WeakHashMap<ILcdView, Map<WeakLabelKey, TLcdLabelLocation>>(1);

  /**
   * See {@link ALcdLabelLocations#setPainted(Object, int, int, ILcdView, boolean, int)} for an
   * explanation.
   */
  private WeakHashMap<ILcdView, Set<WeakLabelKey>> paintedByView = new WeakHashMap<ILcdView, Set<WeakLabelKey>>(1);

  /**
   * The base location for this label layout strategy.
   */
  private final TLcdLabelLocation defaultLocation;

  /**
   * Changes made to the any location within this label location are recorded and stored in this
   * member. These changes will then be passed to the application as required.
   */
  private final TLcdLabelLocationEventSupport eventSupport;

  /**
   * A reference queue used in all {@link WeakLabelKey weak label keys}: whenever the associated
   * object is collected, its corresponding weak label key will be posted to this queue. Whenever
   * this labeling strategy is accessed, it tries to get some information from the queue, and if so
   * removes they associated keys from the maps.
   */
  private final ReferenceQueue keyQueue = new ReferenceQueue();

  /**
   * The layer associated with this label location. The layer can be null.
   */
  private ILcdLayer layer;

  /**
   * The dependency provider, or null if there is none. The dependency provider is used for
   * determining what labels depend on which labels.
   */
  private ILcdLabelDependencyProvider dependencyProvider;

  /**
   * Reused list of labels which will be passed to the
   * {@link ILcdLabelDependencyProvider dependency provider}.
   */
  private List<TLcdLabelIdentifier> dependingLabels;

  /**
   * Creates a new simple label location strategy with no dependency provider.
   *
   * @param aLayer                the layer to which this label locations object is to be associated
   *                              with.
   * @param aDefaultLabelLocation the default label location to be used for all labels of the given
   *                              layer.
   */
  public TLcdLabelLocations(ILcdLayer aLayer, TLcdLabelLocation aDefaultLabelLocation) {
    this(aLayer, aDefaultLabelLocation, null);
  }

  /**
   * Creates a new simple label location strategy with a dependency provider.
   *
   * @param aLayer                the layer to which this label locations object is to be associated
   *                              with.
   * @param aDefaultLabelLocation the default label location to be used for all labels of the given
   *                              layer.
   * @param aLabelDependencyProvider
   *                              the dependency provider associated with this label location.
   */
  public TLcdLabelLocations(ILcdLayer aLayer, TLcdLabelLocation aDefaultLabelLocation, ILcdLabelDependencyProvider aLabelDependencyProvider) {
    eventSupport = new TLcdLabelLocationEventSupport(this);
    dependingLabels = new ArrayList<TLcdLabelIdentifier>();
    layer = aLayer;
    defaultLocation = aDefaultLabelLocation;
    dependencyProvider = aLabelDependencyProvider;
  }

  @Override
  public void addLabelLocationListener(ILcdLabelLocationListener aListener) {
    eventSupport.addLabelLocationListener(aListener);
  }

  @Override
  public void removeLabelLocationListener(ILcdLabelLocationListener aListener) {
    eventSupport.removeLabelLocationListener(aListener);
  }

  @Override
  public void addLabelPaintedListener(ILcdLabelPaintedListener aListener) {
    eventSupport.addLabelPaintedListener(aListener);
  }

  @Override
  public void removeLabelPaintedListener(ILcdLabelPaintedListener aListener) {
    eventSupport.removeLabelPaintedListener(aListener);
  }

  @Override
  public void fireCollectedChanges(ILcdView aView) {
    eventSupport.fireCollectedChanges(aView);
  }

  /**
   * The key's object is read through its weak reference, so it can be null if the object was
   * already collected.
   */
  private void fireLabelLocationChanged(ILcdView aView, WeakLabelKey aKey, int aFireEventMode) {
    eventSupport.labelLocationChanged(aKey.getObject(), aKey.getLabelIndex(), aKey.getSubLabelIndex(), aView, aFireEventMode);
  }

  @Override
  public void putLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation, int aEventMode) {
    // Drop entries whose domain objects were collected before touching the maps, so stale keys are
    // not matched or counted.
    purgeClearedKeys();
    Map<WeakLabelKey, TLcdLabelLocation> locations_map = locationsByView.get(aView);
    if (locations_map == null) {
      locations_map = new HashMap<WeakLabelKey, TLcdLabelLocation>();
      locationsByView.put(aView, locations_map);
    }
    // Create a lookup key, that is also memory-sensitive!
    WeakLabelKey key = new WeakLabelKey(aObject, keyQueue, aLabelIndex, aSubLabelIndex);
    TLcdLabelLocation location = locations_map.get(key);
    // A stored location is a private clone, and callers' locations are only copied into it. A
    // later change to aLocation does not affect the stored value.
    if (location == null) {
      // we have to store something.
      if (aLocation != null) {
        location = createLabelLocation();
        locations_map.put(key, location);
      }
    }
    // A null location removes any stored entry, so the label falls back to the default. An event
    // is fired in both cases.
    if (aLocation != null) {
      copyLocation(aLocation, location);
    } else {
      locations_map.remove(key);
    }
    fireLabelLocationChanged(aView, key, aEventMode);
  }

  @Override
  public boolean getLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocationSFCT) {
    // This is a temporary lookup key. It is equal to a stored key as long as the object, label
    // index and sublabel index match.
    WeakLabelKey key = new WeakLabelKey(aObject, null, aLabelIndex, aSubLabelIndex);
    return getLabelLocationFromView(aView, key, aLocationSFCT);
  }

  private boolean getLabelLocationFromView(ILcdView aView, WeakLabelKey aKey, TLcdLabelLocation aLocationSFCT) {
    purgeClearedKeys();
    Map<WeakLabelKey, TLcdLabelLocation> locations_map = locationsByView.get(aView);
    if (locations_map != null) {
      TLcdLabelLocation location = locations_map.get(aKey);
      if (location != null) {
        copyLocation(location, aLocationSFCT);
        return true;
      }
    }
    // The default is written into aLocationSFCT, but false still tells the caller that nothing was
    // stored for this label.
    getDefaultLabelLocationSFCT(aKey.getObject(), aKey.getLabelIndex(), aKey.getSubLabelIndex(), aView, aLocationSFCT);
    return false;
  }

  @Override
  public void getDefaultLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocationSFCT) {
    if (defaultLocation != null) {
      // set the default label location
      copyLocation(defaultLocation, aLocationSFCT);
    }

    if (dependencyProvider != null) {
      // try to find a parent label, if one
      TLcdLabelIdentifier label = new TLcdLabelIdentifier(layer, aObject, aLabelIndex, aSubLabelIndex);
      // set the parent label of this label in the label location returned
      dependingLabels.clear();
      // The list is a shared field, so this method is not re-entrant. It is cleared before each
      // call.
      dependencyProvider.getDependingLabelsSFCT(label, dependingLabels);
      // we should have only one label in our array, if indeed yes take it as our parent
      if (dependingLabels.size() > 1) {
        throw new IllegalStateException(
            "Label has more than one parent label : " + label
        );
      }
      if (dependingLabels.size() == 0) {
        aLocationSFCT.setParentLabel(null);
      }
      if (dependingLabels.size() == 1) {
        aLocationSFCT.setParentLabel(dependingLabels.get(0));
      }
    } else {
      aLocationSFCT.setParentLabel(null);
    }
  }

  /**
   * Copies all information found in the source label location into the destination label location.
   *
   * @param aSource      the source label location.
   * @param aDestination the destination label location.
   */
  static void copyLocation(TLcdLabelLocation aSource, TLcdLabelLocation aDestination) {
    aDestination.copyFrom(aSource);
  }

  @Override
  public void applyOnAllLabelLocations(ILcdView aView, LabelLocationFunction aLabelLocationFunction) {
    purgeClearedKeys();
    // With a null view, the function is applied to every known view first. The lookup below then
    // uses the null key, which matches only locations stored under a null view.
    if (aView == null) {
      for (ILcdView view : locationsByView.keySet()) {
        if (view != null) {
          applyOnAllLabelLocations(view, aLabelLocationFunction);
        }
      }
    }
    Map<WeakLabelKey, TLcdLabelLocation> locations_map = locationsByView.get(aView);
    if (locations_map != null) {
      // One scratch location is reused for every callback. Functions must copy it if they keep it,
      // because the next entry overwrites it.
      TLcdLabelLocation location = createLabelLocation();

      Iterator<Map.Entry<WeakLabelKey, TLcdLabelLocation>> entries =
          locations_map.entrySet().iterator();
      Map.Entry<WeakLabelKey, TLcdLabelLocation> entry;
      WeakLabelKey key;
      boolean continue_iterating = true;
      while (entries.hasNext() && continue_iterating) {
        entry = entries.next();
        key = entry.getKey();
        copyLocation(entry.getValue(), location);
        Object object = key.getObject();
        // Entries whose object was already collected but not yet purged are skipped.
        if (object != null) {
          continue_iterating = aLabelLocationFunction.applyOnLabelLocation(object, key.getLabelIndex(), key.getSubLabelIndex(), aView, location);
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param aView                the view that will be iterated over.
   * @param aLabelLocationFunction
   *                             the function that will be applied to each painted label location.
   */
  @Override
  public void applyOnPaintedLabelLocations(ILcdView aView, LabelLocationFunction aLabelLocationFunction) {
    purgeClearedKeys();
      TLcdLabelLocation location = createLabelLocation();
    Set<WeakLabelKey> painted = paintedByView.get(aView);
    if (painted != null) {
      Iterator<WeakLabelKey> keys = painted.iterator();
      boolean continue_iterating = true;
      while (keys.hasNext() && continue_iterating) {
        WeakLabelKey key = keys.next();
        Object object = key.getObject();
        if (object != null) {
          // A painted label with no stored location gets the default location, since
          // getLabelLocationSFCT falls back to it.
          getLabelLocationSFCT(key.getObject(), key.getLabelIndex(), key.getSubLabelIndex(),
                               aView, location);
          continue_iterating = aLabelLocationFunction.applyOnLabelLocation(object, key.getLabelIndex(), key.getSubLabelIndex(), aView, location);
        }
      }
    }
  }

  @Override
  public void fireCollectedLabelPaintedChanges(ILcdView aView) {
    eventSupport.fireCollectedLabelPaintedChanges(aView);
  }

  @Override
  public void setPainted(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted, int aEventMode) {
    // The previous state is read before any mutation, so the event support can tell a real
    // transition from a no-op.
    boolean previousPainted = isPainted(aObject, aLabelIndex, aSubLabelIndex, aView);
    purgeClearedKeys();
    Set<WeakLabelKey> painted = paintedByView.get(aView);
    if (painted == null) {
      // A set is created only when marking painted. Unpainting a label in a view that has no set
      // stores nothing.
      if (aPainted) {
        // We don't have any information yet: create new set:
        painted = new RecencySet<WeakLabelKey>();
        paintedByView.put(aView, painted);
      }
    }
    // Painted keys use no reference queue, so purgeClearedKeys never removes them. Collected
    // objects are only skipped during iteration.
    WeakLabelKey key = new WeakLabelKey(aObject, null, aLabelIndex, aSubLabelIndex);
    if (aPainted) {
      painted.add(key);
    } else {
      if (painted != null) {
        painted.remove(key);
      }
    }
    eventSupport.labelPaintedChanged(aObject, aLabelIndex, aSubLabelIndex, aView, aPainted, previousPainted, aEventMode);
  }

  @Override
  public boolean isPainted(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    purgeClearedKeys();
    Set<WeakLabelKey> painted = paintedByView.get(aView);
    if (painted != null) {
      WeakLabelKey key = new WeakLabelKey(aObject, null, aLabelIndex, aSubLabelIndex);
      return painted.contains(key);
    }
    return false;
  }

  @Override
  public void clearAllPainted(ILcdView aView, int aEventMode) {
    final List<PaintedChange> events = new ArrayList<PaintedChange>();
    // A null view clears every non-null view recursively. The code then continues with the null
    // view key itself.
    if (aView == null) {
      for (ILcdView view : paintedByView.keySet()) {
        if (view != null) {
          clearAllPainted(view, aEventMode);
        }
      }
    }
    if (aEventMode == 1
        || aEventMode == 0) {
      // The painted labels are captured before clearing, because the set is emptied afterwards and
      // could no longer be listed.
      applyOnPaintedLabelLocations(aView, new LabelLocationFunction() {
        @Override
        public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
          events.add(new PaintedChange(aObject, aLabelIndex, aSubLabelIndex));
          return true;
        }
      });
    }
    purgeClearedKeys();
    Set<WeakLabelKey> painted = paintedByView.get(aView);
    if (painted != null) {
      painted.clear();
    }
    if (aEventMode == 1
        || aEventMode == 0) {
      // collect a change for each cleared label; the event support groups them into a single event
      for (PaintedChange event : events) {
        // Mode 1 is passed so each change is only collected. A single fire below in mode 0 sends
        // one grouped event rather than one per label.
        eventSupport.labelPaintedChanged(event.domainObject, event.labelIndex, event.subLabelIndex, aView,
                                         false, true, 1);
      }
      if (aEventMode == 0) {
        eventSupport.fireCollectedLabelPaintedChanges(aView);
      }
    }
  }

  /**
   * Removes all keys in the keyQueue and the underlying maps.
   */
  private void purgeClearedKeys() {
    WeakLabelKey key;
    while ((key = (WeakLabelKey) keyQueue.poll()) != null) {
      // A collected key is removed from the location maps of every view, since the same object may
      // be stored under several views.
      for (Map<WeakLabelKey, TLcdLabelLocation> locations_map : locationsByView.values()) {
        locations_map.remove(key);
      }
    }
  }

  /**
   * Creates a new instance of TLcdLabelLocation based on this instances default label location.
   * Subclasses may create other subclasses of TLcdLabelLocation, for example when looking for
   * additional information attached.
   *
   * @return a new instance of label location.
   */
  @Override
  public TLcdLabelLocation createLabelLocation() {
    try {
      // Every new location starts as a clone of the default, so a null default location makes this
      // method throw a NullPointerException.
      return (TLcdLabelLocation) defaultLocation.clone();
    } catch (CloneNotSupportedException e) {
      sLogger.error(e.getMessage(), e);
      throw new RuntimeException("Clone not supported", e);
    }
  }

  /**
   * A weak reference to a domain object, which is comparable and lookupable in a map:
   * WeakLabelKeys corresponding to the same domain object and the same label index and sublabel
   * index will be seen equal, to allow a map with such keys.
   */
  private static final class WeakLabelKey
      extends WeakReference {

    private int labelIndex;
    private int subLabelIndex;
    private int hash;

    /**
     * Creates a new weak key to associate to the specified domain object and label and sublabel
     *
     * @param aObject        the domain object.
     * @param aQueue         the queue to associate key reference objects with.
     * @param aLabelIndex    the label number: must be valid in the context of the original owning
     *                       object.
     * @param aSubLabelIndex the sub label number: must be valid in the context of the original
     *                       owning object.
     */
    public WeakLabelKey(Object aObject, ReferenceQueue aQueue, int aLabelIndex, int aSubLabelIndex) {
      super(aObject, aQueue);
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
      // The hash is fixed at construction, so it stays the same after the referent is cleared and
      // the key can still be found and removed from a HashMap.
      hash = computeHash();
    }

    /**
     * The domain object in this key.
     *
     * @return the domain object in this key.
     */
    public Object getObject() {
      return get();
    }

    /**
     * The label index of this key.
     *
     * @return the label index of this key.
     */
    public int getLabelIndex() {
      return labelIndex;
    }

    /**
     * The sublabel index of this key.
     *
     * @return the sublabel index of this key.
     */
    public int getSubLabelIndex() {
      return subLabelIndex;
    }

    @Override
    public boolean equals(Object aOther) {
      if (this == aOther) {
        return true;
      }
      if (aOther == null || getClass() != aOther.getClass()) {
        return false;
      }

      WeakLabelKey otherKey = (WeakLabelKey) aOther;
      Object object = getObject(),
          other_object = otherKey.getObject();
      // Once both referents are cleared, two keys with equal indices compare equal. A purge by key
      // is still fine because the removal is found through the cached hash and the equality check.
      return labelIndex == otherKey.labelIndex &&
             subLabelIndex == otherKey.subLabelIndex &&
             object == other_object;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    /**
     * Calculates the hashcode for this instance. It is based on the identity hashcode of the
     * referenced object (the hashcode is not modified when the referent is cleared), and the label
     * numbers.
     *
     * @return the calculated hashcode of this key.
     */
    private int computeHash() {
      // The identity hash matches the reference equality in equals. A null referent hashes to 0.
      int result = System.identityHashCode(getObject());
      result = 29 * result + (labelIndex);
      result = 29 * result + (subLabelIndex);
      return result;
    }
  }

  /**
   * A Set implementation that keeps the most recently added elements.
   *
   * If you add an element that is already in the set, even if it already was the most recently
   * added, it will be removed and then added.
   *
   * @param <E> The element type of this set.
   */
  private static class RecencySet<E>
      extends LinkedHashSet<E> {
    @Override
    public boolean add(E o) {
      boolean added = super.add(o);
      // A failed add means the element was already present. It is removed and re-added so that it
      // moves to the end of the iteration order.
      if (!added) {
        remove(o);
        added = add(o);
      }
      return added;
    }
  }

  /**
   * Simple struct to store the fields of a single {@link TLcdLabelPaintedEvent}.
   */
  private static class PaintedChange {
    private Object domainObject;
    private int labelIndex;
    private int subLabelIndex;

    /**
     * Creates a new instance for storing all arguments supplied to a {@link TLcdLabelPaintedEvent}
     * separately.
     *
     * @param aObject        the domain object to which painted information was associated
     *                       previously.
     * @param aLabelIndex    the index of the label that was painted.
     * @param aSubLabelIndex the sub label index of the painted label.
     */
    public PaintedChange(Object aObject, int aLabelIndex, int aSubLabelIndex) {
      domainObject = aObject;
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
    }
  }
}
