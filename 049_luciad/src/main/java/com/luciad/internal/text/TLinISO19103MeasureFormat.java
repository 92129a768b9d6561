package com.luciad.internal.text;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;

/**
 * <code>Format</code> class that can be used to format an ISO19103 measure object with a unit of measurement.
 * This class shows a number representing the measurement in the correct unit of measure.
 * The right measurement and its unit of measure are also added to the string buffer.
 */
public class TLinISO19103MeasureFormat extends Format {

  /**
   * The fraction digits of the first build; later rebuilds keep the current digits.
   */
  private static final int FRACTION_DIGITS = 2;

  private SelectingFormat formatVariants;

  private ILcdISO19103UnitOfMeasure unitOfMeasure;

  private boolean leftAligned;

  private boolean addUOMName = true;
  private boolean groupingUsed = false;

  /**
   * Field ids for the FieldPosition passed to format: the number part or the unit symbol.
   */
  public static final int NUMBER_FIELD = 1;
  public static final int UNIT_FIELD = 2;

  /**
   * Creates a <code>TLinISO19103MeasureFormat</code> for the given unit of measure and whether units should be
   * aligned to the left or not.
   * @param aUOM the unit of measure
   * @param aLeftAligned <code>true</code> to left align units (i.e. $100.00),
   *                     <code>false</code> to right align units (i.e. 100.00Euro)
   */
  public TLinISO19103MeasureFormat(ILcdISO19103UnitOfMeasure aUOM, boolean aLeftAligned) {
    // First initialize our UOM
    this.unitOfMeasure = aUOM;

    // And whether we are left aligned...
    leftAligned = aLeftAligned;

    // Then call on the method that updates the formatters
    updateFormats();
  }

  /**
   * Creates a <code>TLinISO19103MeasureFormat</code> for the given unit of measure, with the units
   * aligned to the right.
   * @param aUOM the unit of measure
   */
  public TLinISO19103MeasureFormat(ILcdISO19103UnitOfMeasure aUOM) {
    this(aUOM, false);
  }

  /**
   * Updates and initializes the different number formats to use, depending on the alignment.
   * Three decimal formats are created:
   * <ul>
   * <li>one with the unit symbol separated from the number by a space, used for formatting</li>
   * <li>one with the unit symbol directly attached to the number</li>
   * <li>and, finally, one without any unit added</li>.
   * </ul>
   * <p>
   * The unit symbol is a prefix when left aligned and a suffix otherwise. All three formats are
   * accepted when parsing, but only the active one is used for formatting.
   * </p>
   */
  private void updateFormats() {
    // Fraction digits carry over from the previous formats, or take the default on the first build.
    int minDigits = formatVariants == null ? FRACTION_DIGITS : getMinimumFractionDigits();
    int maxDigits = formatVariants == null ? FRACTION_DIGITS : getMaximumFractionDigits();
    // First we defined our formatters
    DecimalFormat format = new DecimalFormat();
    // Three variants: the symbol with a space, the symbol attached directly, and no symbol.
    DecimalFormat formattingformat = new DecimalFormat();
    DecimalFormat withoutUOMFormat = new DecimalFormat();

    // And then get our UOM symbol
    String uomSymbol = unitOfMeasure.getUOMSymbol();

    if (leftAligned) {
      // The symbol goes before the existing prefix, so with "$" and a "-" negative prefix the
      // output is "$-5.00", or "$ -5.00" with the space.
      format.setPositivePrefix(uomSymbol + format.getPositivePrefix());
      formattingformat.setPositivePrefix(uomSymbol + " " + formattingformat.getPositivePrefix());
      format.setNegativePrefix(uomSymbol + format.getNegativePrefix());
      formattingformat.setNegativePrefix(uomSymbol + " " + formattingformat.getNegativePrefix());
    } else {
      formattingformat.setPositiveSuffix(formattingformat.getPositiveSuffix() + " " + uomSymbol);
      format.setPositiveSuffix(format.getPositiveSuffix() + uomSymbol);
      formattingformat.setNegativeSuffix(formattingformat.getNegativeSuffix() + " " + uomSymbol);
      format.setNegativeSuffix(format.getNegativeSuffix() + uomSymbol);
    }

    // Order matters: index 0 (with space) is the active format, and setAddUOMName and getNaNString
    // rely on indexes 0 and 2.
    formatVariants = new SelectingFormat(formattingformat);
    formatVariants.addFormat(format);
    formatVariants.addFormat(withoutUOMFormat);
    setGroupingUsed(groupingUsed);
    setAddUOMName(addUOMName);

    setMinimumFractionDigits(minDigits);
    setMaximumFractionDigits(maxDigits);
  }

  /**
   * Sets the given amount of minimum fraction digits in the format.
   * @param aMinimumFractionDigits the minimum amount of fraction digits
   */
  public void setMinimumFractionDigits(int aMinimumFractionDigits) {
    Iterator<Format> formatIterator = formatVariants.iterator();
    while (formatIterator.hasNext()) {
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      decimalFormat.setMinimumFractionDigits(aMinimumFractionDigits);
    }
  }

  /**
   * Returns the minimum fraction digits that will be used.
   * @return an <code>int</code> representing the minimum amount of fraction digits that the format will use.
   */
  public int getMinimumFractionDigits() {
    Iterator<Format> formatIterator = formatVariants.iterator();
    // Returns the smallest minimum over all variants; the MAX_VALUE sentinel only remains when
    // there are no variants, and that case yields 0.
    int result = Integer.MAX_VALUE;
    while (formatIterator.hasNext()) {
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      result = Math.min(decimalFormat.getMinimumFractionDigits(), result);
    }
    return result == Integer.MAX_VALUE ? 0 : result;
  }

  /**
   * Returns the unit of measure that is used by this format.
   * @return the unit of measure that is used by this format
   */
  public ILcdISO19103UnitOfMeasure getUOM() {
    return unitOfMeasure;
  }

  /**
   * Sets the given amount of maximum fraction digits in the format.
   * @param aMaximumFractionDigits the maximum amount of digits after the decimal separator.
   */
  public void setMaximumFractionDigits(int aMaximumFractionDigits) {
    Iterator<Format> formatIterator = formatVariants.iterator();
    while (formatIterator.hasNext()) {
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      decimalFormat.setMaximumFractionDigits(aMaximumFractionDigits);
    }
  }

  /**
   * Returns the maximum fraction digits that are used within this format.
   * @return an <code>int</code> representing the amount of maximum fraction digits that the format will use.
   */
  public int getMaximumFractionDigits() {
    Iterator<Format> formatIterator = formatVariants.iterator();
    // Returns the largest maximum over all variants, or 0 when there are none.
    int result = 0;
    while (formatIterator.hasNext()) {
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      result = Math.max(decimalFormat.getMaximumFractionDigits(), result);
    }
    return result;
  }

  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) obj;
      double value = measure.getValue();
      int original_length = toAppendTo.length();
      // The value goes through the standard unit, so a measure in any unit is shown in this
      // format's unitOfMeasure.
      double value2standard = measure.getUnitOfMeasure().convertToStandard(value);
      formatVariants.format(unitOfMeasure.convertFromStandard(value2standard), toAppendTo, pos);
      int new_length = toAppendTo.length();
      int unitlength = unitOfMeasure.getUOMSymbol().length();
      
      // The offsets count the symbol length plus one separator character, as in the variant with a
      // space.
      if (pos.getField() == NUMBER_FIELD) {
        pos.setBeginIndex(isLeftAligned() ?
                          original_length + unitlength+1 :
                          original_length);
        pos.setEndIndex(isLeftAligned() ?
                        new_length :
                        new_length - unitlength -1);
      } else if (pos.getField() == UNIT_FIELD) {
        pos.setBeginIndex(isLeftAligned() ?
                          original_length :
                          new_length - unitlength);
        pos.setEndIndex(isLeftAligned() ?
                        original_length + unitlength :
                        new_length);
      }
      return toAppendTo;
    }
    throw new IllegalArgumentException("Object [" + obj + "] is not an instance of ILcdISO19103Measure");
  }

  public Object parseObject(String source, ParsePosition pos) {
    // Leading whitespace is skipped before the variants are tried.
    ParseUtil.skipWhitespace(source, pos);
    Object o = formatVariants.parseObject(source, pos);
    if (o != null) {
      Number value = ((Number) o);
      // The parsed number is taken as already being in this format's unit; no conversion is
      // applied.
      return new TLcdISO19103Measure(value.doubleValue(), unitOfMeasure);
    } else {
      return null;
    }
  }

  /**
   * Returns the <code>String</code> to use to represent Not-a-Number values.
   */
  public String getNaNString() {
    // Only the first variant is read; setNaNString keeps all variants in step.
    DecimalFormat decimalFormat = (DecimalFormat) formatVariants.getFormat(0);
    return decimalFormat.getDecimalFormatSymbols().getNaN();
  }

  /**
   * Sets the <code>String</code> to use to represent Not-a-Number values.
   */
  public void setNaNString(String aNaNString) {
    Iterator<Format> formatIterator = formatVariants.iterator();
    while (formatIterator.hasNext()) {
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      DecimalFormatSymbols formatSymbols = decimalFormat.getDecimalFormatSymbols();
      // getDecimalFormatSymbols returns a copy, so the modified symbols must be set back on the
      // format.
      formatSymbols.setNaN(aNaNString);
      decimalFormat.setDecimalFormatSymbols(formatSymbols);
    }
  }

  /**
   * Returns whether the units are left aligned or not. If it is left aligned, we will always show the text in the formatter as $xx.
   * If, however, it is not left aligned and the formatter is set to use the USD currency, then it will display xx$.
   * @return Whether the measured value's units are aligned to the left within the format or not.
   */
  public boolean isLeftAligned() {
    return leftAligned;
  }

  /**
   * Sets the value whether we want to left align the units or not.
   * Changing this value recreates the formatters that are being used.
   */
  public void setLeftAligned(boolean aLeftAligned) {
    if (aLeftAligned != leftAligned) {
      leftAligned = aLeftAligned;
      updateFormats();
    }
  }

  /**
   * Returns whether grouping in numbers is used.
   * @return a boolean indicating whether grouping is used within this format
   * @see #setGroupingUsed(boolean)
   */
  public boolean isGroupingUsed() {
    return groupingUsed;
  }

  /**
   * Sets whether grouping is used within the format.
   * @param newValue a boolean indicating whether grouping needs to be used within this format.
   */
  public void setGroupingUsed(boolean newValue) {
    groupingUsed = newValue;
    Iterator<Format> formatIterator = formatVariants.iterator();
    while (formatIterator.hasNext()) {
      DecimalFormat decimalFormat = (DecimalFormat) formatIterator.next();
      decimalFormat.setGroupingUsed(newValue);
    }
  }

  /**
   * Returns whether the unit symbol is added when formatting.
   * @return a boolean indicating whether the unit symbol is added when formatting
   */
  public boolean isAddUOMName() {
    return addUOMName;
  }

  /**
   * Sets whether the unit symbol should be added when formatting.
   * @param aAddUOMName a boolean indicating whether the unit symbol should be added to the formatted value.
   * @see #isAddUOMName()
   */
  public void setAddUOMName(boolean aAddUOMName) {
    addUOMName = aAddUOMName;
    if (aAddUOMName) {
      // Index 0 is the variant with a space before the symbol and index 2 the one without a
      // symbol, in the order updateFormats adds them.
      formatVariants.setActiveFormat(formatVariants.getFormat(0));
    } else {
      formatVariants.setActiveFormat(formatVariants.getFormat(2));
    }
  }

  public Object clone() {
    TLinISO19103MeasureFormat clone;
    clone = (TLinISO19103MeasureFormat) super.clone();
    clone.leftAligned = leftAligned;
    clone.addUOMName = addUOMName;
    clone.groupingUsed = groupingUsed;
    clone.unitOfMeasure = unitOfMeasure;
    // Gives the clone its own SelectingFormat instead of the reference copied by super.clone.
    clone.formatVariants = (SelectingFormat) formatVariants.clone();
    return clone;
  }
}
