package com.luciad.internal.format.netcdf;

import com.luciad.data.Dataset;
import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionAxis;
import com.luciad.dimension.DimensionAxisBuilder;
import com.luciad.dimension.DimensionBuilder;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionValue;
import com.luciad.dimension.MultiDimensional;
import com.luciad.internal.dimension.DimensionMatcher;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A set of slices, each holding one dataset, exposed as dimensions: time first, then measure, then
 * the extra axes in the order they were first added.
 */
public class NetCDFSubset implements MultiDimensional, Bounded, Disposable {

  private final DimensionAxis<Date> timeDimension;
  private final DimensionAxis<TLcdISO19103Measure> measureDimension;
  private final List<DimensionAxis<TLcdISO19103Measure>> axisDimensions;
  private final List<Dimension<?>> dimensions;

  private final List<NetCDFSubsetSlice> subsets;
  private final ILcdBounds bounds;

  NetCDFSubset(NetCDFSubsetBuilder aBuilder) {
    List<Dimension<?>> dimensions = new ArrayList<>();

    // The time dimension exists only if at least one slice has a time. Without a time name it
    // falls back to the standard time axis display name.
    if (!aBuilder.timeValues.isEmpty()) {
      DimensionAxisBuilder dimensionBuilder = DimensionAxis.newBuilder();
      dimensionBuilder.name(aBuilder.timeName != null ? aBuilder.timeName : DimensionAxis.TIME_AXIS.getDisplayName());
      dimensionBuilder.type(Date.class);
      timeDimension = dimensionBuilder.build();
      DimensionBuilder subsetBuilder = Dimension.newBuilder();
      subsetBuilder.axis(timeDimension);
      // Add all the time values
      Iterator<DimensionValue<Date>> dim = aBuilder.timeValues.iterator();
      while (dim.hasNext()) {
        DimensionValue<Date> dimensionValue = dim.next();
        subsetBuilder.value(dimensionValue);
      }
      dimensions.add(subsetBuilder.build());
    } else {
      timeDimension = null;
    }

    if (!aBuilder.measureValues.isEmpty()) {
      DimensionAxisBuilder dimensionBuilder = DimensionAxis.newBuilder();
      dimensionBuilder.name(aBuilder.measureName);
      dimensionBuilder.type(TLcdISO19103Measure.class);
      dimensionBuilder.ascending(aBuilder.ascending);
      DimensionBuilder subsetBuilder = Dimension.newBuilder();
      {
        // unit() is called once per value, in HashSet order, so all measure values are expected to
        // share one unit.
        Iterator<DimensionValue<TLcdISO19103Measure>> dim = aBuilder.measureValues.iterator();
        while (dim.hasNext()) {
          DimensionValue<TLcdISO19103Measure> dimensionValue = dim.next();
          dimensionBuilder.unit(dimensionValue.getValue().getUnit());
          subsetBuilder.value(dimensionValue);
        }
      }
      // The axis is built only after the loop so that the unit set there is included.
      measureDimension = dimensionBuilder.build();
      subsetBuilder.axis(measureDimension);
      dimensions.add(subsetBuilder.build());
    } else {
      measureDimension = null;
    }

    if (!aBuilder.dimensionValues.isEmpty()) {
      axisDimensions = new ArrayList<>();
      for (Iterator<Map.Entry<DimensionAxis<TLcdISO19103Measure>, Set<DimensionValue<TLcdISO19103Measure>>>> iterator = aBuilder.dimensionValues.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<DimensionAxis<TLcdISO19103Measure>, Set<DimensionValue<TLcdISO19103Measure>>> entry = iterator.next();
        DimensionBuilder valueBuilder = Dimension.newBuilder();
        entry.getValue().forEach(valueBuilder::value);
        DimensionAxis<TLcdISO19103Measure> key = entry.getKey();
        axisDimensions.add(key);
        valueBuilder.axis(key);
        dimensions.add(valueBuilder.build());
      }
    } else {
      axisDimensions = Collections.emptyList();
    }

    this.dimensions = Collections.unmodifiableList(dimensions);
    // The copy keeps later changes to the builder from affecting this subset.
    this.subsets = new ArrayList<>(aBuilder.subsets);
    this.bounds = aBuilder.fBounds;
  }

  public List<Dimension<?>> getDimensions() {
    return dimensions;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Create a new builder
   *
   * @return a new builder
   */
  public static NetCDFSubsetBuilder builder() {
    return new NetCDFSubsetBuilder();
  }

  /**
   * Finds the subset which fits the given dimension values
   *
   * @param aValues Dimension values
   * @return the slice which fits the given values or {@code null}
   */
  public NetCDFSubsetSlice findSubset(DimensionFilter aValues) {
    for (NetCDFSubsetSlice slice : subsets) {
      boolean timeMatches = true;
      if (timeDimension != null) {
        DimensionValue<Date> timeValue = aValues.getValue(timeDimension);
        if (timeValue != null) {
          timeMatches = DimensionMatcher.matches(slice.getTime(), timeValue);
        }
      }
      boolean measureMatches = true;
      if (measureDimension != null) {
        DimensionValue<TLcdISO19103Measure> measureValue = aValues.getValue(measureDimension);
        if (measureValue != null) {
          measureMatches = DimensionMatcher.matches(slice.getMeasure(), measureValue);
        }
      }

      boolean axisMatches = true;
      if (axisDimensions != null && !axisDimensions.isEmpty()) {
        for (DimensionAxis<TLcdISO19103Measure> dimension : axisDimensions) {
          DimensionValue<TLcdISO19103Measure> measureValue = aValues.getValue(dimension);
          if (measureValue != null) {
            axisMatches = DimensionMatcher.matches(slice.getDimensionMeasure(dimension), measureValue);
            // axisMatches is overwritten for each axis, so the loop must stop at the first
            // mismatch to keep it false.
            if (!axisMatches) {
              break;
            }
          }
        }
      }

      if (timeMatches && measureMatches && axisMatches) {
        return slice;
      }
    }
    return null;
  }

  /**
   * Only datasets that implement Disposable are released. The slices stay in the list.
   */
  @Override
  public void dispose() {
    for (NetCDFSubsetSlice slice : subsets) {
      // Dispose the data set
      Dataset dataset = slice.getDataset();
      if (dataset instanceof Disposable) {
        ((Disposable) dataset).dispose();
      }
    }
  }
}
