/*
 * Formats azimuths given as radian Doubles and parses text back to radians, converting to degrees
 * at the boundary and handing the degree value to a composite format. Each instance builds a
 * composite from an angle-pattern format and a unit-measure format. Degree and DMS instances make
 * the angle format active, while MIL instances make the unit format active and list it first.
 * forName returns a predefined constant by its name, which is the first constructor argument.
 */
package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.internal.text.TLinAngleFormat;
import com.luciad.internal.text.TLinCompositeFormat;
import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Locale;

/**
 * Formatter of azimuths that also features parsing.
 * <p/>
 * Use one of the static fields, or look one up by name with {@link #forName(String)}.
 * There are pre-defined degree, DMS and MIL formats with different numbers of digits after the dot.
 * <p/>
 * It formats azimuths in radians given as a {@code Double} and parses them back to {@code Double}s in radians.
 *
 * @see TLcdAngleUnit
 */
public class AzimuthFormat extends Format implements Serializable {
  /**
   * The first argument is the name matched by forName, the second is the TLinAngleFormat pattern;
   * the locale is null for all of these.
   */
  public static final AzimuthFormat DEGREES = new AzimuthFormat("DDD°", "+D", null);
  public static final AzimuthFormat DMS = new AzimuthFormat("DDD°MM'SS\"", "+DMS", null);
  public static final AzimuthFormat DMS_TWO_DECIMALS = new AzimuthFormat("DDD°MM'SS.ss\"", "+DMS2", null);
  public static final AzimuthFormat DEGREES_ONE_DECIMAL = new AzimuthFormat("DDD.d°", "+D1", null);
  public static final AzimuthFormat DEGREES_TWO_DECIMALS = new AzimuthFormat("DDD.dd°", "+D2", null);
  public static final AzimuthFormat DEGREES_THREE_DECIMALS = new AzimuthFormat("DDD.ddd°", "+D3", null);
  public static final AzimuthFormat DEGREES_FOUR_DECIMALS = new AzimuthFormat("DDD.dddd°", "+D4", null);
  public static final AzimuthFormat DEGREES_FIVE_DECIMALS = new AzimuthFormat("DDD.ddddd°", "+D5", null);
  public static final AzimuthFormat DEGREES_SIX_DECIMALS = new AzimuthFormat("DDD.dddddd°", "+D6", null);
  public static final AzimuthFormat DEGREES_SEVEN_DECIMALS = new AzimuthFormat("DDD.ddddddd°", "+D7", null);
  public static final AzimuthFormat DEGREES_EIGHT_DECIMALS = new AzimuthFormat("DDD.dddddddd°", "+D8", null);


  /**
   * Name, display unit and fraction digits; the digit count becomes both the minimum and the
   * maximum.
   */
  public static final AzimuthFormat MIL = new AzimuthFormat(
      "MIL",
      TLcdAngleUnit.MIL,
      0,
      null
  );

  public static final AzimuthFormat MIL_ONE_DECIMAL = new AzimuthFormat(
      "MILx",
      TLcdAngleUnit.MIL,
      1,
      null
  );

  public static final AzimuthFormat MIL_TWO_DECIMALS = new AzimuthFormat(
      "MILxx",
      TLcdAngleUnit.MIL,
      2,
      null
  );

  public static final AzimuthFormat MIL_THREE_DECIMALS = new AzimuthFormat(
      "MILxxx",
      TLcdAngleUnit.MIL,
      3,
      null
  );

  /**
   * All formatting and parsing go through this composite, in degrees.
   */
  private final Format compositeFormat;
  private final String name;

  private AzimuthFormat(String aFormatName, String aPattern, Locale aLocale) {
    // Degree and DMS instances always add a MIL format with three fraction digits as the second
    // format.
    Format angleUnitFormat = createAngleUnitFormat(TLcdAngleUnit.MIL, 3);
    Format degreesFormat = new DelegatingFormat(new TLinAngleFormat(aPattern, aLocale));
    TLinCompositeFormat composite = new TLinCompositeFormat(Arrays.asList(degreesFormat, angleUnitFormat));
    composite.setActiveFormat(degreesFormat);
    compositeFormat = composite;
    this.name = aFormatName;
  }

  private AzimuthFormat(String aFormatName, TLcdAngleUnit aAngleUnit, int aNumberOfFractionDigits, Locale aLocale) {
    Format degreesFormat = new DelegatingFormat(new TLinAngleFormat("+D", aLocale));
    Format angleUnitFormat = createAngleUnitFormat(aAngleUnit, aNumberOfFractionDigits);
    // The unit format is listed first and made active; a "+D" angle format is second.
    TLinCompositeFormat composite = new TLinCompositeFormat(Arrays.asList(angleUnitFormat, degreesFormat));
    composite.setActiveFormat(angleUnitFormat);
    compositeFormat = composite;
    this.name = aFormatName;
  }

  /**
   * Creates a format that takes degrees as its argument, and formats that in the supplied angle unit.
   *
   * @return a format that takes degrees as its argument.
   */
  private static Format createAngleUnitFormat(TLcdAngleUnit aAngleUnit, int aNumberOfFractionDigits) {
    // The anonymous subclass adapts the measure format so that it takes and returns plain degree
    // doubles instead of measures.
    TLinISO19103MeasureFormat milFormat = new TLinISO19103MeasureFormat(aAngleUnit, false) {
      @Override
      public StringBuffer format(Object aAzimuthInDegrees, StringBuffer toAppendTo, FieldPosition pos) {
        // The argument is cast to Double, so any other type throws ClassCastException; it is
        // wrapped as a measure in degrees.
        return super.format(
            new TLcdISO19103Measure(
                (Double) aAzimuthInDegrees,
                TLcdAngleUnit.DEGREE
            ),
            toAppendTo,
            pos
        );
      }

      @Override
      public Object parseObject(String source, ParsePosition pos) {
        // The parsed measure keeps its own unit; its value is converted to the standard unit and
        // then from the standard unit into degrees.
        ILcdISO19103Measure isoMeasure = (ILcdISO19103Measure) super.parseObject(source, pos);
        if (isoMeasure != null) {
          double angleInMIL = isoMeasure.getValue();
          return TLcdAngleUnit.DEGREE.convertFromStandard(
              isoMeasure.getUnitOfMeasure().convertToStandard(
                  angleInMIL));
        }
        // A failed parse yields null, leaving the ParsePosition as the superclass set it.
        return null;
      }
    };
    // Equal minimum and maximum always print exactly that many fraction digits, e.g. three digits
    // turn 12.5 into 12.500.
    milFormat.setMaximumFractionDigits(aNumberOfFractionDigits);
    milFormat.setMinimumFractionDigits(aNumberOfFractionDigits);
    // No grouping, so a value such as 6000 prints without a thousands separator.
    milFormat.setGroupingUsed(false);
    return new DelegatingFormat(milFormat);
  }

  @Override
  public StringBuffer format(Object aAzimuthInRadians, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    // Only Double is accepted, Float included in the rejection; e.g. Math.PI / 2 becomes 90.0
    // before formatting.
    if (aAzimuthInRadians instanceof Double) {
      return compositeFormat.format(
          Math.toDegrees((Double) aAzimuthInRadians),
          aStringBufferToAppendTo,
          aFieldPosition
      );
    }
    // Every non-Double argument, null among them, ends here.
    throw new IllegalArgumentException("This format can only parse doubles");
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    Object angleInDegrees = compositeFormat.parseObject(aString, aParsePosition);
    // A Double result is turned back into radians, e.g. 180.0 gives Math.PI; anything else, null
    // included, gives null.
    return angleInDegrees instanceof Double
        ? Math.toRadians((Double) angleInDegrees)
        : null;
  }

  @Override
  public Object parseObject(String source) throws ParseException {
    // If the composite returns something other than a Double, null is returned rather than
    // throwing.
    Object angleInDegrees = compositeFormat.parseObject(source);
    return angleInDegrees instanceof Double
        ? Math.toRadians((Double) angleInDegrees)
        : null;
  }

  public static AzimuthFormat forName(String aName) {
    // Linear scan over all fifteen constants; an unknown or null name reaches the exception below
    // instead of returning null.
    for (AzimuthFormat format : new AzimuthFormat[]{
        DEGREES,
        DMS,
        DMS_TWO_DECIMALS,
        DEGREES_ONE_DECIMAL,
        DEGREES_TWO_DECIMALS,
        DEGREES_THREE_DECIMALS,
        DEGREES_FOUR_DECIMALS,
        DEGREES_FIVE_DECIMALS,
        DEGREES_SIX_DECIMALS,
        DEGREES_SEVEN_DECIMALS,
        DEGREES_EIGHT_DECIMALS,
        MIL,
        MIL_ONE_DECIMAL,
        MIL_TWO_DECIMALS,
        MIL_THREE_DECIMALS
    }) {
      // Exact, case-sensitive match on the first constructor argument, e.g. "MILx" gives
      // MIL_ONE_DECIMAL and "DDD.dd°" gives DEGREES_TWO_DECIMALS.
      if (format.getName().equals(aName)) {
        return format;
      }
    }
    throw new IllegalArgumentException("Could not find format for name " + aName + "!");
  }

  public String getName() {
    return name;
  }
}
