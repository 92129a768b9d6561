package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * As we need to determine the value of the filter and notify interested parties, this class listens to the model.
 * The filter manager is only weakly referenced.
 */
@SuppressWarnings("unchecked")
class WeakModelListener implements ILcdModelListener {
  /**
   * Held weakly so that registering with the model does not keep the manager alive.
   */
  private final WeakReference<DimensionFilterManager> filterRef;
  private boolean hasFilterableValues = false;
  final FilterModel owner;

  WeakModelListener(FilterModel owner, DimensionFilterManager filter, ILcdModel model) {
    this.owner = owner;
    hasFilterableValues = false;
    this.filterRef = new WeakReference<DimensionFilterManager>(filter);
    hasFilterableValues = model instanceof ILcdMultiDimensionalModel && containsFilterableDimension((ILcdMultiDimensionalModel) model);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent e) {
    ILcdModel m = e.getModel();
    DimensionFilterManager f = filterRef.get();
    // Once the manager has been collected, events are dropped but this listener stays registered.
    if (f != null) {
      f.onModelChanged(m);
    }
  }

  /**
   * Returns {@code true} if the model has values that can be filtered. Returns {@code false} if it doesn't have
   * dimensions or all dimensions only allow single values.
   */
  private boolean containsFilterableDimension(ILcdMultiDimensionalModel model) {
    List<?> dimensions = model.getDimensions();
    for (Object dimension : dimensions) {
      List<?> values = ((ILcdDimension<?>) dimension).getValues();
      for (Object v : values) {
        // Stops at the first value whose fOv() is false. The result is computed once, in the
        // constructor.
        if (!((TLcdDimensionInterval) v).isSingleValue()) {
          return true;
        }
      }
    }
    return false;
  }
}
