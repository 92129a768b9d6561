package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

import java.util.Collection;

/**
 * A filter that uses a {@link com.luciad.h.a} as source for its values.
 */
public class ModelDimensionFilter extends FilterRule {

  private com.luciad.h.a dimension;

  public ModelDimensionFilter(u layered, ILcdLayer layer, Class<? extends Comparable> type, com.luciad.util.iso19103.h unit, boolean positive, Collection<? extends Comparable> values, com.luciad.h.a dimension) {
    super(layered, layer, type, unit, positive, values);
    this.dimension = dimension;
  }

  public com.luciad.h.a getDimension() {
    return dimension;
  }

  @Override
  public void applyValue(Comparable value) {
    Class<? extends Comparable> type = getType();
    com.luciad.h.c model = (com.luciad.h.c) getLayer().getModel();
    // Try-with-resources closes the lease before the finally block runs, so collected changes fire
    // after the lease is released.
    try (com.luciad.util.b.c lease = com.luciad.util.b.b.ng(model)) {
      com.luciad.h.l range = com.luciad.h.l.a(type, value);
      com.luciad.h.h filter = com.luciad.h.h.fOr().b(dimension.fOh(), range).fOt();

      com.luciad.h.h next = filter.a(model, com.luciad.h.k.NEAREST);
      // Only the first value of the dimension decides the branch. In the first branch this axis
      // keeps the requested range and the other axes take the ranges from next. In the second
      // branch next is used as a whole.
      if (!((com.luciad.h.l) getDimension().getValues().get(0)).fOv()) {
        // take over the intervals of the other axes from the nearest filter
        for (com.luciad.h.f axis : next.fOp()) {
          if (!axis.equals(this.getDimension().fOh())) {
            filter = filter.fOq().b(axis, next.k(axis)).fOt();
          }
        }
      } else {
        filter = next;
      }
      model.applyDimensionFilter(filter, 1);
    } finally {
      // This runs even when applying the filter throws.
      getLayer().getModel().fireCollectedModelChanges();
    }
  }

  @Override
  public boolean matchesModel(ILcdModel model) {
    // Only the very model instance of this filter's layer matches.
    return model == getLayer().getModel();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Comparable evaluate(ILcdModel model) {
    if (model == getLayer().getModel()) {
      com.luciad.h.h filter = ((com.luciad.h.c) model).getDimensionFilter();
      com.luciad.h.l interval = filter.k(dimension.fOh());
      // This is the lower bound of the interval, or null when the filter has no interval for this
      // axis.
      return interval != null ? (Comparable) interval.ceG() : null;
    }
    throw new IllegalArgumentException("Model is not filtered by this filter: " + model);
  }

  @Override
  public String getName() {
    if (getUnit() != null) {
      // The unit's name is preferred, and the type's simple name, such as "Date", is the fallback.
      return getUnit().kV().getName();
    }
    return getType().getSimpleName();
  }
}
