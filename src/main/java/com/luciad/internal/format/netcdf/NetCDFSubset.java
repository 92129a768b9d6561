/*
 * Presents a set of NetCDF image slices as one multidimensional object whose dimensions come from
 * values gathered by NetCDFSubsetBuilder. The constructor turns up to three kinds of collected
 * values into dimensions, in this order: a time dimension, a single measure dimension, then one
 * dimension per extra coordinate axis. A kind with no values adds no dimension. findSubset scans
 * the slices in the order they were added and returns the first slice that overlaps every
 * constrained dimension in a filter. dispose releases each slice's image when that image supports
 * it.
 */
package com.luciad.internal.format.netcdf;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.multidimensional.ILcdMultiDimensional;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.shape.ILcdBounded;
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

public class NetCDFSubset implements ILcdMultiDimensional, ILcdBounded, Disposable {

  private final TLcdDimensionAxis<Date> timeDimension;
  private final TLcdDimensionAxis<TLcdISO19103Measure> measureDimension;
  private final List<TLcdDimensionAxis<TLcdISO19103Measure>> axisDimensions;
  private final List<TLcdDimension<?>> dimensions;

  private final List<NetCDFSubsetSlice> subsets;
  private final ILcdBounds bounds;

  NetCDFSubset(NetCDFSubsetBuilder aBuilder) {
    List<TLcdDimension<?>> dimensions = new ArrayList<>();

    if (!aBuilder.timeValues.isEmpty()) {
      TLcdDimensionAxis.Builder<Date> dimensionBuilder = TLcdDimensionAxis.newBuilder();
      // With no time name set, the standard time axis display name is used.
      dimensionBuilder.displayName(aBuilder.timeName != null ? aBuilder.timeName : TLcdDimensionAxis.TIME_AXIS.getDisplayName());
      dimensionBuilder.type(Date.class);
      timeDimension = dimensionBuilder.build();
      TLcdDimension.Builder<Date> subsetBuilder = TLcdDimension.newBuilder();
      subsetBuilder.axis(timeDimension);
      // Add all the time values
      Iterator<TLcdDimensionInterval<Date>> dim = aBuilder.timeValues.iterator();
      while (dim.hasNext()) {
        TLcdDimensionInterval<Date> dimensionValue = dim.next();
        subsetBuilder.addInterval(dimensionValue);
      }
      dimensions.add(subsetBuilder.build());
    } else {
      timeDimension = null;
    }

    if (!aBuilder.measureValues.isEmpty()) {
      TLcdDimensionAxis.Builder<TLcdISO19103Measure> dimensionBuilder = TLcdDimensionAxis.newBuilder();
      dimensionBuilder.displayName(aBuilder.measureName);
      dimensionBuilder.type(TLcdISO19103Measure.class);
      // The measure axis direction comes straight from the builder's ascending flag, which
      // defaults to false.
      dimensionBuilder.positive(aBuilder.ascending);
      TLcdDimension.Builder<TLcdISO19103Measure> subsetBuilder = TLcdDimension.newBuilder();
      {
        Iterator<TLcdDimensionInterval<TLcdISO19103Measure>> dim = aBuilder.measureValues.iterator();
        while (dim.hasNext()) {
          TLcdDimensionInterval<TLcdISO19103Measure> dimensionValue = dim.next();
          // The unit is reset for every interval, so the axis ends up with the unit of the last
          // interval the set iterator returns.
          dimensionBuilder.unit(dimensionValue.getMin().getUnitOfMeasure());
          subsetBuilder.addInterval(dimensionValue);
        }
      }
      // The axis is built only after the loop, because its unit is known only once the intervals
      // have been read.
      measureDimension = dimensionBuilder.build();
      subsetBuilder.axis(measureDimension);
      dimensions.add(subsetBuilder.build());
    } else {
      measureDimension = null;
    }

    if (!aBuilder.dimensionValues.isEmpty()) {
      axisDimensions = new ArrayList<>();
      for (Iterator<Map.Entry<TLcdDimensionAxis<TLcdISO19103Measure>, Set<TLcdDimensionInterval<TLcdISO19103Measure>>>> iterator = aBuilder.dimensionValues.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<TLcdDimensionAxis<TLcdISO19103Measure>, Set<TLcdDimensionInterval<TLcdISO19103Measure>>> entry = iterator.next();
        TLcdDimension.Builder<TLcdISO19103Measure> valueBuilder = TLcdDimension.newBuilder();
        entry.getValue().forEach(valueBuilder::addInterval);
        TLcdDimensionAxis<TLcdISO19103Measure> key = entry.getKey();
        axisDimensions.add(key);
        valueBuilder.axis(key);
        dimensions.add(valueBuilder.build());
      }
    } else {
      // An empty list instead of null lets findSubset loop over the axes without extra checks.
      axisDimensions = Collections.emptyList();
    }

    this.dimensions = Collections.unmodifiableList(dimensions);
    // The slice list is copied, so slices added to the builder after build do not show up here.
    this.subsets = new ArrayList<>(aBuilder.subsets);
    // Bounds stay null if setBounds was never called on the builder.
    this.bounds = aBuilder.fBounds;
  }

  public List<TLcdDimension<?>> getDimensions() {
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
  public NetCDFSubsetSlice findSubset(TLcdDimensionFilter aValues) {
    // The first slice that matches wins. For example, with slices A at time T0 and B at time T1, a
    // filter for T1 skips A and returns B.
    for (NetCDFSubsetSlice slice : subsets) {
      boolean timeMatches = true;
      if (timeDimension != null) {
        TLcdDimensionInterval<Date> timeValue = (TLcdDimensionInterval<Date>) aValues.getInterval(timeDimension);
        // A filter with no interval for this dimension leaves it unconstrained, so the match flag
        // stays true.
        if (timeValue != null) {
          timeMatches = TLinMultiDimensionalUtil.overlaps(slice.getTime(), timeValue);
        }
      }
      boolean measureMatches = true;
      if (measureDimension != null) {
        TLcdDimensionInterval<TLcdISO19103Measure> measureValue = (TLcdDimensionInterval<TLcdISO19103Measure>) aValues.getInterval(measureDimension);
        if (measureValue != null) {
          measureMatches = TLinMultiDimensionalUtil.overlaps(slice.getMeasure(), measureValue);
        }
      }

      boolean axisMatches = true;
      if (axisDimensions != null && !axisDimensions.isEmpty()) {
        for (TLcdDimensionAxis<TLcdISO19103Measure> dimension : axisDimensions) {
          TLcdDimensionInterval<TLcdISO19103Measure> measureValue = (TLcdDimensionInterval<TLcdISO19103Measure>) aValues.getInterval(dimension);
          if (measureValue != null) {
            // The flag is overwritten for each constrained axis, and the loop stops at the first
            // axis that does not overlap.
            axisMatches = TLinMultiDimensionalUtil.overlaps(slice.getDimensionMeasure(dimension), measureValue);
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
    // Also the result when there are no slices at all.
    return null;
  }

  @Override
  public void dispose() {
    // An image that is not Disposable is left untouched.
    for (NetCDFSubsetSlice slice : subsets) {
      // Dispose the data set
      ALcdImage dataset = slice.getDataset();
      if (dataset instanceof Disposable) {
        ((Disposable) dataset).dispose();
      }
    }
  }
}
