package com.luciad.internal.format2;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Function;

/**
 * Formats a double floating-point number with an associated unit.
 * This class converts the given double value to another unit when formatting (or vice versa when parsing a value).
 */
public class UnitOfMeasureFormat<T extends ILcdISO19103UnitOfMeasure> extends Format implements ILcdFormatter, ILcdCloneable, Serializable {

  /**
   * Set by the constructor and required non-null by setProgramUnit, so it is non-null after
   * construction.
   */
  private T programUnit = null;
  private T displayUnit = null;

  private boolean enabled = true;
  private String unitName = "Unknown";

  /**
   * Holds one UnitConvertingFormat per known unit, each wrapping a MeasureFormat; the selected
   * entry does the formatting and parsing.
   */
  private FormatChain formats2;

  /**
   * A null override means the per-unit function decides; a non-null value wins on every display
   * unit change.
   */
  private Integer maxFractionDigits = null;
  private Integer minFractionDigits = null;
  private Boolean abbreviated = null;
  private String symbol = null;

  private Function<? super T, Boolean> isAllowed;
  private Function<? super T, String> symbolFunction;
  private Function<? super T, Integer> maxDigitsFunction;
  private Function<? super T, Integer> minDigitsFunction;

  /**
   * Constructor of the {@code UnitOfMeasureFormat} class.
   */
  public UnitOfMeasureFormat(T programUnit,
                             T displayUnit,
                             T[] units,
                             Function<? super T, Boolean> isAllowed,
                             Function<? super T, String> symbolFunction,
                             Function<? super T, Integer> maxDigitsFunction,
                             Function<? super T, Integer> minDigitsFunction) {
    this.isAllowed = isAllowed;
    this.symbolFunction = symbolFunction;
    this.maxDigitsFunction = maxDigitsFunction;
    this.minDigitsFunction = minDigitsFunction;
    // Must run after the functions are assigned, since it calls them, and before setProgramUnit,
    // which iterates formats2.
    initFormats(programUnit, units);
    setProgramUnit(programUnit);
    // The field starts null, so any non-null unit passes the identity check and selects a
    // delegate.
    setDisplayUnit(displayUnit);
  }

  /**
   * Returns this {@code Format}'s programs unit.
   *
   * @return the program unit
   */
  public T getProgramUnit() {
    return programUnit;
  }

  /**
   * Sets this {@code Format}'s program unit as the given unit measure.
   *
   * @param unit the unit to set
   */
  public void setProgramUnit(T unit) {
    Objects.requireNonNull(unit, "Program unit cannot be null");
    programUnit = unit;
    for (Iterator iterator = formats2.iterator(); iterator.hasNext(); ) {
      UnitConvertingFormat format = (UnitConvertingFormat) iterator.next();
      format.setUnit(unit);
    }
  }

  /**
   * Returns this {@code Format}'s display unit.
   *
   * @return the display unit
   */
  public T getDisplayUnit() {
    return displayUnit;
  }

  /**
   * Sets the display unit on this format and selects the matching delegate format.
   *
   * @param unit the display unit to use.
   */
  public void setDisplayUnit(T unit) {
    // Compared by reference, so setting the same instance again leaves the selection and the
    // applied values untouched.
    if (displayUnit != unit) {
      Objects.requireNonNull(unit, "Display unit cannot be null");
      displayUnit = unit;
      boolean found = false;
      Iterator iterator = formats2.iterator();
      while (iterator.hasNext() && !found) {
        UnitConvertingFormat format = (UnitConvertingFormat) iterator.next();
        MeasureFormat delegateFormat = (MeasureFormat) format.getDelegateFormat();
        // Matches by name and symbol rather than identity, so an equal-looking unit object reuses
        // the prebuilt delegate; the first match wins.
        if (unit.getName().equals(delegateFormat.getUnit().getName()) &&
            unit.getSymbol().equals(delegateFormat.getUnit().getSymbol())) {
          formats2.select(format);
          found = true;
        }
      }
      if (!found) {
        // For a unit absent from the constructor's array, a delegate is built on demand; an
        // explicit abbreviated setting overrides isAllowed.
        MeasureFormat measureFormat = new MeasureFormat(unit, (abbreviated == null ? isAllowed.apply(unit) : abbreviated));
        configureFormat(measureFormat, unit);
        formats2.select(new UnitConvertingFormat(measureFormat, programUnit));
      }
      // Runs after selection because applySymbol only touches the selected delegate; explicit
      // overrides take precedence over the per-unit functions.
      applySymbol(symbol == null ? symbolFunction.apply(unit) : symbol);
      applyMaxFractionDigits(maxFractionDigits == null ? maxDigitsFunction.apply(unit) : maxFractionDigits);
      applyMinFractionDigits(minFractionDigits == null ? minDigitsFunction.apply(unit) : minFractionDigits);
      if (abbreviated != null) {
        applyAbbreviated(abbreviated);
      }
    }
  }

  /**
   * Returns the symbol used by formatted values.
   *
   * @return the symbol used by formatted values
   */
  public String getSymbol() {
    String s = symbol;
    if (s == null) {
      // With no explicit symbol, the answer comes from the currently selected delegate and so
      // varies with the display unit.
      s = ((MeasureFormat) ((UnitConvertingFormat) formats2.getSelectedFormat()).getDelegateFormat()).getSymbol();
    }
    return s;
  }

  /**
   * Sets the symbol used by formatted values as the specified value.
   *
   * @param s The symbol to set.
   */
  public void setSymbol(String s) {
    symbol = s;
    applySymbol(s);
  }

  /**
   * Changes only the selected delegate; the others keep the separator they were configured with.
   */
  private void applySymbol(String s) {
    ((MeasureFormat) ((UnitConvertingFormat) formats2.getSelectedFormat()).getDelegateFormat()).setUnitSeparator(s);
  }

  /**
   * Returns whether signs are used.
   *
   * @return True if signs are used.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Specifies whether signs are used.
   *
   * @param b True if signs should be used, false otherwise.
   */
  public void setEnabled(boolean b) {
    // Stored as well as applied, because configureFormat reads it for delegates built later.
    enabled = b;
    for (Iterator iterator = formats2.iterator(); iterator.hasNext(); ) {
      UnitConvertingFormat format = (UnitConvertingFormat) iterator.next();
      ((MeasureFormat) format.getDelegateFormat()).setSigned(b);
    }
  }

  /**
   * Returns the maximum number of fraction digits.
   *
   * @return the maximum number of fraction digits
   */
  public int getMaxFractionDigits() {
    Integer integer = maxFractionDigits;
    if (integer == null) {
      integer = ((MeasureFormat) ((UnitConvertingFormat) formats2.getSelectedFormat()).getDelegateFormat()).getMaxFractionDigits();
    }
    return integer;
  }

  /**
   * Sets the maximum number of fraction digits.
   *
   * @param i The maximum number of fraction digits.
   */
  public void setMaxFractionDigits(int i) {
    // Kept as an override so that setDisplayUnit re-applies it instead of the per-unit default.
    maxFractionDigits = i;
    applyMaxFractionDigits(i);
  }

  /**
   * Applies to every delegate in the chain, not just the selected one.
   */
  private void applyMaxFractionDigits(int i) {
    for (Iterator iterator = formats2.iterator(); iterator.hasNext(); ) {
      UnitConvertingFormat format = (UnitConvertingFormat) iterator.next();
      ((MeasureFormat) format.getDelegateFormat()).setMaxFractionDigits(i);
    }
  }

  /**
   * Returns the minimum number of fraction digits.
   *
   * @return the minimum number of fraction digits
   */
  public int getMinFractionDigits() {
    Integer integer = minFractionDigits;
    if (integer == null) {
      integer = ((MeasureFormat) ((UnitConvertingFormat) formats2.getSelectedFormat()).getDelegateFormat()).getMinFractionDigits();
    }
    return integer;
  }

  /**
   * Sets the minimum number of fraction digits.
   *
   * @param i The minimum number of fraction digits.
   */
  public void setMinFractionDigits(int i) {
    minFractionDigits = i;
    applyMinFractionDigits(i);
  }

  private void applyMinFractionDigits(int i) {
    for (Iterator iterator = formats2.iterator(); iterator.hasNext(); ) {
      UnitConvertingFormat format = (UnitConvertingFormat) iterator.next();
      ((MeasureFormat) format.getDelegateFormat()).setMinFractionDigits(i);
    }
  }

  /**
   * Returns whether an abbreviation should be used instead of the full unit name.
   *
   * @return true if an abbreviation is used
   */
  public boolean isAbbreviated() {
    Boolean b = abbreviated;
    if (b == null) {
      b = ((MeasureFormat) ((UnitConvertingFormat) formats2.getSelectedFormat()).getDelegateFormat()).isPrefixUnit();
    }
    return b;
  }

  /**
   * Sets whether an abbreviation should be used instead of the full unit name.
   *
   * @param b true if an abbreviation is to be used
   */
  public void setAbbreviated(boolean b) {
    abbreviated = b;
    applyAbbreviated(b);
  }

  /**
   * Affects only the selected delegate.
   */
  private void applyAbbreviated(boolean b) {
    if (formats2 != null) {
      ((MeasureFormat) ((UnitConvertingFormat) formats2.getSelectedFormat()).getDelegateFormat()).setPrefixUnit(b);
    }
  }

  /**
   * Gets the unit name.
   *
   * @return the unit name
   */
  public String getUnitName() {
    return unitName;
  }

  /**
   * Sets the unit name.
   *
   * @param s The unit name.
   */
  public void setUnitName(String s) {
    // The unit name is what every delegate prints for NaN.
    unitName = s;
    for (Iterator iterator = formats2.iterator(); iterator.hasNext(); ) {
      UnitConvertingFormat format = (UnitConvertingFormat) iterator.next();
      ((MeasureFormat) format.getDelegateFormat()).setNaNSymbol(s);
    }
  }

  /**
   * With an empty array the chain starts empty and every display unit gets a delegate built on
   * demand.
   */
  private void initFormats(T programUnit, T[] units) {
    List formatList = new Vector();
    for (T unit : units) {
      MeasureFormat measureFormat = new MeasureFormat(unit, isAllowed.apply(unit));
      configureFormat(measureFormat, unit);
      formatList.add(new UnitConvertingFormat(measureFormat, programUnit));
    }
    formats2 = new FormatChain(formatList);
  }

  /**
   * Uses the current field values, so delegates built after a setter call pick up that setting.
   */
  private void configureFormat(MeasureFormat measureFormat, T unit) {
    measureFormat.setSigned(enabled);
    // Grouping is turned off, so 12345.6 prints without a thousands separator.
    measureFormat.setGroupingUsed(false);
    measureFormat.setMinFractionDigits(minDigitsFunction.apply(unit));
    measureFormat.setMaxFractionDigits(maxDigitsFunction.apply(unit));
    measureFormat.setNaNSymbol(unitName);
    measureFormat.setUnitSeparator(symbolFunction.apply(unit));
  }

  /**
   * The number is taken to be in the program unit; the selected delegate converts it to the
   * display unit.
   */
  @Override
  public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition fieldPosition) {
    // Anything other than a Number is rejected here rather than failing later with a
    // ClassCastException.
    if (!(o instanceof Number)) {
      throw new IllegalArgumentException("TLcdISO19103UnitOfMeasureFormat: format[" + o + "]: not a Number");
    }
    TLcdISO19103Measure measure = new TLcdISO19103Measure(((Number) o).doubleValue(), programUnit);
    return formats2.format(measure, stringBuffer, fieldPosition);
  }

  @Override
  public Object parse(String s) throws IllegalArgumentException {
    // Format.parseObject(String) throws a checked ParseException when nothing is consumed; this
    // method turns that into an unchecked exception.
    try {
      return parseObject(s);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public Object parseObject(String s, ParsePosition parsePosition) {
    Object o = formats2.parseObject(s, parsePosition);
    // A Measure result is unwrapped to its bare value; any other result is returned unchanged.
    if (o instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) o;
      return measure.getValue();
    }
    return o;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() +
           "{ProgramUnit=" + programUnit +
           ", DisplayUnit=" + displayUnit +
           "}";
  }

  @Override
  public Object clone() {
    // The shallow super.clone already shares the functions and the abbreviated flag with this
    // format.
    UnitOfMeasureFormat copy = (UnitOfMeasureFormat) super.clone();
    copy.programUnit = programUnit;
    copy.displayUnit = displayUnit;
    copy.enabled = enabled;
    copy.unitName = unitName;
    copy.maxFractionDigits = maxFractionDigits;
    copy.minFractionDigits = minFractionDigits;
    copy.symbol = symbol;
    // The copy gets its own chain, so selecting a unit on the copy does not change this format's
    // selection.
    copy.formats2 = (FormatChain) formats2.clone();
    return copy;
  }
}
