/*
 * Drives the dimension filter of the layer's multi-dimensional model from one chosen value on a
 * single axis. applyValue turns the value into a single-value interval, snaps it against the
 * model's data and applies the result under a write lock. evaluate reads the chosen value back
 * from the model's current filter, and matchesModel limits both to the layer's own model. getName
 * supplies a label from the axis unit or type.
 */
package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Collection;

/**
 * A filter that uses a {@link ILcdDimension} as source for its values.
 */
public class ModelDimensionFilter extends FilterRule {

  private ILcdDimension dimension;

  public ModelDimensionFilter(ILcdLayered layered, ILcdLayer layer, Class<? extends Comparable> type, ILcdISO19103UnitOfMeasure unit, boolean positive, Collection<? extends Comparable> values, ILcdDimension dimension) {
    super(layered, layer, type, unit, positive, values);
    this.dimension = dimension;
  }

  public ILcdDimension getDimension() {
    return dimension;
  }

  @Override
  public void applyValue(Comparable value) {
    Class<? extends Comparable> type = getType();
    ILcdMultiDimensionalModel model = (ILcdMultiDimensionalModel) getLayer().getModel();
    // Holding the write lock keeps the filter change atomic with respect to readers of the model.
    try (TLcdLockUtil.Lock lease = TLcdLockUtil.writeLock(model)) {
      TLcdDimensionInterval range = TLcdDimensionInterval.createSingleValue((Class) type, value);
      TLcdDimensionFilter filter = TLcdDimensionFilter.newBuilder().filterDimension(dimension.getAxis(), range).build();

      // The snapped copy moves every axis to the nearest value actually present in the model.
      TLcdDimensionFilter next = filter.createSnappingFilter(model, TLcdDimensionFilter.SnapMode.NEAREST);
      // Only the first value is checked: if it is a range, the requested value is kept unsnapped
      // on this axis and only the other axes take their snapped intervals; for discrete values the
      // fully snapped filter is used.
      if (!((TLcdDimensionInterval) getDimension().getValues().get(0)).isSingleValue()) {
        // take over the intervals of the other axes from the nearest filter
        for (TLcdDimensionAxis axis : next.getAxes()) {
          if (!axis.equals(this.getDimension().getAxis())) {
            filter = filter.asBuilder().filterDimension(axis, next.getInterval(axis)).build();
          }
        }
      } else {
        filter = next;
      }
      model.applyDimensionFilter(filter, 1);
    } finally {
      // Try-with-resources releases the lock before this block runs, so collected changes are
      // fired outside the lock, even if filtering failed.
      getLayer().getModel().fireCollectedModelChanges();
    }
  }

  @Override
  public boolean matchesModel(ILcdModel model) {
    return model == getLayer().getModel();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Comparable evaluate(ILcdModel model) {
    if (model == getLayer().getModel()) {
      TLcdDimensionFilter filter = ((ILcdMultiDimensionalModel) model).getDimensionFilter();
      TLcdDimensionInterval interval = filter.getInterval(dimension.getAxis());
      // Yields null when the model's filter sets no interval on this axis.
      return interval != null ? (Comparable) interval.getMin() : null;
    }
    throw new IllegalArgumentException("Model is not filtered by this filter: " + model);
  }

  @Override
  public String getName() {
    // A unit's measure type name is preferred; otherwise the axis type's simple name, such as
    // "Date", is used.
    if (getUnit() != null) {
      return getUnit().getMeasureType().getName();
    }
    return getType().getSimpleName();
  }
}
