package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.common.text.FormatWrapper;
import com.luciad.internal.text.CompositeFormat;
import com.luciad.internal.text.MeasureFormat;
import com.luciad.textformat.AnglePatternFormat;
import com.luciad.util.AngleUnit;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;

/**
 * <code>AngleFormat</code> is a <code>java.text.Format</code> that can format and parse angle values.
 * <p/>
 * Values are expected to be in radians, units can be one of the possibilities below:
 * <p/>
 * <pre>
 * <ul>
 * <li> MILS.</li>
 * <li> DEGREES.</li>
 * <li> DMS. ( degrees, minutes, seconds )</li>
 * </ul>
 * </pre>
 */
public class AngleFormat extends Format implements Serializable {

  /**
   * forName finds formats by these names, so every new constant must also be added to the array in
   * forName.
   */
  public final static AngleFormat DEGREES = new AngleFormat("DDD°", "+D");
  public final static AngleFormat DMS = new AngleFormat("DDD°MM'SS\"", "+DMS");
  public final static AngleFormat DMS_TENTHS = new AngleFormat("DDD°MM'SS.ss\"", "+DMS2");
  public final static AngleFormat DEGREES_1 = new AngleFormat("DDD.d°", "+D1");
  public final static AngleFormat DEGREES_2 = new AngleFormat("DDD.dd°", "+D2");
  public final static AngleFormat DEGREES_3 = new AngleFormat("DDD.ddd°", "+D3");
  public final static AngleFormat DEGREES_4 = new AngleFormat("DDD.dddd°", "+D4");
  public final static AngleFormat DEGREES_5 = new AngleFormat("DDD.ddddd°", "+D5");
  public final static AngleFormat DEGREES_6 = new AngleFormat("DDD.dddddd°", "+D6");
  public final static AngleFormat DEGREES_7 = new AngleFormat("DDD.ddddddd°", "+D7");
  public final static AngleFormat DEGREES_8 = new AngleFormat("DDD.dddddddd°", "+D8");
  public final static AngleFormat MIL = new AngleFormat("MIL", AngleUnit.MIL, 0);
  public final static AngleFormat MIL_1 = new AngleFormat("MILx", AngleUnit.MIL, 1);
  public final static AngleFormat MIL_2 = new AngleFormat("MILxx", AngleUnit.MIL, 2);
  public final static AngleFormat MIL_3 = new AngleFormat("MILxxx", AngleUnit.MIL, 3);


  private final Format delegate;
  private final String formatName;

  // constructor for degree based formats
  private AngleFormat(String aName, String aPattern) {
    // Degree-based formats also get a mils format with three fraction digits.
    Format measureFormat = createMeasureFormat(AngleUnit.MIL, 3);
    AnglePatternFormat radiansFormat = new AnglePatternFormat(AngleUnit.DEGREE, AngleUnit.DEGREE);
    radiansFormat.setPattern(aPattern);
    FormatWrapper trimmedFormat = new FormatWrapper(radiansFormat);
    // The pattern format is listed first and is also the second argument. The mils format comes
    // after it.
    delegate = new CompositeFormat(Arrays.asList(new Format[]{trimmedFormat, measureFormat}), trimmedFormat);
    formatName = aName;
  }

  // constructor for mils based formats
  private AngleFormat(String aName, AngleUnit aUnit, int aFractionDigits) {
    AnglePatternFormat radiansFormat = new AnglePatternFormat(AngleUnit.DEGREE, AngleUnit.DEGREE);
    radiansFormat.setPattern("+D");
    FormatWrapper trimmedFormat = new FormatWrapper(radiansFormat);
    Format measureFormat = createMeasureFormat(aUnit, aFractionDigits);
    // The mils format is listed first and is also the second argument. A plain "+D" pattern format
    // comes after it.
    delegate = new CompositeFormat(Arrays.asList(new Format[]{measureFormat, trimmedFormat}), measureFormat);
    formatName = aName;
  }

  /**
   * The minimum and maximum fraction digits are equal, so mils always show exactly aFractionDigits
   * decimals, without grouping.
   */
  private static Format createMeasureFormat(AngleUnit anAngularUnit, int aFractionDigits) {
    MeasureFormat measureFormat = new DegreeMeasureFormat(anAngularUnit);
    measureFormat.setMaxFractionDigits(aFractionDigits);
    measureFormat.setMinFractionDigits(aFractionDigits);
    measureFormat.enableGrouping(false);
    return new FormatWrapper(measureFormat);
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if ( aObject instanceof Double ) {
      // Input is in radians and the delegate works in degrees. Math.PI is passed on as 180.0. Only
      // Double is accepted, so Float and Integer are rejected.
      return delegate.format(Math.toDegrees((Double) aObject), aStringBuffer, aFieldPosition);
    } else {
      throw new IllegalArgumentException("This format can only parse doubles");
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aPosition) {
    Object obj = delegate.parseObject(aString, aPosition);
    // Delegate results are in degrees and are converted back to radians. Anything other than a
    // Double gives null.
    return obj instanceof Double ? Math.toRadians((Double) obj) : null;
  }

  @Override
  public Object parseObject(String aString) throws ParseException {
    Object obj = delegate.parseObject(aString);
    // The single-argument parse is overridden too, so it also returns radians and not the
    // delegate's degrees.
    return obj instanceof Double ? Math.toRadians((Double) obj) : null;
  }

  /**
   * Returns the <code>AngleFormat</code> for the given name.
   *
   * @param aName the name of the <code>AngleFormat</code> (ex: MIL, DDD°).
   * @return the <code>AngleFormat</code> for the given name
   * @throws IllegalArgumentException when no format has the given name
   */
  public static AngleFormat forName(String aName) {
    // The search is linear over all constants. An unknown name throws instead of returning null.
    for (AngleFormat format : new AngleFormat[]{DEGREES, DMS, DMS_TENTHS, DEGREES_1, DEGREES_2, DEGREES_3, DEGREES_4, DEGREES_5, DEGREES_6, DEGREES_7, DEGREES_8, MIL, MIL_1, MIL_2, MIL_3}) {
      if (format.getName().equals(aName)) {
        return format;
      }
    }
    throw new IllegalArgumentException("Could not find format for name " + aName + "!");
  }

  /**
   * The name of the <code>AngleFormat</code>.
   *
   * @return the name of this format
   */
  public String getName() {
    return formatName;
  }
}
