package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>Holds the active and inactive filters of a filter group, together with the possible values of those filters and
 * the current value.</p>
 *
 * <p>Filters can be added, activated, deactivated or removed.</p>
 *
 * <p>Changes of the current value and of the possible values are reported to property change listeners.</p>
 */
class DimensionFilterManager {
  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(FilterGroupKey.class);

  private final FilterGroupKey owner;
  private final List<FilterRule> filters = new ArrayList<>();
  private final Set<FilterRule> inactiveFilters = new HashSet<>();
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private final List<Comparable> possibleValues = new ArrayList<>();
  private Comparable currentValue;
  /**
   * Starts at 0, so the setIndex(0) call in the constructor does nothing. That matters because
   * possibleValues is still empty there and valueAt would throw.
   */
  private int currentIndex;

  DimensionFilterManager(FilterGroupKey owner) {
    this.owner = owner;
    setIndex(0);
  }

  @Override
  public String toString() {
    return owner + " at " + currentValue;
  }

  private Comparable valueAt(int index) {
    return possibleValues.get(index);
  }

  /**
   * Returns the index in {@code possibleValues} that contains {@code value}. If {@code value} is not contained, the
   * index before the first larger value is returned. If {@code value} doesn't fit anywhere, {@code -1} is returned.
   *
   * @param value value
   * @return index
   */
  private int indexOfValue(Comparable value) {
    // For [1, 3, 5]: a value of 3 gives 1 and 4 gives 1, since the lower neighbour is used. A
    // value of 0 gives -1 because it is below the first entry, and 6 gives -1 because nothing is
    // larger. A null value only matches through equals, otherwise it gives -1.
    int index = 0;
    for (Comparable v : possibleValues) {
      if (v.equals(value)) {
        return index;
      } else if (value != null && value.compareTo(v) < 0) {
        return index - 1;
      }
      index++;
    }
    return -1;
  }

  /**
   * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Registers a new filter with this manager.
   *
   * @param filter  the new filter
   * @param enabled whether the filter is initially enabled
   */
  public void addFilter(FilterRule filter, boolean enabled) {
    // Filters without values are dropped silently and are not even kept as inactive.
    if (filter == null || filter.getValues2() == null || filter.getValues2().size() == 0) {
      return;
    }

    if (enabled) {
      filters.add(filter);
      if (LOG.isTraceEnabled()) {
        LOG.trace(owner.toString() + ": Registered new filter. New filter count = " + filters.size());
      }
      updatePossibleValues();
    } else {
      // Inactive filters add no possible values, so nothing is recomputed. The set ignores a
      // second add of the same instance.
      inactiveFilters.add(filter);
    }
  }

  /**
   * Reactivates inactive filters for which {@link ILcdFilter#accept(Object)} returns {@code true}
   */
  public void reactivateFilters(ILcdFilter<FilterRule> predicate) {
    boolean changed = false;
    // Removing through the iterator avoids a ConcurrentModificationException. Possible values are
    // recomputed once after the loop, and only if something moved.
    Iterator<FilterRule> iterator = inactiveFilters.iterator();
    while (iterator.hasNext()) {
      FilterRule filter = iterator.next();
      if (predicate.accept(filter)) {
        iterator.remove();
        filters.add(filter);
        if (LOG.isTraceEnabled()) {
          LOG.trace(owner.toString() + ": Registered new filter. New filter count = " + filters.size());
        }
        changed = true;
      }
    }
    if (changed) {
      if (LOG.isTraceEnabled()) {
        LOG.trace(owner.toString() + ": Registered new filter. New filter count = " + filters.size());
      }
      updatePossibleValues();
    }
  }

  /**
   * Deactivates filters for which {@link ILcdFilter#accept(Object)} returns {@code true}.
   */
  public void deactivateFilters(ILcdFilter<FilterRule> predicate) {
    boolean changed = false;
    Iterator<FilterRule> iterator = filters.iterator();
    while (iterator.hasNext()) {
      FilterRule filter = iterator.next();
      if (predicate.accept(filter)) {
        iterator.remove();
        inactiveFilters.add(filter);
        changed = true;
      }
    }

    if (changed) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Removed listener. New listener count = " + filters.size());
      }
      updatePossibleValues();
    }
  }

  /**
   * Removes filters for which {@link ILcdFilter#accept(Object)} returns {@code true}. If {@code onlyActive} is {@code true},
   * matching active filters are moved to the inactive filters and the inactive filters are kept.
   *
   * @return whether a change happened
   */
  public boolean removeFilters(ILcdFilter<FilterRule> predicate, boolean onlyActive) {
    boolean changed = false;
    Iterator<FilterRule> iterator = filters.iterator();
    while (iterator.hasNext()) {
      FilterRule filter = iterator.next();
      if (predicate.accept(filter)) {
        iterator.remove();
        if (onlyActive) {
          inactiveFilters.add(filter);
        }
        changed = true;
      }
    }

    // Inactive filters are only searched and discarded when onlyActive is false.
    if (!onlyActive) {
      Iterator<FilterRule> iterator2 = inactiveFilters.iterator();
      while (iterator2.hasNext()) {
        FilterRule filter = iterator2.next();
        if (predicate.accept(filter)) {
          iterator2.remove();
          changed = true;
        }
      }
    }

    if (changed) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Removed listener. New listener count = " + filters.size());
      }
      updatePossibleValues();
    }

    return changed;
  }

  public boolean hasInactiveFilters() {
    return !inactiveFilters.isEmpty();
  }

  public boolean isEmpty() {
    return filters.isEmpty();
  }

  /**
   * Collects possible values from the current list of filters and updates the value range.
   */
  private void updatePossibleValues() {
    // The TreeSet sorts by natural order and drops duplicates. updateValues relies on this
    // ascending, duplicate-free list.
    TreeSet<Comparable> set = new TreeSet<>();
    for (FilterRule filter : filters) {
      for (Comparable value : filter.getValues2()) {
        if (!set.contains(value)) {
          set.add(value);
        }
      }
    }
    updateValues(new ArrayList<>(set));
  }

  public int getMinIndex() {
    return 0;
  }

  public int getMaxIndex() {
    // With no possible values this still returns 0, and getMinValue and getMaxValue return null.
    int index = possibleValues.size() - 1;
    return index >= 0 ? index : 0;
  }

  public int getIntegerValue() {
    return currentIndex;
  }

  /**
   * Sets the new index.
   *
   * @param index      The new index.
   * @param syncModels A boolean flag indicating whether or not the models must also be filtered according to the
   *                   current value.
   */
  private void applyIndex(int index, boolean syncModels) {
    // currentIndex is updated before setCurrentValue runs. Its nested applyIndex(index, false)
    // call then sees the same index and returns without firing a second event.
    if (index != currentIndex) {
      currentIndex = index;
      Comparable timeAt = valueAt(index);
      if (getMinValue().compareTo(timeAt) > 0) {
        timeAt = getMinValue();
      }
      if (timeAt.compareTo(getMaxValue()) > 0) {
        timeAt = getMaxValue();
      }

      if (syncModels) {
        setCurrentValue(timeAt);
      }
      // PropertyChangeSupport only suppresses events when both values are non-null and equal, so
      // null/null always fires.
      changeSupport.firePropertyChange("current", null, null);
    }
  }

  final void setIndex(int index) {
    applyIndex(index, true);
  }

  public Comparable getMinValue() {
    return possibleValues.isEmpty() ? null : possibleValues.get(getMinIndex());
  }

  public Comparable getMaxValue() {
    return possibleValues.isEmpty() ? null : possibleValues.get(getMaxIndex());
  }

  public Comparable getValueAt(int index) {
    return possibleValues.get(index);
  }

  public Comparable getCurrentValue() {
    return currentValue;
  }

  private void setCurrentValue(Comparable value) {
    boolean fire = false;

    int index = indexOfValue(value);
    // A null or out-of-range value leaves the value, the filters and the index untouched.
    if (index == -1) {
      // invalid value, don't touch anything.
      return;
    }

    // This is a reference comparison: an equal but distinct object still counts as a change and
    // reapplies every filter.
    if (value != currentValue) {
      currentValue = value;
      fire = true;
    }

    if (fire) {
      changeSupport.firePropertyChange("possibleValues", null, null);
      for (FilterRule filter : filters) {
        filter.applyValue(currentValue);
      }
    }

    // now that the possible values have been updated, switch the index and potentially also update the values.
    applyIndex(index, false);
  }

  /**
   * Takes over the value of the first filter that matches the changed model.
   *
   * @param model the changed model
   */
  final void onModelChanged(ILcdModel model) {
    // Only the first filter that matches the model is consulted.
    for (FilterRule filter : filters) {
      if (filter.matchesModel(model)) {
        setCurrentValue(filter.evaluate(model));
        return;
      }
    }
  }

  /**
   * Replaces the possible values and makes sure that the current value lies within them.
   * The filters are then updated with the current value, unless that value was taken from the model.
   *
   * @param values The sorted list of possible values.
   */
  private void updateValues(List<Comparable> values) {
    // With no values, the filters are cleared with null, but possibleValues and currentValue keep
    // their old contents.
    if (values.size() == 0) {
      for (FilterRule filter : filters) {
        filter.applyValue(null);
      }
      return;
    }

    possibleValues.clear();
    possibleValues.addAll(values);

    Comparable minValue = values.get(0);
    Comparable maxValue = values.get(values.size() - 1);

    boolean updateRequired = false;
    // With exactly one filter, the start value comes from the model's own filter state. Because
    // the model already shows it, updateRequired skips reapplying the filters at the end.
    if (currentValue == null) {
      if (filters.size() == 1) {
        FilterRule filter = filters.get(0);
        ILcdModel model = filter.getLayer().getModel();
        if (filter.matchesModel(model)) {
          currentValue = filter.evaluate(model);
          updateRequired = currentValue != null;
        }
      }
      if (currentValue == null) {
        currentValue = minValue;
        updateRequired = false;
      }
    }
    // A current value outside [min, max] is reset to min, which applies the filters and moves the
    // index.
    if (minValue.compareTo(currentValue) > 0 || currentValue.compareTo(maxValue) > 0) {
      setCurrentValue(minValue);
    }

    // find the position of the current value in the given value range
    int index = indexOfValue(currentValue);
    if (-1 == index) {
      index = 0;
    }
    // When the index changes, the current value snaps to the possible value at that index.
    setIndex(index);

    changeSupport.firePropertyChange("possibleValues", null, null);

    if (!updateRequired) {
      for (FilterRule filter : filters) {
        filter.applyValue(currentValue);
      }
    }
  }

  public List<String> getFilterLabels() {
    List<String> tempFilterLabelList = new ArrayList<>(filters.size());
    for (FilterRule filter : filters) {
      tempFilterLabelList.add(filter.getLayer().getLabel());
    }
    return tempFilterLabelList;
  }

}
