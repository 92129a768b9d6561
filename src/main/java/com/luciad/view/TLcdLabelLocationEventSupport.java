package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Supports the {@link ILcdLabelLocationListener}s and {@link ILcdLabelPaintedListener}s and manages
 * the collected changes.
 *
 * @see ALcdLabelLocations
 */
public class TLcdLabelLocationEventSupport {

  private final ALcdLabelLocations source;

  private EventListenerList labelLocationListeners = new EventListenerList();
  private EventListenerList labelPaintedListeners = new EventListenerList();
  private ViewChanges[] viewChanges = new ViewChanges[0];
  private ViewPaintedChanges[] viewPaintedChanges = new ViewPaintedChanges[0];

  /**
   * Creates a new event support that uses the specified object as its source.
   *
   * @param aSource the source that events will be fired for.
   */
  public TLcdLabelLocationEventSupport(ALcdLabelLocations aSource) {
    if (aSource == null) {
      throw new NullPointerException("The source for the TLcdLabelLocationEvents must not be null");
    }
    source = aSource;
  }

  /**
   * Called to notify this support that the location of a label has been changed.
   * Mode 1 only collects the change, mode 0 collects it (if there are listeners) and fires
   * the collected changes right away.
   */
  public void labelLocationChanged(Object aObject,
                                   int aLabelIndex,
                                   int aSubLabelIndex,
                                   ILcdView aView,
                                   int aFireEventMode) {
    // Mode 1 always collects the change, even with no listeners, so a later explicit fire can
    // still report it. Mode 0 collects only when a listener exists, then fires at once. Any other
    // mode neither collects nor fires.
    if (aFireEventMode == 1
        || (labelLocationListeners.getListenerCount() != 0 && aFireEventMode == 0)) {
      List<LabelKey> changes = getChanges(aView);
      changes.add(new LabelKey(aObject, aLabelIndex, aSubLabelIndex));
    }
    if (aFireEventMode == 0) {
      fireCollectedChanges(aView);
    }
  }

  /**
   * Returns the {@link #viewChanges} corresponding to the specified view, or creates a new entry in
   * the {@link #viewChanges} array.
   *
   * @param aView the view for which to return or create an entry.
   *
   * @return the list containing the label location changes corresponding to <code>aView</code>.
   */
  private List<LabelKey> getChanges(ILcdView aView) {
    // Views are matched by identity, not equals(), so two equal but distinct views keep separate
    // change lists.
    for (ViewChanges entry : viewChanges) {
      if (entry.view == aView) {
        List<LabelKey> changes = entry.changes;
        TLinCheck.checkNotNull(changes, "Changes must not be null");
        return changes;
      }
    }
    // not found: we must add a new entry for this view
    ViewChanges[] entries = new ViewChanges[viewChanges.length + 1];
    System.arraycopy(viewChanges, 0, entries, 0, viewChanges.length);
    ViewChanges entry = new ViewChanges();
    entry.view = aView;
    entry.changes = new ArrayList<LabelKey>();
    entries[entries.length - 1] = entry;
    viewChanges = entries;
    return entry.changes;
  }

  /**
   * Adds a listener for {@link TLcdLabelLocationEvent}s.
   *
   * @param aListener the listener to be added.
   */
  public void addLabelLocationListener(ILcdLabelLocationListener aListener) {
    labelLocationListeners.add(ILcdLabelLocationListener.class, aListener);
  }

  /**
   * Removes a listener for {@link TLcdLabelLocationEvent}s.
   *
   * @param aListener the listener to be removed.
   */
  public void removeLabelLocationListener(ILcdLabelLocationListener aListener) {
    labelLocationListeners.remove(ILcdLabelLocationListener.class, aListener);
  }

  /**
   * Fires all changes in the specified view to the label location listeners and removes these
   * changes.
   *
   * @param aView the view in which the changes occurred.
   */
  public void fireCollectedChanges(ILcdView aView) {
    TLcdLabelLocationEvent event = null;
    Object[] listeners = labelLocationListeners.getListenerList();
    // EventListenerList stores (class, listener) pairs in one flat array, so this walks pairs from
    // the end. The most recently added listener is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ILcdLabelLocationListener.class) {
        ILcdLabelLocationListener listener = (ILcdLabelLocationListener) listeners[i + 1];
        // The event is built lazily on the first matching listener, so with no listeners no event
        // arrays are allocated at all.
        if (event == null) {
          event = buildLabelLocationEvent(aView);
          // No collected changes for this view: drop the entry that getChanges just created, so an
          // empty entry never lingers.
          if (event == null) {
            removeViewChanges(aView);
            return;
          }
        }
        listener.labelLocationChanged(event);
      }
    }
    // always remove the changes from the array
    removeViewChanges(aView);
  }

  /**
   * Removes the changes corresponding to <code>aView</code> from {@link #viewChanges}.
   *
   * @param aView the view of which the corresponding changes are removed.
   */
  private void removeViewChanges(ILcdView aView) {
    int view_index = -1;
    for (int i = 0; i < viewChanges.length; i++) {
      ViewChanges entry = viewChanges[i];
      if (entry.view == aView) {
        view_index = i;
        break;
      }
    }
    // Removing an absent view is a no-op. Otherwise the array shrinks by one and the order of the
    // other entries is kept. For example, removing index 1 of 3 copies [0] and then [2].
    if (view_index != -1) {
      ViewChanges[] entries = new ViewChanges[viewChanges.length - 1];
      System.arraycopy(viewChanges, 0, entries, 0, view_index);
      System.arraycopy(viewChanges, view_index + 1, entries,
                       view_index,
                       viewChanges.length - view_index - 1);
      viewChanges = entries;
    }
  }

  /**
   * Creates a new {@link TLcdLabelLocationEvent} containing all collected changes in the specified
   * view, same-sized arrays will be used for sources, labels etc in the event.
   *
   * @param aView the view for which to build the event.
   *
   * @return the TLcdLabelLocationEvent with all collected changes.
   */
  private TLcdLabelLocationEvent buildLabelLocationEvent(ILcdView aView) {
    // getChanges creates an entry if none exists, so building an event never returns a null list.
    // An empty list yields a null event instead.
    List<LabelKey> list = getChanges(aView);
    if (list.size() == 0) {
      return null;
    }
    Object[] domain_objects = new Object[list.size()];
    int[] label_indices = new int[list.size()];
    int[] sublabel_indices = new int[list.size()];
    // Duplicate keys are kept here. The same label changed twice appears twice in the event, in
    // collection order.
    ListIterator<LabelKey> changes = list.listIterator();
    while (changes.hasNext()) {
      int i = changes.nextIndex();
      LabelKey change = changes.next();
      domain_objects[i] = change.fDomainObject;
      label_indices[i] = change.labelIndex;
      sublabel_indices[i] = change.subLabelIndex;
    }
    return new TLcdLabelLocationEvent(source, domain_objects, label_indices, sublabel_indices, aView);
  }

  /**
   * Adds a listener for {@link TLcdLabelPaintedEvent}s.
   *
   * @param aListener the listener to be added.
   */
  public void addLabelPaintedListener(ILcdLabelPaintedListener aListener) {
    labelPaintedListeners.add(ILcdLabelPaintedListener.class, aListener);
  }

  /**
   * Removes a listener for {@link TLcdLabelPaintedEvent}s.
   *
   * @param aListener the listener to be removed.
   */
  public void removeLabelPaintedListener(ILcdLabelPaintedListener aListener) {
    labelPaintedListeners.remove(ILcdLabelPaintedListener.class, aListener);
  }

  /**
   * Called to notify this support that the known "painted" state of a given label has been changed.
   */
  public void labelPaintedChanged(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aIsPainted, boolean aPreviousPainted, int aFireEventMode) {
    // This follows the same mode rules as labelLocationChanged: 1 always records, 0 records only
    // with listeners and then fires.
    if (aFireEventMode == 1
        || (labelPaintedListeners.getListenerCount() != 0 && aFireEventMode == 0)) {
      recordPaintedChange(aObject, aLabelIndex, aSubLabelIndex, aView, aIsPainted, aPreviousPainted);
    }
    if (aFireEventMode == 0) {
      fireCollectedLabelPaintedChanges(aView);
    }
  }

  /**
   * Records a change in the painted state of a given label. The change will be accumulated with
   * others and fired to the {@link ILcdLabelPaintedListener}s in a single {@link
   * TLcdLabelPaintedEvent} when the app calls {@link #fireCollectedLabelPaintedChanges}.
   *
   * @param aObject          the domain object of the label whose painted state has been newly
   *                         discovered.
   * @param aLabelIndex      the index of the label.
   * @param aSubLabelIndex   the sublabel index of the label.
   * @param aView            the view in which the label has been discovered.
   * @param aIsPainted       the new painted state of the label.
   * @param aPreviousPainted the old painted state of the label.
   */
  private void recordPaintedChange(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aIsPainted, boolean aPreviousPainted) {
    // Only real transitions are recorded, so an unchanged state never reaches listeners.
    if (aIsPainted == aPreviousPainted) {
      // Either no actual change, or this "change" doesn't really alter anything with regard to the last known painted state.
      return;
    }
    Map<LabelKey, Boolean> paintedChanges = getPaintedChanges(aView);
    LabelKey labelIdentifier = new LabelKey(aObject, aLabelIndex, aSubLabelIndex);
    // Each label holds at most one pending change per view. A second, opposite transition restores
    // the starting state, so the entry is dropped rather than stored.
    Boolean painted = paintedChanges.get(labelIdentifier);
    if (painted == null) {
      paintedChanges.put(labelIdentifier, aIsPainted);
    } else if (aIsPainted != painted) {
      // The state went back to what it was before the recorded change, so the changes cancel out.
      paintedChanges.remove(labelIdentifier);
    }
  }

  /**
   * Returns the {@link #viewPaintedChanges} corresponding to the specified view, or creates a new
   * entry in the {@link #viewPaintedChanges} array.
   *
   * @param aView the view for which to return or create an entry.
   *
   * @return the map containing the label painted changes corresponding to <code>aView</code>.
   */
  private Map<LabelKey, Boolean> getPaintedChanges(ILcdView aView) {
    for (ViewPaintedChanges entry : viewPaintedChanges) {
      if (entry.view == aView) {
        Map<LabelKey, Boolean> changes = entry.paintedChanges;
        TLinCheck.checkNotNull(changes, "Changes must not be null");
        return changes;
      }
    }
    // Not found, so we must add a new entry for this view:
    ViewPaintedChanges[] entries = new ViewPaintedChanges[viewPaintedChanges.length + 1];
    System.arraycopy(viewPaintedChanges, 0, entries, 0, viewPaintedChanges.length);
    ViewPaintedChanges entry = new ViewPaintedChanges();
    entry.view = aView;
    // LinkedHashMap keeps labels in first-change order, which becomes the order of the event
    // arrays.
    entry.paintedChanges = new LinkedHashMap<LabelKey, Boolean>();
    entries[entries.length - 1] = entry;
    viewPaintedChanges = entries;
    return entry.paintedChanges;
  }

  /**
   * Fires all painted changes in the specified view to the label painted listeners and removes
   * these changes.
   *
   * @param aView the view in which the changes occurred.
   */
  public void fireCollectedLabelPaintedChanges(ILcdView aView) {
    TLcdLabelPaintedEvent event = null;
    Object[] listeners = labelPaintedListeners.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ILcdLabelPaintedListener.class) {
        ILcdLabelPaintedListener listener = (ILcdLabelPaintedListener) listeners[i + 1];
        if (event == null) {
          event = buildLabelPaintedEvent(aView);
          // Nothing pending, or every change cancelled out: clean up the view entry and fire
          // nothing.
          if (event == null) {
            removeViewPaintedChanges(aView);
            return;
          }
        }
        listener.labelPaintedChanged(event);
      }
    }
    // Always remove the changes from the array:
    removeViewPaintedChanges(aView);
  }

  /**
   * Removes the painted changes corresponding to <code>aView</code> from {@link
   * #viewPaintedChanges}.
   *
   * @param aView the view of which the corresponding changes are removed.
   */
  private void removeViewPaintedChanges(ILcdView aView) {
    int view_index = -1;
    for (int i = 0; i < viewPaintedChanges.length; i++) {
      ViewPaintedChanges entry = viewPaintedChanges[i];
      if (entry.view == aView) {
        view_index = i;
        break;
      }
    }
    if (view_index != -1) {
      ViewPaintedChanges[] entries = new ViewPaintedChanges[viewPaintedChanges.length - 1];
      System.arraycopy(viewPaintedChanges, 0, entries, 0, view_index);
      System.arraycopy(viewPaintedChanges, view_index + 1, entries,
                       view_index,
                       viewPaintedChanges.length - view_index - 1);
      viewPaintedChanges = entries;
    }
  }

  /**
   * Creates a new {@link TLcdLabelPaintedEvent} containing all collected changes in the specified
   * view, same-sized arrays will be used for sources, labels etc in the event.
   *
   * @param aView the view for which to build the event.
   *
   * @return the TLcdLabelPaintedEvent with all collected changes.
   */
  private TLcdLabelPaintedEvent buildLabelPaintedEvent(ILcdView aView) {
    Map<LabelKey, Boolean> paintedChanges = getPaintedChanges(aView);
    int size = paintedChanges.size();
    if (size == 0) {
      return null;
    }
    Object[] domain_objects = new Object[size];
    int[] label_indices = new int[size];
    int[] sublabel_indices = new int[size];
    boolean[] is_painted = new boolean[size];
    int i = 0;
    // i runs over the map in insertion order, and the map size fixed the array length, so every
    // slot is filled exactly once.
    for (Map.Entry<LabelKey, Boolean> entry : paintedChanges.entrySet()) {
      LabelKey labelId = entry.getKey();
      domain_objects[i] = labelId.fDomainObject;
      label_indices[i] = labelId.labelIndex;
      sublabel_indices[i] = labelId.subLabelIndex;
      is_painted[i] = entry.getValue();
      i++;
    }
    return new TLcdLabelPaintedEvent(source, domain_objects, label_indices, sublabel_indices, is_painted, aView);
  }

  private static class ViewChanges {

    private ILcdView view;
    private List<LabelKey> changes;

  }

  private static class ViewPaintedChanges {

    private ILcdView view;
    private Map<LabelKey, Boolean> paintedChanges;
  }

  /**
   * Equality uses the identity of the domain object, not equals(), matching the identity hash
   * below. Two distinct but equal objects are different labels.
   */
  private static class LabelKey {

    private final Object fDomainObject;
    private final int labelIndex;
    private final int subLabelIndex;

    public LabelKey(Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
      fDomainObject = aDomainObject;
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }

      LabelKey that = (LabelKey) aO;

      if (labelIndex != that.labelIndex) {
        return false;
      }
      if (subLabelIndex != that.subLabelIndex) {
        return false;
      }
      // This holds a strong reference, so a domain object stays reachable until its pending
      // changes are fired or removed.
      if (fDomainObject != that.fDomainObject) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // identityHashCode is consistent with the reference comparison in equals. A null object
      // hashes to 0.
      int result = System.identityHashCode(fDomainObject);
      result = 31 * result + (labelIndex);
      result = 31 * result + (subLabelIndex);
      return result;
    }
  }
}
