/*
 * Chooses a Format for a data property. A unit-of-measure annotation takes precedence over the
 * property's type; otherwise the type is tested against the core numeric types, then dates, with a
 * string format as the last resort. The oldFormats flag only affects that string fallback.
 */
package com.luciad.internal.lucy.format2;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.lucy.format.ConvertingFormat;
import com.luciad.internal.samples.lucy.format.DoubleFormat;
import com.luciad.internal.samples.lucy.format.FloatFormat;
import com.luciad.internal.samples.lucy.format.IntegerFormat;
import com.luciad.internal.samples.lucy.format.LongFormat;
import com.luciad.internal.samples.lucy.format.ShortFormat;
import com.luciad.internal.samples.lucy.format.StringFormat;
import com.luciad.internal.samples.lucy.tableview.TableValues;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.text.Format;
import java.util.Date;

/**
 * Static factory class to create the {@link Format}s used for data properties.
 */
public final class PropertyFormatFactory {

  private PropertyFormatFactory() {
  }

  public static Format create( TLcdDataProperty aProperty, boolean oldFormats, ILcyLucyEnv aLucyEnv ) {

    TLcdDataType dataType = aProperty.getType();

    // Check if the property has a unit of measure annotation
    if ( aProperty.isAnnotationPresent( com.luciad.util.iso19103.i.class ) ) {
      com.luciad.util.iso19103.h annotationMeasureType = ( (com.luciad.util.iso19103.i) aProperty.getAnnotation( com.luciad.util.iso19103.i.class ) ).mn();
      Format format = TableValues.createMeasureFormat( aLucyEnv, annotationMeasureType );
      // When the environment offers no measure format for this measure type, a format built
      // directly from the type is used instead.
      if ( format == null ) {
        format = new com.luciad.internal.s.e( annotationMeasureType );
      }
      // Double properties hold plain numbers, so the measure format is wrapped. On format each
      // double becomes a measure in the annotation's type; on parse the measure is cast back, and
      // its value is passed through its unit's R and the annotation type's S to give a number.
      if ( TLcdCoreDataTypes.DOUBLE_TYPE.isAssignableFrom( dataType ) ) {
        format = new ConvertingFormat<>(
            format,
            aObj -> new TLcdISO19103Measure( (double) aObj, annotationMeasureType ),
            aObj -> annotationMeasureType.S( ( (com.luciad.util.iso19103.f) aObj ).mn().R( ( (com.luciad.util.iso19103.f) aObj ).getValue() ) ) );
      }
      return format;
    } else if ( TLcdCoreDataTypes.DOUBLE_TYPE.isAssignableFrom( dataType ) ) {
      return new DoubleFormat();
    } else if ( TLcdCoreDataTypes.FLOAT_TYPE.isAssignableFrom( dataType ) ) {
      return new FloatFormat();
    } else if ( TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom( dataType ) ) {
      return new LongFormat();
    } else if ( TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom( dataType ) ) {
      return new IntegerFormat();
    } else if ( TLcdCoreDataTypes.SHORT_TYPE.isAssignableFrom( dataType ) ) {
      return new ShortFormat();
    } else if ( Date.class.isAssignableFrom( dataType.getInstanceClass() ) ) {
      return aLucyEnv.getDefaultDateTimeFormat();
    } else {
      return StringFormat.createStringFormat( oldFormats );
    }
  }
}
