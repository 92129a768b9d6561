package com.luciad.internal.samples.lucy.tableview;

import com.luciad.internal.samples.lucy.e.ByteFormat;
import com.luciad.internal.samples.lucy.text.ConvertingFormat;
import com.luciad.internal.samples.lucy.e.DoubleFormat;
import com.luciad.internal.samples.lucy.e.FloatFormat;
import com.luciad.internal.samples.lucy.e.IntegerFormat;
import com.luciad.internal.samples.lucy.e.LongFormat;
import com.luciad.internal.samples.lucy.e.ShortFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Factory class consisting of static methods for formatting object values in table column cells.
 */
public class TableCellFormats {

  /** Transforms points to the default model reference of the Lucy environment. */
  private static final TLcdGeoReference2GeoReference geoReferenceConverter = new TLcdGeoReference2GeoReference();
  /**
   * Shared fallback for measures without a unit-aware format; uses the default locale.
   */
  private static final NumberFormat numberFormat = NumberFormat.getInstance();

  private TableCellFormats() {
  }

  /**
   * Creates a composite {@link StringValue} that promotes well-known value objects to matching toString().
   *
   * @param aLucyEnv The Lucy environment for the toString() methods.
   * @param aModelReference The model reference of the toString() methods of the point values.
   * @return The composite {@link StringValue}
   */
  public static StringValue createCompositeStringValue(final ILcyLucyEnv aLucyEnv, final ILcdModelReference aModelReference) {
    // Order matters: the first StringValue returning non-null wins, so the null check runs before
    // any instanceof test.
    CompositeStringValue composite = new CompositeStringValue();
    composite.addStringValue(createNullStringValue());
    composite.addStringValue(createMeasureStringValue(aLucyEnv));
    composite.addStringValue(createDateStringValue(aLucyEnv));
    composite.addStringValue(createPointStringValue(aModelReference, aLucyEnv));
    composite.addStringValue(createDoubleStringValue());
    composite.addStringValue(createIntegerStringValue());
    composite.addStringValue(createFloatStringValue());
    composite.addStringValue(createLongStringValue());
    composite.addStringValue(createShortStringValue());
    composite.addStringValue(createByteStringValue());
    return composite;
  }

  /**
   * Promotes {@link ILcdPoint} values to use {@link ILcyLucyEnv}.
   *
   * @param aModelReference The model reference to create the toString() of the point values.
   * @param aLucyEnv The Lucy environment to create the toString() of the point values.
   * @return The {@link StringValue}.
   */
  public static StringValue createPointStringValue(final ILcdModelReference aModelReference, final ILcyLucyEnv aLucyEnv) {
    return new StringValue() {
      @Override
      public String getString(Object aObject) {
        if (aObject instanceof ILcdPoint) {
          return formatPoint(aLucyEnv, (ILcdPoint) aObject, aModelReference);
        }
        // Null means "not handled here", letting the composite try the next StringValue.
        return null;
      }
    };
  }

  /**
   * Promotes {@link ILcdISO19103Measure} values to use {@link ILcyLucyEnv}.
   *
   * @param aLucyEnv The Lucy environment for the toString() methods.
   * @return The {@link StringValue}.
   */
  public static StringValue createMeasureStringValue(final ILcyLucyEnv aLucyEnv) {
    return new StringValue() {
      @Override
      public String getString(Object aObject) {
        if (aObject instanceof ILcdISO19103Measure) {
          return formatMeasure(aLucyEnv, (ILcdISO19103Measure) aObject);
        }
        return null;
      }
    };
  }

  /**
   * Promotes {@link Date} values to use {@link ILcyLucyEnv}.
   *
   * @param aLucyEnv The Lucy environment for the toString() methods.
   * @return The {@link StringValue}.
   */
  public static StringValue createDateStringValue(final ILcyLucyEnv aLucyEnv) {
    return new StringValue() {
      @Override
      public String getString(Object aObject) {
        if (aObject instanceof Date) {
          return aLucyEnv.getDefaultDateTimeFormat().format(aObject);
        }
        return null;
      }
    };
  }

  /**
   * Converts <code>null</code> values to the empty string.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createNullStringValue() {
    return new StringValue() {
      @Override
      public String getString(Object aValue) {
        if (aValue == null) {
          // A null cell renders blank rather than reaching the type-specific formats, none of
          // which accept null.
          return "";
        }
        return null;
      }
    };
  }

  /**
   * Promotes {@link Double} values to use {@link DoubleFormat}.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createDoubleStringValue() {
    return new ClassFormatStringValue(Double.class, new DoubleFormat());
  }

  /**
   * Promotes {@link Integer} values to use {@link IntegerFormat}.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createIntegerStringValue() {
    return new ClassFormatStringValue(Integer.class, new IntegerFormat());
  }

  /**
   * Promotes {@link Float} values to use {@link FloatFormat}.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createFloatStringValue() {
    return new ClassFormatStringValue(Float.class, new FloatFormat());
  }

  /**
   * Promotes {@link Long} values to use {@link LongFormat}.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createLongStringValue() {
    return new ClassFormatStringValue(Long.class, new LongFormat());
  }

  /**
   * Promotes {@link Short} values to use {@link ShortFormat}.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createShortStringValue() {
    return new ClassFormatStringValue(Short.class, new ShortFormat());
  }

  /**
   * Promotes {@link Byte} values to use {@link ByteFormat}.
   *
   * @return The {@link StringValue}.
   */
  public static StringValue createByteStringValue() {
    return new ClassFormatStringValue(Byte.class, new ByteFormat());
  }

  /**
   * Toggles between long/lat format or local distance format, using the Lucy environment.
   *
   * @param aLucyEnv Environment to get the unit formats from.
   * @param aPoint The point to format.
   * @param aPointReference The reference of the point.
   * @return the formatted point.
   */
  private static String formatPoint(ILcyLucyEnv aLucyEnv, ILcdPoint aPoint, ILcdModelReference aPointReference) {
    // Target of the conversion; stays in the source reference when no default model reference
    // exists.
    TLcdXYZPoint converted_point = new TLcdXYZPoint();

    ILcdModelReference destination_ref = aLucyEnv.getDefaultModelReference();
    // Without a default reference the point is shown as-is in its own reference.
    if (destination_ref == null) {
      converted_point.move3D(aPoint);
      destination_ref = aPointReference;
    } else {
      // The converter is a shared static, so source and destination are reset on every call; this
      // is not safe to call concurrently.
      geoReferenceConverter.setSourceReference(aPointReference);
      geoReferenceConverter.setDestinationReference(destination_ref);
      try {
        geoReferenceConverter.sourcePoint2destinationSFCT(aPoint, converted_point);
      } catch (TLcdOutOfBoundsException ignore) {
        // A point outside the destination reference's bounds shows as a dash instead of failing
        // the cell.
        return "-";
      }
    }

    // Use the default point format when the default reference is geodetic.
    if (isGeodeticReference(destination_ref)) {
      return aLucyEnv.getDefaultLonLatPointFormat().format(converted_point);
    } else {
      // Use the distance format for other point types.
      TLcdDistanceFormat distance = aLucyEnv.getDefaultDistanceFormat();
      // Non-geodetic points show only X and Y, each as a distance; Z is dropped.
      return distance.format(converted_point.getX()) + ", " + distance.format(converted_point.getY());
    }
  }

  /**
   * @return <code>true</code> when <code>aModelReference</code> is a geodetic reference and
   * <code>false</code> otherwise.
   */
  private static boolean isGeodeticReference(ILcdModelReference aModelReference) {
    // Compares the coordinate type against ILcdGeoReference.GEODETIC; any non-geo
    // reference counts as non-geodetic.
    return aModelReference instanceof ILcdGeoReference &&
        ((ILcdGeoReference) aModelReference).getCoordinateType() == ILcdGeoReference.GEODETIC;
  }

  /**
   * Formats the given {@link ILcdISO19103Measure} using the {@link ILcyLucyEnv}. The associated unit of measure
   * is used to create an appropriate format.
   *
   * <p>This method is called from {@link #createMeasureStringValue(ILcyLucyEnv)}.</p>
   *
   * @param aLucyEnv Environment to get the unit formats from.
   * @param aMeasure The measure to format.
   * @return the formatted measure value, including the unit of measure's unit string and symbol.
   *
   * @see #createUnitFormat(ILcyLucyEnv, ILcdISO19103UnitOfMeasure)
   */
  private static String formatMeasure(ILcyLucyEnv aLucyEnv, ILcdISO19103Measure aMeasure) {
    ILcdISO19103UnitOfMeasure uom = aMeasure.getUnitOfMeasure();
    // A measure without a unit, or whose type has no environment format, falls back to the number
    // plus the unit symbol, which is empty when the unit is null.
    if (uom != null) {
      Format lucyBasedMeasurementFormat = createUnitFormat(aLucyEnv, uom);
      if (lucyBasedMeasurementFormat != null) {
        return lucyBasedMeasurementFormat.format(aMeasure);
      }
    }
    String symbol = uom == null ? "" : uom.getUOMSymbol();
    return numberFormat.format(aMeasure.getValue()) + " " + symbol;
  }

  /**
   * Creates a {@link Format} instance for the given {@link ILcdISO19103UnitOfMeasure} using the {@link
   * ILcyLucyEnv}, so it uses the environment's default unit formats for unit of measures of the same type.
   *
   * @param aLucyEnv Environment to get the unit formats from.
   * @param aUOM The unit of measure to get the format for.
   * @return The measurement format for the given input, or <code>null</code> if an appropriate
   *         format could not be created.
   */
  public static Format createUnitFormat(final ILcyLucyEnv aLucyEnv, final ILcdISO19103UnitOfMeasure aUOM) {
    // Each known measure type reuses the environment's format for that type, converting the value
    // to the standard unit before formatting and back from it when parsing.
    TLcdISO19103MeasureTypeCode measureType = aUOM.getMeasureType();
    if (TLcdISO19103MeasureTypeCodeExtension.ALTITUDE.equals(measureType)) {
      final TLcdAltitudeFormat standardUnitFormat = aLucyEnv.getDefaultAltitudeFormat();
      // Formatting converts the measure's own unit to standard; parsing builds a measure in aUOM,
      // so a parsed value keeps this format's unit.
      return new ConvertingFormat<ILcdISO19103Measure, Double>(standardUnitFormat, value -> {
        return value.getUnitOfMeasure().
            convertToStandard(value.getValue());
      }, value -> new TLcdISO19103Measure(aUOM.convertFromStandard(value), aUOM));
    } else if (TLcdISO19103MeasureTypeCode.DISTANCE.equals(measureType)) {
      final TLcdDistanceFormat standardUnitFormat = aLucyEnv.getDefaultDistanceFormat();
      return new ConvertingFormat<ILcdISO19103Measure, Double>(standardUnitFormat, value -> {
        return value.getUnitOfMeasure().
            convertToStandard(value.getValue());
      }, value -> new TLcdISO19103Measure(aUOM.convertFromStandard(value), aUOM));
    } else if (TLcdISO19103MeasureTypeCode.ANGLE.equals(measureType)) {
      final Format standardUnitFormat = aLucyEnv.getDefaultAzimuthFormat();
      return new ConvertingFormat<ILcdISO19103Measure, Double>(standardUnitFormat, value -> {
        return value.getUnitOfMeasure().
            convertToStandard(value.getValue());
      }, value -> new TLcdISO19103Measure(aUOM.convertFromStandard(value), aUOM));
    } else if (TLcdISO19103MeasureTypeCode.TIME.equals(measureType)) {
      final Format dateFormat = aLucyEnv.getDefaultDateTimeFormat();
      final ILcdISO19103UnitOfMeasure milliSecondsUOM = TLcdUnitOfMeasureFactory.TIME_MILLISECONDS;
      // Time measures are read as an instant: value to standard unit, then to milliseconds,
      // truncated to a long for Date. For example 1.5 s becomes 1500 ms.
      return new ConvertingFormat<ILcdISO19103Measure, Date>(dateFormat, value -> {
        ILcdISO19103Measure measure = value;
        return new Date(Double.valueOf(milliSecondsUOM.convertFromStandard(measure.getUnitOfMeasure().
            convertToStandard(measure.getValue()))).longValue());
      }, value -> {
        return new TLcdISO19103Measure(aUOM.convertFromStandard(
            milliSecondsUOM.convertToStandard(value.getTime())), aUOM);
      });
    } else if (TLcdISO19103MeasureTypeCodeExtension.DURATION.equals(measureType)) {
      // Durations use the environment's duration format directly, with no unit conversion.
      return aLucyEnv.getDefaultDurationFormat();
    } else if (TLcdISO19103MeasureTypeCode.VELOCITY.equals(measureType)) {
      final TLcdSpeedFormat standardUnitFormat = aLucyEnv.getDefaultSpeedFormat();
      return new ConvertingFormat<ILcdISO19103Measure, Double>(standardUnitFormat, value -> {
        return value.getUnitOfMeasure().
            convertToStandard(value.getValue());
      }, value -> new TLcdISO19103Measure(aUOM.convertFromStandard(value), aUOM));
    }
    // Null tells formatMeasure to use its plain number fallback.
    return null;
  }


  /**
   * {@link StringValue} implementation that formats all values of a given class by means of the given
   * {@link Format}.
   */
  private static class ClassFormatStringValue implements StringValue {
    private final Class<?> valueClass;
    private final Format delegateFormat;

    public ClassFormatStringValue(Class<?> aClass, Format aDelegateFormat) {
      valueClass = aClass;
      delegateFormat = aDelegateFormat;
    }

    @Override
    public String getString(Object value) {
      // isInstance also returns false for null, so this value never formats null.
      if (valueClass.isInstance(value)) {
        return delegateFormat.format(value);
      }
      return null;
    }
  }

}
