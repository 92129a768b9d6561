package com.luciad.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Default implementation of API interface. Based on {@link WeakHashMap}.
 */
public class DefaultLabelLocations extends LabelManager {

  private static Logger sLogger = LoggerFactory.getLogger(DefaultLabelLocations.class.getName());

  // ILcdView -> LabelKey > LabelLocation
  private WeakHashMap<ILcdView, Map<LabelKey, LabelLocation>> labelLocationsByView = new WeakHashMap<ILcdView, Map<LabelKey, LabelLocation>>(1);
  /**
   * Painted labels per view; the view is held weakly, so its entries disappear once the view
   * itself is no longer referenced elsewhere.
   */
  private WeakHashMap<ILcdView, Set<LabelKey>> paintedLabelsByView = new WeakHashMap<ILcdView, Set<LabelKey>>(1);

  /**
   * Changes are only recorded here; listeners hear of them when one of the fireCollected methods
   * is called.
   */
  private final LabelEventDispatcher eventDispatcher = new LabelEventDispatcher(this);

  // Default label location
  private final LabelLocation defaultLabelLocation;
  /**
   * Only keys stored in labelLocationsByView are registered with this queue; purgeCollectedKeys
   * drains it to drop entries whose object was collected.
   */
  private final ReferenceQueue referenceQueue = new ReferenceQueue();
  private ILcdLayer layer;

  //Optional depending label provider. If not set, depending label will be set to null for all labels.
  private DependingLabelProvider dependencyProvider;
  private List<ObjectLocator> dependingLabels = new ArrayList<ObjectLocator>();

  /**
   * Create a default instance.
   *
   * @param aLabelLayer        Layer this location manager has been created for.
   * @param aDefaultLocation   Default location and rotation of the label for new labels when the stored label location of this label is requested.
   */
  public DefaultLabelLocations(ILcdLayer aLabelLayer, LabelLocation aDefaultLocation) {
    // Without a dependency provider, default locations always get a null parent label.
    this(aLabelLayer, aDefaultLocation, null);
  }

  /**
   * Create a default instance.
   *
   * @param aLabelLayer        Layer this location manager has been created for.
   * @param aDefaultLocation   Default location and rotation of the label for new labels when the stored label location of this label is requested.
   * @param aDependencyProvider Optional provider of depending labels, queried when a default label location is requested.
   *        If it is null, the parent label of default label locations is set to null.
   */
  public DefaultLabelLocations(ILcdLayer aLabelLayer, LabelLocation aDefaultLocation,
                               DependingLabelProvider aDependencyProvider) {
    this.layer = aLabelLayer;
    defaultLabelLocation = aDefaultLocation;
    dependencyProvider = aDependencyProvider;
  }

  @Override
  public void addLabelLocationListener(LabelLocationListener listener) {
    eventDispatcher.addLabelLocationListener(listener);
  }

  @Override
  public void removeLabelLocationListener(LabelLocationListener listener) {
    eventDispatcher.removeLabelLocationListener(listener);
  }

  @Override
  public void addLabelPaintedListener(LabelPaintedListener listener) {
    eventDispatcher.addLabelPaintedListener(listener);
  }

  @Override
  public void removeLabelPaintedListener(LabelPaintedListener listener) {
    eventDispatcher.removeLabelPaintedListener(listener);
  }

  @Override
  public void fireCollectedChanges(ILcdView view) {
    eventDispatcher.fireCollectedChanges(view);
  }

  private void fireLocationChanged(ILcdView aView, LabelKey aLabelKey, int aEdit) {
    eventDispatcher.recordLocationChange(aLabelKey.getObject(), aLabelKey.getLabelIndex(), aLabelKey.getSubLabelIndex(), aView, aEdit);
  }

  @Override
  public void putLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                               LabelLocation aLabelLocation, int aEdit) {
    // Drop entries of collected objects before the map is used.
    purgeCollectedKeys();

    Map labelLocations = labelLocationsByView.get(aView);
    if (labelLocations == null) {
      labelLocations = new HashMap();
      labelLocationsByView.put(aView, labelLocations);
    }
    // This key is the one that gets stored, so it carries the queue and is enqueued once aObject
    // is collected.
    LabelKey labelKey = new LabelKey(aObject, referenceQueue, aLabelIndex, aSubLabelIndex);
    LabelLocation ownedLabelLocation = (LabelLocation) labelLocations.get(labelKey);

    // The first store for a label creates an owned copy, cloned from the default, so the caller's
    // instance is never kept.
    if (ownedLabelLocation == null && aLabelLocation != null) {
      ownedLabelLocation = createLabelLocation();
      labelLocations.put(labelKey, ownedLabelLocation);
    }

    if (aLabelLocation != null) {
      copyLocation(aLabelLocation, ownedLabelLocation);
    }
    else {
      // A null location removes the stored entry; the view's map stays, possibly empty, and the
      // change is still recorded.
      labelLocations.remove(labelKey);
    }

    fireLocationChanged(aView, labelKey, aEdit);
  }

  @Override
  public boolean getLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                                      LabelLocation aReturnValue) {
    // Lookup-only key: it is never stored, so it needs no queue.
    LabelKey labelKey2 = new LabelKey(aObject, null, aLabelIndex, aSubLabelIndex);
    return copyStoredLocation(aView, labelKey2, aReturnValue);
  }

  /**
   * Type-safe access to the label location for a given label.
   *
   * @param aView          View in which the label is to be painted.
   * @param aLabelKey      Encapsulated object and label indices.
   * @param aReturnValue   Return value parameter for the label location.
   * @return true if the location has been stored in the manager already, false if it has been set to default
   *         value or to null object.
   */

  private boolean copyStoredLocation(ILcdView aView, LabelKey aLabelKey, LabelLocation aReturnValue) {
    purgeCollectedKeys();
    Map labelLocations = labelLocationsByView.get(aView);
    if (labelLocations != null) {
      LabelLocation ownedLabelLocation = (LabelLocation) labelLocations.get(aLabelKey);
      if (ownedLabelLocation != null) {
        // Values are copied out; the stored instance is never handed to callers.
        copyLocation(ownedLabelLocation, aReturnValue);
        return true;
      }
    }

    // This is a new label (in this view).
    getDefaultLabelLocationSFCT(aLabelKey.getObject(), aLabelKey.getLabelIndex(), aLabelKey.getSubLabelIndex(), aView, aReturnValue);
    return false;
  }

  @Override
  public void getDefaultLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                                          LabelLocation aReturnValue) {
    // With no default, aReturnValue keeps its previous values apart from the parent label.
    if (defaultLabelLocation != null) {
      copyLocation(defaultLabelLocation, aReturnValue);
    }
    if (dependencyProvider != null) {
      ObjectLocator locator = new ObjectLocator(layer, aObject, aLabelIndex, aSubLabelIndex);
      dependingLabels.clear();
      dependencyProvider.getDependingLabelsSFCT(locator, dependingLabels);
      // A label may have at most one parent; none gives a null parent.
      if (dependingLabels.size() > 1) {
        throw new IllegalStateException("Label has more than one parent label : " + locator);
      }
      if (dependingLabels.size() == 0) {
        aReturnValue.setParentLabel(null);
      }
      if (dependingLabels.size() == 1) {
        ObjectLocator labelObject = dependingLabels.get(0);
        aReturnValue.setParentLabel(labelObject);
      }
    }
    else {
      aReturnValue.setParentLabel(null);
    }
  }

  static void copyLocation(LabelLocation aSource, LabelLocation aTarget) {
    aTarget.copyFrom(aSource);
  }

  @Override
  public void applyOnAllLabelLocations(ILcdView aView, LabelLocationVisitor aVisitor) {
    purgeCollectedKeys();

    // A null view visits every non-null view, then continues with a lookup for the null key
    // itself. A visitor returning false stops only the view it is in.
    if (aView == null) {
      for (ILcdView view : labelLocationsByView.keySet()) {
        if (view != null) {
          applyOnAllLabelLocations(view, aVisitor);
        }
      }
    }

    Map labelLocations = labelLocationsByView.get(aView);
    if (labelLocations != null) {
      // One scratch copy is refilled for each entry, so visitors cannot change stored locations
      // through it and should not keep it.
      LabelLocation tmp = createLabelLocation();
      Iterator it = labelLocations.entrySet().iterator();
      boolean go = true;
      while (it.hasNext() && go) {
        Map.Entry each = (Map.Entry) it.next();
        LabelKey key = (LabelKey) each.getKey();
        LabelLocation ownedLabelLocation = (LabelLocation) each.getValue();
        copyLocation(ownedLabelLocation, tmp);
        Object object = key.getObject();
        // Keys whose object was collected but not yet purged are skipped.
        if (object != null) {
          go = aVisitor.applyOnLabelLocation(object, key.getLabelIndex(), key.getSubLabelIndex(), aView, tmp);
        }
      }
    }
  }

  @Override
  public void applyOnPaintedLabelLocations(ILcdView aView, LabelLocationVisitor aVisitor) {
    purgeCollectedKeys();
    LabelLocation loc = createLabelLocation();
    // Painted keys carry no queue, so entries of collected objects stay in the set and are skipped
    // below.
    Set s = (Set) paintedLabelsByView.get(aView);
    if (s != null) {
      Iterator it = s.iterator();
      boolean go = true;
      while (it.hasNext() && go) {
        LabelKey key = (LabelKey) it.next();
        Object object = key.getObject();
        if (object != null) {
          // Falls back to the default location when none is stored for this view.
          getLabelLocationSFCT(key.getObject(), key.getLabelIndex(), key.getSubLabelIndex(), aView, loc);
          go = aVisitor.applyOnLabelLocation(object, key.getLabelIndex(), key.getSubLabelIndex(), aView, loc);
        }
      }
    }
  }

  @Override
  public void fireCollectedLabelPaintedChanges(ILcdView aView) {
    eventDispatcher.fireCollectedLabelPaintedChanges(aView);
  }

  @Override
  public void setPainted(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted,
                         int aEdit) {

    // Read before the change so the event can report the previous state.
    boolean wasPainted = isPainted(aObject, aLabelIndex, aSubLabelIndex, aView);

    purgeCollectedKeys();
    Set s = (Set) paintedLabelsByView.get(aView);
    // A set is only created when painting; unpainting in a view without one changes nothing but is
    // still recorded.
    if (s == null && aPainted) {
      s = new RecencyLinkedSet();
      paintedLabelsByView.put(aView, s);
    }

    LabelKey key = new LabelKey(aObject, null, aLabelIndex, aSubLabelIndex);
    if (aPainted) {
      s.add(key);
    }
    else if (s != null) {
      s.remove(key);
    }

    eventDispatcher.recordPaintedChange(aObject, aLabelIndex, aSubLabelIndex, aView, aPainted, wasPainted, aEdit);
  }

  @Override
  public boolean isPainted(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    purgeCollectedKeys();
    Set s = (Set) paintedLabelsByView.get(aView);
    if (s != null) {
      LabelKey key = new LabelKey(aObject, null, aLabelIndex, aSubLabelIndex);
      return s.contains(key);
    }
    return false;
  }

  @Override
  public void clearAllPainted(ILcdView aView, int aEdit) {
    List old = new ArrayList();
    // A null view clears every non-null view first, then also runs for the null key.
    if (aView == null) {
      for (ILcdView view : paintedLabelsByView.keySet()) {
        if (view != null) {
          clearAllPainted(view, aEdit);
        }
      }
    }
    // For edit values 0 and 1 the painted labels are gathered before the set is cleared, so each
    // can be reported as unpainted afterwards.
    if (aEdit == 1 || aEdit == 0) {
      applyOnPaintedLabelLocations(aView, new PaintedLabelCollector(this, old));
    }
    purgeCollectedKeys();
    Set s = (Set) paintedLabelsByView.get(aView);
    if (s != null) {
      s.clear();
    }
    if (aEdit == 1 || aEdit == 0) {
      for (Iterator iterator = old.iterator(); iterator.hasNext();) {
        PaintedLabelRecord record = (PaintedLabelRecord) iterator.next();
        // Recorded with edit 1 whatever aEdit was; with aEdit 0 they are fired right away below.
        eventDispatcher.recordPaintedChange(record.domainObject, record.labelIndex, record.subLabelIndex, aView, false, true,
                                            1);
      }
      if (aEdit == 0) {
        eventDispatcher.fireCollectedLabelPaintedChanges(aView);
      }
    }

  }

  int labelLocationCount() {
    purgeCollectedKeys();
    int count = 0;
    for (Iterator it = labelLocationsByView.values().iterator(); it.hasNext();) {
      Map map = (Map) it.next();
      count += map.size();
    }
    return count;
  }

  private void purgeCollectedKeys() {
    LabelKey ref;
    // Each polled key sits in one view's map, but which one is not recorded, so all are tried; its
    // cached hash lets remove find it after collection.
    while ((ref = (LabelKey) referenceQueue.poll()) != null) {
      for (Iterator it = labelLocationsByView.values().iterator(); it.hasNext();) {
        Map each = (Map) it.next();
        each.remove(ref);
      }
    }
  }

  @Override
  public ILcdLayer getLayer() {
    return layer;
  }

  public void setLayer(ILcdLayer aLayer) {
    this.layer = aLayer;
  }

  @Override
  public LabelLocation createLabelLocation() {
    try {
      // All locations are clones of the default, so they share its concrete type; this needs a
      // non-null default.
      return (LabelLocation) defaultLabelLocation.clone();
    }
    catch (CloneNotSupportedException e) {
      sLogger.error(e.getMessage(), e);
      throw new RuntimeException("Clone not supported", e);
    }
  }
}
