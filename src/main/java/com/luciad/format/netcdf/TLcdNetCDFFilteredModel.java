/*
 * Wraps a NetCDF model whose elements are subsets and presents them as a multi-dimensional model.
 * The constructor reads every subset under a read lock and merges their axes into dimensions (for
 * the filtered variant, also into intervals between consecutive values). It then creates one data
 * object per subset and picks the first value of each axis as the initial filter. Every later
 * filter change goes through updateElements, which asks each data object to update itself and then
 * adds, removes or changes it in this model, firing events according to the fire option. The time
 * bounds come from the first Date dimension and are fixed at construction.
 */
package com.luciad.format.netcdf;

import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.internal.format.netcdf.NetCDFSubset;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Presents a NetCDF model as a multi-dimensional model of images.
 */
public class TLcdNetCDFFilteredModel extends TLcd2DBoundsIndexedModel implements ILcdMultiDimensionalModel, ILcdTimeBounded {

  // The NetCDF model produced by the reader contains one domain object per NetCDF subset.
  // This model presents it as a collection of images segmented along certain dimensions:
  // a "time" dimension lists all available times, a "verticalPosition" dimension lists all
  // vertical positions, etc. Each domain object gets one data object, whose image is
  // reconstructed from that domain object for the current dimension filter.

  static {
    // Copies share the underlying NetCDF model.
    TLinMultiDimensionalUtil.registerShallowCopyFunction(TLcdNetCDFFilteredModel.class, aTemplate -> {
      // The cast holds because the function is registered for this class.
      TLcdNetCDFFilteredModel template = (TLcdNetCDFFilteredModel) aTemplate;
      // The copy builds its own dimensions and data objects from the shared model, then takes over
      // the template's filter without firing events (2).
      TLcdNetCDFFilteredModel copy = new TLcdNetCDFFilteredModel(template.model, template.filtered);
      // The constructor has already applied the first-value filter; this replaces it with the
      // template's current filter. A filtered template also brings along the lower and higher
      // snapped filters.
      copy.applyDimensionFilter(template.getDimensionFilter(), 2);
      // The copy shares the wrapped model, so disposing the copy must leave that model alone.
      // ownsModel stays true for every model built directly, so only those dispose the wrapped
      // model.
      copy.ownsModel = false;
      return copy;
    });
  }

  /**
   * The wrapped NetCDF model, shared with shallow copies; its elements are enumerated only during
   * construction.
   */
  private final ILcdModel model;
  /**
   * Filled once by buildDimensions, one entry per subset in element order; updateElements walks it
   * in that order.
   */
  private final List<NetCdfDataObject> fObjects = new ArrayList<>();
  /**
   * Chooses which dimension set the getters return and whether applyDimensionFilter adds snapped
   * filters; it is fixed for the model's lifetime.
   */
  private final boolean filtered;
  private boolean ownsModel = true;

  /**
   * Holds every value of each axis, merged over all subsets. Snapping in applyDimensionFilter and
   * the time bounds always use these, even when filtered is set.
   */
  private final List<TLcdDimension<?>> dimensions;
  /**
   * Holds the intervals between consecutive values; getDimensions and getDimension return these
   * instead when filtered is set.
   */
  private final List<TLcdDimension<?>> filteredDimensions;
  private final Map<TLcdDimensionAxis<?>, TLcdDimension<?>> dimensionsByKey;
  private final Map<TLcdDimensionAxis<?>, TLcdDimension<?>> filteredDimensionsByKey;
  /**
   * Replaced as a whole by each setter and read without locking; volatile makes the latest
   * assignment visible to other threads.
   */
  private volatile TLcdDimensionFilter dimensionFilter;
  /**
   * Computed once in the constructor; getTimeBounds returns it from then on.
   */
  private final ILcdTimeBounds timeBounds;

  public TLcdNetCDFFilteredModel(ILcdModel aModel) {
    this(aModel, false);
  }

  /**
   * When aFiltered is set, the model exposes the intervals between consecutive values and
   * interpolates images between the values around the current filter.
   */
  TLcdNetCDFFilteredModel(ILcdModel aModel, boolean aFiltered) {
    // Bounds come from the first element, so an element that isn't a NetCDFSubset fails here,
    // before the descriptor check below.
    super(extractBounds(aModel));

    if (!(aModel.getModelDescriptor() instanceof TLcdNetCDFModelDescriptor)) {
      throw new IllegalArgumentException("Can only handle NetCDF models, not " + aModel);
    }

    filtered = aFiltered;

    model = aModel;
    TLcdNetCDFModelDescriptor netCdfModelDescriptor = (TLcdNetCDFModelDescriptor) aModel.getModelDescriptor();
    TLcdDataModel dataModel = NetCdfDataTypes.getDataModel();
    // The model's descriptor is an adapter wrapping the NetCDF descriptor and the shared data
    // model.
    setModelDescriptor(new NetCdfDescriptorAdapter(netCdfModelDescriptor, dataModel));
    setModelReference(aModel.getModelReference());

    // Insertion order keeps axes in the order they first appear; both maps always receive the same
    // keys together.
    Map<TLcdDimensionAxis<?>, TLcdDimension.Builder<?>> mutableDimensions = new LinkedHashMap<>();
    Map<TLcdDimensionAxis<?>, TLcdDimension.Builder<?>> mutableFilteredDimensions = new LinkedHashMap<>();
    // The read lock is held for the whole enumeration of the wrapped model's elements.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
      // Besides the dimensions, this fills fObjects with one data object per element, so it runs
      // only here.
      TLcdDimensionFilter.Builder domainObjectFilter = buildDimensions(mutableDimensions, mutableFilteredDimensions, aModel.elements());
      // This filter is built before the dimension objects exist; it holds the first interval of
      // each axis.
      dimensionFilter = domainObjectFilter.build();
    }

    List<TLcdDimension<?>> listDimensions = new ArrayList<>(2);
    List<TLcdDimension<?>> listFilteredDimensions = new ArrayList<>(2);
    // Sized by the axis count; the keys follow the first-appearance order kept by the linked
    // builder maps.
    Map<TLcdDimensionAxis<?>, TLcdDimension<?>> mapDimensions = new LinkedHashMap<>(mutableDimensions.size());
    Map<TLcdDimensionAxis<?>, TLcdDimension<?>> mapFilteredDimensions = new LinkedHashMap<>(mutableDimensions.size());
    for (Map.Entry<TLcdDimensionAxis<?>, TLcdDimension.Builder<?>> entry : mutableDimensions.entrySet()) {
      TLcdDimension aDim = entry.getValue().build();
      listDimensions.add(aDim);
      mapDimensions.put(entry.getKey(), aDim);
      // Never null: the filtered builder is added together with the unfiltered one.
      aDim = mutableFilteredDimensions.get(entry.getKey()).build();
      listFilteredDimensions.add(aDim);
      mapFilteredDimensions.put(entry.getKey(), aDim);
    }
    // These are unmodifiable views over local collections that nothing else references, so the
    // dimension sets never change after construction.
    dimensions = Collections.unmodifiableList(listDimensions);
    dimensionsByKey = Collections.unmodifiableMap(mapDimensions);
    filteredDimensions = Collections.unmodifiableList(listFilteredDimensions);
    filteredDimensionsByKey = Collections.unmodifiableMap(mapFilteredDimensions);
    // The field is still null here, so this computes the bounds from the dimensions assigned above
    // and must stay after them.
    timeBounds = getTimeBounds();
    // No events are fired (2); every object with a slice for the initial filter reports an
    // insertion and is added.
    updateElements(Collections.singletonList(dimensionFilter), 2); // this will initialize the data objects
  }

  /**
   * Only the first element supplies the bounds; an empty model yields null bounds.
   */
  private static ILcdBounds extractBounds(ILcdModel aModel) {
    // Runs as the super constructor's argument, before the instance exists, so it takes its own
    // read lock.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
      Enumeration domainObjects = aModel.elements();
      if (domainObjects.hasMoreElements()) {
        Object nextElement = domainObjects.nextElement();
        if (nextElement instanceof NetCDFSubset) {
          return ((NetCDFSubset) nextElement).getBounds();
        } else {
          throw new IllegalArgumentException("Unknown NetCDF domain object: " + nextElement);
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Merges every subset's axes into the two builder maps and returns a filter holding the first
   * value of each axis, as first seen. As a side effect, it adds one data object per subset to
   * fObjects.
   */
  private TLcdDimensionFilter.Builder buildDimensions(Map<TLcdDimensionAxis<?>, TLcdDimension.Builder<?>> aAllDimensions,
                                                 Map<TLcdDimensionAxis<?>, TLcdDimension.Builder<?>> aAllFilteredDimensions,
                                                 Enumeration domainObjects) {
    TLcdDimensionFilter.Builder filter = TLcdDimensionFilter.newBuilder();
    for (; domainObjects.hasMoreElements(); ) {
      Object nextElement = domainObjects.nextElement();
      if (nextElement instanceof NetCDFSubset) {
        NetCDFSubset subset = (NetCDFSubset) nextElement;
        for (ILcdDimension<?> domainAxisKey : subset.getDimensions()) {
          List<TLcdDimensionInterval<?>> axisRepresentation = (List<TLcdDimensionInterval<?>>) domainAxisKey.getValues();
          Iterator<TLcdDimensionInterval<?>> iter = axisRepresentation.iterator();
          // An empty axis is rejected because its first interval is needed for the initial filter
          // below.
          if (!iter.hasNext()) {
            throw new IllegalArgumentException("Domain axis doesn't contain any intervals: " + domainAxisKey);
          }
          TLcdDimensionAxis<?> dimensionKey = domainAxisKey.getAxis();
          // Builders for an axis seen in an earlier subset are reused, so values from all subsets
          // pile into one dimension per axis. For example, subsets with times 0, 6 and 12, 18 give
          // one time dimension with all four values, and filtered intervals [0,6] and [12,18] but
          // no [6,12].
          TLcdDimension.Builder dimension = aAllDimensions.get(dimensionKey);
          TLcdDimension.Builder filteredDimension = aAllFilteredDimensions.get(dimensionKey);
          // The first element carrying an axis decides that axis's initial filter value.
          if (dimension == null) {
            dimension = TLcdDimension.newBuilder().axis((TLcdDimensionAxis) domainAxisKey.getAxis());
            // The initial filter selects the first value of each dimension
            filter.filterDimension((TLcdDimensionAxis<?>) dimensionKey, (TLcdDimensionInterval<?>) axisRepresentation.get(0));

            filteredDimension = TLcdDimension.newBuilder().axis((TLcdDimensionAxis) domainAxisKey.getAxis());
            aAllDimensions.put(dimensionKey, dimension);
            aAllFilteredDimensions.put(dimensionKey, filteredDimension);
          }

          // Reset for each element, so no interval spans the values of two elements.
          TLcdDimensionInterval<?> previousValue = null;
          // With n values the filtered dimension gets n - 1 intervals, e.g. values 0, 6, 12 give
          // [0,6] and [6,12]; a single value has no pair and is added as is.
          if (axisRepresentation.size() < 2) {
            filteredDimension.addInterval((TLcdDimensionInterval) axisRepresentation.get(0));
          }

          while (iter.hasNext()) {
            TLcdDimensionInterval<?> lcdInterval = iter.next();
            dimension.addInterval(lcdInterval);

            // The filtered dimension holds the intervals between consecutive values
            if (previousValue != null) {
              // Each filtered interval runs from the previous value's minimum to this value's
              // minimum and takes this value's type; the maxima of the original intervals are not
              // used.
              filteredDimension.addInterval(TLcdDimensionInterval.create((Class) lcdInterval.getType(),
                      (Comparable) previousValue.getMin(),
                      (Comparable) lcdInterval.getMin()));
            }
            previousValue = lcdInterval;
          }
        }

        // A data object is made for every subset once its axes are merged, whatever those axes
        // are.
        NetCdfDataObject dataObject = new NetCdfDataObject(subset);
        fObjects.add(dataObject);
      } else {
        throw new IllegalArgumentException("Unknown NetCDF domain object: " + nextElement);
      }
    }
    return filter;
  }

  public ILcdModel getModel() {
    return model;
  }

  /**
   * Snaps to the nearest available values and passes only that one filter, so nothing is
   * interpolated here even when filtered.
   */
  public void setFilterParameter(TLcdDimensionAxis<?> aKey, TLcdDimensionInterval<?> aValue, int aFireOption) {
    // Changes one axis, keeps the others, then snaps the whole filter against this model. For
    // example, in an unfiltered model with time values 0, 6, 12, asking for 5 stores 6.
    dimensionFilter = dimensionFilter.asBuilder()
            .filterDimension(aKey, aValue)
            .build().createSnappingFilter(this, TLcdDimensionFilter.SnapMode.NEAREST);
    // The stored filter is already snapped, so getFilterParameter returns the snapped value, not
    // the one passed in.
    updateElements(Arrays.asList(dimensionFilter), aFireOption);
  }

  public TLcdDimensionInterval<?> getFilterParameter(TLcdDimensionAxis<?> aKey) {
    return dimensionFilter.getInterval(aKey);
  }

  public Collection<TLcdDimensionAxis<?>> getDimensionKeys() {
    // Keys of the unfiltered dimensions, in first-appearance order. The filtered map has the same
    // keys, so this holds for both variants.
    return dimensionsByKey.keySet();
  }

  /**
   * The filter is used unsnapped. The order requested, lower, higher is read by index in
   * NetCdfDataObject, which interpolates only when all three are present.
   */
  public void applyDimensionFilter(TLcdDimensionFilter aFilter, int aFireOption) {
    // Stored unsnapped, unlike in setFilterParameter, so getDimensionFilter returns exactly the
    // filter given.
    dimensionFilter = aFilter;

    List<TLcdDimensionFilter> filters = new ArrayList<>();
    filters.add(dimensionFilter);
    if (filtered) {
      // Also pass the filters snapped to the lower and higher available values, used for interpolation
      TLcdDimensionFilter lowerFilter = TLinMultiDimensionalUtil.createSnapFilterBuilder(this,
              aFilter, dimensions, TLcdDimensionFilter.SnapMode.PREVIOUS).build();
      TLcdDimensionFilter higherFilter = TLinMultiDimensionalUtil.createSnapFilterBuilder(this,
              aFilter, dimensions, TLcdDimensionFilter.SnapMode.NEXT).build();
      filters.add(lowerFilter);
      filters.add(higherFilter);
    }

    // An unfiltered model passes a one-element list.
    updateElements(filters, aFireOption);
  }

  public TLcdDimensionFilter getDimensionFilter() {
    return dimensionFilter;
  }

  public List<TLcdDimension<?>> getDimensions() {
    // The public constructor always gives the unfiltered set.
    return filtered ? filteredDimensions : dimensions;
  }

  public <T> ILcdDimension<T> getDimension(TLcdDimensionAxis<T> aKey) {
    // Returns null for an axis this model doesn't have.
    return (ILcdDimension<T>) (filtered ? filteredDimensionsByKey : dimensionsByKey).get(aKey);
  }

  /**
   * Searches the axes of the current filter; a null unit matches any unit, the first axis of the
   * requested type wins, and null means no match.
   */
  public <T> TLcdDimensionAxis<T> retrieveDimensionAxis(Class<T> aType, ILcdISO19103UnitOfMeasure aUnit) {
    // Iterates the axes of the current filter, which the constructor seeds with every axis. Units
    // are compared with equals, so an axis without a unit never matches a non-null requested unit.
    for (Object key1 : dimensionFilter.getAxes()) {
      TLcdDimensionAxis<T> key = (TLcdDimensionAxis<T>) key1;
      if (!aType.equals(key.getType())) {
        continue;
      }

      if (aUnit == null) {
        return key;
      }

      if (aUnit.equals(key.getUnit())) {
        return key;
      }
    }

    return null;
  }

  // Event-sending methods

  private void updateElements(List<TLcdDimensionFilter> aFilters, int aFireOption) {
    // Element changes are collected, unless no events are wanted at all (2)
    int shapeFire = (aFireOption == 2 ? 2 : 1);

    // Fire options: 0 fires the collected changes here, 1 leaves them collected, 2 sends nothing.
    boolean modelModified = false;
    // Each data object reports how its presence in the model changes for the given filters; code 0
    // and any unlisted value fall through the switch unchanged.
    for (NetCdfDataObject fObject : fObjects) {
      // Codes: 0 no change, 1 modified, 2 inserted, 3 removed.
      int op = fObject.updateFromFilter(aFilters);
      switch (op) {
        case 1: {
          elementChanged(fObject, shapeFire);
          modelModified = true;
          break;
        }
        case 2: {
          addElement(fObject, shapeFire);
          modelModified = true;
          break;
        }
        case 3: {
          removeElement(fObject, shapeFire);
          modelModified = true;
          break;
        }
      }
    }

    // Nothing is fired when no object changed, even with option 0.
    if (modelModified && aFireOption == 0) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public ILcdTimeBounds getTimeBounds() {
    // Null only while the constructor computes it. The first Date-typed dimension gives the range;
    // a missing begin or end becomes Long.MIN_VALUE or Long.MAX_VALUE.
    if (timeBounds == null) {
      // Walks the unfiltered dimensions in first-appearance order, so when there are two Date axes
      // only the first counts.
      for (TLcdDimension<?> fDim : dimensions) {
        TLcdDimensionAxis<?> fDimensionKey = fDim.getAxis();

        if (Date.class.isAssignableFrom(fDimensionKey.getType())) {
          TLcdDimensionInterval<?> fDimensionValue = fDim.getUnionOfValues();
          Date begin = (Date) fDimensionValue.getMin();
          Date end = (Date) fDimensionValue.getMax();

          // For example, a union from millisecond 1000 to 5000 gives time bounds 1000 to 5000.
          long timeBegin = begin != null ? begin.getTime() : Long.MIN_VALUE;
          long timeEnd = end != null ? end.getTime() : Long.MAX_VALUE;
          return new TLcdTimeBounds(timeBegin, timeEnd);
        }
      }
      // No Date dimension: default time bounds.
      return new TLcdTimeBounds();
    }
    return timeBounds;
  }

  @Override
  public void dispose() {
    // The superclass is disposed first, then the wrapped model.
    super.dispose();
    // Disposes the wrapped model under its write lock, unless this is a copy made by the copy
    // function, which shares that model.
    if (ownsModel) {
      // Taking the write lock waits for readers of the wrapped model to finish before it is
      // disposed.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        model.dispose();
      }
    }
  }
}
