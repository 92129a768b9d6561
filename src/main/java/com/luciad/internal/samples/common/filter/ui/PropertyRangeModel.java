/*
 * BoundedRangeModel whose minimum, maximum and value mirror one filter group of a FilterModel, so
 * a JSlider can drive that filter. Slider moves are clamped and written back with setCurrentIndex,
 * while RangeModelPropertyListener, registered per group, pulls range and value changes from the
 * filter; both directions notify the change listeners. Extent is always 0 and the minimum, maximum
 * and extent setters do nothing. setProperty rebinds the model to another group and destroy
 * detaches it.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A range model backed by the min and max values obtained from a property filter.
 */
class PropertyRangeModel implements BoundedRangeModel {
  private final FilterModel filterSource;
  /**
   * Notified in registration order by fireStateChanged.
   */
  private final List<ChangeListener> changeListeners = new ArrayList<>();
  private final RangeModelPropertyListener propertyListener;
  private boolean valueAdjusting;
  private FilterGroupKey property;
  private int minimum;
  private int maximum;
  private int value;

  public PropertyRangeModel(FilterModel filterSource,
                            FilterGroupKey property) {
    this.filterSource = filterSource;
    this.property = property;
    // Range and value are read before any change listener exists, so construction fires no event.
    updateRange();
    updateValue();
    propertyListener = new RangeModelPropertyListener(this);
    if (this.property != null) {
      this.filterSource.addGroupListener(this.property, propertyListener);
    }
  }

  public void destroy() {
    setProperty(null);
  }

  public void setProperty(FilterGroupKey newProperty) {
    // Identity comparison: passing the same key instance only refreshes, without touching the
    // group listeners.
    if (newProperty != property) {
      if (property != null) {
        filterSource.removeGroupListener(property, propertyListener);
      }
      property = newProperty;
      if (property != null) {
        filterSource.addGroupListener(property, propertyListener);
      }
    }
    // The non-short-circuit | makes both updates run even when the range already changed, and a
    // single event is fired if either changed.
    if (updateRange() | updateValue()) {
      fireStateChanged();
    }
  }

  final boolean updateRange() {
    int oldMinimum = minimum;
    int oldMaximum = maximum;
    minimum = filterSource.getMin(property);
    maximum = filterSource.getMax(property);
    return oldMinimum != minimum || oldMaximum != maximum;
  }

  final boolean updateValue() {
    int oldValue = value;
    value = filterSource.getCurrentIndex(property);
    return oldValue != value;
  }


  @Override
  public void addChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
  }

  @Override
  public void removeChangeListener(ChangeListener listener) {
    changeListeners.remove(listener);
  }

  final void fireStateChanged() {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : changeListeners) {
      listener.stateChanged(event);
    }
  }

  @Override
  public int getMinimum() {
    return minimum;
  }

  @Override
  public void setMinimum(int minimum) {
    // the range is fixed by the filter state
  }

  @Override
  public int getMaximum() {
    return maximum;
  }

  @Override
  public void setMaximum(int maximum) {
    // this is fixed
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public void setValue(int newValue) {
    // Clamps into [minimum, maximum]: with range 0..10, 15 becomes 10 and -3 becomes 0.
    if (newValue < getMinimum()) {
      newValue = getMinimum();
    }
    if (newValue > getMaximum()) {
      newValue = getMaximum();
    }
    if (newValue > newValue + getExtent()) {
      newValue += getExtent();
    }
    // Only a real change is written back and announced; if setCurrentIndex makes the source report
    // current, updateValue then finds the same index and fires nothing.
    if (newValue != value) {
      this.value = newValue;
      filterSource.setCurrentIndex(property,
                                   value);
      fireStateChanged();
    }
  }

  @Override
  public void setValueIsAdjusting(boolean adjusting) {
    // Routing through setRangeProperties means toggling the adjusting flag always fires a change
    // event, with the extent passed as 0.
    setRangeProperties(value, 0, minimum, maximum, adjusting);
  }

  @Override
  public boolean getValueIsAdjusting() {
    return valueAdjusting;
  }

  @Override
  public int getExtent() {
    return 0;
  }

  @Override
  public void setExtent(int extent) {
    // this is a fixed range
  }

  @Override
  public void setRangeProperties(int newValue, int extent, int newMinimum, int newMaximum, boolean adjusting) {
    // Unlike setValue, this stores the values without clamping or writing them to the filter
    // source, and fires even if nothing changed.
    this.value = newValue;
    this.minimum = newMinimum;
    this.maximum = newMaximum;
    this.valueAdjusting = adjusting;
    fireStateChanged();
  }

  public FilterGroupKey getProperty() {
    return property;
  }
}
