package com.luciad.internal.text;

import com.luciad.internal.samples.common.text.TextUtil;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.Objects;

/**
 * Format that displays an ILcdISO19103UnitOfMeasure and a measure, value and
 * unit.
 * <p/>
 * This class makes sure the value is always presented in the unit of measure
 * stipulated by the ILcdISO19103UnitOfMeasure.
 */
public class TLinISO19103MeasureFormat extends Format {

  // the unit of measure
  private ILcdISO19103UnitOfMeasure unitOfMeasure;

  // boolean indicating whether the output is aligned with the units on the
  // left or the right of the value
  private boolean leftAligned;

  // boolean indicating whether the formatter includes the name of the
  // unit of measure
  private boolean addUomName = true;

  // boolean indicating whether grouping is turned on, default false
  private boolean groupingUsed = false;

  // the separator between the number and the unit symbol, default: " "
  private String affixSeparator = " ";

  // The string to use to indicate NaN numbers, by default uses the locale's current NaN
  private String nanString;

  // composition of the formats that can parse and format
  private TLinCompositeFormat compositeFormat;

  /**
   * aUOM must not be null: updateFormats reads its symbol right away.
   */
  public TLinISO19103MeasureFormat(ILcdISO19103UnitOfMeasure aUOM,
                                   boolean aLeftAligned) {
    // set the uom and the alignment
    unitOfMeasure = aUOM;
    leftAligned = aLeftAligned;

    updateFormats();
  }

  /**
   * Creates the format for the given unit of measure, with the unit aligned to the right.
   */
  public TLinISO19103MeasureFormat(ILcdISO19103UnitOfMeasure aUOM) {
    this(aUOM, false);
  }

  /**
   * Create the format and update.
   */
  private void updateFormats() {
    // Fraction digits carry over from the previous formats, or take the default 2 on the first
    // build.
    int minDigits = compositeFormat == null ? 2 : ((DecimalFormat) compositeFormat.get(0)).getMinimumFractionDigits();
    int maxDigits = compositeFormat == null ? 2 : ((DecimalFormat) compositeFormat.get(0)).getMaximumFractionDigits();
    // DecimalFormats being used to parse and format the numerical values in
    // combination with the unit symbol
    DecimalFormat format = new DecimalFormat();
    // formattingformat prints the symbol with affixSeparator and is the active format. format
    // accepts the symbol directly against the number when parsing. withoutUOMFormat handles a bare
    // number. setAddUOMName relies on their order 0, 1, 2 in the composite.
    DecimalFormat formattingformat = new DecimalFormat();
    DecimalFormat withoutUOMFormat = new DecimalFormat();

    String uomSymbol = unitOfMeasure.getUOMSymbol();

    // modify the prefixes and the suffixes according to the sign of the
    // value and whether the uom must be left or right aligned
    if (leftAligned) {
      // symbol + number
      format.setPositivePrefix(uomSymbol + format.getPositivePrefix());
      // With symbol "m" and separator " ", 12.5 prints as "m 12.50", and "m12.50" also parses.
      // Negative values get the same prefix.
      formattingformat
          .setPositivePrefix(uomSymbol + affixSeparator + formattingformat.getPositivePrefix());
      format.setNegativePrefix(uomSymbol + format.getNegativePrefix());
      formattingformat
          .setNegativePrefix(uomSymbol + affixSeparator + formattingformat.getNegativePrefix());
    } else {
      // add the symbol after the negative or positive suffix
      // number + symbol
      formattingformat
          .setPositiveSuffix(formattingformat.getPositiveSuffix() + affixSeparator + uomSymbol);
      // Right aligned, 12.5 prints as "12.50 m", and "12.50m" and "12.50" also parse.
      format.setPositiveSuffix(format.getPositiveSuffix() + uomSymbol);
      formattingformat
          .setNegativeSuffix(formattingformat.getNegativeSuffix() + affixSeparator + uomSymbol);
      format.setNegativeSuffix(format.getNegativeSuffix() + uomSymbol);
    }

    // create the composite
    compositeFormat = new TLinCompositeFormat(formattingformat);
    compositeFormat.addFormat(format);
    // this format doesn't add the UOM at the end of the string
    compositeFormat.addFormat(withoutUOMFormat);

    // update the format to the wishes of the users
    setGroupingUsed(groupingUsed);
    setAddUOMName(addUomName);
    if (nanString != null) {
      setNaNString(nanString);
    }
    setMinimumFractionDigits(minDigits);
    setMaximumFractionDigits(maxDigits);
  }

  /**
   * Sets the minimum number of digits allowed in the fraction portion of the
   * number
   *
   * @param aMinimumFractionDigits Minimum number of digits allowed in the
   *                               fraction portion
   */
  public void setMinimumFractionDigits(int aMinimumFractionDigits) {
    // The cast holds because updateFormats puts only DecimalFormat instances in the composite.
    Iterator<Format> formatIterator = compositeFormat.iterator();
    while(formatIterator.hasNext()){
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      decimalFormat.setMinimumFractionDigits(aMinimumFractionDigits);
    }
  }

  /**
   * Returns the unit of measure of the format
   *
   * @return The unit of measure of this format
   */
  public ILcdISO19103UnitOfMeasure getUOM() {
    return unitOfMeasure;
  }

  /**
   * Sets the maximum number of digits allowed in the fraction portion of the
   * number
   *
   * @param aMaximumFractionDigits Maximum number of digits allowed in the
   *                               fraction portion
   */
  public void setMaximumFractionDigits(int aMaximumFractionDigits) {
    Iterator<Format> formatIterator = compositeFormat.iterator();
    while(formatIterator.hasNext()){
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      decimalFormat.setMaximumFractionDigits(aMaximumFractionDigits);
    }
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof ILcdISO19103Measure) {
      // The value goes to the standard unit of its own unit and from there to this format's unit,
      // so measures in other units print in this format's unit.
      ILcdISO19103Measure measure = (ILcdISO19103Measure) obj;

      // retrieve value and convert if necessary to the standard unit
      double value = measure.getValue();

      int original_length = toAppendTo.length();

      // convert if necessary
      double value2standard = measure.getUnitOfMeasure().convertToStandard(
          value);

      // format, but also handle the positions
      compositeFormat.format(
          unitOfMeasure.convertFromStandard(value2standard), toAppendTo, pos);

      // extract new length
      int new_length = toAppendTo.length();

      // position depends on left aligned or not
      int unitlength = unitOfMeasure.getUOMSymbol().length();

      // adjust the position
      if (pos.getField() == 1) {
        pos.setBeginIndex(isLeftAligned() ? original_length + unitlength + 1 : original_length);
        pos.setEndIndex(isLeftAligned() ? new_length : new_length - unitlength - 1);
      }
      // field 2 covers the unit of measure symbol
      else if (pos.getField() == 2) {
        pos.setBeginIndex(isLeftAligned() ? original_length : new_length - unitlength);
        pos.setEndIndex(isLeftAligned() ? original_length + unitlength : new_length);
      }

      return toAppendTo;
    } else {
      throw new IllegalArgumentException("Object [" + obj + "] is not an " +
                                         "instance of ILcdISO19103Measure");
    }
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // On an all-whitespace source, pos is restored and the error index is set to where parsing
    // began.
    int originalIndex = pos.getIndex();

    // pos needs to be adjusted due to parse errors with leading whitespace
    TextUtil.skipWhitespace(source, pos);

    if (pos.getIndex() == source.length()) {
      // whole string is whitespace
      pos.setErrorIndex(originalIndex);
      pos.setIndex(originalIndex);
      return null;
    }

    // parse the source
    Object o = compositeFormat.parseObject(source, pos);
    // The parsed number is taken to be in this format's unit; no conversion is applied.
    if (o != null) {
      Number value = (Number) o;
      return new TLcdISO19103Measure(value.doubleValue(), unitOfMeasure);
    } else {
      return null;
    }
  }

  /**
   * Sets the String that represents NaN in the DecimalFormat instances.
   *
   * @param aNaNString Name that represents NaN
   */
  public void setNaNString(String aNaNString) {
    Objects.requireNonNull(aNaNString, "Null NaN is now allowed");
    nanString = aNaNString;
    Iterator<Format> formatIterator = compositeFormat.iterator();
    while(formatIterator.hasNext()){
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back. The
      // string is also kept in nanString so updateFormats reapplies it.
      DecimalFormatSymbols formatSymbols = decimalFormat.getDecimalFormatSymbols();
      formatSymbols.setNaN(aNaNString);
      decimalFormat.setDecimalFormatSymbols(formatSymbols);
    }
  }

  /**
   * Returns whether the formatter aligns numbers left (true) or right (false)
   *
   * @return boolean aligning numbers left if set to true
   */
  public boolean isLeftAligned() {
    return leftAligned;
  }

  /**
   * Sets the formatter to align values left (true) of right
   *
   * @param aLeftAligned Set to true if values must be aligned left
   */
  public void setLeftAligned(boolean aLeftAligned) {
    // Changing the alignment rebuilds all formats; see updateFormats for what carries over.
    if(aLeftAligned != leftAligned){
      leftAligned = aLeftAligned;
      updateFormats();
    }
  }

  /**
   * Sets a separator between the unit of measure and the value.
   *
   * @param aAffixSeparator Separator between the unit of measure and the values
   */
  public void setAffixSeparator(String aAffixSeparator) {
    if(!Objects.equals(aAffixSeparator, affixSeparator)){
      affixSeparator = aAffixSeparator;
      updateFormats();
    }
  }

  /**
   * Sets whether or not grouping will be used in this format.
   *
   * @param newValue true if grouping is used; false otherwise.
   */
  public void setGroupingUsed(boolean newValue) {
    groupingUsed = newValue;
    Iterator<Format> formatIterator = compositeFormat.iterator();
    while(formatIterator.hasNext()){
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      decimalFormat.setGroupingUsed(newValue);
    }
  }

  /**
   * Flag whether the output should contain the unit of measure of the format
   * or not.
   *
   * @param aAddUOMName set to true, will add the name of the UOM as suffix
   */
  public void setAddUOMName(boolean aAddUOMName) {
    addUomName = aAddUOMName;
    if (aAddUOMName) {
      // Index 0 prints with the symbol and index 2 prints the bare number. Parsing still tries all
      // three formats.
      compositeFormat.setActiveFormat(compositeFormat.get(0));
    } else {
      compositeFormat.setActiveFormat(compositeFormat.get(2));
    }
  }

  @Override
  public Object clone() {
    TLinISO19103MeasureFormat clone = (TLinISO19103MeasureFormat) super.clone();
    clone.leftAligned = leftAligned;
    clone.addUomName = addUomName;
    clone.groupingUsed = groupingUsed;
    clone.unitOfMeasure = unitOfMeasure;
    // The composite is cloned deeply so the clone's DecimalFormats can be changed on their own;
    // the unit of measure is shared.
    clone.compositeFormat = (TLinCompositeFormat) compositeFormat.clone();
    return clone;
  }
}
