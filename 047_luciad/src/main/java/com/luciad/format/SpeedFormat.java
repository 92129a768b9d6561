/*
 * Formats and parses speeds by handing every call to a UnitFormat over SpeedUnit, which holds the
 * program unit, display unit, precision, abbreviation and suffix settings. The formatSpeed and
 * parseSpeed variants box or unbox a double and supply default buffers and positions before
 * reaching format and parseObject.
 */
package com.luciad.format;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;
import com.luciad.util.SpeedUnit;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

public class SpeedFormat extends Format implements ILcdFormatter, ObjectParser, Serializable {

  public static final int UNIT_PROGRAM = 1;
  public static final int UNIT_DISPLAY = 2;

  /**
   * Not final, so that clone can give the copy its own instance.
   */
  private com.luciad.internal.format2.UnitFormat<SpeedUnit> unitFormat;

  public SpeedFormat() {
    this(SpeedUnit.METER_PER_SECOND);
  }

  /**
   * The prevailing unit stays meters per second; only the program unit is chosen here.
   */
  public SpeedFormat(SpeedUnit aProgramUnit) {
    this(SpeedUnit.METER_PER_SECOND, aProgramUnit);
  }

  public SpeedFormat(SpeedUnit aPrevailingUnit, SpeedUnit aProgramUnit) {
    // Passes every known speed unit, a test that singles out Mach by display name, a space for
    // each unit and the value 2 twice for each unit.
    unitFormat = new com.luciad.internal.format2.UnitFormat<SpeedUnit>(aPrevailingUnit, aProgramUnit, SpeedUnit.getUnits(),
        aUnit -> aUnit.getDisplayName().equals(SpeedUnit.MACH.getDisplayName()),
        aUnit -> " ",
        aUnit -> 2,
        aUnit -> 2);
  }

  public SpeedUnit getProgramUnit() {
    return unitFormat.getProgramUnit();
  }

  public void setProgramUnit(SpeedUnit aProgramUnit) {
    unitFormat.setProgramUnit(aProgramUnit);
  }

  public SpeedUnit getDisplayUnit() {
    return unitFormat.getDisplayUnit();
  }

  public void setDisplayUnit(SpeedUnit aDisplayUnit) {
    unitFormat.setDisplayUnit(aDisplayUnit);
  }

  public boolean isAbbreviated() {
    return unitFormat.isAbbreviated();
  }

  public void setAbbreviated(boolean aAbbreviate) {
    unitFormat.setAbbreviated(aAbbreviate);
  }

  public int getPrecision() {
    return unitFormat.getPrecision();
  }

  /**
   * One value pins both bounds; no method here sets them apart.
   */
  public void setPrecision(int aPrecision) {
    unitFormat.setMaximumPrecision(aPrecision);
    unitFormat.setMinimumPrecision(aPrecision);
  }

  public String getSuffix() {
    return unitFormat.getSuffix();
  }

  public void setSuffix(String aSuffix) {
    unitFormat.setSuffix(aSuffix);
  }

  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    return unitFormat.format(aObject, aStringBuffer, aFieldPosition);
  }

  @Override
  public Object parse(String aInput) throws IllegalArgumentException {
    return unitFormat.parse(aInput);
  }

  public Object parseObject(String aSource, ParsePosition aParsePosition) {
    return unitFormat.parseObject(aSource, aParsePosition);
  }

  public String formatSpeed(double aSpeed) {
    // Each formatSpeed variant boxes the double and ends in format, starting from a fresh buffer
    // and FieldPosition(0) where none is given.
    return formatSpeedAt(aSpeed, new StringBuffer(), new FieldPosition(0)).toString();
  }

  public StringBuffer formatSpeedInto(double aSpeed, StringBuffer aBuffer) {
    return formatSpeedAt(aSpeed, aBuffer, new FieldPosition(0));
  }

  public StringBuffer formatSpeedAt(double aSpeed, StringBuffer aBuffer, FieldPosition aFieldPosition) {
    return format(aSpeed, aBuffer, aFieldPosition);
  }

  public double parseSpeed(String aInput) throws ParseException {
    return parseSpeedAt(aInput, new ParsePosition(0));
  }

  /**
   * Empty input fails at index 0 before any parsing; a result that is not a Number fails with the
   * error index left by parseObject.
   */
  public double parseSpeedAt(String aInput, ParsePosition aParsePosition) throws ParseException {
    if (aInput.length() == 0) {
      throw new ParseException("An empty string cannot be converted to a speed", 0);
    }
    Object result = parseObject(aInput, aParsePosition);
    if (result instanceof Number) {
      return ((Number) result).doubleValue();
    }
    throw new ParseException("The speed could not be parsed", aParsePosition.getErrorIndex());
  }

  public String toString() {
    return "TLcdSpeedFormat{" +
           "ProgramUnit=" + unitFormat.getProgramUnit() +
           ", DisplayUnit=" + unitFormat.getDisplayUnit() +
           '}';
  }

  public Object clone() {
    // Format.clone is shallow, so the UnitFormat is cloned too; otherwise setters on the copy
    // would change the original.
    SpeedFormat result = (SpeedFormat) super.clone();
    result.unitFormat = (com.luciad.internal.format2.UnitFormat) unitFormat.clone();
    return result;
  }
}
