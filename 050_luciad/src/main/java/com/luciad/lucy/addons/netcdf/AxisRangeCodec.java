/*
 * Wraps a model codec so that the selected axis ranges of a TLcdNetCDFFilteredModel are saved and
 * restored along with the model. On save, each dimension whose filter range holds iso19103 f
 * values is written as three properties (name, max, min) under a running index, together with a
 * count. On load, the stored entries are matched against the model's own dimensions and filter
 * ranges. The matches are collected first and then applied together through one
 * DimensionFilterTask. Save and load share the key scheme built from the constant strings below,
 * so those strings must stay identical on both sides.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.gui.r;
import com.luciad.lucy.util.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AxisRangeCodec extends com.luciad.lucy.c.d {

  /**
   * Keys are built as prefix + index + suffix, so the first stored axis gives axis0.name,
   * axis0.max and axis0.min.
   */
  private final String axisPrefix = "axis";
  private final String nameSuffix = ".name";
  private final String minSuffix = ".min";
  private final String maxSuffix = ".max";
  private final String axisCountKey = "numberOfAxis";

  protected AxisRangeCodec( com.luciad.lucy.c.c aModelCodec ) {
    super( aModelCodec );
  }

  /**
   * Writes nothing unless the object is a TLcdNetCDFFilteredModel; for such a model the property
   * set is written to the stream even when it holds no axis.
   */
  @Override
  protected void a( com.luciad.lucy.c.a aSaver,
                    Object aObject,
                    Object aObjectToReference,
                    OutputStream aOutputStream ) throws IOException {
    if ( aObject instanceof TLcdNetCDFFilteredModel ) { // Filter allows access to the ranges of axis
      TLcdNetCDFFilteredModel model = (TLcdNetCDFFilteredModel) aObject;
      com.luciad.lucy.util.j properties = new com.luciad.lucy.util.j();

      int axis = 0;
      // Dimensions and the dimension filter are read while holding the lock returned by mi;
      // try-with-resources releases it before the properties are written.
      try ( com.luciad.util.b.c lock = com.luciad.util.b.b.mi( model ) ) {
        List<com.luciad.g.d> dimensions = (List<com.luciad.g.d>) (List) model.getDimensions();
        for ( com.luciad.g.d dimension : dimensions ) {
          com.luciad.g.f dimensionName = dimension.ePS();
          com.luciad.g.h dimensionFilter = (com.luciad.g.h) model.getDimensionFilter();
          com.luciad.g.l range = dimensionFilter.h( dimensionName );
          // A range without a value or with another value type is skipped without using up an
          // index, so stored indices stay contiguous from 0.
          if ( range != null && com.luciad.util.iso19103.f.class.isAssignableFrom( range.getType() ) ) {
            com.luciad.util.iso19103.f max = (com.luciad.util.iso19103.f) range.byR();
            com.luciad.util.iso19103.f min = (com.luciad.util.iso19103.f) range.byS();

            // The axis name is read from the max value; the reader takes the name from the same
            // place when matching.
            String axisName = max.nZ().mD();

            properties.da( axisPrefix + axis + nameSuffix, axisName );
            properties.f( axisPrefix + axis + maxSuffix, max.getValue() );
            properties.f( axisPrefix + axis + minSuffix, min.getValue() );
            axis++;
          }
        }
      }

      // When no axis qualifies, the count key is left out; the reader then falls back to 0 and
      // restores nothing.
      if ( axis > 0 ) {
        properties.z( axisCountKey, axis );
      }
      new com.luciad.lucy.util.e.a.f().a( properties, aOutputStream );
    }
  }

  /**
   * Reads the property set, finds for each stored axis the model dimension with the same axis name
   * and the filter range with the same bounds, and applies every match in one task.
   */
  @Override
  protected void a( com.luciad.lucy.c.a aReader,
                    Object aObject,
                    Object aObjectToReference,
                    InputStream aInputStream ) throws IOException {
    if ( aObject instanceof TLcdNetCDFFilteredModel ) { // Filter allows access to the ranges of axis
      List<DimensionFilterEntry> jobs = Collections.synchronizedList( new ArrayList<DimensionFilterEntry>() );
      a_2 properties = new com.luciad.lucy.util.e.a.f().av( aInputStream );
      TLcdNetCDFFilteredModel model = (TLcdNetCDFFilteredModel) aObject;

      // Reading stops at the stored count, so entries with a higher index are ignored.
      int count = properties.w( axisCountKey, 0 );
      for ( int i = 0; i < count; i++ ) {
        String key = axisPrefix + i + nameSuffix;
        String axisName = properties.aq( key, null );
        String maxRangeKey = axisPrefix + i + maxSuffix;
        double maxOfRange = properties.d( maxRangeKey, Double.NaN );
        String minRangeKey = axisPrefix + i + minSuffix;
        double minOfRange = properties.d( minRangeKey, Double.NaN );
        // An entry that lacks its name or either bound is skipped, but the following indices are
        // still read.
        if ( axisName == null || Double.isNaN( maxOfRange ) || Double.isNaN( minOfRange ) ) {
          continue;
        }
        // We now have found our axis definition in the properties. However, we do not know if the
        // dimension exists in this model. This model might be a total different area that happens to have
        // a similar sized axis.
        try ( com.luciad.util.b.c lock = com.luciad.util.b.b.mi( model ) ) {
          List<com.luciad.g.d> dimensions = (List<com.luciad.g.d>) (List) model.getDimensions();
          for ( com.luciad.g.d dimension : dimensions ) {
            com.luciad.g.f dimensionName = dimension.ePS();
            com.luciad.g.h dimensionFilter = (com.luciad.g.h) model.getDimensionFilter();
            com.luciad.g.l axisRange = dimensionFilter.h( dimensionName );
            if (axisRange != null && com.luciad.util.iso19103.f.class.isAssignableFrom(axisRange.getType())) {
              // The dimension is identified by the axis name of its range's max value, the same
              // source used when saving.
              if ( ((com.luciad.util.iso19103.f) axisRange.byR()).nZ().mD().equals( axisName ) ) {
                // This is the dimension
                com.luciad.g.a modelDimension = (com.luciad.g.a) model.getDimension( dimensionName );
                List<com.luciad.g.l> filterRanges = (List<com.luciad.g.l>) (List) modelDimension.bzf();
                for ( com.luciad.g.l filterRange : filterRanges ) {
                  // The bounds are compared with exact double equality. For example, a stored max
                  // of 1000.0 and min of 500.0 select only a range with exactly those bounds. The
                  // break keeps only the first matching range for each axis.
                  if ( ((com.luciad.util.iso19103.f) filterRange.byR()).getValue() == maxOfRange &&
                       ((com.luciad.util.iso19103.f) filterRange.byS()).getValue() == minOfRange ) {
                    // The axis range matches the range of the filter.
                    // Collect the match; the filter itself is changed afterwards through r.invokeAndWait.
                    jobs.add( new DimensionFilterEntry( model, dimensionName, filterRange ) );
                    break;
                  }
                }
              }

            }
          }
        }
      }
      // Runs after every model lock has been released, and runs even when no range matched and the
      // list is empty.
      r.invokeAndWait( new DimensionFilterTask( this, jobs ) );
    }
  }


}
