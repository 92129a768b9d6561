/*
 * Tests one numeric attribute against a fixed threshold with a comparison operator. The value
 * comes from the object or, when the object lacks the attribute, from the attribute's formula.
 * matches resolves the value, turns text into a number with the given format and hands it to
 * compareValue. getValueText supplies a sample number that the comparison accepts. findValue
 * reports no enumeration value, so an in-condition that contains this criterion treats it as
 * non-enumerated.
 */
package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.expression.parser.ComparisonOperator;
import com.luciad.internal.symbology.expression.parser.ExpressionException;
import com.luciad.internal.symbology.expression.parser.ExpressionParser;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Represents a condition which has the form {ATTR} = {NUM} | > {NUM} | etc.
 *
 * When the data object lacks the attribute, its value is computed from the attribute's formula.
 */
public class CalculatedComparisonCondition extends Condition {

  private final ComparisonOperator operator;
  private final double threshold;
  private final NumberFormat format;

  public CalculatedComparisonCondition(StyleDef attribute, ComparisonOperator operator, double threshold, NumberFormat format) {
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
    // Picks a value on the accepting side: GT 5.0 gives "15.0" and LTE 5.0 gives "-5.0". NEQ also
    // moves up by 10.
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

    Object val = null;
    // Only a missing attribute triggers the formula; a missing formula, or one that fails to
    // evaluate, makes the object fail the condition.
    if (!DataObjectUtil.hasAttribute(d, getAttribute().getName())) {
      if (attribute.getFormula() == null) {
        return false;
      }
      try {
        val = ExpressionParser.evaluateFormula(attribute.getFormula(), d);
      } catch (ExpressionException e) {
        return false;
      }
    }
    // When the attribute is present, val is still null here, so the stored value is read instead.
    if (val == null) {
      val = d.getValue(getAttribute().getName());
    }

    // Make it so we can support plaintext numbers as well
    if (val instanceof String) {
      try {
        // NumberFormat.parse reads the leading number, so text with no number at its start throws
        // ParseException and fails the match.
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
    // NaN never equals or orders against the threshold, so a NaN value passes only NEQ.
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
    CalculatedComparisonCondition that = (CalculatedComparisonCondition) o;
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
