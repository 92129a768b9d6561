/*
 * Holds one image and its place in each dimension: a time interval, a measure interval and one
 * interval for each extra axis. The getters are public, while the package-private final setters
 * are filled by NetCDFSubsetBuilder. NetCDFSubset reads these values when it matches a filter in
 * findSubset.
 */
package com.luciad.internal.format.netcdf;

import com.luciad.imaging.ALcdImage;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetCDFSubsetSlice {

  private ALcdImage dataset;

  private TLcdDimensionInterval<Date> time;
  private TLcdDimensionInterval<TLcdISO19103Measure> measure;
  /**
   * Keys are the axis objects the builder creates, so lookups match only those instances. The
   * linked map keeps axes in the order they were first put.
   */
  private Map<TLcdDimensionAxis<TLcdISO19103Measure>, TLcdDimensionInterval<TLcdISO19103Measure>> dimensionMeasures = new LinkedHashMap<>();

  public ALcdImage getDataset() {
    return dataset;
  }

  final void setDataset(ALcdImage aDataset) {
    this.dataset = aDataset;
  }

  public TLcdDimensionInterval<Date> getTime() {
    return time;
  }

  final void setTime(TLcdDimensionInterval<Date> aTime) {
    this.time = aTime;
  }

  public TLcdDimensionInterval<TLcdISO19103Measure> getMeasure() {
    return measure;
  }

  final void setMeasure(TLcdDimensionInterval<TLcdISO19103Measure> aMeasure) {
    this.measure = aMeasure;
  }

  /**
   * Returns null when no value was recorded for this axis in the slice.
   */
  public TLcdDimensionInterval<TLcdISO19103Measure> getDimensionMeasure(TLcdDimensionAxis<TLcdISO19103Measure> aDimension) {
    return dimensionMeasures.get(aDimension);
  }

  /**
   * Putting the same axis again replaces its earlier interval.
   */
  final void putDimensionMeasure(TLcdDimensionAxis<TLcdISO19103Measure> aDimension, TLcdDimensionInterval<TLcdISO19103Measure> aValue) {
    dimensionMeasures.put(aDimension, aValue);
  }
}
