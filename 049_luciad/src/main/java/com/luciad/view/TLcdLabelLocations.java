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
 * <p>
 * This default implementation of {@code ALcdLabelLocations} can be parameterized with a default
 * offset, rotation and {@link ILcdLabelDependencyProvider}.
 * To customize these, simply extend on this class and override {@link #getDefaultLabelLocationSFCT(Object, int, int, ILcdView, TLcdLabelLocation)}
 * </p>
 * <p>
 * Note that this implementation of {@code ALcdLabelLocations} only keeps weak references to domain objects and views.
 * </p>
 *
 * @see TLcdLabelLocation
 */
public class TLcdLabelLocations extends ALcdLabelLocations {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdLabelLocations.class.getName() );

  /**
   * Views are held weakly by the map. Within each view, domain objects are held weakly through the
   * LabelKey entries.
   */
  private WeakHashMap<ILcdView, Map<LabelKey, TLcdLabelLocation>> locationsByView = new WeakHashMap<ILcdView, Map<LabelKey, TLcdLabelLocation>>( 1 );
  private WeakHashMap<ILcdView, Set<LabelKey>> paintedKeysByView = new WeakHashMap<ILcdView, Set<LabelKey>>( 1 );
  private final TLcdLabelLocationEventSupport eventSupport = new TLcdLabelLocationEventSupport( this );

  private final TLcdLabelLocation defaultLabelLocation;
  /**
   * Only keys stored by putLabelLocation are registered with this queue. Once their domain object
   * is collected, purgeReferenceQueue removes them from every view map.
   */
  private final ReferenceQueue keyQueue = new ReferenceQueue();
  private ILcdLayer layer;
  private ILcdLabelDependencyProvider labelDependencyProvider;
  /**
   * A scratch list that getDefaultLabelLocationSFCT clears and refills on every call.
   */
  private List<TLcdLabelIdentifier> dependingLabels = new ArrayList<TLcdLabelIdentifier>(  );

  /**
   * Construct a new label locations instance.
   *
   * @param aLayer                The layer that will contain this object.
   * @param aDefaultLabelLocation The default location for labels. Used for locations that have not been changed yet as well
   *                              as for locations that were reset to its default value.
   *                              This instance of {@code TLcdLabelLocation} is never modified.
   * @see TLcdLabelLocation
   */
  public TLcdLabelLocations(ILcdLayer aLayer, TLcdLabelLocation aDefaultLabelLocation) {
    this( aLayer, aDefaultLabelLocation, null );
  }

  /**
   * Construct a new label locations instance.
   *
   * @param aLayer                 The layer that will contain this object.
   * @param aDefaultLabelLocation  The default location for labels. Used for locations that have not been changed yet as well
   *                               as for locations that were reset to its default value.
   *                               This instance of {@code TLcdLabelLocation} is never modified.
   * @param aLabelDependencyProvider The label dependency provider defining which labels depend on the given label.
   * @see TLcdLabelLocation
   */
  public TLcdLabelLocations(ILcdLayer aLayer, TLcdLabelLocation aDefaultLabelLocation, ILcdLabelDependencyProvider aLabelDependencyProvider) {
    layer = aLayer;
    defaultLabelLocation = aDefaultLabelLocation;
    labelDependencyProvider = aLabelDependencyProvider;
  }

  /**
   * Adds a label location listener to receive label location events.
   *
   * @param aLabelLocationListener label location listener
   */
  @Override
  public void addLabelLocationListener(ILcdLabelLocationListener aLabelLocationListener) {
    eventSupport.addLabelLocationListener(aLabelLocationListener);
  }

  /**
   * Removes a label location listener.
   *
   * @param aLabelLocationListener label location listener
   */
  @Override
  public void removeLabelLocationListener(ILcdLabelLocationListener aLabelLocationListener) {
    eventSupport.removeLabelLocationListener(aLabelLocationListener);
  }

  /**
   * Adds a label painted listener to receive label painted events.
   *
   * @param aLabelPaintedListener label painted listener
   */
  @Override
  public void addLabelPaintedListener(ILcdLabelPaintedListener aLabelPaintedListener) {
    eventSupport.addLabelPaintedListener(aLabelPaintedListener);
  }

  /**
   * Removes a label painted listener.
   *
   * @param aLabelPaintedListener label painted listener
   */
  @Override
  public void removeLabelPaintedListener(ILcdLabelPaintedListener aLabelPaintedListener) {
    eventSupport.removeLabelPaintedListener(aLabelPaintedListener);
  }

  /**
   * Fires a {@code TLcdLabelLocationEvent} for the collected changes to the given view.
   *
   * @param aView      The view to fire the {@code TLcdLabelLocationEvent} for.
   */
  @Override
  public void fireCollectedChanges(ILcdView aView) {
    eventSupport.fireCollectedChanges(aView);
  }

  private void fireLabelLocationChanged(ILcdView aView, LabelKey aKey, int aFireEventMode){
    eventSupport.labelLocationChanged(aKey.getObject(), aKey.getLabelIndex(), aKey.getSubLabelIndex(), aView, aFireEventMode);
  }

  /**
   * Stores the label location for the indicated label and given view.
   * If the {@code TLcdLabelLocation} instance passed as parameter is {@code null} then
   * the location set for the indicated label and view will be reset.
   * The original and modified label location instances are not stored,
   * but its values are copied.
   *
   * @param aDomainObject    The domain object for the indicated label.
   * @param aLabelIndex      The index of the indicated label.
   * @param aSubLabelIndex   The sub label index of the indicated label.
   * @param aView            The view the indicated label is rendered in.
   * @param aLocation        The TLcdLabelLocation instance to copy the new values from
   *                         or {@code null} when the label location should be reset.
   * @param aFireEventMode   The mode denoting when listeners to this event need to be notified.
   */
  @Override
  public void putLabelLocation(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation, int aFireEventMode) {
    // Purges first, so entries for collected domain objects do not linger among the stored
    // locations.
    purgeReferenceQueue();
    Map<LabelKey, TLcdLabelLocation> locationsMap = locationsByView.get( aView );
    if (locationsMap == null){
      locationsMap = new HashMap<LabelKey, TLcdLabelLocation>();
      locationsByView.put( aView, locationsMap );
    }
    // This key may be stored, so it is registered with keyQueue. Keys built only for lookups pass
    // null instead.
    LabelKey key = new LabelKey( aDomainObject, keyQueue, aLabelIndex, aSubLabelIndex );
    TLcdLabelLocation labelLocation = locationsMap.get(key);

    // A null location with nothing stored stores nothing, and the event below is still fired.
    if (labelLocation == null && aLocation != null){
      labelLocation = createLabelLocation();
      locationsMap.put( key, labelLocation );
    }
    if (aLocation != null){
      // Only the values are copied into the stored instance, so the caller keeps ownership of
      // aLocation.
      copyLocation( aLocation, labelLocation );
    }else{
      locationsMap.remove(key);
    }

    fireLabelLocationChanged(aView, key, aFireEventMode);
  }

  /**
   * Returns the current location of a label in the provided target view.
   * If there is no location available in the given view for the indicated label,
   * {@code false} will be returned and the label location instance will be set to its default value.
   *
   * @param aDomainObject     Domain object belonging to the requested label location.
   * @param aLabelIndex       Index of the requested label.
   * @param aSubLabelIndex    Index of the sub label of the requested label.
   * @param aTargetView       The view the indicated label is rendered in.
   * @param aLocationSFCT     a reference to the label location instance.
   * @return {@code true} when a location was found for the indicated label, {@code false} otherwise.
   * @see TLcdLabelLocation
   */
  @Override
  public boolean getLabelLocationSFCT(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aTargetView, TLcdLabelLocation aLocationSFCT) {
    // A lookup key that is never stored, so it has no queue. Its hash is built from the object's
    // identity hash, so it matches the stored key while the object is still alive.
    LabelKey key = new LabelKey( aDomainObject, null, aLabelIndex, aSubLabelIndex );
    return getStoredLabelLocation(aTargetView, key, aLocationSFCT);
  }

  private boolean getStoredLabelLocation(ILcdView aTargetView, LabelKey aKey, TLcdLabelLocation aLocationSFCT) {
    purgeReferenceQueue();
    Map<LabelKey, TLcdLabelLocation> locationsMap = locationsByView.get(aTargetView);
    if (locationsMap != null){
      TLcdLabelLocation labelLocation = locationsMap.get(aKey);
      if (labelLocation != null){
        copyLocation( labelLocation, aLocationSFCT );
        return true;
      }
    }
    // Nothing is stored for the label, so the target is filled with the default and false is
    // returned.
    getDefaultLabelLocationSFCT(aKey.getObject(), aKey.getLabelIndex(), aKey.getSubLabelIndex(), aTargetView, aLocationSFCT);
    return false;
  }

  /**
   * Returns the default label location value for the indicated label in the provided target view.
   * This can be used as a starting point for initialization of a label placement and/or shape generation.
   * <p/>
   * In this implementation, the default label location of the label is the default label location
   * as given in the constructor, with the parent label as queried from the {@link com.luciad.view.ILcdLabelDependencyProvider}
   * as was given in the constructor.
   * It is possible to extend this class and overriding this method to give other default values.
   *
   * @param  aObject          Object belonging to the requested label.
   * @param aLabelIndex       Index of the requested label.
   * @param aSubLabelIndex    Index of the sub label of the requested label.
   * @param aTargetView       The view the indicated label is rendered in.
   * @param aLocationSFCT     a reference to the label location instance.
   * @throws IllegalStateException if the label has more than one parent label.
   * @see TLcdLabelLocation
   */
  @Override
  public void getDefaultLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aTargetView, TLcdLabelLocation aLocationSFCT) {
    // Without a default location, the target keeps its previous values, and only its parent label
    // is set below.
    if (defaultLabelLocation != null){
      copyLocation( defaultLabelLocation, aLocationSFCT );
    }

    if (labelDependencyProvider != null){
      TLcdLabelIdentifier labelIdentifier = new TLcdLabelIdentifier( layer, aObject, aLabelIndex, aSubLabelIndex );
      dependingLabels.clear();
      labelDependencyProvider.getDependingLabelsSFCT( labelIdentifier, dependingLabels );
      // The provider may give at most one parent label. Zero parents clears the parent, and
      // exactly one sets it.
      if (dependingLabels.size() > 1){
        throw new IllegalStateException("Label has more than one parent label : " + labelIdentifier);
      }
      if (dependingLabels.size() == 0){
        aLocationSFCT.setParentLabel( null );
      }
      if (dependingLabels.size() == 1){
        aLocationSFCT.setParentLabel( dependingLabels.get( 0 ) );
      }
    }else{
    aLocationSFCT.setParentLabel(null);
    }
  }

  /**
   * Copies all information from {@code aSource} to {@code aDestination}.
   *
   * @param aSource The label location to copy all information from.
   * @param aDestination The label location instance to overwrite all information in
   */
  static void copyLocation(TLcdLabelLocation aSource, TLcdLabelLocation aDestination) {
    aDestination.copyFrom( aSource );

  }

  /**
   * Visit all label location values stored in this instance for the given view in any order.
   *
   * @param aView               The view to visit all label location values for. May be {@code null}.
   * @param aLabelLocationFunction   The label location function to apply to each location.
   *                            The function is passed a copy of a stored location with potential non-default
   *                            values and is allowed to modify it.
   */
  @Override
  public void applyOnAllLabelLocations(ILcdView aView, LabelLocationFunction aLabelLocationFunction) {
    purgeReferenceQueue();

    // A null view visits every view still present in the weak map.
    if ( aView == null ){
      for ( ILcdView view : locationsByView.keySet() ) {
        if (view != null){
          applyOnAllLabelLocations( view, aLabelLocationFunction );
        }
      }
    }

    Map<LabelKey, TLcdLabelLocation> locationMap = locationsByView.get(aView);
    if (locationMap != null){
      // One copy is reused for every entry. The function never receives a stored instance, so
      // changing its argument does not change stored values.
      TLcdLabelLocation reuseableLocation = createLabelLocation(  );
      Iterator<Map.Entry<LabelKey, TLcdLabelLocation>> iterator = locationMap.entrySet().iterator();
      // The function returning false stops the iteration.
      boolean init = true;
      while (iterator.hasNext() && init) {
        Map.Entry<LabelKey, TLcdLabelLocation> labelLocationEntry = iterator.next();
        LabelKey labelKey = labelLocationEntry.getKey();
        copyLocation( labelLocationEntry.getValue(), reuseableLocation );
        Object object = labelKey.getObject();
        // Skips keys whose domain object has been collected but not yet purged.
        if (object != null){
          init = aLabelLocationFunction.applyOnLabelLocation(object, labelKey.getLabelIndex(), labelKey.getSubLabelIndex(), aView, reuseableLocation);
        }
      }
    }
  }

  /**
   * Visit the label location values of all painted labels for the given view.
   *
   * @param aView                 The view to visit the painted label location values for. May be {@code null}.
   * @param aLabelLocationFunction     The label location function to apply to each location. The function is passed a copy
   * of a stored location with potential non-default values and is allowed to modify it.
   */
  @Override
  public void applyOnPaintedLabelLocations(ILcdView aView, LabelLocationFunction aLabelLocationFunction) {
    purgeReferenceQueue();
    // Painted labels with no stored location are passed the default location, because
    // getLabelLocationSFCT fills it in.
    TLcdLabelLocation reuseableLocation = createLabelLocation();
    Set<LabelKey> labelSet = paintedKeysByView.get(aView);
    if (labelSet != null){
      Iterator<LabelKey> iterator = labelSet.iterator();
      boolean init = true;
      while (iterator.hasNext() && init) {
        LabelKey labelKey = iterator.next();
        Object object = labelKey.getObject();
        if (object != null){
          getLabelLocationSFCT(labelKey.getObject(), labelKey.getLabelIndex(), labelKey.getSubLabelIndex(), aView, reuseableLocation);
          init = aLabelLocationFunction.applyOnLabelLocation(object, labelKey.getLabelIndex(), labelKey.getSubLabelIndex(), aView, reuseableLocation);
        }
      }
    }

  }

  /**
   * Immediately notify all listeners of the current painted state change, if needed.
   *
   * @param aView       The view to fire the event for.
   */
  @Override
  public void fireCollectedLabelPaintedChanges(ILcdView aView) {
    eventSupport.fireCollectedLabelPaintedChanges(aView);
  }

  /**
   * Sets the painted state of the label.
   *
   * @param aDomainObject    The domain object for the indicated label.
   * @param aLabelIndex      The index of the indicated label.
   * @param aSubLabelIndex   The sub label index of the indicated label.
   * @param aView            The view the indicated label is rendered in.
   * @param aPainted         {@code true} if the indicated label has been painted, {@code false} otherwise.
   * @param aFireEventMode   The mode denoting when listeners to this event need to be notified.
   */
  @Override
  public void setPainted(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted, int aFireEventMode) {
    // Read before the set is updated, so the event support can tell whether the state really
    // changed.
    boolean oldPainted = isPainted( aDomainObject, aLabelIndex, aSubLabelIndex, aView );
    purgeReferenceQueue();

    Set<LabelKey> paintedSet = paintedKeysByView.get(aView);
    // The set is only created when marking a label as painted. Unpainting in a view with no set
    // changes nothing, but still notifies the event support.
    if (paintedSet == null && aPainted){
       paintedSet = new PaintedKeySet<LabelKey>();
       paintedKeysByView.put( aView, paintedSet );
    }

    LabelKey key = new LabelKey( aDomainObject, null, aLabelIndex, aSubLabelIndex );
    if ( aPainted ) {
      // PaintedKeySet moves a re-added key to the end, so iteration follows the order in which
      // labels were most recently painted.
      paintedSet.add( key );
    }else if (paintedSet != null) {
      paintedSet.remove( key );
    }
    eventSupport.labelPaintedChanged(aDomainObject, aLabelIndex, aSubLabelIndex, aView, aPainted, oldPainted, aFireEventMode);
  }

  /**
   * Returns whether the indicated label has been set as {@code isPainted}.
   * A label is by default not painted.
   *
   * @param aDomainObject    The domain object for the indicated label.
   * @param aLabelIndex      The index of the indicated label.
   * @param aSubLabelIndex   The sub label index of the indicated label.
   * @param aView            The view the indicated label is rendered in.
   * @return {@code true} if the indicated label has been painted, {@code false} otherwise.
   */
  @Override
  public boolean isPainted(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    purgeReferenceQueue();
    Set<LabelKey> paintedSet = paintedKeysByView.get(aView);
    if (paintedSet != null){
      LabelKey key = new LabelKey( aDomainObject, null, aLabelIndex, aSubLabelIndex );
      return paintedSet.contains( key );
    }
    return false;
  }


  /**
   * Resets all labels of the given view to not painted.
   *
   * @see #setPainted(Object, int, int, com.luciad.view.ILcdView, boolean, int)
   *
   * @param aView       The view to clear all painted labels for.
   * @param aFireEventMode   The mode denoting when listeners to this event need to be notified.
   */
  @Override
  public void clearAllPainted(ILcdView aView, int aFireEventMode) {
    // The painted labels are recorded before the set is cleared below. Afterwards they could no
    // longer be enumerated.
    final List<PaintedLabelRecord> events = new ArrayList<PaintedLabelRecord>();
    // Any other mode clears the set without recording anything or notifying anyone.
    if (aFireEventMode == 1 || aFireEventMode == 0){
      applyOnPaintedLabelLocations( aView, new LabelLocationFunction() {
        @Override
        public boolean applyOnLabelLocation( Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLabelLocation ) {
          events.add(  new PaintedLabelRecord(aDomainObject, aLabelIndex, aSubLabelIndex ) );
          return true;
        }
      } );
    }

    purgeReferenceQueue();
    Set<LabelKey> paintedSet = paintedKeysByView.get(aView);
    if (paintedSet != null){
      paintedSet.clear();
    }
    if (aFireEventMode == 1 || aFireEventMode == 0){
      for ( PaintedLabelRecord event : events ) {
        // Queued in mode 1 so that all unpaints are collected first. Each label is recorded as
        // going from painted to not painted.
        eventSupport.labelPaintedChanged( event.domainObject, event.labelIndex, event.subLabelIndex, aView, false, true, 1 );
      }
      // In mode 0, one combined event is then fired for the view.
      if (aFireEventMode == 0){
       eventSupport.fireCollectedLabelPaintedChanges( aView );
      }
    }
  }

  /**
   * Returns the number of stored label locations. Stored label locations may refer to garbage-collected objects
   * so this method actually first purges the reference queue before counting the actual stored information.
   *
   * @return The number of stored label locations.
   */
  int countLabelLocations() {
    // Counts only stored locations per view. Painted sets are not included.
    purgeReferenceQueue();
    int locationCounter = 0;
    for ( Map<LabelKey, TLcdLabelLocation> labelKeyTLcdLabelLocationMap : locationsByView.values() ) {
      locationCounter += labelKeyTLcdLabelLocationMap.size();
    }

    return locationCounter;
  }

  /**
   * Removes the stored label locations whose domain objects have been garbage collected.
   */
  private void purgeReferenceQueue() {
    LabelKey reference;
      // A polled key is removed from every view map, because the same map may not be the only one
      // holding it. Its cached hash still leads to the right bucket even though its referent is
      // already cleared.
      while ((reference = (LabelKey) keyQueue.poll()) != null) {
        for (Map<LabelKey, TLcdLabelLocation> labelKeyTLcdLabelLocationMap : locationsByView.values()){
          labelKeyTLcdLabelLocationMap.remove( reference );
        }
      }
  }

  /**
   * Returns the layer containing this label location component.
   * @return the layer containing this label location component
   */
  @Override
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Set the layer containing this label location component.
   * @param aLayer the layer containing this label location component
   */
  public void setLayer( ILcdLayer aLayer ) {
    layer = aLayer;
  }

  /**
   * Returns a new instance of a label location.
   * In this implementation {@code TLcdLabelLocations} uses a clone of the related default label location instance
   * which was given as a parameter in the constructor.
   * Extending this class gives the possibility to create new label locations.
   *
   * @return A new label location instance.
   */
  @Override
  public TLcdLabelLocation createLabelLocation() {
    try {
      // Every new location is a clone of the default location, so this needs defaultLabelLocation
      // to be non-null.
      return (TLcdLabelLocation) defaultLabelLocation.clone();
    } catch (CloneNotSupportedException e) {
      sLogger.error(e.getMessage(), e);
      throw new RuntimeException("Clone not supported", e);
    }
  }

  /**
   * Key holding a weak reference to a domain object together with the label and sub label index.
   */
  private static final class LabelKey extends WeakReference {
    private int labelIndex;
    private int subLabelIndex;
    /**
     * Computed once in the constructor. This keeps the hash stable after the referent is cleared,
     * which lets a cleared key still be found and removed.
     */
    private int hash;

    public LabelKey(Object aObject, ReferenceQueue aQueue, int aLabelIndex, int aSubLabelIndex) {
      super( aObject, aQueue );
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
      hash = computeHash();
    }

    public Object getObject(){
      return get();
    }

    public int getLabelIndex() {
      return labelIndex;
    }

    public int getSubLabelIndex() {
      return subLabelIndex;
    }

    @Override
    public boolean equals(Object aOther) {
      if (this == aOther) return true;
      if (aOther == null || getClass() != aOther.getClass()) return false;

      LabelKey otherKey = (LabelKey) aOther;

      Object object = getObject();
      Object otherObject = otherKey.getObject();

      // Objects are compared by identity, which matches the identity hash used in computeHash.
      return labelIndex == otherKey.labelIndex && subLabelIndex == otherKey.subLabelIndex && object == otherObject;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    private int computeHash() {
      int result;
      // Example: identity hash h, label 2 and sub label 1 give (29*h + 2)*29 + 1 = 841*h + 59.
      // Overflow wraps silently in int arithmetic.
      result = System.identityHashCode(getObject());
      result = 29 * result + (labelIndex);
      result = 29 * result + (subLabelIndex);
      return result;
    }
  }

  /**
   * Insertion ordered set that moves an element that is added again to the end.
   */
  private static class PaintedKeySet<E> extends LinkedHashSet<E> {

    @Override
    public boolean add(E o) {
      // Adding an element that is already present removes it and adds it again at the end of the
      // insertion order. The second add then succeeds, so this returns true even for a duplicate,
      // unlike LinkedHashSet.add.
      boolean added = super.add(o);
      if (!added){
        remove( o );
        added = add( o );
      }
      return added;
    }
  }

  /**
   * A snapshot of one painted label. It holds the domain object strongly until the unpaint is
   * queued.
   */
  private static class PaintedLabelRecord {
    private Object domainObject;
    private int labelIndex;
    private int subLabelIndex;

    public PaintedLabelRecord( Object aDomainObject, int aLabelIndex, int aSubLabelIndex ) {
      domainObject = aDomainObject;
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
    }
  }

}
