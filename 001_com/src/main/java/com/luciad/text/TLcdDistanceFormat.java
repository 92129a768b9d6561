package com.luciad.text;

import com.luciad.internal.text.ConvertingMeasureFormat;
import com.luciad.internal.text.TLinCompositeFormat;
import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Format for distances, including unit information.
 * Values given to the <code>format</code> method are interpreted in the
 * program unit and displayed in the user unit.
 * <p/>
 * By default, the formatter will append the unit short name to the
 * formatted string.
 */
public class TLcdDistanceFormat extends Format implements ILcdFormatter, Serializable {

  /**
   * Both units default to metres, so values pass unconverted until the user unit is changed.
   */
  private TLcdDistanceUnit programUnit = TLcdDistanceUnit.METRE_UNIT;
  private TLcdDistanceUnit userUnit = TLcdDistanceUnit.METRE_UNIT;
  private boolean addUnitShortName = true;
  private String nanString = "Unknown";
  /**
   * Built lazily on the first format or parse. Until then setUserUnit only stores the unit.
   */
  private TLinCompositeFormat compositeFormat;
  /**
   * Minimum and maximum are equal, so exactly 2 fraction digits appear, e.g. 4 is shown as 4.00.
   */
  private int minFractionDigits = 2;
  private int maxFractionDigits = 2;

  public TLcdDistanceFormat() {
  }

  /**
   * Constructs a <code>TLcdDistanceFormat</code> with the given user unit.
   * Using this constructor is the same as using the no argument constructor
   * followed by a call to <code>setUserUnit</code>.
   *
   * @param aUserUnit the unit the values are formatted in.
   */
  public TLcdDistanceFormat(TLcdDistanceUnit aUserUnit) {
    this();
    setUserUnit(aUserUnit);
  }

  /**
   * Returns the unit used to format and convert values.
   *
   * @return the unit used to format and convert values.
   * @see #setUserUnit
   */
  public TLcdDistanceUnit getUserUnit() {
    return userUnit;
  }

  /**
   * Sets the unit used for the distance values.
   *
   * @param aUserUnit the unit to use to display distance values.
   * @see #getUserUnit
   */
  public void setUserUnit(TLcdDistanceUnit aUserUnit) {
    userUnit = aUserUnit;
    if (compositeFormat != null) {
      //search for the format matching the user unit
      Iterator<Format> formatIterator = compositeFormat.iterator();
      boolean formatfound = false;
      // A delegate matches only on equal UOM name and symbol. The loop stops at the first match.
      while (formatIterator.hasNext() && !formatfound) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper
            .getDelegateFormat();
        if (aUserUnit.getUOMName().equals(delegateFormat.getUOM().getUOMName())
            && aUserUnit.getUOMSymbol().equals(delegateFormat.getUOM().getUOMSymbol())) {
          compositeFormat.setActiveFormat(wrapper);
          formatfound = true;
        }
      }
      // This handles a unit absent from getAllDistanceUnits by activating a new wrapper configured
      // like the others.
      if (!formatfound) {
        TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(
            aUserUnit, false);
        configureMeasureFormat(measureFormat);
        compositeFormat.setActiveFormat(new ConvertingMeasureFormat(
            measureFormat, programUnit));
      }
    }
  }

  /**
   * Creates one wrapper per known distance unit, all converting from the program unit. The closing
   * setUserUnit call then selects the active one.
   */
  private void buildFormats() {
    TLcdDistanceUnit[] distanceUnits = TLcdDistanceUnit.getAllDistanceUnits();
    List<Format> formatlist = new Vector<Format>();
    for (TLcdDistanceUnit distanceUnit : distanceUnits) {
      TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(distanceUnit, false);
      configureMeasureFormat(measureFormat);
      formatlist.add(new ConvertingMeasureFormat(measureFormat, programUnit));
    }
    compositeFormat = new TLinCompositeFormat(formatlist);
    setUserUnit(getUserUnit());
  }

  private void configureMeasureFormat(TLinISO19103MeasureFormat aMeasureFormat) {
    aMeasureFormat.setAddUOMName(addUnitShortName);
    // Grouping is off, so no thousands separators are inserted.
    aMeasureFormat.setGroupingUsed(false);
    aMeasureFormat.setMaximumFractionDigits(maxFractionDigits);
    aMeasureFormat.setMinimumFractionDigits(minFractionDigits);
    aMeasureFormat.setNaNString(nanString);
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    // A null argument also fails this check and is rejected.
    if (!(aObject instanceof Number)) {
      throw new IllegalArgumentException("TLcdDistanceFormat: format[" + aObject + "]: not a Number");
    }
    if (compositeFormat == null) {
      buildFormats();
    }
    // The number is tagged with the program unit so the active wrapper can convert it to the user
    // unit.
    aObject = new TLcdISO19103Measure(((Number) aObject).doubleValue(), programUnit);
    // fields 1 and 2 are formatted into a fresh position whose indices are copied back
    FieldPosition pos = aFieldPosition;
    if (aFieldPosition.getField() == 1) {
      pos = new FieldPosition(1);
    } else if (aFieldPosition.getField() == 2) {
      pos = new FieldPosition(2);
    }
    StringBuffer result = compositeFormat.format(aObject, aStringBufferToAppendTo, pos);
    aFieldPosition.setBeginIndex(pos.getBeginIndex());
    aFieldPosition.setEndIndex(pos.getEndIndex());
    return result;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    if (compositeFormat == null) {
      buildFormats();
    }
    // A parsed measure is reduced to its bare value and its unit is dropped. Any other result,
    // including null, is returned as is.
    Object o = compositeFormat.parseObject(aString, aParsePosition);
    if (o instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) o;
      return measure.getValue();
    } else {
      return o;
    }
  }

  @Override
  public Object clone() {
    TLcdDistanceFormat clone = (TLcdDistanceFormat) super.clone();

    clone.programUnit = programUnit;
    clone.userUnit = userUnit;
    // super.clone is shallow. The composite format is cloned so the clone's setUserUnit cannot
    // change this instance's active format.
    if (compositeFormat != null) {
      clone.compositeFormat = (TLinCompositeFormat) compositeFormat.clone();
    }

    return clone;
  }
}
