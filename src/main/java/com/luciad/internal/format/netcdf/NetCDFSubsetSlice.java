package com.luciad.internal.format.netcdf;

import com.luciad.data.Dataset;
import com.luciad.dimension.DimensionAxis;
import com.luciad.dimension.DimensionValue;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One dataset plus at most one time, one measure and one value per extra axis. Values that were
 * never set are null. Only the builder fills it, through the package-private setters.
 */
public class NetCDFSubsetSlice {

  private Dataset dataset;

  private DimensionValue<Date> time;
  private DimensionValue<TLcdISO19103Measure> measure;
  private Map<DimensionAxis<TLcdISO19103Measure>, DimensionValue<TLcdISO19103Measure>> dimensionMeasures = new LinkedHashMap<>();

  public Dataset getDataset() {
    return dataset;
  }

  final void setDataset(Dataset aDataset) {
    this.dataset = aDataset;
  }

  public DimensionValue<Date> getTime() {
    return time;
  }

  final void setTime(DimensionValue<Date> aTime) {
    this.time = aTime;
  }

  public DimensionValue<TLcdISO19103Measure> getMeasure() {
    return measure;
  }

  final void setMeasure(DimensionValue<TLcdISO19103Measure> aMeasure) {
    this.measure = aMeasure;
  }

  public DimensionValue<TLcdISO19103Measure> getDimensionMeasure(DimensionAxis<TLcdISO19103Measure> aDimension) {
    return dimensionMeasures.get(aDimension);
  }

  final void putDimensionMeasure(DimensionAxis<TLcdISO19103Measure> aDimension, DimensionValue<TLcdISO19103Measure> aValue) {
    dimensionMeasures.put(aDimension, aValue);
  }
}
