package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.EventListenerList;

/**
 * <p>This class allows immediate and delayed firing of {@code TLcdLabelLocationEvent} and {@code TLcdLabelPaintedEvent}.
 * It should only be used internally in implementations of {@link ALcdLabelLocations}.</p>
 */
public class TLcdLabelLocationEventSupport {
  /**
   * Passed as the source of every event fired here. The constructor guarantees it is never null.
   */
  private final ALcdLabelLocations source;

  private EventListenerList labelLocationListeners = new EventListenerList();
  private EventListenerList labelPaintedListeners = new EventListenerList();

  /**
   * Pending changes per view, kept in small arrays and matched by view identity. An entry lives
   * from the first lookup for a view until the next fire for that view. Adding or removing an
   * entry replaces the array instead of changing it in place.
   */
  private ViewChanges[] viewChanges = new ViewChanges[0];
  private ViewPaintedChanges[] viewPaintedChanges = new ViewPaintedChanges[0];

  /**
   * Creates a {@code TLcdLabelLocationEventSupport} that lets
   * {@code ILcdLabelLocationListener}s listen to locations changes for the given {@code source} locations.
   *
   * @param aSource the source locations for which the fired events will be created
   * @throws NullPointerException if {@code aSource} is {@code null}
   */
  public TLcdLabelLocationEventSupport( ALcdLabelLocations aSource ) {
    if ( aSource == null ) {
      throw new NullPointerException( "The source for the TLcdLabelLocationEvents must not be null" );
    }
    source = aSource;
  }

  /**
   * Notifies all {@code ILcdLabelLocationListener}s that a label location has changed.
   *
   * @param aDomainObject The domain object for which the label location has changed.
   * @param aLabelIndex   The index of the label for which the location has changed.
   * @param aSubLabelIndex The index of the sublabel of the indicated label for which the location has changed.
   * @param aView         The view for which the location has changed.
   * @param aFireEventMode The mode of event notification.
   */
  public void labelLocationChanged(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, int aFireEventMode){
    // Mode 1 always collects the change for a later fireCollectedChanges. Mode 0 collects only
    // when a location listener is registered, then fires at once. Any other mode neither collects
    // nor fires.
    if (aFireEventMode == 1 || labelLocationListeners.getListenerCount() != 0 && aFireEventMode == 0){
      List<LabelChange> labelChanges = getViewChanges(aView);
      labelChanges.add(new LabelChange(aDomainObject, aLabelIndex, aSubLabelIndex));
    }
    // Mode 0 flushes everything collected for the view so far, including changes queued earlier in
    // mode 1.
    if (aFireEventMode == 0){
      fireCollectedChanges(aView);
    }
  }

  /**
   * Returns the live list for the view. If the view has no entry, an empty one is appended, so
   * even a lookup adds an entry that only removeViewChanges drops again.
   */
  private List<LabelChange> getViewChanges(ILcdView aView) {
    for (ViewChanges entry : viewChanges) {
      if (entry.view == aView){
        List<LabelChange> result = entry.changes;
        TLinCheck.checkNotNull(result, "Changes must not be null");
        return result;
      }
    }

    // No active changes for the given view yet, create new ones
    ViewChanges[] copy = new ViewChanges[viewChanges.length + 1];
    System.arraycopy(viewChanges, 0, copy, 0, viewChanges.length);
    ViewChanges entry = new ViewChanges();
    entry.view = aView;
    entry.changes = new ArrayList<>();
    copy[copy.length - 1] = entry;
    viewChanges = copy;
    return entry.changes;
  }

  /**
   * Adds a label location listener to receive label location events.
   *
   * @param aLabelLocationListener label location listener
   */
  public void addLabelLocationListener(ILcdLabelLocationListener aLabelLocationListener) {
    labelLocationListeners.add(ILcdLabelLocationListener.class, aLabelLocationListener);
  }
  /**
   * Removes a label location listener.
   *
   * @param aLabelLocationListener label location listener
   */
  public void removeLabelLocationListener(ILcdLabelLocationListener aLabelLocationListener) {
    labelLocationListeners.remove(ILcdLabelLocationListener.class, aLabelLocationListener);
  }

  /**
   * Fires a {@code TLcdLabelLocationEvent} for the collected changes to the given view.
   * The collected changes for the view are removed afterwards.
   *
   * @param aView      The view to fire the {@code TLcdLabelLocationEvent} for.
   */
  public void fireCollectedChanges(ILcdView aView) {
    TLcdLabelLocationEvent event = null;
    Object[] listeners = labelLocationListeners.getListenerList();
    // EventListenerList stores class/listener pairs in one flat array. Walking back from the last
    // pair notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ILcdLabelLocationListener.class) {
        ILcdLabelLocationListener listener = (ILcdLabelLocationListener) listeners[i + 1];
        // The event is built only when the first matching listener is found. With no listener,
        // nothing is built, but the collected changes are still dropped below.
        if (event == null) {

          event = createLabelLocationEvent(aView);
          // Nothing was collected, so no listener is notified. The entry the lookup just created
          // is removed again.
          if (event == null){
            removeViewChanges( aView );
            return;
          }
        }
        listener.labelLocationChanged( event );
      }
    }
    // This needs to be done after all the listeners have been notified about the change.
    removeViewChanges( aView );
  }

  /**
   * Removes the first entry whose view is the same instance, and does nothing when there is none.
   * Example: removing index 1 of 3 copies entries 0 and 2 into a new array of length 2.
   */
  private void removeViewChanges(ILcdView aView) {
    int removed_index = -1;
    for ( int i = 0 ; i < viewChanges.length ; i++ ) {
      ViewChanges entry = viewChanges[ i ];
      if (entry.view == aView ){
        removed_index = i;
        break;
      }
    }
    if (removed_index != -1){
      ViewChanges[] copy = new ViewChanges[viewChanges.length - 1];
      System.arraycopy( viewChanges,0,copy,0,removed_index );
      System.arraycopy(viewChanges, removed_index + 1, copy, removed_index, viewChanges.length - removed_index - 1);
      viewChanges = copy;
    }
  }

  /**
   * Copies the changes into parallel arrays in the order they were collected. Repeated changes to
   * the same label each keep their own slot. Returns null for an empty list, so the caller fires
   * nothing.
   */
  private TLcdLabelLocationEvent createLabelLocationEvent(ILcdView aView) {
    List<LabelChange> labelChanges = getViewChanges(aView);
    if (labelChanges.size() == 0){
      return null;
    }
    Object[] domainObjects = new Object[labelChanges.size()];
    int[] labelIndices = new int[labelChanges.size()];
    int[] subLabelIndices = new int[labelChanges.size()];
    ListIterator<LabelChange> iter = labelChanges.listIterator();
    while (iter.hasNext()) {
      int i = iter.nextIndex();
      LabelChange labelChange = iter.next();
      domainObjects[i] = labelChange.domainObject;
      labelIndices[i] = labelChange.labelIndex;
      subLabelIndices[i] = labelChange.subLabelIndex;
    }
    TLcdLabelLocationEvent labelChangeGeometryEvent = new TLcdLabelLocationEvent(source, domainObjects, labelIndices, subLabelIndices, aView);
    return labelChangeGeometryEvent;
  }

  /**
   * Adds a label painted listener to receive label painted events.
   *
   * @param aLabelPaintedListener label painted listener
   */
  public void addLabelPaintedListener(ILcdLabelPaintedListener aLabelPaintedListener) {
    labelPaintedListeners.add(ILcdLabelPaintedListener.class, aLabelPaintedListener);
  }
  /**
   * Removes a label painted listener.
   *
   * @param aLabelPaintedListener label painted listener
   */
  public void removeLabelPaintedListener(ILcdLabelPaintedListener aLabelPaintedListener) {
    labelPaintedListeners.remove(ILcdLabelPaintedListener.class, aLabelPaintedListener);
  }

  /**
   * Notifies all {@code ILcdLabelPaintedListener}s that the label painted state has changed.
   *
   * @param aDomainObject     The domain object for which the label painted state has changed.
   * @param aLabelIndex       The index of the label for which the label painted has changed.
   * @param aSubLabelIndex    The index of the sub label for which the label painted has changed.
   * @param aView             The view for which the label painted changed.
   * @param aIsPainted        The new value of the label painted state
   * @param aPreviousPainted  The previous value of the label painted state
   * @param aFireEventMode    The mode of event notification.
   */
  public void labelPaintedChanged(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aIsPainted, boolean aPreviousPainted, int aFireEventMode){
    // Same mode rules as labelLocationChanged: mode 1 always collects, mode 0 collects only with a
    // painted listener and then fires.
    if (aFireEventMode == 1 || labelPaintedListeners.getListenerCount() != 0 && aFireEventMode == 0){
      updatePaintedState(aDomainObject,aLabelIndex,aSubLabelIndex,aView,aIsPainted,aPreviousPainted);
    }
    if (aFireEventMode == 0){
      fireCollectedLabelPaintedChanges(aView);
    }
  }

  /**
   * Tracks the net painted change since the last fire. A label toggled back to its state before
   * its first change cancels out. Example: false to true queues it in paintedChanges with
   * originallyPainted false; a later true to false matches that and drops it from both lists.
   */
  private void updatePaintedState(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aIsPainted, boolean aPreviousPainted) {
    // The state did not change, so nothing is queued.
    if (aIsPainted == aPreviousPainted){
      return;
    }
    List<LabelChange> notPaintedChanges = getPaintedChanges( aView, false );
    List<LabelChange> paintedChanges = getPaintedChanges( aView, true );

    // A label is added to only one of the two lists, and the painted list is searched first.
    LabelChange labelChange = findLabelChange( paintedChanges, aDomainObject, aLabelIndex, aSubLabelIndex );
    if (labelChange == null){
      labelChange = findLabelChange( notPaintedChanges, aDomainObject, aLabelIndex, aSubLabelIndex );
    }

    if (labelChange == null){
      labelChange = new LabelChange( aDomainObject, aLabelIndex, aSubLabelIndex, aPreviousPainted );
      if (aIsPainted){
        paintedChanges.add(labelChange);
      }else{
        notPaintedChanges.add( labelChange );
      }
    }else{
      // If the new state equals the state recorded at the first change, the net change is nil and
      // the label leaves both lists. Otherwise the existing entry stays as it is.
      if (aIsPainted == labelChange.originallyPainted){
        paintedChanges.remove(labelChange);
        notPaintedChanges.remove(labelChange);
      }
    }
  }

  /**
   * The domain object is compared by identity, not with equals.
   */
  private LabelChange findLabelChange(List<LabelChange> aChangeList, Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
    for ( LabelChange labelChange : aChangeList ) {
      if (labelChange.domainObject == aDomainObject && labelChange.labelIndex == aLabelIndex  && labelChange.subLabelIndex == aSubLabelIndex){
        return labelChange;
      }
    }
    return null;
  }

  /**
   * Creates the entry lazily, like getViewChanges. Both lists of an entry are created together, so
   * a second lookup for the same view finds the existing entry.
   */
  private List<LabelChange> getPaintedChanges(ILcdView aView, boolean aForPainted) {
    for (ViewPaintedChanges entry : viewPaintedChanges) {
      if (entry.view == aView){
        List<LabelChange> result = aForPainted ? entry.paintedChanges : entry.notPaintedChanges;
        TLinCheck.checkNotNull(result, "Changes must not be null");
        return result;
      }
    }

    // No active changes for the given view yet, create new ones
    ViewPaintedChanges[] copy = new ViewPaintedChanges[viewPaintedChanges.length + 1];
    System.arraycopy(viewPaintedChanges, 0, copy, 0, viewPaintedChanges.length);
    ViewPaintedChanges entry = new ViewPaintedChanges();
    entry.view = aView;
    entry.paintedChanges = new ArrayList<>();
    entry.notPaintedChanges = new ArrayList<>();
    copy[copy.length - 1] = entry;
    viewPaintedChanges = copy;
    return aForPainted ? entry.paintedChanges : entry.notPaintedChanges;
  }

  /**
   * Fires a {@code TLcdLabelPaintedEvent} for the collected changes to the given view.
   *
   * @param aView The view to fire the {@code TLcdLabelPaintedEvent} for
   */
  public void fireCollectedLabelPaintedChanges(ILcdView aView) {
    TLcdLabelPaintedEvent event = null;
    Object[] listeners = labelPaintedListeners.getListenerList();
    // Same reverse pair walk as fireCollectedChanges, so the newest listener is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ILcdLabelPaintedListener.class) {
        ILcdLabelPaintedListener listener = (ILcdLabelPaintedListener) listeners[i + 1];
        if (event == null) {
          event = createLabelPaintedEvent(aView);
          // Both lists are empty, for example when every toggle cancelled out. Nothing is fired
          // and the view's entry is dropped.
          if (event == null){
            removeViewPaintedChanges(aView);
            return;
          }
        }
        listener.labelPaintedChanged( event );
      }
    }
    // Runs after every listener has seen the event, and also when no painted listener was
    // registered.
    removeViewPaintedChanges( aView );
  }

  private void removeViewPaintedChanges(ILcdView aView) {
    int removed_index = -1;
    for ( int i = 0 ; i < viewPaintedChanges.length ; i++ ) {
      ViewPaintedChanges entry = viewPaintedChanges[ i ];
      if (entry.view == aView ){
        removed_index = i;
        break;
      }
    }
    if (removed_index != -1){
      ViewPaintedChanges[] copy = new ViewPaintedChanges[viewPaintedChanges.length - 1];
      System.arraycopy( viewPaintedChanges,0,copy,0,removed_index );
      System.arraycopy(viewPaintedChanges, removed_index + 1, copy, removed_index, viewPaintedChanges.length - removed_index - 1);
      viewPaintedChanges = copy;
    }
  }

  private TLcdLabelPaintedEvent createLabelPaintedEvent( ILcdView aView) {
    List<LabelChange> paintedChanges = getPaintedChanges(aView, true);
    List<LabelChange> notPaintedChanges = getPaintedChanges(aView, false);
    // Example: 2 painted and 1 not painted give size 3, with slots 0 and 1 true and slot 2 false.
    int size = paintedChanges.size() + notPaintedChanges.size();
    if (size == 0){
      return null;
    }
    Object[] domainObjects = new Object[size];
    int[] labelIndices = new int[size];
    int[] subLabelIndices = new int[size];
    boolean[] labelSetPainted= new boolean[size];
    int index = 0;
    for ( ; index < paintedChanges.size() ; index++ ) {
      LabelChange labelChange = paintedChanges.get( index );
      domainObjects[index] = labelChange.domainObject;
      labelIndices[index] = labelChange.labelIndex;
      subLabelIndices[index] = labelChange.subLabelIndex;
      labelSetPainted[index] = true;
    }
    // Here index equals paintedChanges.size(), so the not-painted entries follow the painted ones
    // in the same arrays.
    for (int i = 0; i < notPaintedChanges.size(); i++) {
      LabelChange labelChange = notPaintedChanges.get( i );
      domainObjects[i + index] = labelChange.domainObject;
      labelIndices[i + index] = labelChange.labelIndex;
      subLabelIndices[i + index] = labelChange.subLabelIndex;
      labelSetPainted[i + index] = false;
    }

    TLcdLabelPaintedEvent labelPaintedStateEvent = new TLcdLabelPaintedEvent(source, domainObjects, labelIndices, subLabelIndices, labelSetPainted, aView);
    return labelPaintedStateEvent;
  }

  private static class ViewChanges{
    private ILcdView view;
    private List<LabelChange> changes;
  }

  private static class ViewPaintedChanges{
    private ILcdView view;
    private List<LabelChange> paintedChanges;
    private List<LabelChange> notPaintedChanges;
  }

  /**
   * One pending change for a label. originallyPainted is only set by the painted-state
   * constructor; location changes always leave it false.
   */
  private static class LabelChange {
    private final Object domainObject;
    private final int labelIndex;
    private final int subLabelIndex;
    private final boolean originallyPainted;

    public LabelChange(Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
      domainObject = aDomainObject;
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
      originallyPainted = false;
    }

    public LabelChange(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, boolean aOriginalPainted) {
      domainObject = aDomainObject;
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
      originallyPainted = aOriginalPainted;
    }
  }

}
