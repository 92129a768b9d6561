/*
 * Turns one attribute of a data object into a Double for expression evaluation. An enumerated
 * attribute yields the ordinal of a matching enumeration value, and any other attribute yields its
 * number or a number parsed from its text. A missing attribute or an unusable value yields the
 * unknown value's ordinal.
 */
package com.luciad.internal.symbology.rule;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.expression.condition.SpecialValue;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.ogc.expression.value.ValueProvider;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Optional;

public class AttributeNumberProvider implements ValueProvider {

  private final StyleDef attribute;
  private final NumberFormat numberFormat;

  public AttributeNumberProvider(StyleDef attribute) {
    this.attribute = attribute;
    // The format follows the default locale, so grouping and decimal marks in text values are read
    // by that locale's rules.
    this.numberFormat = NumberFormat.getInstance();
  }

  public Double getNumber(Object aElement) {
    if (!DataObjectUtil.hasAttribute(aElement, attribute.getName())) {
      return (double) SpecialValue.UNKNOWN_VALUE.getOrdinal();
    }
    Object value = ((ILcdDataObject)aElement).getValue(attribute.getName());

    if (attribute.getValues().isEmpty()) {
      // The attribute has no enumeration defined
      Number number = null;
      if (value instanceof String) {
        // Text values may still hold a number
        try {
          // Text without a leading number leaves number null, which falls through to the unknown
          // ordinal below.
          number = numberFormat.parse(value.toString()).doubleValue();
        } catch (NumberFormatException | ParseException ignored) {
        }
      } else if (value instanceof Number) {
        number = (Number)value;
      }
      if (number == null) {
        return (double) SpecialValue.UNKNOWN_VALUE.getOrdinal();
      }
      return number.doubleValue();
    } else {
      Optional<EnumValue> enumOption = attribute.getValues().stream()
                                                .filter(v -> v.matches(value))
                                                .findAny();
      // When no enumeration value matches, the result is also the unknown ordinal.
      return (double) enumOption.orElse(SpecialValue.UNKNOWN_VALUE).getOrdinal();
    }
  }

  @Override
  public Class<Double> getValueClass() {
    return Double.class;
  }

  @Override
  public Object getValue(Object aElement) {
    return getNumber(aElement);
  }
}
