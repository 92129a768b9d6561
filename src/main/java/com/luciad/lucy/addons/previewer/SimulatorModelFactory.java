/*
 * Turns a multidimensional model with a Date-typed axis into a simulator model whose time is
 * driven by filtering that axis. The factory accepts only ILcdMultiDimensionalModel instances with
 * a dimension whose axis type is exactly Date, and the first such dimension is the one used.
 * DimensionSimulatorModel caches that axis and the begin and end dates taken from the dimension's
 * union of values, refreshes them on the event thread after each model change, and reports the
 * changes to property listeners. setDate and resetDate apply a single-value or unbounded interval
 * on the axis under the model's write lock, snapping the other axes to the nearest available
 * values, and then fire the model's collected changes.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Date;
import java.util.List;

class SimulatorModelFactory implements ILcySimulatorModelFactory {

  /**
   * Both bounds are null, so applying it through resetDate removes the restriction on the Date
   * axis.
   */
  private static final TLcdDimensionInterval<Date> unboundedDateInterval = TLcdDimensionInterval.create(Date.class, null, null);

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    if (!(aModel instanceof ILcdMultiDimensionalModel)) {
      return false;
    }

    ILcdMultiDimensionalModel model = (ILcdMultiDimensionalModel) aModel;
    return hasDateDimension(model);
  }

  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    // Callers are expected to check canCreateSimulatorModel first: the constructor rejects models
    // that are not multidimensional, and updateDates needs a Date dimension to exist.
    return new DimensionSimulatorModel(aModel);
  }

  private static boolean hasDateDimension(ILcdMultiDimensionalModel aModel) {
    return findDateDimension(aModel) != null;
  }

  @SuppressWarnings("unchecked")
  private static ILcdDimension findDateDimension(ILcdMultiDimensionalModel aFilterable) {
    List<? extends ILcdDimension<?>> dimensions = aFilterable.getDimensions();
    for (ILcdDimension dimension : dimensions) {
      // Exact class match, so an axis typed with a Date subclass is not picked here, whereas
      // hasRangeValues uses isAssignableFrom.
      if (dimension.getAxis().getType() == Date.class) {
        return dimension;
      }
    }
    return null;
  }

  static class DimensionSimulatorModel implements ILcdSimulatorModel {

    private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
    private final ILcdModel model;
    /**
     * Date axis found by the last updateDates call; applyInterval filters on it.
     */
    private TLcdDimensionAxis<Date> axis;
    private Date beginDate;
    private Date endDate;
    /**
     * Last date set, or lazily derived from the model's filter in getDate; resetDate clears it.
     */
    private Date date;

    public DimensionSimulatorModel(ILcdModel aDimensionFilterableModel) {
      if (!(aDimensionFilterableModel instanceof ILcdMultiDimensionalModel)) {
        throw new IllegalArgumentException("Model should be an implementation of ILcdMultiDimensionalModel: " + aDimensionFilterableModel);
      }

      this.model = aDimensionFilterableModel;
      // Later refreshes of axis and dates arrive through this listener, always deferred to the
      // event thread.
      this.model.addModelListener(new ModelChangeListener());
      updateDates();
    }

    @SuppressWarnings("unchecked")
    private void updateDates() {
      ILcdDimension<Date> dimension = findDateDimension((ILcdMultiDimensionalModel) model);
      axis = dimension.getAxis();
      Date oldBeginDate = beginDate;
      Date oldEndDate = endDate;
      beginDate = dimension.getUnionOfValues().getMin();
      endDate = dimension.getUnionOfValues().getMax();
      // PropertyChangeSupport skips notification when old and new values are equal and non-null,
      // so an unchanged range fires nothing.
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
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
    public void setDate(Date aDate) {
      if (aDate == null) {
        throw new IllegalArgumentException("Date shouldn't be null");
      }

      date = aDate;
      // A single-value interval, so for a date t the requested interval is [t, t] before snapping.
      applyInterval(TLcdDimensionInterval.createSingleValue(Date.class, date));
    }

    @Override
    public Date getDate() {
      // Derived only once and then cached, so later changes made directly to the model's filter
      // are not seen until resetDate clears the field; with no Date axis in the filter the values
      // are empty and null is returned.
      if (date == null) {
        TLcdDimensionFilter filter = extractDateFilter((ILcdMultiDimensionalModel) model);
        Collection<TLcdDimensionInterval<?>> values = TLinMultiDimensionalUtil.asReadOnlyMap(filter).values();
        if (!values.isEmpty()) {
          TLcdDimensionInterval interval = values.iterator().next();
          date = (Date) interval.getMin();
        }
      }
      return date;
    }

    public void resetDate() {
      date = null;
      applyInterval(unboundedDateInterval);
    }

    private void applyInterval(TLcdDimensionInterval<Date> aInterval) {
      // Try-with-resources releases the write lock before the finally block runs, so the collected
      // changes are fired outside the lock.
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
        final TLcdDimensionFilter.Builder builder = TLcdDimensionFilter.newBuilder();
        builder.filterDimension(axis, aInterval);
        if (model instanceof ILcdMultiDimensionalModel) {

          TLcdDimensionFilter filter = builder.build();
          // NEAREST snapping replaces each requested interval with the closest value the model
          // actually has on that axis.
          TLcdDimensionFilter snappingFilter =
              filter.createSnappingFilter((ILcdMultiDimensionalModel) model, TLcdDimensionFilter.SnapMode.NEAREST);

          ((ILcdMultiDimensionalModel) model).getDimensionFilter();
          // If any Date dimension holds range intervals, the requested date is kept unsnapped so
          // it can fall inside a range, and only the other axes take their snapped intervals;
          // otherwise the fully snapped filter is used.
          if (hasRangeValues(((ILcdMultiDimensionalModel) model).getDimensions())) {
            // Take over the snapped intervals of all other axes, keep the requested date interval as is
            for (TLcdDimensionAxis axis : snappingFilter.getAxes()) {
              // The loop variable shadows the field, so this.axis is needed to refer to the Date
              // axis being set.
              if (!axis.equals(this.axis)) {
                filter = filter.asBuilder()
                               .filterDimension(axis, snappingFilter.getInterval(axis))
                               .build();
              }
            }
          } else {
            filter = snappingFilter;
          }
          ((ILcdMultiDimensionalModel) model).applyDimensionFilter(filter, 1);
        }
      } finally {
        // Placed in finally so that collected changes are fired even when building or applying the
        // filter throws.
        model.fireCollectedModelChanges();
      }
    }

    private boolean hasRangeValues(List<? extends ILcdDimension<?>> aDimensions) {
      //noinspection unchecked
      for (ILcdDimension<?> dimension : aDimensions) {
        TLcdDimensionAxis axis = dimension.getAxis();
        // Every Date-assignable dimension is inspected, not only the axis being filtered; one
        // non-single interval is enough to return true.
        if (Date.class.isAssignableFrom(axis.getType())) {
          List<? extends TLcdDimensionInterval<?>> values = dimension.getValues();
          for (TLcdDimensionInterval interval : values) {
            if (!interval.isSingleValue()) {
              return true;
            }
          }
        }
      }
      return false;
    }

    /**
     * Builds a filter holding only the first exactly-Date axis and its interval; EMPTY_FILTER when
     * the current filter has no such axis.
     */
    private static TLcdDimensionFilter extractDateFilter(ILcdMultiDimensionalModel aFilterable) {
      final TLcdDimensionFilter filter = aFilterable.getDimensionFilter();
      for (TLcdDimensionAxis<?> next : filter.getAxes()) {
        if (next.getType() == Date.class) {
          TLcdDimensionFilter.Builder builder = TLcdDimensionFilter.newBuilder();
          builder.filterDimension(next, filter.getInterval(next));
          return builder.build();
        }
      }
      return TLcdDimensionFilter.EMPTY_FILTER;
    }

    private class ModelChangeListener implements ILcdModelListener {
      @Override
      public void modelChanged(TLcdModelChangedEvent aEvent) {
        // updateDates looks the dimension up again, so the cached axis and dates follow both
        // changes to the model's values and a replaced dimension.
        TLcdAWTUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            updateDates();
          }
        });
      }
    }
  }

}
