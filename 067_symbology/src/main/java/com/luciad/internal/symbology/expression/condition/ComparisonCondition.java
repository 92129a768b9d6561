/*
 * Tests one numeric attribute of a data object against a fixed threshold with a comparison
 * operator. matches reads the stored value, turns text into a number with the given format and
 * passes it to compareValue. getValueText offers a sample number that the comparison accepts.
 * findValue reports no enumeration value, so an in-condition that contains this criterion treats
 * it as non-enumerated.
 */
package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.expression.parser.ComparisonOperator;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Represents a condition which has the form {ATTR} = {NUM} | > {NUM} | etc.
 */
public class ComparisonCondition extends Condition {

  private final ComparisonOperator operator;
  private final double threshold;
  private final NumberFormat format;

  public ComparisonCondition(StyleDef attribute, ComparisonOperator operator, double threshold, NumberFormat format) {
    super(attribute);
    this.operator = operator;
    this.threshold = threshold;
    this.format = format;
  }

  @Override
  public Optional<EnumValue> findValue() {
    return Optional.empty();
  }

  @Override
  public String getValueText() {
    // Returns a value the comparison accepts: threshold 3.0 with GTE gives "13.0", and with LT
    // gives "-7.0".
    switch (operator) {
      case EQ:
        return "" + threshold;
      case NEQ:
      case GT:
      case GTE:
        return "" + (threshold + 10);
      case LT:
      case LTE:
        return "" + (threshold - 10);
      default:
        throw new IllegalStateException("A new operator was defined which was not caught in this switch statement.");
    }
  }

  @Override
  public boolean matches(ILcdDataObject d, StyleDef attribute, Set<EnumValue> values) {
    if (!getAttribute().equals(attribute)) {
      return false;
    }

    // A null value fails the Number check below.
    Object val = d.getValue(getAttribute().getName());
    // Make it so we can support plaintext numbers as well
    if (val instanceof String) {
      try {
        // Parsing takes the leading number of the text; text that starts with no number fails the
        // condition rather than throwing.
        val = format.parse(val.toString()).doubleValue();
      } catch (NumberFormatException | ParseException e) {
        return false;
      }
    }

    if (!(val instanceof Number)) {
      return false;
    }
    return compareValue((Number)val);
  }

  private boolean compareValue(Number val) {
    // Comparison is on doubles, so a Long or Integer value is widened before it is compared.
    double num = val.doubleValue();
    switch (operator) {
      case EQ:
        return num == threshold;
      case NEQ:
        return num != threshold;
      case GT:
        return num > threshold;
      case GTE:
        return num >= threshold;
      case LT:
        return num < threshold;
      case LTE:
        return num <= threshold;
    }

    throw new IllegalStateException("Unexpected operator " + operator);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComparisonCondition that = (ComparisonCondition) o;
    // Equality and the hash use threshold, operator and format together, so two conditions that
    // differ only in format are distinct.
    return this.threshold == that.threshold && this.operator.equals(that.operator) && this.format.equals(that.format);
  }

  @Override
  public int hashCode() {
    return Objects.hash(threshold, operator, format);
  }

  @Override
  public String toString() {
    return operator.getSymbol() + " " + threshold;
  }
}
