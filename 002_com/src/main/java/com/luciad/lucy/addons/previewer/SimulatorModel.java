/*
 * Wraps a multidimensional model with a Date dimension as an ISimulatorModel. It exposes the
 * dimension's range as begin and end dates and turns a chosen date into a dimension filter. Every
 * model change queues a RefreshDatesTask, which calls updateRange and fires beginDate and endDate
 * events. setDate and clearDateFilter both pass through applyDateFilter.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.Dimension;
import com.luciad.multidimensional.DimensionAxis;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionFilterBuilder;
import com.luciad.multidimensional.DimensionInterval;
import com.luciad.multidimensional.MultiDimensionalModel;
import com.luciad.multidimensional.SnapMode;
import com.luciad.simulator.ISimulatorModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

class SimulatorModel implements ISimulatorModel {

  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private final MultiDimensionalModel model;

  /** the dimension that holds time related information. */
  private DimensionAxis<Date> dateDimension;
  private Date beginDate;
  private Date endDate;

  private Date date;

  /**
   * Throws IllegalArgumentException for any model that is not a MultiDimensionalModel. The
   * listener only reacts to later changes, so updateRange also runs once here.
   */
  public SimulatorModel(ILcdModel model) {
    if (!(model instanceof MultiDimensionalModel)) {
      throw new IllegalArgumentException("Model should be an implementation of ILcdMultiDimensionalModel: " + model);
    }
    this.model = (MultiDimensionalModel) model;

    // Add a listener so we will refresh the begin and end dates when the model changes.
    this.model.addModelListener(new ModelChangeListener(this));

    // update the range of this model
    updateRange();
  }

  /**
   * Copies the min and max of the first Date dimension's range. If there is no such dimension, all
   * fields keep their old values and no event fires. PropertyChangeSupport skips events whose old
   * and new values are equal and non-null.
   */
  final void updateRange() {
    Dimension dimension = DateDimensionSimulatorModelFactory.findDateDimension(model);
    if (dimension != null) {
      // re-initialize the date dimension
      dateDimension = dimension.getAxis();

      // replace dates and notify change.
      Date oldBegin = beginDate;
      Date oldEnd = endDate;
      this.beginDate = (Date) dimension.getRange().getMin();
      this.endDate = (Date) dimension.getRange().getMax();
      propertyChangeSupport.firePropertyChange("beginDate", oldBegin, beginDate);
      propertyChangeSupport.firePropertyChange("endDate", oldEnd, endDate);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public ILcdModel[] getTrackModels() {
    return new ILcdModel[0];
  }

  @Override
  public Date getBeginDate() {
    return beginDate;
  }

  @Override
  public Date getEndDate() {
    return endDate;
  }

  public ILcdModel getModel() {
    return model;
  }

  @Override
  public void setDate(Date date) {
    if (date == null) {
      throw new IllegalArgumentException("Date shouldn't be null");
    }
    this.date = date;
    // The date becomes a single-value interval on the date axis; for example, setDate(12:00)
    // filters that axis to exactly 12:00 before snapping.
    applyDateFilter(DimensionInterval.of(Date.class, this.date));
  }

  @Override
  public Date getDate() {
    // Without a prior setDate, the date is read once from the min of the model's current Date
    // filter interval and then cached. It stays null if no Date axis is filtered.
    if (date == null) {
      DimensionInterval<?> dateFilter = findDateFilter();
      if (dateFilter != null) {
        this.date = (Date) dateFilter.getMin();
      }
    }
    return date;
  }

  public void clearDateFilter() {
    // Clearing the cache makes getDate reread the model's filter afterwards.
    this.date = null;
    applyDateFilter(DateDimensionSimulatorModelFactory.DATE_TYPE);
  }

  private DimensionInterval<?> findDateFilter() {
    DimensionFilter dimensionFilter = model.getDimensionFilter();
    for (DimensionAxis dateDimension : dimensionFilter.getAxes()) {
      if (dateDimension.getType() == Date.class) {
        DimensionInterval<?> filterValue = dimensionFilter.getInterval(dateDimension);
        if (filterValue != null) {
          return filterValue;
        }
      }
    }
    return null;
  }

  private void applyDateFilter(DimensionInterval<Date> dateValue) {
    // build the filter.
    DimensionFilterBuilder filterBuilder = DimensionFilter.newBuilder();
    filterBuilder.filterAxis(dateDimension, dateValue);
    DimensionFilter filter = filterBuilder.build();

    // Build the filter that the model derives from the date filter.
    DimensionFilter baseFilter = filter.createSnappingFilter(model, SnapMode.NEAREST);

    // If every Date dimension holds only single values, the whole snapped filter applies, so the
    // date moves to the nearest value: with values 10:00 and 11:00, a date of 10:20 applies 10:00.
    // Otherwise the exact date is kept and only the other axes are snapped.
    if (!hasDateValues(model.getDimensions())) {
      // Now simply use the derived filter.
      filter = baseFilter;
    } else {
      // Add each value of the derived filter to the filter, except for the time dimension,
      // which keeps the new time.
      for (DimensionAxis dimension : baseFilter.getAxes()) {
        // don't overwrite the time dimension
        if (!dimension.equals(dateDimension)) {
          filter = filter.asBuilder().filterAxis(dimension, baseFilter.getInterval(dimension)).build();
        }
      }
    }

    // apply the filter.
    try (TLcdLockUtil.Lock changes = TLcdLockUtil.writeLock(model)) {
      model.applyDimensionFilter(filter, 1);
    } finally {
      // Runs in finally so that collected changes are fired even if applying the filter throws.
      // These events also reach ModelChangeListener and queue a range refresh.
      model.fireCollectedModelChanges();
    }
  }

  /**
   * True only when some dimension of Date type or a subtype has a value that is not a single
   * value. An empty list gives false.
   */
  private boolean hasDateValues(List<? extends Dimension<?>> aDimensions) {
    for (Dimension<?> current : aDimensions) {
      DimensionAxis dimension = current.getAxis();
      if (Date.class.isAssignableFrom(dimension.getType())) {
        for (DimensionInterval<?> value : current.getValues()) {
          if (!value.isSingleValue()) {
            return true;
          }
        }
      }
    }
    return false;
  }

}
