/*
 * Sorts the filter rules that a DimensionFilterProvider creates per layer into one
 * DimensionFilterManager per FilterGroupKey. Groups exposed to callers live in filterGroups.
 * Groups left with only inactive rules wait in hiddenGroups. showGroupsOf, hideGroupsOf and
 * detachLayerFilters move groups between the two maps as layers change visibility or leave the
 * view. Getters and group listeners reach keys in either map. Any change in the list of visible
 * keys is reported as a FILTER_GROUPS property change.
 */
package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A utility class that manages the filters and layers of the associated view.
 */
public class FilterModel {

  private static final Logger logger = LoggerFactory.getLogger(
          FilterModel.class);

  /**
   * Property for changes in the list of filter keys
   */
  public static final String FILTER_GROUPS = "filterGroups";

  final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Only these keys are returned by getFilterGroupKeys, checked by hasActiveFilters and carried in
   * FILTER_GROUPS events.
   */
  final Map<FilterGroupKey, DimensionFilterManager> filterGroups = new HashMap<FilterGroupKey, DimensionFilterManager>();
  /**
   * Keys here are hidden from getFilterGroupKeys, but findGroup still reaches them, so their
   * values and listeners stay usable.
   */
  final Map<FilterGroupKey, DimensionFilterManager> hiddenGroups = new HashMap<FilterGroupKey, DimensionFilterManager>();
  private final DimensionFilterProvider source;
  /**
   * Weak keys drop an entry once its layer is no longer referenced elsewhere. A layer gets one
   * listener per addLayerFilters call.
   */
  private final Map<ILcdLayer, List<WeakVisibilityListener>> layerListeners = new WeakHashMap<ILcdLayer, List<WeakVisibilityListener>>();
  /**
   * Holds at most one model listener per layer. attachRule creates it and detachLayerFilters
   * unregisters it.
   */
  private final Map<ILcdLayer, WeakModelListener> modelListeners = new WeakHashMap<ILcdLayer, WeakModelListener>();

  // Property names of a filter group
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String CURRENT = "current";
  public static final String POSSIBLE_VALUES = "possibleValues";

  public FilterModel(DimensionFilterProvider aSource) {
    source = aSource;
    source.addPropertyChangeListener(new FilterSourceListener(this));
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (aListener == null) {
      return;
    }
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (aListener == null) {
      return;
    }
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public List<FilterGroupKey> getFilterGroupKeys() {
    return new ArrayList<FilterGroupKey>(filterGroups.keySet());
  }

  public List<FilterGroupKey> getAllFilterGroupKeys() {
    ArrayList<FilterGroupKey> keys = new ArrayList<FilterGroupKey>(filterGroups.keySet());
    keys.addAll(hiddenGroups.keySet());
    return keys;
  }

  /**
   * Only visible groups are checked, so a model whose groups are all hidden reports false.
   */
  public boolean hasActiveFilters() {
    for (DimensionFilterManager group : filterGroups.values()) {
      if (!group.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Registers a new visibility listener for this layer and view, then builds and groups the
   * layer's rules. Calling it twice for the same pair adds a second listener and attaches the
   * rules again. It returns true if the source produced at least one rule.
   */
  public boolean addLayerFilters(ILcdLayer aLayer, ILcdLayered aView) {
    List<WeakVisibilityListener> listeners = layerListeners.get(aLayer);
    if (listeners == null) {
      listeners = new ArrayList<WeakVisibilityListener>();
      layerListeners.put(aLayer, listeners);
    }
    WeakVisibilityListener listener = new WeakVisibilityListener(this, aView);
    listeners.add(listener);
    aLayer.addPropertyChangeListener(listener);
    return applyFilters(aLayer, aView);
  }

  public boolean removeLayerFilters(ILcdLayer aLayer, ILcdLayered aView) {
    // Remove filters, remove listeners
    List<WeakVisibilityListener> listeners = layerListeners.get(aLayer);
    // Only listeners registered for this view are dropped, but detachLayerFilters then strips the
    // layer's rules from every group, whatever their view.
    if (listeners != null) {
      for (Iterator<WeakVisibilityListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
        WeakVisibilityListener listener = iterator.next();
        if (listener.getLayered() == aView) {
          iterator.remove();
          aLayer.removePropertyChangeListener(listener);
        }
      }
    }
    return detachLayerFilters(aLayer);
  }

  /**
   * Each getter looks the key up in the visible groups first, then the hidden ones. A null or
   * unknown key yields 0, null or an empty list instead of an exception.
   */
  public int getMin(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getMinIndex() : 0;
  }

  public int getMax(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getMaxIndex() : 0;
  }

  public Comparable getMinValue(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getMinValue() : null;
  }

  public Comparable getMaxValue(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getMaxValue() : null;
  }

  public int getCurrentIndex(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getIntegerValue() : 0;
  }

  public Comparable getPossibleValue(FilterGroupKey aKey, int aIndex) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getValueAt(aIndex) : null;
  }

  public Comparable getCurrentValue(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getCurrentValue() : null;
  }

  public List<String> getPossibleValues(FilterGroupKey aKey) {
    return (aKey != null && findGroup(aKey) != null) ? findGroup(aKey).getFilterLabels() : Collections.<String>emptyList();
  }

  /**
   * Unlike the getters, only visible groups are changed, so a key found only in hiddenGroups has
   * no effect.
   */
  public void setCurrentIndex(FilterGroupKey aKey, int aIndex) {
    if (aKey != null && filterGroups.get(aKey) != null) {
      filterGroups.get(aKey).setIndex(aIndex);
    }
  }

  public void addGroupListener(FilterGroupKey aKey, PropertyChangeListener aListener) {
    if (aKey != null && findGroup(aKey) != null) {
      findGroup(aKey).addPropertyChangeListener(aListener);
    }
  }

  public void removeGroupListener(FilterGroupKey aKey, PropertyChangeListener aListener) {
    if (aKey != null && findGroup(aKey) != null) {
      findGroup(aKey).removePropertyChangeListener(aListener);
    }
  }

  final DimensionFilterManager findGroup(FilterGroupKey aKey) {
    DimensionFilterManager group = filterGroups.get(aKey);
    if (group == null) {
      group = hiddenGroups.get(aKey);
    }
    return group;
  }

  private boolean applyFilters(ILcdLayer aLayer, ILcdLayered aView) {
    boolean updated = false;
    // This is a snapshot of the visible keys taken before any rule is added, and it serves as the
    // old value below. PropertyChangeSupport skips an event whose old and new lists are equal.
    // That happens when a new group went to hiddenGroups.
    List<FilterGroupKey> keys = getFilterGroupKeys();
    if (source.accepts(aLayer, aView)) {
      for (FilterRule rule : source.createFilters(aLayer, aView)) {
        // Find key
        FilterGroupKey key = findMatchingKey(rule);
        // Add new rule to a group, add if necessary
        boolean search = false;
        if (key == null) {
          key = new FilterGroupKey(rule.getName(), rule.getType(), rule.getUnit(), rule.isPositive());
          // Add to the proper group depending on visibility
          if (aLayer.isVisible()) {
            addGroup(key);
          } else {
            DimensionFilterManager group = new DimensionFilterManager(key);
            hiddenGroups.put(key, group);
          }
        } else {
          search = true;
        }

        // Add listeners
        attachRule(aLayer, rule, filterGroups.get(key));
        // Together with the call above, the key is tried in both maps and attachRule ignores a
        // null group. The rule is therefore added wherever the key currently lives.
        attachRule(aLayer, rule, hiddenGroups.get(key));


        // Notify now, or check key
        if (search) {
          // A matched key may sit in either map, so the whole layer is re-sorted by visibility.
          // Both branches fire their own event when a group moves.
          if (aLayer.isVisible()) {
            showGroupsOf(aLayer);
          } else {
            hideGroupsOf(aLayer);
          }
        } else {
          propertyChangeSupport.firePropertyChange(FilterModel.FILTER_GROUPS, keys, getFilterGroupKeys());
        }
        updated = true;
      }
    }
    return updated;
  }

  private void attachRule(ILcdLayer aLayer, FilterRule aRule, DimensionFilterManager aGroup) {
    if (aGroup != null) {
      aGroup.addFilter(aRule, aLayer.isVisible());
      ILcdModel model = aLayer.getModel();
      if (model != null) {
        // Only the first group attached for a layer gets a WeakModelListener; later rules of that
        // layer register none.
        if (modelListeners.get(aLayer) == null) {
          WeakModelListener modelListener = new WeakModelListener(this, aGroup, model);
          model.addModelListener(modelListener);
          modelListeners.put(aLayer, modelListener);
        }
      }
    }
  }

  private void addGroup(FilterGroupKey aKey) {
    // Create group
    DimensionFilterManager group = new DimensionFilterManager(aKey);
    filterGroups.put(aKey, group);
    if (logger.isTraceEnabled()) {
      logger.trace("Added new filter group for '" + aKey.getName() + "' measure. New group count = " + filterGroups.size());
    }
  }

  /**
   * Visible keys are searched before hidden ones. A null result makes applyFilters create a key
   * from this rule.
   */
  private FilterGroupKey findMatchingKey(FilterRule aRule) {
    for (FilterGroupKey filterGroupKey : getFilterGroupKeys()) {
      if (filterGroupKey.matchesRule(aRule)) {
        return filterGroupKey;
      }
    }
    for (FilterGroupKey filterGroupKey : hiddenGroups.keySet()) {
      if (filterGroupKey.matchesRule(aRule)) {
        return filterGroupKey;
      }
    }
    return null;
  }

  /**
   * Reactivates the layer's rules in every group. Each hidden group that is then non-empty moves
   * to filterGroups. The event's old value is null, so it fires whenever at least one group moved.
   */
  final void showGroupsOf(ILcdLayer aLayer) {
    // The filter changes all the time (visibility), therefore we activate all keys of the given layer
    // We have to consider hidden and non-hidden groups, because they might change depending on
    // layer visibility and hidden status
    for (FilterGroupKey key : filterGroups.keySet()) {
      filterGroups.get(key).reactivateFilters(new VisibleViewMatcher(this, aLayer));
    }
    boolean notify = false;
    // The explicit iterator lets groups leave hiddenGroups during the loop without a
    // ConcurrentModificationException.
    for (Iterator<FilterGroupKey> iterator = hiddenGroups.keySet().iterator(); iterator.hasNext(); ) {
      FilterGroupKey key = iterator.next();
      DimensionFilterManager group = hiddenGroups.get(key);
      group.reactivateFilters(new HiddenViewMatcher(this, aLayer));
      if (!group.isEmpty()) {
        // Add to the proper group since the group is not empty
        iterator.remove();
        filterGroups.put(key, group);
        if (logger.isTraceEnabled()) {
          logger.trace("Added new filter group for '" + key.getName() + "' measure. New group count = " + filterGroups.size());
        }
        notify = true;
      }
    }
    if (notify) {
      propertyChangeSupport.firePropertyChange(FilterModel.FILTER_GROUPS, null, getFilterGroupKeys());
    }
  }

  private boolean detachLayerFilters(ILcdLayer aLayer) {
    boolean notify = false;
    // Remove model listener from filters - First disconnect the model, then disconnect the filter
    WeakModelListener modelListener = modelListeners.remove(aLayer);
    // A listener is stored only when attachRule saw a non-null model for this layer.
    if (modelListener != null) {
      aLayer.getModel().removeModelListener(modelListener);
    }
    // Hidden groups lose the layer's rules and are dropped once no inactive rule remains. No event
    // is needed because hidden keys are not in the visible list.
    for (Iterator<DimensionFilterManager> iterator = hiddenGroups.values().iterator(); iterator.hasNext(); ) {
      DimensionFilterManager group = iterator.next();
      group.removeFilters(new RemovedViewMatcher(this, aLayer), false);
      if (!group.hasInactiveFilters()) {
        iterator.remove();
      }
    }
    // A visible group left empty leaves filterGroups and triggers an event. It is parked in
    // hiddenGroups if inactive rules remain, otherwise it is discarded.
    for (Iterator<FilterGroupKey> iterator = filterGroups.keySet().iterator(); iterator.hasNext(); ) {
      FilterGroupKey key = iterator.next();
      DimensionFilterManager group = filterGroups.get(key);
      group.removeFilters(new RemovedViewMatcher(this, aLayer), false);
      // Remove from the non-hidden group if empty
      if (group.isEmpty()) {
        iterator.remove();
        if (logger.isTraceEnabled()) {
          logger.trace("Removed filter group for '" + key.getName() + "' measure. New group count = " + filterGroups.size());
        }
        notify = true;
        // If still not empty, add to the hidden group
        if (group.hasInactiveFilters()) {
          hiddenGroups.put(key, group);
        }
        // Remove from the hidden group if empty
        else {
          hiddenGroups.remove(key);
        }
      }
    }
    // Notify now
    if (notify) {
      propertyChangeSupport.firePropertyChange(FilterModel.FILTER_GROUPS, null, getFilterGroupKeys());
    }
    return notify;
  }

  /**
   * Deactivates the layer's rules in every visible group. A group moves to hiddenGroups only when
   * that leaves it empty but with inactive rules. Hidden groups are not touched. The method
   * returns whether any group moved, which is exactly when the event fires.
   */
  final boolean hideGroupsOf(ILcdLayer aLayer) {
    boolean notify = false;
    for (Iterator<FilterGroupKey> iterator = filterGroups.keySet().iterator(); iterator.hasNext(); ) {
      FilterGroupKey key = iterator.next();
      DimensionFilterManager group = filterGroups.get(key);
      group.deactivateFilters(new ClearedViewMatcher(this, aLayer));
      // Remove from the non-hidden group if empty
      if (group.isEmpty() && group.hasInactiveFilters()) {
        // We have some of the layer rules in this group, remove from the active set / group
        iterator.remove();
        // Add to hidden groups since there's no active filters
        hiddenGroups.put(key, group);
        if (logger.isTraceEnabled()) {
          logger.trace("Removed filter group for '" + key.getName() + "' measure. New group count = " + filterGroups.size());
        }
        notify = true;
      }
    }
    // Notify now
    if (notify) {
      propertyChangeSupport.firePropertyChange(FilterModel.FILTER_GROUPS, null, getFilterGroupKeys());
    }
    return notify;
  }
}
