/*
 * Saves the dimension filter of a filtered NetCDF model as extra workspace data next to the
 * delegate codec's output, and restores it on load. Encoding reads each dimension under a read
 * lock. For each axis whose current filter interval holds measures, it writes the unit name and
 * the interval bounds under numbered keys, then writes the axis count. Decoding reads those
 * entries and looks, again under a read lock, for a dimension value interval with the same unit
 * name and exactly equal bounds. It then applies every match on the AWT thread under a write lock.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodecWrapper;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.iso19103.ILcdISO19103Measure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class NetCDFFilterCodec extends ALcyWorkspaceObjectCodecWrapper {

  /**
   * Keys are built as prefix, index and suffix, for example "axis0.name", "axis0.max" and
   * "axis0.min" for the first stored axis; the index counts stored axes, not dimensions.
   */
  private final String axisPrefix = "axis";
  private final String NAME = ".name";
  private final String MIN = ".min";
  private final String MAX = ".max";

  /**
   * This key is written only when at least one axis was stored; decoding defaults it to 0, so a
   * missing key restores nothing.
   */
  private final String numberOfAxisKey = "numberOfAxis";

  protected NetCDFFilterCodec(ALcyWorkspaceObjectCodec aDelegate) {
    super(aDelegate);
  }

  @Override
  protected void encodeObjectExtra(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    if (aObject instanceof TLcdNetCDFFilteredModel) {
      TLcdNetCDFFilteredModel filteredModel = (TLcdNetCDFFilteredModel) aObject;
      TLcyProperties properties = new TLcyProperties();
      int numberOfAxes = 0;
      // The lock keeps the dimension list and the current filter consistent while both are read in
      // the loop.
      try (TLcdLockUtil.Lock ignore = TLcdLockUtil.readLock(filteredModel)) {
        List<TLcdDimension<?>> dimensions = filteredModel.getDimensions();
        for (TLcdDimension<?> dimension : dimensions) {
          TLcdDimensionAxis axis = dimension.getAxis();
          TLcdDimensionInterval<?> filterParameter = filteredModel.getDimensionFilter().getInterval(axis);
          // Axes without a filter interval, or with non-measure values, are skipped and do not use
          // up an index, so stored indices stay contiguous from 0.
          if (filterParameter != null) {
            if (ILcdISO19103Measure.class.isAssignableFrom(filterParameter.getType())) {
              ILcdISO19103Measure max = (ILcdISO19103Measure) filterParameter.getMax();
              ILcdISO19103Measure min = (ILcdISO19103Measure) filterParameter.getMin();
              // Only the max bound's unit name is stored; decoding uses it to find the axis again.
              String uomName = max.getUnitOfMeasure().getUOMName();
              properties.putString(axisPrefix + numberOfAxes + NAME, uomName);
              properties.putDouble(axisPrefix + numberOfAxes + MAX, max.getValue());
              properties.putDouble(axisPrefix + numberOfAxes + MIN, min.getValue());
              numberOfAxes++;
            }
          }
        }
      }
      if (numberOfAxes > 0) {
        properties.putInt(numberOfAxisKey, numberOfAxes);
      }
      // The properties are encoded even when no axis was stored, so a filtered model always gets
      // this extra block.
      TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
      codec.encode(properties, aOut);
    }
  }

  @Override
  protected void decodeObjectExtra(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    if (aObject instanceof TLcdNetCDFFilteredModel) {
      // The list is synchronized because it is filled on the decoding thread and read inside the
      // Runnable that runs on the AWT thread.
      List<DimensionFilterChange> changes = Collections.synchronizedList(new ArrayList<DimensionFilterChange>());
      TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
      ALcyProperties properties = codec.decode(aIn);
      TLcdNetCDFFilteredModel filteredModel = (TLcdNetCDFFilteredModel) aObject;
      // The keys read here must match the ones built by encodeObjectExtra.
      int numberOfAxis = properties.getInt(numberOfAxisKey, 0);
      for (int i = 0; i < numberOfAxis; i++) {
        // Load filter
        String uomName = properties.getString(axisPrefix + i + NAME, null);
        double max = properties.getDouble(axisPrefix + i + MAX, Double.NaN);
        double min = properties.getDouble(axisPrefix + i + MIN, Double.NaN);

        // Find an existing axis that supports the filter
        if (uomName != null && !Double.isNaN(max) && !Double.isNaN(min)) {
          try (TLcdLockUtil.Lock ignore = TLcdLockUtil.readLock(filteredModel)) {
            List<TLcdDimension<?>> dimensions = filteredModel.getDimensions();
            for (TLcdDimension<?> dimension : dimensions) {
              TLcdDimensionAxis axis = dimension.getAxis();
              TLcdDimensionInterval<?> filterParameter = filteredModel.getDimensionFilter().getInterval(axis);
              if (filterParameter != null && ILcdISO19103Measure.class.isAssignableFrom(filterParameter.getType())) {
                ILcdISO19103Measure currentMax = (ILcdISO19103Measure) filterParameter.getMax();
                // Dimensions are matched by unit name alone, so every dimension whose filter uses
                // that unit is searched.
                if (currentMax.getUnitOfMeasure().getUOMName().equals(uomName)) {
                  List<TLcdDimensionInterval<ILcdISO19103Measure>> intervals = ((TLcdDimension<ILcdISO19103Measure>) filteredModel.getDimension(axis)).getValues();
                  for (TLcdDimensionInterval<ILcdISO19103Measure> interval : intervals) {
                    // The bounds must be exactly equal: a stored min 0.0 and max 10.0 match only
                    // an interval with those values. The break leaves only this interval loop, so
                    // another dimension with the same unit and an equal interval also adds a
                    // change.
                    if (interval.getMax().getValue() == max && interval.getMin().getValue() == min) {
                      // We found the interval!
                      changes.add(new DimensionFilterChange(filteredModel, axis, interval));
                      break;
                    }
                  }
                }
              }
            }
          }
        }

      }
      // Apply the found filters
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // invokeAndWait blocks decoding until every collected change has been applied.
          for (DimensionFilterChange change : changes) {
            // Each change rebuilds the model's current filter, so an earlier change to the same
            // model is kept when a later one adds its axis.
            try (TLcdLockUtil.Lock ignore = TLcdLockUtil.writeLock(change.filteredModel)) {
              TLcdDimensionFilter newFilter = change.filteredModel.getDimensionFilter().asBuilder().filterDimension(change.axis, change.interval).build();
              change.filteredModel.applyDimensionFilter(newFilter, 2);
            }
          }
        }
      });
    }
  }

  /**
   * Holds one matched interval, with its model and axis, until it is applied on the AWT thread.
   */
  private static class DimensionFilterChange {
    private TLcdNetCDFFilteredModel filteredModel;
    private TLcdDimensionAxis axis;
    private TLcdDimensionInterval<ILcdISO19103Measure> interval;

    public DimensionFilterChange(TLcdNetCDFFilteredModel aFilteredModel, TLcdDimensionAxis aAxis, TLcdDimensionInterval<ILcdISO19103Measure> aInterval) {
      filteredModel = aFilteredModel;
      axis = aAxis;
      interval = aInterval;
    }
  }
}
