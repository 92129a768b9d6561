package com.luciad.internal.lucy.text;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.lucy.tableview.TableCellFormats;
import com.luciad.internal.samples.lucy.text.ConvertingFormat;
import com.luciad.internal.samples.lucy.e.DoubleFormat;
import com.luciad.internal.samples.lucy.e.FloatFormat;
import com.luciad.internal.samples.lucy.e.IntegerFormat;
import com.luciad.internal.samples.lucy.e.LongFormat;
import com.luciad.internal.samples.lucy.e.ShortFormat;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;

import java.text.Format;
import java.util.Date;

/**
 * <p>Factory that creates an appropriate default <code>Format</code> instance
 * for a given <code>TLcdDataProperty</code>.</p>
 *
 */
public final class FormatFactory {

  private FormatFactory() {
  }

  /**
   * Creates a <code>Format</code> for a given data property.
   * The given property contains information about the property type and additional annotations.
   *
   * @param aProperty The data property.
   * @param aAcceptEmptyValues Whether empty field values are accepted. Set to <code>true</code> for tables views, otherwise set to <code>false</code>.
   * @param aLucyEnv The Lucy env.
   * @return A format.
   */
  public static Format createFormat(TLcdDataProperty aProperty, boolean aAcceptEmptyValues, ILcyLucyEnv aLucyEnv) {
    TLcdDataType type = aProperty.getType();
    // The measure annotation is checked before the plain numeric types, so an annotated double
    // gets measure formatting, not DoubleFormat.
    if (aProperty.isAnnotationPresent(UnitOfMeasureAnnotation.class)) {
      ILcdISO19103UnitOfMeasure measure = aProperty.getAnnotation(UnitOfMeasureAnnotation.class).getUnitOfMeasure();
      // A unit format from TableCellFormats is preferred. TLinISO19103MeasureFormat is used only
      // when that returns null.
      Format format = TableCellFormats.createUnitFormat(aLucyEnv, measure);
      if (format == null) {
        format = new TLinISO19103MeasureFormat(measure);
      }

      // A Double property holds a bare number in the annotation's unit. The first function wraps
      // it as a measure for formatting. The second converts a parsed measure of any unit to the
      // standard unit and then into the annotation's unit.
      if (TLcdCoreDataTypes.DOUBLE_TYPE.isAssignableFrom(type)) {
        return new ConvertingFormat<Double, ILcdISO19103Measure>(
            format,
            value -> new TLcdISO19103Measure(value, measure),
            value -> measure.convertFromStandard(value.getUnitOfMeasure().convertToStandard(value.getValue()))
        );
      }
      // Properties that are not Double-typed get the measure format as is.
      return format;
    } else if (TLcdCoreDataTypes.DOUBLE_TYPE.isAssignableFrom(type)) {
      return new DoubleFormat();
    } else if (TLcdCoreDataTypes.FLOAT_TYPE.isAssignableFrom(type)) {
      return new FloatFormat();
    } else if (TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(type)) {
      return new LongFormat();
    } else if (TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(type)) {
      return new IntegerFormat();
    } else if (TLcdCoreDataTypes.SHORT_TYPE.isAssignableFrom(type)) {
      return new ShortFormat();
    } else if (Date.class.isAssignableFrom(type.getInstanceClass())) {
      return aLucyEnv.getDefaultDateTimeFormat();
    } else {
      // In the shown branches, aAcceptEmptyValues affects only this string fallback.
      return TextFormats.createStringFormat(aAcceptEmptyValues);
    }
  }
}
