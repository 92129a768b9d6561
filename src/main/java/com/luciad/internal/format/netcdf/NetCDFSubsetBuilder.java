package com.luciad.internal.format.netcdf;

import com.luciad.imaging.ALcdImage;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import ucar.nc2.dataset.CoordinateAxis;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each addALcdImage call starts a new slice, and the later add calls fill that slice. Per-dimension
 * values from all slices are collected into the sets that become each dimension's values.
 */
public final class NetCDFSubsetBuilder {

  final List<NetCDFSubsetSlice> subsets = new ArrayList<>();
  final Set<TLcdDimensionInterval<Date>> timeValues = new HashSet<>();
  final Set<TLcdDimensionInterval<TLcdISO19103Measure>> measureValues = new HashSet<>();

  /**
   * One DimensionAxis per CoordinateAxis. It is created on first use with that axis's short name,
   * the unit of the first measure seen, and always ascending.
   */
  private final Map<CoordinateAxis, TLcdDimensionAxis<TLcdISO19103Measure>> axisDimensionMap = new LinkedHashMap<>();
  final Map<TLcdDimensionAxis<TLcdISO19103Measure>, Set<TLcdDimensionInterval<TLcdISO19103Measure>>> dimensionValues = new LinkedHashMap<>();

  String timeName;
  String measureName;
  ILcdBounds fBounds;
  /**
   * Applies only to the measure axis. Extra axes are always ascending.
   */
  boolean ascending;

  private NetCDFSubsetSlice currentSubset;

  NetCDFSubsetBuilder() {
  }

  /**
   * Set the bounds
   *
   * @param aBounds Bounds
   * @return this instance
   */
  public NetCDFSubsetBuilder setBounds(ILcdBounds aBounds) {
    this.fBounds = aBounds;
    return this;
  }

  /**
   * Add a data set
   *
   * @param aALcdImage Data set
   * @return this instance
   */
  public NetCDFSubsetBuilder addDataset(ALcdImage aDataset) {
    currentSubset = new NetCDFSubsetSlice();
    currentSubset.setDataset(aDataset);
    subsets.add(currentSubset);
    return this;
  }

  /**
   * Set time dimension name
   *
   * @param aName Name
   * @return this instance
   */
  public NetCDFSubsetBuilder setTimeName(String aName) {
    this.timeName = aName;
    return this;
  }

  /**
   * Set measure name
   *
   * @param aName Name
   * @return this instance
   */
  public NetCDFSubsetBuilder setMeasureName(String aName) {
    this.measureName = aName;
    return this;
  }

  /**
   * Add a time value
   *
   * @param aValue Date
   * @return this instance
   */
  public NetCDFSubsetBuilder addTime(Date aValue) {
    // Calling addTime twice on one slice replaces the slice's time, but the earlier value stays in
    // timeValues.
    if (currentSubset == null) {
      throw new IllegalArgumentException("Call image() first");
    }
    TLcdDimensionInterval<Date> dimensionValue = TLcdDimensionInterval.createSingleValue(Date.class, aValue);
    currentSubset.setTime(dimensionValue);
    timeValues.add(dimensionValue);
    return this;
  }

  /**
   * Set measure
   *
   * @param aMeasure ISO19103 measure
   * @return this instance
   */
  public NetCDFSubsetBuilder addMeasure(TLcdISO19103Measure aMeasure) {
    if (currentSubset == null) {
      throw new IllegalArgumentException("Call image() first");
    }
    TLcdDimensionInterval<TLcdISO19103Measure> dimensionValue = TLcdDimensionInterval.createSingleValue(TLcdISO19103Measure.class, aMeasure);
    currentSubset.setMeasure(dimensionValue);
    measureValues.add(dimensionValue);
    return this;
  }

  /**
   * Set the axis measure
   *
   * @param aAxis    Coordinate axis
   * @param aMeasure ISO19103 measure
   * @return this instance
   */
  public NetCDFSubsetBuilder addAxisMeasure(CoordinateAxis aAxis, TLcdISO19103Measure aMeasure) {
    TLcdDimensionAxis<TLcdISO19103Measure> dimension = axisDimensionMap.get(aAxis);
    if (dimension == null) {
      TLcdDimensionAxis.Builder<TLcdISO19103Measure> dimensionBuilder = TLcdDimensionAxis.newBuilder();
      dimensionBuilder.displayName(aAxis.getShortName());
      dimensionBuilder.type(TLcdISO19103Measure.class);
      dimensionBuilder.positive(true);
      dimensionBuilder.unit(aMeasure.getUnitOfMeasure());
      dimension = dimensionBuilder.build();
      axisDimensionMap.put(aAxis, dimension);
    }
    Set<TLcdDimensionInterval<TLcdISO19103Measure>> values = dimensionValues.get(dimension);
    // The LinkedHashMap keeps axes in first-use order, which fixes the order of the subset's
    // dimensions.
    if (values == null) {
      values = new HashSet<>();
      dimensionValues.put(dimension, values);
    }
    TLcdDimensionInterval<TLcdISO19103Measure> dimensionValue = TLcdDimensionInterval.createSingleValue(TLcdISO19103Measure.class, aMeasure);
    // Fails if addALcdImage has not been called yet, since there is no current slice.
    currentSubset.putDimensionMeasure(dimension, dimensionValue);
    values.add(dimensionValue);
    return this;
  }

  /**
   * Set the ascending flag
   *
   * @param aFlag Flag
   * @return this instance
   */
  public NetCDFSubsetBuilder setAscending(boolean aFlag) {
    this.ascending = aFlag;
    return this;
  }

  public NetCDFSubset build() {
    return new NetCDFSubset(this);
  }


}
