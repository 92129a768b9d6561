package com.luciad.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

import com.luciad.internal.util.Preconditions;

/**
 * Collects label location and label painted changes per view and fires them
 * to the registered listeners.
 *
 */
public class LabelEventDispatcher {

  private final LabelManager source;
  private EventListenerList labelLocationListeners = new EventListenerList();
  private EventListenerList labelPaintedListeners = new EventListenerList();
  /**
   * Per-view change buckets, looked up by view identity with a linear scan. Adding or removing a
   * view replaces the whole array. A bucket exists only from the first recorded change until the
   * next fire for that view.
   */
  private ViewLocationChanges[] locationChanges = new ViewLocationChanges[0];
  private ViewPaintedChanges[] paintedChanges = new ViewPaintedChanges[0];

  /**
   * Creates a dispatcher that fires events with the given source.
   *
   * @param aSource the source to fire events on.
   */
  public LabelEventDispatcher(LabelManager aSource) {
    // Rejected up front because every fired event carries this source.
    if (aSource == null) {
      throw new NullPointerException("The source for the TLcdLabelLocationEvents must not be null");
    }
    this.source = aSource;
  }

  /**
   * Records that the label of the specified domain object has moved.
   * The change is added to the list of changes for the given view.
   *
   * @param aDomainObject domain object of the label key.
   * @param aLabelIndex label index of the label key.
   * @param aSubLabelIndex sub label index of the label key.
   * @param aView view to match label key on.
   * @param aFireMode 1 to only collect the change, 0 to collect it when there are listeners and fire the collected changes.
   */
  public void recordLocationChange(Object aDomainObject, int aLabelIndex, int aSubLabelIndex,
                                   ILcdView aView, int aFireMode) {
    // && binds tighter than ||. Mode 1 always collects, mode 0 collects only while location
    // listeners are registered, and any other mode neither collects nor fires. Example: mode 0
    // with no listeners records nothing but still clears the view's pending changes, including
    // those collected earlier with mode 1.
    if (aFireMode == 1 || labelLocationListeners.getListenerCount() != 0 && aFireMode == 0) {
      // Duplicates are kept: a label recorded twice appears twice in the event.
      getLocationChanges(aView).add(new LabelRef(aDomainObject, aLabelIndex, aSubLabelIndex));
    }
    if (aFireMode == 0) {
      fireCollectedChanges(aView);
    }
  }

  /**
   * Gets the list of LabelRef objects, one per label that has been changed for the given View.
   * Create the list if it isn't there yet
   *
   * @param aView the View for which the changes are intended.
   * @return the list of changes that have been recorded for that View.
   */
  private List<LabelRef> getLocationChanges(final ILcdView aView) {
    //look whether there is already a list for the given view, return that one.
    for (ViewLocationChanges c : locationChanges) {
      if (c.view == aView) {
        List changes = c.changes;
        Preconditions.requireNonNull(changes, "Changes must not be null");
        return changes;
      }
    }

    //create a list for that view
    ViewLocationChanges[] oldLocationChanges = locationChanges;
    // Grows by one and appends, so views keep the order of their first change.
    locationChanges = new ViewLocationChanges[locationChanges.length + 1];
    System.arraycopy(oldLocationChanges, 0, locationChanges, 0, oldLocationChanges.length);
    ViewLocationChanges viewLocationChanges = new ViewLocationChanges();
    viewLocationChanges.view = aView;
    viewLocationChanges.changes = new ArrayList<LabelRef>();
    locationChanges[locationChanges.length - 1] = viewLocationChanges;
    return viewLocationChanges.changes;
  }

  /**
   * Adds a listener for label location changes.
   * @param aGxyLabelLocationListener a listener for location changes
   */
  public void addLabelLocationListener(LabelLocationListener aGxyLabelLocationListener) {
    labelLocationListeners.add(LabelLocationListener.class, aGxyLabelLocationListener);
  }

  /**
   * Removes a listener for label location changes.
   * @param aGxyLabelLocationListener a listener for location changes that has to be removed
   */
  public void removeLabelLocationListener(LabelLocationListener aGxyLabelLocationListener) {
    labelLocationListeners.remove(LabelLocationListener.class, aGxyLabelLocationListener);
  }

  /**
   * Sends one event with the collected location changes of the given view to the listeners,
   * after which the collected changes for that view are removed.
   *
   * @param aView the View for which the labels were painted
   */
  public void fireCollectedChanges(final ILcdView aView) {
    LabelLocationEvent event = null;
    Object[] listenerList = labelLocationListeners.getListenerList();
    // EventListenerList stores class and listener pairs. Stepping by 2 from the end visits the
    // most recently added listener first.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == LabelLocationListener.class) {
        LabelLocationListener listener = (LabelLocationListener) listenerList[i + 1];
        // The event is built once, only when a matching listener exists, and the same event goes
        // to every listener.
        if (event == null) {
          event = buildLocationEvent(aView);
          if (event == null) {
            // With no collected changes nothing is fired, and the bucket that the lookup created
            // is dropped again.
            removeLocationChanges(aView);
            return;
          }
        }
        listener.labelLocationChanged(event);
      }
    }
    // Also runs when no listener is registered, which discards the view's changes.
    removeLocationChanges(aView);
  }

  private void removeLocationChanges(ILcdView aView) {
    int indexToRemove = -1;
    for (int i = 0; i < locationChanges.length; i++) {
      if (locationChanges[i].view == aView) {
        indexToRemove = i;
        break;
      }
    }

    if (indexToRemove != -1) {
      ViewLocationChanges[] oldLocationChanges = locationChanges;
      locationChanges = new ViewLocationChanges[locationChanges.length - 1];
      // Example: removing index 1 from 3 entries copies entry 0, then copies entry 2 into slot 1.
      System.arraycopy(oldLocationChanges, 0, locationChanges, 0, indexToRemove);
      System.arraycopy(oldLocationChanges, indexToRemove + 1, locationChanges, indexToRemove, oldLocationChanges.length - indexToRemove - 1);
    }
  }

  private LabelLocationEvent buildLocationEvent(ILcdView aView) {
    // This lookup creates an empty bucket when the view has none; fireCollectedChanges removes it
    // afterwards.
    List changes = getLocationChanges(aView);
    if (changes.size() == 0) {
      return null;
    }
    Object[] domainObjects = new Object[changes.size()];
    int[] labelIndices = new int[changes.size()];
    int[] subLabelIndices = new int[changes.size()];

    // nextIndex gives each change its array slot, so the recorded order is kept.
    ListIterator it = changes.listIterator();
    while (it.hasNext()) {
      int index = it.nextIndex();
      LabelRef DOMArray = (LabelRef) it.next();
      domainObjects[index] = DOMArray.domainObject;
      labelIndices[index] = DOMArray.labelIndex;
      subLabelIndices[index] = DOMArray.subLabelIndex;
    }

    return new LabelLocationEvent(source, domainObjects, labelIndices, subLabelIndices, aView);
  }

  /**
   * Adds a listener for label painted changes.
   * @param aLabelPaintedListener a listener for painted label changes
   */
  public void addLabelPaintedListener(LabelPaintedListener aLabelPaintedListener) {
    labelPaintedListeners.add(LabelPaintedListener.class, aLabelPaintedListener);
  }


  /**
   * Removes a listener for label painted changes.
   * @param aLabelPaintedListener a listener for painted label changes
   */
  public void removeLabelPaintedListener(LabelPaintedListener aLabelPaintedListener) {
    labelPaintedListeners.remove(LabelPaintedListener.class, aLabelPaintedListener);
  }

  public void recordPaintedChange(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aOldPainted, boolean aPainted, int aFireMode) {
    // Same fire modes as recordLocationChange, checked against the painted listeners instead.
    if (aFireMode == 1 || labelPaintedListeners.getListenerCount() != 0 && aFireMode == 0) {
      storePaintedChange(aDomainObject, aLabelIndex, aSubLabelIndex, aView, aOldPainted, aPainted);
    }
    if (aFireMode == 0) {
      fireCollectedLabelPaintedChanges(aView);
    }
  }

  private void storePaintedChange(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aOldPainted, boolean aPainted) {
    // A call that reports no change in the painted state is not stored.
    if (aOldPainted == aPainted) {
      return;
    }
    Map map = getPaintedChanges(aView);

    LabelRef key = new LabelRef(aDomainObject, aLabelIndex, aSubLabelIndex);
    // The map keeps the state from before the first recorded change. A later change starting from
    // a different state counts as a reversal and removes the entry. Example: false to true, then
    // true to false, leaves no entry; false to true twice keeps one entry holding false.
    Boolean oldPainted = (Boolean) map.get(key);
    if (oldPainted == null) {
      map.put(key, aOldPainted);
    } else if (aOldPainted != oldPainted.booleanValue()) {
      map.remove(key);
    }
  }

  private Map<LabelRef, Boolean> getPaintedChanges(final ILcdView aView) {
    for (ViewPaintedChanges c : paintedChanges) {
      if (c.view == aView) {
        Map changes = c.changes;
        Preconditions.requireNonNull(changes, "Changes must not be null");
        return changes;
      }
    }

    ViewPaintedChanges[] oldPaintedChanges = paintedChanges;
    paintedChanges = new ViewPaintedChanges[paintedChanges.length + 1];
    System.arraycopy(oldPaintedChanges, 0, paintedChanges, 0, oldPaintedChanges.length);
    ViewPaintedChanges viewPaintedChanges = new ViewPaintedChanges();
    viewPaintedChanges.view = aView;
    // LinkedHashMap keeps labels in the order of their first recorded change, and
    // buildPaintedEvent uses that order for the event.
    viewPaintedChanges.changes = new LinkedHashMap<LabelRef, Boolean>();
    paintedChanges[paintedChanges.length - 1] = viewPaintedChanges;
    return viewPaintedChanges.changes;
  }

  public void fireCollectedLabelPaintedChanges(final ILcdView aView) {
    LabelPaintedEvent event = null;
    Object[] listenerList = labelPaintedListeners.getListenerList();
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == LabelPaintedListener.class) {
        LabelPaintedListener listener = (LabelPaintedListener) listenerList[i + 1];
        if (event == null) {
          event = buildPaintedEvent(aView);
          if (event == null) {
            // As for location changes, no painted changes means no event, and the bucket is
            // dropped.
            removePaintedChanges(aView);
            return;
          }
        }
        listener.labelPaintedChanged(event);
      }
    }
    removePaintedChanges(aView);
  }

  private void removePaintedChanges(ILcdView aView) {
    int indexToRemove = -1;
    for (int i = 0; i < paintedChanges.length; i++) {
      if (paintedChanges[i].view == aView) {
        indexToRemove = i;
        break;
      }
    }

    if (indexToRemove != -1) {
      ViewPaintedChanges[] oldPaintedChanges = paintedChanges;
      paintedChanges = new ViewPaintedChanges[paintedChanges.length - 1];
      System.arraycopy(oldPaintedChanges, 0, paintedChanges, 0, indexToRemove);
      System.arraycopy(oldPaintedChanges, indexToRemove + 1, paintedChanges, indexToRemove, oldPaintedChanges.length - indexToRemove - 1);
    }
  }

  private LabelPaintedEvent buildPaintedEvent(ILcdView aView) {
    Map eventChanges = getPaintedChanges(aView);
    int changesSize = eventChanges.size();
    if (changesSize == 0) {
      return null;
    }
    Object[] domainObjects = new Object[changesSize];
    int[] labelIndices = new int[changesSize];
    int[] subLabelIndices = new int[changesSize];
    boolean[] painted = new boolean[changesSize];
    int count = 0;
    for (Map.Entry entry : (Set<Map.Entry>) eventChanges.entrySet()) {
      LabelRef labelRef = (LabelRef) entry.getKey();
      domainObjects[count] = labelRef.domainObject;
      labelIndices[count] = labelRef.labelIndex;
      subLabelIndices[count] = labelRef.subLabelIndex;
      // The stored value, which is the state before the first change, is what goes into the
      // painted array.
      painted[count++] = (Boolean) entry.getValue();
    }

    return new LabelPaintedEvent(source, domainObjects, labelIndices, subLabelIndices, painted, aView);
  }

}
