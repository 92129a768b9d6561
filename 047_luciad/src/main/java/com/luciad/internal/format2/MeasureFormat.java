package com.luciad.internal.format2;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.Objects;

/**
 * Format for formatting and parsing measures.
 *
 */
public class MeasureFormat extends Format {

  private static final int DEFAULT_FRACTION_DIGITS = 2;

  private FormatChain formats;

  private ILcdISO19103UnitOfMeasure unit;
  private boolean prefixUnit;
  private boolean signed = true;
  private boolean groupingUsed = false;
  private String unitSeparator = " ";
  private String nanSymbol;

  //Field identifiers for the value and the unit part of a formatted measure
  public static final int VALUE_FIELD = 1;
  public static final int UNIT_FIELD = 2;

  public MeasureFormat(ILcdISO19103UnitOfMeasure aUnit, boolean prefixUnit) {
    unit = aUnit;
    this.prefixUnit = prefixUnit;
    rebuildFormats();
  }

  /**
   * Creates a measure format object for a given unit
   * @param aUnit the unit to format/parse measures with
   */
  public MeasureFormat(ILcdISO19103UnitOfMeasure aUnit) {
    this(aUnit, false);
  }

  private void rebuildFormats() {
    int minDigits = formats == null ? DEFAULT_FRACTION_DIGITS : getMinFractionDigits();
    int maxDigits = formats == null ? DEFAULT_FRACTION_DIGITS : getMaxFractionDigits();
    DecimalFormat defaultFormat = new DecimalFormat();
    DecimalFormat spacedFormat = new DecimalFormat();
    DecimalFormat nospaceFormat = new DecimalFormat();
    String unitName = unit.getSymbol();
    // Setup the different formats:
    if (prefixUnit) {
      // The unit goes before DecimalFormat's own prefix, so a negative value reads as "m -5" or
      // "m-5".
      nospaceFormat.setPositivePrefix(unitName + nospaceFormat.getPositivePrefix());
      spacedFormat.setPositivePrefix(unitName + unitSeparator + spacedFormat.getPositivePrefix());
      nospaceFormat.setNegativePrefix(unitName + nospaceFormat.getNegativePrefix());
      spacedFormat.setNegativePrefix(unitName + unitSeparator + spacedFormat.getNegativePrefix());
    } else {
      spacedFormat.setPositiveSuffix(spacedFormat.getPositiveSuffix() + unitSeparator + unitName);
      nospaceFormat.setPositiveSuffix(nospaceFormat.getPositiveSuffix() + unitName);
      spacedFormat.setNegativeSuffix(spacedFormat.getNegativeSuffix() + unitSeparator + unitName);
      nospaceFormat.setNegativeSuffix(nospaceFormat.getNegativeSuffix() + unitName);
    }

    // The order fixes the indexes used by setSigned: 0 spaced unit, 1 no-space unit, 2 plain
    // number.
    formats = new FormatChain(spacedFormat);
    formats.addFormat(nospaceFormat);
    formats.addFormat(defaultFormat);

    // Update the flags.
    setGroupingUsed(groupingUsed);
    setSigned(signed);

    if (nanSymbol != null) {
      setNaNSymbol(nanSymbol);
    }

    // Fraction digits carry over from the previous formats, or take the default on the first
    // build.
    setMinFractionDigits(minDigits);
    setMaxFractionDigits(maxDigits);
  }

  /**
   * Sets the minimum number of digits allowed to parse or format the fraction portion of measures.
   * @param aMin the minimum number of fraction digits to use
   */
  public void setMinFractionDigits(int aMin) {
    for (Iterator iterator = formats.iterator(); iterator.hasNext();) {
      DecimalFormat decimalFormat = (DecimalFormat) iterator.next();
      decimalFormat.setMinimumFractionDigits(aMin);
    }
  }

  /**
   * Returns the minimum number of digits allowed to parse or format the fraction portion of measures.
   * @return the minimum number of digits allowed to parse or format the fraction portion of measures.
   */
  public int getMinFractionDigits() {
    // With no formats it falls back to 0 instead of returning MAX_VALUE.
    int min = Integer.MAX_VALUE;
    for (Iterator iterator = formats.iterator(); iterator.hasNext();) {
      DecimalFormat decimalFormat = (DecimalFormat) iterator.next();
      min = Math.min(decimalFormat.getMinimumFractionDigits(), min);
    }
    return min == Integer.MAX_VALUE ? 0 : min;
  }

  /**
   * Returns the unit with which measure are formatted and parsed.
   * @return the unit with which measure are formatted and parsed.
   */
  public ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }

  /**
   * Sets the maximum number of digits allowed to parse or format the fraction portion of measures.
   * @param aMax the maximum number of fraction digits to use
   */
  public void setMaxFractionDigits(int aMax) {
    for (Iterator iterator = formats.iterator(); iterator.hasNext();) {
      DecimalFormat decimalFormat = (DecimalFormat) iterator.next();
      decimalFormat.setMaximumFractionDigits(aMax);
    }
  }

  /**
   * Returns the maximum number of digits allowed to parse or format the fraction portion of measures.
   * @return the maximum number of digits allowed to parse or format the fraction portion of measures.
   */
  public int getMaxFractionDigits() {
    int max = 0;
    for (Iterator iterator = formats.iterator(); iterator.hasNext();) {
      DecimalFormat decimalFormat = (DecimalFormat) iterator.next();
      max = Math.max(decimalFormat.getMaximumFractionDigits(), max);
    }
    return max;
  }

  /**
   * Formats the given object into the given string buffer.
   * The field position can be used to determine the start and end index of the
   * resulting value or the unit (using {@code VALUE_FIELD} or {@code UNIT_FIELD})
   * in the formatted measure string.
   *
   * @param aMeasure        the measure to format
   * @param aTVebuf the target string buffer
   * @param aFieldPosition  a field position.
   * @return the string buffer with the formatted
   */
  @Override
  public StringBuffer format(Object aMeasure, StringBuffer aTVebuf, FieldPosition aFieldPosition) {
    if (aMeasure instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure lMeasure = (ILcdISO19103Measure) aMeasure;
      double value = lMeasure.getValue();
      int startIndex = aTVebuf.length();
      // The value goes through the standard unit so a measure in another unit is shown in this
      // format's unit.
      double convertedValue = lMeasure.getUnit().convertToStandard(value);
      formats.format(unit.convertFromStandard(convertedValue), aTVebuf, aFieldPosition);
      int endIndex = aTVebuf.length();
      int unitLength = unit.getSymbol().length();
      if (aFieldPosition.getField() == VALUE_FIELD) {
        // The offsets assume a one-character separator and a unit present; with the plain number
        // format or another separator length they do not match the text.
        aFieldPosition.setBeginIndex(isPrefixUnit() ? startIndex + unitLength + 1 : startIndex);
        aFieldPosition.setEndIndex(isPrefixUnit() ? endIndex : endIndex - unitLength - 1);
      } else if (aFieldPosition.getField() == UNIT_FIELD) {
        aFieldPosition.setBeginIndex(isPrefixUnit() ? startIndex : endIndex - unitLength);
        aFieldPosition.setEndIndex(isPrefixUnit() ? startIndex + unitLength : endIndex);
      }
      return aTVebuf;
    } else {
      throw new IllegalArgumentException("Object [" + aMeasure + "] is not an instance of ILcdISO19103Measure");
    }
  }

  /**
   * Parses the given string into a {@code TLcdISO19103Measure}. Parsing has to
   * start at the position of the given {@code aParsePosition}. The position will be
   * set to the end of the parsed number or it will be reset to the start position,
   * when parsing fails.
   *
   * @param aTXt           the string representation to parse
   * @param aParsePosition the position to start the parsing at.
   * @return the measure object, or null if the given string could not be parsed.
   */
  @Override
  public Object parseObject(String aTXt, ParsePosition aParsePosition) {
    int currentIdx = aParsePosition.getIndex();
    // Skipped whitespace moves the index, so failure must restore the original index.
    ParseUtils.skipWhitespace(aTXt, aParsePosition);
    // If we skipped everything there is nothing to parse
    if (aParsePosition.getIndex() == aTXt.length()) {
      // Blank input reports an error at the original start.
      aParsePosition.setErrorIndex(currentIdx);
      aParsePosition.setIndex(currentIdx);
      return null;
    }
    Object o = formats.parseObject(aTXt, aParsePosition);
    if (o != null) {
      Number number = (Number) o;
      return new TLcdISO19103Measure(number.doubleValue(), unit);
    } else {
      // Only the index is restored; any error index set by the chain is kept.
      aParsePosition.setIndex(currentIdx);
      return null;
    }
  }

  /**
   * Returns the symbol which will be used to represent the NaN value.
   *
   * @return The NaN symbol.
   */
  public String getNaNSymbol() {
    // Read from the first format; setNaNSymbol keeps all formats in line.
    return ((DecimalFormat) formats.getFormat(0)).getDecimalFormatSymbols().getNaN();
  }

  /**
   * Set the symbol with which to represent NaN values.
   *
   * @param aNaN The symbol with which to represent NaN values. It must not be <code>null</code>.
   */
  public void setNaNSymbol(String aNaN) {
    Objects.requireNonNull(aNaN, "Null NaN is now allowed");
    nanSymbol = aNaN;
    for (Iterator iterator = formats.iterator(); iterator.hasNext(); ) {
      DecimalFormat decimalFormat = (DecimalFormat) iterator.next();
      // The symbols are set back explicitly so the change takes effect on the format.
      DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
      symbols.setNaN(aNaN);
      decimalFormat.setDecimalFormatSymbols(symbols);
    }
  }

  /**
   * Returns whether the unit is to be displayed before or after the number value.
   *
   * @return a boolean indicating whether the unit is to be displayed before the number value.
   */
  public boolean isPrefixUnit() {
    return prefixUnit;
  }

  /**
   * Sets whether the unit is to be displayed prefixed in front of the number value.
   *
   * @param aSetPrefix a boolean specifying whether the unit is to be displayed before the number value.
   */
  public void setPrefixUnit(boolean aSetPrefix) {
    if (aSetPrefix != prefixUnit) {
      prefixUnit = aSetPrefix;
      rebuildFormats();
    }
  }

  /**
   * Returns the unit separator between the number value and the unit suffix.
   *
   * @return the unit separator to display between the number value and the unit suffix.
   */
  public String getUnitSeparator() {
    return unitSeparator;
  }

  /**
   * Set the string denoting the separator to display between the number value
   * and the following unit suffix.
   *
   * @param anUnitSeparator the string denoting the unit suffix separator to be
   *                        displayed after the number value, for example a whitespace character.
   */
  public void setUnitSeparator(String anUnitSeparator) {
    if (!Objects.equals(anUnitSeparator, unitSeparator)) {
      unitSeparator = anUnitSeparator;
      rebuildFormats();
    }
  }

  /**
   * Returns whether grouping of integer digits is enabled.
   *
   * @return Whether grouping of integer digits is enabled.
   */
  public boolean isGroupingUsed() {
    return groupingUsed;
  }

  /**
   * Defines whether grouping of integer digits should be enabled or not.
   *
   * @param aUseGrouping Whether grouping of integer digits should be enabled.
   */
  public void setGroupingUsed(boolean aUseGrouping) {
    groupingUsed = aUseGrouping;
    for (Iterator iterator = formats.iterator(); iterator.hasNext();) {
      DecimalFormat decimalFormat = (DecimalFormat) iterator.next();
      decimalFormat.setGroupingUsed(aUseGrouping);
    }
  }

  /**
   * Returns whether the format is signed: the spaced unit format is then selected, otherwise the plain number format.
   * @return Whether the format is signed.
   */
  public boolean isSigned() {
    return signed;
  }

  /**
   * Sets whether this format is signed: selects the spaced unit format when signed, otherwise the plain number format.
   * @param isSigned Whether the format is signed.
   */
  public void setSigned(boolean isSigned) {
    this.signed = isSigned;
    // Selects by index into the chain built in rebuildFormats; rebuilding reapplies this
    // selection from this flag.
    if (isSigned) {
      formats.select(formats.getFormat(0));
    } else {
      formats.select(formats.getFormat(2));
    }
  }

  @Override
  public String toString() {
    return "TLinISO19103MeasureFormat[" + unit + "]";
  }

  @Override
  public Object clone() {
    MeasureFormat result = (MeasureFormat) super.clone();
    // super.clone already copies these fields; only the chain needs a deep copy so the clone can
    // be reconfigured independently.
    result.prefixUnit = this.prefixUnit;
    result.signed = this.signed;
    result.groupingUsed = this.groupingUsed;
    result.unit = this.unit;
    result.formats = (FormatChain) this.formats.clone();

    return result;
  }

}
