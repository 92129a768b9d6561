package com.luciad.internal.samples.common.dimensionalfilter.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * <p>Offers interactions with and administration of {@link DimensionalFilterGroup}.</p>
 *
 * <p>Use this class to register layers for which filters should be managed. A typical implementation would register layers with this manager when
 * these are added to the {@link ILcdLayered}. Each layer is further inspected so it complies with a known layer sub category.
 * Filter definitions on these accepted layers are then recorded through DimensionalFilterProvider. Once a working reference
 * to DimensionalFilterManager is obtained, event listeners can be registered using {@link #addPropertyChangeListener(PropertyChangeListener)} to detect
 * changes in any and all registered filters.</p>
 *
 */
public class DimensionalFilterManager {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( DimensionalFilterManager.class );

  /**
   * If a filter group is added or removed it's fired as property change event under this name.
   */
  public static final String FILTER_GROUPS = "filterGroups";

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * Moving a group between the visible and hidden maps always removes it from one and then puts it
   * into the other. Lookups try visibleGroups first and then hiddenGroups.
   */
  private final Map<DimensionalFilterGroup, FilterGroupState> visibleGroups = new HashMap<DimensionalFilterGroup, FilterGroupState>();
  private final Map<DimensionalFilterGroup, FilterGroupState> hiddenGroups = new HashMap<DimensionalFilterGroup, FilterGroupState>();

  private final DimensionalFilterProvider filterProvider;
  /**
   * Weak keys let an entry vanish once its layer is otherwise unreachable. A layer holds one
   * listener per registerLayer call, each tied to its layered.
   */
  private final Map<ILcdLayer, List<LayerVisibilityListener>> layerListeners = new WeakHashMap<ILcdLayer, List<LayerVisibilityListener>>();

  /**
   * This holds one listener per layer; a later put for the same layer replaces the earlier entry.
   */
  private final Map<ILcdLayer, ModelValueListener> modelListeners = new WeakHashMap<ILcdLayer, ModelValueListener>();

  public static final String MIN_PROPERTY = "min";
  public static final String MAX_PROPERTY = "max";
  public static final String CURRENT_PROPERTY = "current";
  public static final String POSSIBLE_VALUES_PROPERTY = "possibleValues";


  /**
   * registerFilters dereferences the provider, so it must be non-null before any layer is
   * registered.
   */
  public DimensionalFilterManager( DimensionalFilterProvider aDimensionalFilterProvider ) {
    this.filterProvider = aDimensionalFilterProvider;
  }

  /**
   * Add a listener for any changes in filter groups.
   *
   * @param aListener change listener to add.
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    // Null listeners are silently ignored.
    if ( aListener == null ) {
      return;
    }
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Remove a listener for filter group changes.
   *
   * @param aListener change listener to remove
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    if ( aListener == null ) {
      return;
    }
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * Obtain the currently active filter groups
   *
   * @return filter groups
   */
  public List<DimensionalFilterGroup> getFilterGroups() {
    // Only visible groups are returned, sorted by their natural ordering.
    ArrayList<DimensionalFilterGroup> list = new ArrayList<DimensionalFilterGroup>( visibleGroups.keySet() );
    Collections.sort( list ); // Only one of the visible or hidden will contain the groups so OK to sort the visible
    return list;

  }

  /**
   * Visible and hidden groups together, sorted.
   */
  public List<DimensionalFilterGroup> getAllFilterGroups() {
    ArrayList<DimensionalFilterGroup> list = new ArrayList<DimensionalFilterGroup>( visibleGroups.keySet() );
    list.addAll( hiddenGroups.keySet() );
    Collections.sort( list );
    return list;
  }

  /**
   * Register the given layer with this manager. All filters found in the layer (and its model) will be registered with this manager.
   *
   * @param aLayer the layer to check for filters.
   * @param aLayered the layered in which the layer was added.
   * @return true if the layer was registered and filters detected.
   */
  public boolean registerLayer( ILcdLayer aLayer, ILcdLayered aLayered ) {

    // A new listener is added on every call, even for a layered already registered for this layer.
    List<LayerVisibilityListener> listeners = layerListeners.get( aLayer );
    if ( listeners == null ) {
      listeners = new ArrayList<LayerVisibilityListener>();
      layerListeners.put( aLayer, listeners );
    }

    LayerVisibilityListener listener = new LayerVisibilityListener( this, aLayered );
    listeners.add( listener );
    aLayer.addPropertyChangeListener( listener );

    // The visibility listener is attached before the filters are registered.
    return registerFilters( aLayer, aLayered );
  }

  /**
   * Remove the given layer from this manager. All filters found in this layer (and its model) will be unregistered from this manager.
   * @param aLayer the layer that was added to the manager
   * @param aLayered the layered in which the layer is added
   * @return true if the layer was unregistered, false otherwise
   */
  public boolean unregisterLayer(ILcdLayer aLayer, ILcdLayered aLayered) {
    List<LayerVisibilityListener> listeners = layerListeners.get( aLayer );

    if ( listeners != null ) {
      Iterator<LayerVisibilityListener> iterator = listeners.iterator();
      while ( iterator.hasNext() ) {
        LayerVisibilityListener listener = iterator.next();
        // This is a reference comparison. Once its layered has been collected, getLayered returns
        // null, so such a listener no longer matches.
        if ( listener.getLayered() == aLayered ) {
          iterator.remove();
          aLayer.removePropertyChangeListener(listener);
        }
      }
    }

    // Filters are removed even when no listener was found for this layered.
    return removeLayerFilters(aLayer);
  }

  /**
   * Obtain a maximum integer index value that corresponds to the last known possible value or timestamp in the filter group.
   *
   * @param aDimensionalFilterGroup the filter group
   * @return the index of the last possible value in the filter group, or 0 if there is none.
   */
  public int getMaxIndex( DimensionalFilterGroup aDimensionalFilterGroup ) {
    // This returns 0 for a null or unknown group.
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getMaxIndex() : 0;
  }


  /**
   * Returned index will always be 0. The list of possible values is provided as a
   * {@link List}. So in order to refer to a Comparable value in the filter group, an average filter group would
   * start indexing the possible values from the start.
   *
   * @param aDimensionalFilterGroup the filter group
   * @return the value 0.
   */
  public int getMinIndex( DimensionalFilterGroup aDimensionalFilterGroup ) {
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getMinIndex() : 0;
  }

  /**
   * Obtain the lowest possible value that was recorded
   *
   * @param aDimensionalFilterGroup the filter group
   * @return the lowest possible value
   */
  public Comparable getMinValue2( DimensionalFilterGroup aDimensionalFilterGroup ) {
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getMinValue() : null;
  }

  /**
   * Obtain the highest possible value that was recorded
   *
   * @param aDimensionalFilterGroup the filter group
   * @return the highest possible value
   */
  public Comparable getMaxValue2( DimensionalFilterGroup aDimensionalFilterGroup ) {
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getMaxValue() : null;
  }

  /**
   * Obtain the current requested integer value of the filter group. This value can be used to refer to the corresponding comparable using {@link #getValueAt}
   *
   * @param aDimensionalFilterGroup the filter group
   * @return the integer index value for the current possible value
   */
  public int getIntegerValue2( DimensionalFilterGroup aDimensionalFilterGroup ) {
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getIntegerValue() : 0;
  }

  /**
   * Obtains the possible value at the given index
   *
   * @param aDimensionalFilterGroup the filter group
   * @param aValue the possible value index
   * @return the possible value at the given index
   */
  public Comparable getValueAt( DimensionalFilterGroup aDimensionalFilterGroup, int aValue ) {

    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getValueAt( aValue ) : null;
  }

  /**
   * Obtain the current value of the filter group. This value is the comparable that can be directly
   * used to filter content.
   *
   * @param aDimensionalFilterGroup the filter group
   * @return the currently requested possible value
   */
  public Comparable getCurrentValue( DimensionalFilterGroup aDimensionalFilterGroup ) {
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getCurrentValue() : null;
  }

  /**
   * Obtains the names of the layers that are associated with the filter group
   *
   * @param aDimensionalFilterGroup the filter group
   * @return a list with layer names
   */
  public List<String> getLayerNames( DimensionalFilterGroup aDimensionalFilterGroup ) {
    return aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ? getFilterGroupState( aDimensionalFilterGroup ).getLayerNames() : Collections.<String>emptyList();
  }

  /**
   * Set the current value of a filter group to a new value. For example, this can be used in case a different possible value needs to be selected
   * as the reference for the filter group.
   *
   * @param aDimensionalFilterGroup the filter group
   * @param aValue the new value index
   */
  public void setIntegerValue( DimensionalFilterGroup aDimensionalFilterGroup, int aValue ) {
    // Only visible groups react; a hidden group keeps its index.
    if ( aDimensionalFilterGroup != null && visibleGroups.get( aDimensionalFilterGroup ) != null ) {
      visibleGroups.get( aDimensionalFilterGroup ).setIntegerValue( aValue );
    }
  }

  /**
   * Add a change listener to receive notifications about changes to the filter group.
   *
   * @param aDimensionalFilterGroup filter group
   * @param aPropertyChangeListener listener
   */
  public void addGroupChangeListener( DimensionalFilterGroup aDimensionalFilterGroup, PropertyChangeListener aPropertyChangeListener ) {
    if ( aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ) {
      getFilterGroupState( aDimensionalFilterGroup ).addPropertyChangeListener( aPropertyChangeListener );
    }
  }

  /**
   * Remove a change listener from the filter group.
   *
   * @param aDimensionalFilterGroup filter group
   * @param aPropertyChangeListener listener
   */
  public void removeGroupChangeListener( DimensionalFilterGroup aDimensionalFilterGroup, PropertyChangeListener aPropertyChangeListener ) {
    if ( aDimensionalFilterGroup != null && getFilterGroupState( aDimensionalFilterGroup ) != null ) {
      getFilterGroupState( aDimensionalFilterGroup ).removePropertyChangeListener( aPropertyChangeListener );
    }
  }

  private FilterGroupState getFilterGroupState( DimensionalFilterGroup aDimensionalFilterGroup ) {
    FilterGroupState filterGroupState = visibleGroups.get( aDimensionalFilterGroup );
    if ( filterGroupState == null ) {
      filterGroupState = hiddenGroups.get( aDimensionalFilterGroup );
    }
    return filterGroupState;
  }

  /**
   * Holds the filters of one group: active ones come from visible layers and inactive ones from
   * hidden layers. It also holds their sorted union of possible values and the selected value and
   * index.
   */
  private static class FilterGroupState {
    // Filter information of this DimensionalFilterManager

    private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( DimensionalFilterGroup.class );

    private final DimensionalFilterGroup filterGroup;

    private final List<DimensionalFilter> activeFilters = new ArrayList<DimensionalFilter>();
    private final Set<DimensionalFilter> inactiveFilters = new HashSet<DimensionalFilter>();

    private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

    private final List<Comparable> possibleValues = new ArrayList<Comparable>();

    // currently requested value, either from user interaction through lookup in possible values or from retrieved value of model.
    private Comparable currentValue;
    // integer value of this filter group, has effect on UI and tells which comparable is requested
    private int integerValue;

    private FilterGroupState( DimensionalFilterGroup aDimensionalFilterGroup ) {
      this.filterGroup = aDimensionalFilterGroup;
      // integerValue already starts at 0, so this call returns at once and never reads the
      // still-empty possibleValues list.
      setIntegerValue( 0 );
    }

    // Links an integer value to one of the possible values. This is used by interactions
    // with the ui, where the value was recorded as an integer value.
    private Comparable getPossibleValueAt( int aCurrentInt ) {
      // This throws IndexOutOfBoundsException for an index outside 0..size-1.
      return possibleValues.get( aCurrentInt );
    }

    // If a request is made to set the model to a new comparable, find its corresponding integer value (index) (if there is one)
    private int indexOfValue( Comparable aValue ) {
      // Matching uses equals and returns the first match, or -1 when the value is absent.
      int index = 0;
      for ( Comparable possibleValue : possibleValues ) {
        if ( possibleValue.equals( aValue ) ) {
          return index;
        }
        index++;
      }
      return -1;
    }

    public void addPropertyChangeListener( PropertyChangeListener listener ) {
      fPropertyChangeSupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener ) {
      fPropertyChangeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Filters of visible layers become active and the values are recomputed. Filters of hidden
     * layers are only parked as inactive, with no recomputation. A null filter is ignored.
     */
    public void addFilter( DimensionalFilter aListener, boolean aVisible ) {
      if ( aListener == null ) {
        return;
      }

      if ( aVisible ) {
        activeFilters.add( aListener );
        if ( logger.isTraceEnabled() ) {
          logger.trace( filterGroup.toString() + ": Registered new filter. New filter count = " + activeFilters.size() );
        }

        updatePossibleValues();
      } else {
        inactiveFilters.add( aListener );
      }
    }

    /**
     * Matching inactive filters are moved to active. The values are recomputed once at the end,
     * and only if something moved.
     */
    public void activateFilters( ILcdFilter<DimensionalFilter> aFilter ) {
      boolean updated = false;

      Iterator<DimensionalFilter> iterator = inactiveFilters.iterator();
      while ( iterator.hasNext() ) {
        DimensionalFilter filter = iterator.next();

        if(aFilter.accept( filter )) {
          iterator.remove();
          activeFilters.add( filter );
          if ( logger.isTraceEnabled() ) {
            logger.trace( filterGroup.toString() + ": Registered new filter. New filter count = " + activeFilters.size() );
          }

          updated = true;
        }
      }

      if(updated) {
        if ( logger.isTraceEnabled() ) {
          logger.trace( filterGroup.toString() + ": Registered new filter. New filter count = " + activeFilters.size() );
        }

        updatePossibleValues();
      }

    }

    public void deactivateFilters( ILcdFilter<DimensionalFilter> aFilter ) {
      boolean removed = false;
      Iterator<DimensionalFilter> iterator = activeFilters.iterator();
      while ( iterator.hasNext() ) {
        DimensionalFilter next = iterator.next();
        if ( aFilter.accept(next) ) {
          iterator.remove();
          inactiveFilters.add( next );
          removed = true;
        }
      }

      if ( removed ) {
        if ( logger.isTraceEnabled() ) {
          logger.trace( "Removed listener. New listener count = " + activeFilters.size() );
        }

        updatePossibleValues();
      }
    }

    /**
     * With aMakeInvisible false, the matching active and inactive filters are dropped entirely; with
     * true, the matching active filters are kept as inactive.
     */
    public void removeFilters( ILcdFilter<DimensionalFilter> aFilter, boolean aMakeInvisible ) {
      boolean removed = false;
      Iterator<DimensionalFilter> iterator = activeFilters.iterator();
      while ( iterator.hasNext() ) {
        DimensionalFilter next = iterator.next();
        if ( aFilter.accept(next) ) {
          iterator.remove();
          if(aMakeInvisible) {
            inactiveFilters.add( next );
          }
          removed = true;
        }
      }
      if ( !aMakeInvisible ) {
        Iterator<DimensionalFilter> inactiveIterator = inactiveFilters.iterator();
        while ( inactiveIterator.hasNext() ) {
          if ( aFilter.accept( inactiveIterator.next() ) ) {
            inactiveIterator.remove();
          }
        }
      }

      if ( removed ) {
        if ( logger.isTraceEnabled() ) {
          logger.trace( "Removed listener. New listener count = " + activeFilters.size() );
        }

        updatePossibleValues();
      }
    }

    public boolean hasInactiveFilters() {
      return !inactiveFilters.isEmpty();
    }

    public boolean isEmpty() {
      return activeFilters.isEmpty();
    }

    // Method is called when listeners are added or removed from this manager.
    // Recalculates the possible values for the given dimensional values available and the union of all possible
    // dimensional values of the built-in DimensionalFilter instances.
    // Note that a reference value is also picked based on this.
    private void updatePossibleValues() {

      // With no active filters, the previous possible values and current value are kept as they
      // are.
      if ( activeFilters.size() == 0 ) {
        return;
      }

      // The TreeSet sorts by natural ordering and drops duplicates, so all values must be mutually
      // comparable. For example, filters offering {3, 1} and {2, 3} give [1, 2, 3].
      TreeSet<Comparable> possibleValues = new TreeSet<Comparable>();
      for ( DimensionalFilter filter : activeFilters ) {
        for ( Comparable possibleValue : filter.getPossibleValues() ) {
          if ( !possibleValues.contains( possibleValue ) ) {
            possibleValues.add( possibleValue );
          }
        }
      }

      setPossibleValues( new ArrayList<Comparable>( possibleValues ) );
    }

    // Returned index will always be 0.
    public int getMinIndex() {
      return 0;
    }

    /**
     * The last index is size - 1, clamped to 0 for an empty list. For example, 3 values give 2.
     */
    public int getMaxIndex() {
      final int size = possibleValues.size() - 1;
      return size >= 0 ? size : 0;
    }


    public int getIntegerValue() {
      return integerValue;
    }

    // Method invoked when the integer value of this group changes. Take the comparable value corresponding to this requested integer value and try to set it to all filters.
    public void setIntegerValue( int aCurrent ) {

      // integerValue is assigned before setCurrentValue runs, so the setIntegerValue call at the
      // end of setCurrentValue finds the same index and returns. That is what ends the mutual
      // recursion between the two methods.
      if ( aCurrent != integerValue ) {

        integerValue = aCurrent;

        Comparable value = getPossibleValueAt( aCurrent );
        // Out-of-range values are clamped to the first and last possible value.
        if ( getMinValue().compareTo( value ) > 0 ) {
          value = getMinValue();
        }
        if ( value.compareTo( getMaxValue() ) > 0 ) {
          value = getMaxValue();
        }

        setCurrentValue( value );

        // PropertyChangeSupport delivers events whose old and new values are both null, so this
        // always reaches listeners. They have to re-read the state through the getters.
        fPropertyChangeSupport.firePropertyChange( CURRENT_PROPERTY, null, null );
      }

    }

    public Comparable getMinValue() {
      return possibleValues.isEmpty() ? null : possibleValues.get( getMinIndex() );
    }

    public Comparable getMaxValue() {
      return possibleValues.isEmpty() ? null : possibleValues.get( getMaxIndex() );
    }

    public Comparable getValueAt( int aIntValue ) {
      return possibleValues.get( aIntValue );
    }

    public Comparable getCurrentValue() {
      return currentValue;
    }

    // Send the new comparable value (should be given by getValueAt) to all filters so they can interact with the attached model.
    private void setCurrentValue( Comparable aCurrent ) {
      boolean shouldFireEvent = false;

      // A value that is not among the possible values is ignored, and neither the current value
      // nor the index changes.
      int currentInt = indexOfValue( aCurrent );
      if ( currentInt == -1 ) {
        return;
      }

      // This is a reference comparison: an equal but distinct instance still counts as a change
      // and is re-applied to the filters.
      if ( aCurrent != currentValue ) {
        currentValue = aCurrent;
        shouldFireEvent = true;
      }

      if ( shouldFireEvent ) {
        fPropertyChangeSupport.firePropertyChange( POSSIBLE_VALUES_PROPERTY, null, null );

        for ( DimensionalFilter dimensionalFilter : activeFilters ) {
          dimensionalFilter.applyValue(currentValue);
        }

      }

      // Update ui
      setIntegerValue( currentInt );
    }


    /**
     * Only the first active filter that reports a value for this model is used; the rest are not
     * consulted.
     */
    private void onModelChanged( ILcdModel aModel ) {
      for ( DimensionalFilter dimensionalFilter : activeFilters ) {
        if ( dimensionalFilter.hasModelValue( aModel ) ) {
          Comparable value = dimensionalFilter.getModelValue( aModel );
          setCurrentValue( value ); // Model says so, set it unconditionally
          return;
        }
      }
    }


    /**
     * This expects at least one value, because get(0) throws on an empty list.
     * updatePossibleValues calls it only when at least one filter is active.
     */
    private void setPossibleValues( List<Comparable> aPossibleValues ) {
      possibleValues.clear();
      possibleValues.addAll( aPossibleValues );

      Comparable newMin = aPossibleValues.get( 0 );
      Comparable newMax = aPossibleValues.get( aPossibleValues.size() - 1 );

      if ( currentValue == null ) {
        currentValue = newMin;
      }

      //Bounds should be adjusted
      if ( newMin.compareTo( currentValue ) > 0 || currentValue.compareTo( newMax ) > 0 ) {
        setCurrentValue( newMin );
      }

      // A current value that lies inside the range but is not one of the values maps to index 0.
      // For example, values [1, 3] and current 2 give index 0.
      int currentInt = indexOfValue( currentValue );
      if ( -1 == currentInt ) {
        currentInt = 0;
      }

      setIntegerValue( currentInt );
      fPropertyChangeSupport.firePropertyChange( POSSIBLE_VALUES_PROPERTY, null, null );

      // Every active filter receives the current value, even when it did not change.
      for ( DimensionalFilter listener : activeFilters ) {
        listener.applyValue( currentValue );
      }
    }

    public List<String> getLayerNames() {
      List<String> names = new ArrayList<String>( activeFilters.size() );
      for ( DimensionalFilter listener : activeFilters ) {
        names.add( listener.getLayer().getLabel() );
      }
      return names;
    }
  }

  /**
   * The state is held weakly, so a listener left on a model does not keep a group state alive.
   * Once the state is collected, events are ignored.
   */
  private static class ModelValueListener implements ILcdModelListener {
    private final WeakReference<FilterGroupState> groupStateRef;

    public ModelValueListener( FilterGroupState aFilterGroupStateRef ) {
      this.groupStateRef = new WeakReference<FilterGroupState>( aFilterGroupStateRef );
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      FilterGroupState filterGroupState = groupStateRef.get();
      if ( filterGroupState != null ) {
        filterGroupState.onModelChanged( aEvent.getModel() );
      }
    }
  }

  /**
   * Obtain all {@link DimensionalFilter} instances given the current filter provider and register them.
   *
   * @param aLayer the layer to check for filters
   * @param aLayered the layered in which the layer was added.
   *
   * @return true if one or more filters were found and registered.
   */
  private boolean registerFilters( ILcdLayer aLayer, ILcdLayered aLayered ) {
    boolean registeredFilters = false;

    // The provider decides whether the layer takes part. With no filters returned, the method
    // reports false.
    if ( filterProvider.canProvideFilters( aLayer, aLayered ) ) {
      List<DimensionalFilter> dimensionalFilters = filterProvider.getFilters( aLayer, aLayered );
      for ( DimensionalFilter dimensionalFilter : dimensionalFilters ) {

        DimensionalFilterGroup dimensionalFilterGroup = findFilterGroup( dimensionalFilter );

        boolean visibilityCheck = false;
        if ( dimensionalFilterGroup == null ) {
          dimensionalFilterGroup = new DimensionalFilterGroup( dimensionalFilter.getName(), dimensionalFilter.getType(), dimensionalFilter.getUnit(), dimensionalFilter.isPositive() );
          // A new group goes to the visible or hidden map depending on the layer's visibility at
          // registration time.
          if ( aLayer.isVisible()) {
            addFilterGroup( dimensionalFilterGroup );
          } else {
            FilterGroupState data = new FilterGroupState( dimensionalFilterGroup );
            hiddenGroups.put( dimensionalFilterGroup, data );
          }
        } else {
          visibilityCheck = true;
        }

        // A group lives in only one of the two maps, so exactly one of these two lookups is
        // non-null. The registerFilter call given null does nothing.
        FilterGroupState filterGroupState = visibleGroups.get( dimensionalFilterGroup );
        registerFilter( aLayer, dimensionalFilter, filterGroupState );
        filterGroupState = hiddenGroups.get( dimensionalFilterGroup );
        registerFilter( aLayer, dimensionalFilter, filterGroupState );

        if(visibilityCheck) {
          // trigger any visibility clean-ups that were not applied due to the filter group not existing yet
          // e.g. in the case Layer2 is registered as active after Layer1 and both compatible with the same filter group
          // We do not know the specific filterGroup so we recompute
          if ( aLayer.isVisible()) {
            onLayerVisible( aLayer );
          } else {
            onLayerHidden( aLayer );
          }
        }else {
          // The old value is null, so the event always fires; it fires once for each filter that
          // creates a group.
          fPropertyChangeSupport.firePropertyChange( FILTER_GROUPS, null, getFilterGroups() );
        }


        registeredFilters = true;
      }
    }
    return registeredFilters;
  }

  private void registerFilter(ILcdLayer aLayer, DimensionalFilter dimensionalFilter, FilterGroupState aFilterGroupState) {
    if ( aFilterGroupState != null ) {

      aFilterGroupState.addFilter( dimensionalFilter, aLayer.isVisible() );

      ILcdModel model = aLayer.getModel();
      if ( model != null ) {
        // Each call adds another listener to the model.
        ModelValueListener modelValListener = new ModelValueListener( aFilterGroupState );
        model.addModelListener( modelValListener );

        modelListeners.put( aLayer, modelValListener );
      }
    }
  }

  // Add a visible filter group together with a new state for it.
  private void addFilterGroup( DimensionalFilterGroup aGroup ) {
    FilterGroupState data = new FilterGroupState( aGroup );
    visibleGroups.put( aGroup, data );

    if(logger.isTraceEnabled()) {
      logger.trace( "Added new filter group for '" + aGroup.getName() + "' measure. New group count = " + visibleGroups.size() );
    }
  }

  //This method searches in the current filter groups registered with this manager
  private DimensionalFilterGroup findFilterGroup( DimensionalFilter aDimensionalFilter ) {

    // The visible groups are searched in sorted order, then the hidden ones in hash order; the
    // first group that accepts the filter wins.
    for ( DimensionalFilterGroup group : getFilterGroups() ) {
      if ( group.accepts( aDimensionalFilter ) ) {
        return group;
      }
    }

    // Hidden groups are matched too, so a filter from another layer joins an existing hidden group
    // instead of creating a duplicate.
    for ( DimensionalFilterGroup group : hiddenGroups.keySet() ) {
      if ( group.accepts( aDimensionalFilter ) ) {
        return group;
      }
    }

    return null;
  }


  /**
   * Activates this layer's filters in every group. Hidden groups that gain an active filter are
   * promoted to visible, and FILTER_GROUPS then fires once.
   */
  private void onLayerVisible( final ILcdLayer aLayer ) {

    boolean someFilterGroupAdded = false;

    for ( DimensionalFilterGroup dimensionalFilterGroup : visibleGroups.keySet() ) {
      FilterGroupState filterGroupState = visibleGroups.get( dimensionalFilterGroup );
      filterGroupState.activateFilters(new ILcdFilter<DimensionalFilter>() {
        @Override
        public boolean accept( DimensionalFilter aAbstractDimensionFilterListener ) {
          return aLayer == aAbstractDimensionFilterListener.getLayer();
        }
      });
    }

    for ( Iterator<DimensionalFilterGroup> it = hiddenGroups.keySet().iterator(); it.hasNext(); ) {
      DimensionalFilterGroup dimensionalFilterGroup = it.next();

      FilterGroupState filterGroupState = hiddenGroups.get( dimensionalFilterGroup );
      filterGroupState.activateFilters(new ILcdFilter<DimensionalFilter>() {
        @Override
        public boolean accept( DimensionalFilter aAbstractDimensionFilterListener ) {
          return aLayer == aAbstractDimensionFilterListener.getLayer();
        }
      });

      if ( ! filterGroupState.isEmpty() ) {
        // Removal goes through the iterator, so the hidden map can shrink while it is being
        // iterated.
        it.remove();
        visibleGroups.put( dimensionalFilterGroup, filterGroupState );

        if(logger.isTraceEnabled()) {
          logger.trace( "Added new filter group for '" + dimensionalFilterGroup.getName() + "' measure. New group count = " + visibleGroups.size() );
        }
        someFilterGroupAdded = true;
      }
    }

    if(someFilterGroupAdded) {
      fPropertyChangeSupport.firePropertyChange( FILTER_GROUPS, null, getFilterGroups() );
    }
  }


  /**
   * Detaches the layer's model listener and drops the layer's filters. A group left with no
   * active filters is kept hidden if it still has inactive filters, otherwise it is discarded.
   * Returns true only when some visible group was removed.
   */
  private boolean removeLayerFilters( final ILcdLayer aLayer ) {
    boolean someFilterGroupRemoved = false;

    ModelValueListener filterValListener = modelListeners.get( aLayer );
    if ( filterValListener != null ) {
      // A listener is stored only when the layer had a model, so getModel() is non-null here as
      // long as the layer keeps that model.
      aLayer.getModel().removeModelListener( filterValListener );
    }

    for ( Iterator<DimensionalFilterGroup> hiddenIt = hiddenGroups.keySet().iterator(); hiddenIt.hasNext(); ) {
      FilterGroupState hiddenState = hiddenGroups.get( hiddenIt.next() );
      hiddenState.removeFilters(new ILcdFilter<DimensionalFilter>() {
        @Override
        public boolean accept( DimensionalFilter aAbstractDimensionFilterListener ) {
          return aLayer == aAbstractDimensionFilterListener.getLayer();
        }
      }, false);
      if ( !hiddenState.hasInactiveFilters() ) {
        hiddenIt.remove();
      }
    }

    for ( Iterator<DimensionalFilterGroup> it = visibleGroups.keySet().iterator(); it.hasNext(); ) {
      DimensionalFilterGroup dimensionalFilterGroup = it.next();
      FilterGroupState filterGroupState = visibleGroups.get( dimensionalFilterGroup );
      filterGroupState.removeFilters(new ILcdFilter<DimensionalFilter>() {
        @Override
        public boolean accept( DimensionalFilter aAbstractDimensionFilterListener ) {
          return aLayer == aAbstractDimensionFilterListener.getLayer();
        }
      }, false);

      if ( filterGroupState.isEmpty() ) {
        it.remove();

        if(logger.isTraceEnabled()) {
          logger.trace( "Removed filter group for '" + dimensionalFilterGroup.getName() + "' measure. New group count = " + visibleGroups.size() );
        }
        someFilterGroupRemoved = true;

        // We keep the filter like this as possibly there is an hidden layer still
        if(filterGroupState.hasInactiveFilters()) {
          hiddenGroups.put( dimensionalFilterGroup, filterGroupState );
        }else {
          hiddenGroups.remove( dimensionalFilterGroup );
        }

      }
    }

    if(someFilterGroupRemoved) {
      fPropertyChangeSupport.firePropertyChange( FILTER_GROUPS, null, getFilterGroups() );
    }

    return someFilterGroupRemoved;
  }

  /**
   * Deactivates this layer's filters. A group moves to hidden only when it has no active filters
   * left and at least one inactive one.
   */
  private boolean onLayerHidden( final ILcdLayer aLayer ) {
    boolean someFilterGroupRemoved = false;
    for ( Iterator<DimensionalFilterGroup> it = visibleGroups.keySet().iterator(); it.hasNext(); ) {
      DimensionalFilterGroup dimensionalFilterGroup = it.next();
      FilterGroupState filterGroupState = visibleGroups.get( dimensionalFilterGroup );
      filterGroupState.deactivateFilters(new ILcdFilter<DimensionalFilter>() {
        @Override
        public boolean accept( DimensionalFilter aAbstractDimensionFilterListener ) {
          return aLayer == aAbstractDimensionFilterListener.getLayer();
        }
      });
      if ( filterGroupState.isEmpty() && filterGroupState.hasInactiveFilters()) {
        it.remove();
        hiddenGroups.put( dimensionalFilterGroup, filterGroupState );

        if(logger.isTraceEnabled()) {
          logger.trace( "Removed filter group for '" + dimensionalFilterGroup.getName() + "' measure. New group count = " + visibleGroups.size() );
        }
        someFilterGroupRemoved = true;
      }
    }

    if(someFilterGroupRemoved) {
      fPropertyChangeSupport.firePropertyChange( FILTER_GROUPS, null, getFilterGroups() );
    }

    return someFilterGroupRemoved;
  }

  /**
   * Both references are weak so that a listener attached to a layer keeps neither the manager nor
   * the layered alive. When either is gone, the listener detaches itself on the next event.
   */
  private static class LayerVisibilityListener implements PropertyChangeListener {
    private final WeakReference<DimensionalFilterManager> managerRef;
    private final WeakReference<ILcdLayered> layeredRef;

    private LayerVisibilityListener( DimensionalFilterManager aDimensionalFilterManager, ILcdLayered aLayered ) {
      managerRef = new WeakReference<DimensionalFilterManager>( aDimensionalFilterManager );
      layeredRef = new WeakReference<ILcdLayered>( aLayered );
    }

    public ILcdLayered getLayered() {
      return layeredRef.get();
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      final DimensionalFilterManager dimensionalFilterManager = managerRef.get();
      final ILcdLayered layered = layeredRef.get();
      // The listener is attached only to layers in registerLayer, so the source is a layer.
      ILcdLayer layer = (ILcdLayer) evt.getSource();

      if ( dimensionalFilterManager == null || layered == null) {
        layer.removePropertyChangeListener( this );
        return;
      }

      if ( "visible".equals( evt.getPropertyName() ) ) {
        // The "visible" property carries a Boolean, which is unboxed here.
        boolean isVisible = (Boolean) evt.getNewValue();
        if ( isVisible ) {
          dimensionalFilterManager.onLayerVisible( layer);
        } else {
          dimensionalFilterManager.onLayerHidden( layer );
        }
      }
    }
  }

}
