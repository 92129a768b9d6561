package com.luciad.internal.dimension;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.dimension.Copyable;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionValue;
import com.luciad.internal.model.ModelBase;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelMetadata;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Decorator model that filters the decorated model based on a set of {@link DimensionValue dimension values}
 * attached to the model elements.
 *
 *
 * @see Dimensions
 * @see DimensionFilter
 */
public class FilteredDimensionModel extends ModelBase implements Copyable{

  private final List<DimensionAxis<?>> axes;

  private final ILcdModelListener modelListener;
  private List<? extends DimensionValue<?>> cachedDimensions = null;

  public FilteredDimensionModel( Bounds2DIndexedModel source, List<DimensionAxis<?>> axes ) {
    super(new BoundsIndexedModel(source.getModelReference(), source.getModelDescriptor()), source);
    this.axes = axes;
    // Any change of the source model invalidates the cached dimensions.
    modelListener = src -> {
      // Clearing the cache takes a lease so it does not race with getDimensions, which fills the
      // cache while holding the acquired tracker.
      try (Releasable releasable = ResourceTracker.lease(this)) {
        this.cachedDimensions = null;
      }
    };
    source.addModelListener(modelListener);
    // Starts with the empty filter so every source element passes until a real filter is applied.
    applyFilter( DimensionFilter.EMPTY , 2);
  }

  @Override
  public ModelMetadata getModelMetadata() {
    // Builds on the decorated metadata and adds the dimension ranges, which may trigger the full
    // scan in getDimensions.
    return super.getModelMetadata().asBuilder().addDimensions(getDimensions()).build();
  }

  @Override
  public List<? extends DimensionValue<?>> getDimensions() {
    // Cache is read and filled under the tracker so a concurrent source change cannot clear it
    // halfway.
    try (Releasable releasable = ResourceTracker.acquire(this)) {
      if (this.cachedDimensions == null) {
        // Each axis scans its own enumeration of all elements.
        this.cachedDimensions = Collections.unmodifiableList(this.axes.stream()
                                                                     .map(axis -> axis.computeRange(super.elements()))
                                                                     .filter(Objects::nonNull)
                                                                     .collect(Collectors.toList()));
      }
      return this.cachedDimensions;
    }
  }

  @Override
  public void applyDimensionFilter(DimensionFilter filter, int event) {
    // A null filter is rejected here even though matchesFilter treats null as match-all.
    super.applyFilter(Objects.requireNonNull(filter), event);
  }

  @Override
  public DimensionFilter getDimensionFilter() {
    return (DimensionFilter) super.getFilter();
  }

  @Override
  protected boolean passesFilter(Object filter, Object element) {
    return matchesFilter((DimensionFilter) filter, element);
  }

  /**
   * Checks if the given data object matches the given dimension filter, using the model's configured dimension axes.
   */
  protected boolean matchesFilter(DimensionFilter filter, Object element) {
    // Null or the empty filter short-circuits before any cast, so elements need not be data
    // objects then; otherwise every element must be an ILcdDataObject and must match on every
    // axis.
    return filter == null || filter.equals( DimensionFilter.EMPTY )
           || this.axes.stream().allMatch(axis -> axis.matches((ILcdDataObject) element, filter));
  }

  @Override
  public void dispose() {
    // The listener is removed before the base dispose so no cache invalidation runs on a disposed
    // model.
    getSourceModel().removeModelListener(modelListener);

    super.dispose();
  }
}
