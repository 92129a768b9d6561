/*
 * Tests one feature attribute against one configured value using an integer operator code, and
 * carries the BooleanOperator that joins this test with others. The constructor parses the value
 * text once into string, short, int, float and double forms, and matches picks the form whose type
 * fits the runtime attribute value. The attribute name and the value may each instead name a
 * SymbolSetType, in which case they are read from SymbolSettings through SymbolResolver. Callers
 * obtain the value with fetchValue and pass it to matches.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.AttributeSource;

/**
 * Internal class used for conditional rendering.
 */
class AttributeCondition {

  private final int operator;
  private final BooleanOperator combiner;

  private final String attributeName;
  private final SymbolSetType attributeRef;

  private final String stringValue;
  private final Short shortValue;
  private final Integer intValue;
  private final Float floatValue;
  private final Double doubleValue;
  private final SymbolSetType valueRef;

  /**
   * Each parse is tried independently: text 12 yields Short 12, Integer 12, 12.0f and 12.0, while
   * non-numeric text leaves the Short and Integer forms null and the floating forms NaN.
   */
  public AttributeCondition(String attributeName,
                            int operation,
                            String value,
                            BooleanOperator boolOp) {

    this.attributeName = attributeName;
    attributeRef = SymbolSetType.fromName(attributeName);

    this.operator = operation;
    this.stringValue = stripQuotes(value);
    this.shortValue = parseShort(value);
    this.intValue = parseInt(value);
    this.floatValue = parseFloat(value);
    this.doubleValue = parseDouble(value);
    this.valueRef = SymbolSetType.fromName(value);

    this.combiner = boolOp;
  }

  public Object fetchValue(AttributeSource source, SymbolSettings settings) {
    if (attributeRef != null) {
      return SymbolResolver.resolveByKind(attributeRef, settings);
    } else {
      return source.getAttributeValueByName(attributeName);
    }
  }

  public BooleanOperator getCombiner() {
    return combiner;
  }

  /**
   * A null attribute value or a null comparison target gives false before any operator is applied.
   */
  public boolean matches(Object attributeValue, SymbolSettings settings) {
    Comparable<?> target = resolveComparable(attributeValue, settings);
    boolean result = false;

    if (target != null && attributeValue != null) {
      @SuppressWarnings({"unchecked", "rawtypes"})
      Comparable<Object> reference = (Comparable) target;
      result = applyOperator(reference, (Comparable<?>) attributeValue);
    }

    return result;
  }

  /**
   * A value naming a SymbolSetType takes precedence over the parsed literals; otherwise the
   * literal whose class matches the attribute's runtime type is chosen, and any other attribute
   * type leaves the target null.
   */
  private Comparable<?> resolveComparable(Object attributeValue, SymbolSettings settings) {
    Comparable<?> target = null;

    if (valueRef != null) {
      target = SymbolResolver.resolveByKind(valueRef, settings);
    } else if (attributeValue instanceof String) {
      target = stringValue;
    } else if (attributeValue instanceof Short) {
      target = shortValue;
    } else if (attributeValue instanceof Integer) {
      target = intValue;
    } else if (attributeValue instanceof Float) {
      target = floatValue;
    } else if (attributeValue instanceof Double) {
      target = doubleValue;
    }

    return target;
  }

  /**
   * Codes 1 and 2 test equality and inequality; codes 3 to 6 compare the configured value against
   * the attribute, so code 3 with configured 10 and attribute 7 is true because 10 compares
   * greater. Unknown codes give false.
   */
  private boolean applyOperator(Comparable<Object> reference, Comparable<?> attrValue) {
    switch (operator) {
      case 1:
        return reference.equals(attrValue);
      case 2:
        return !reference.equals(attrValue);
      case 3:
        return reference.compareTo(attrValue) > 0;
      case 4:
        return reference.compareTo(attrValue) < 0;
      case 5:
        return reference.compareTo(attrValue) > 0 || reference.compareTo(attrValue) == 0;
      case 6:
        return reference.compareTo(attrValue) < 0 || reference.compareTo(attrValue) == 0;
      default:
        return false;
    }
  }

  /**
   * Removes at most one leading and one trailing double quote, so a value written in quotes
   * becomes its bare text.
   */
  private static String stripQuotes(String s) {
    return s.replaceAll("^\"|\"$", "");
  }

  private static Short parseShort(String s) {
    try {
      return Short.parseShort(s);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static Integer parseInt(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static Float parseFloat(String s) {
    try {
      return Float.parseFloat(s);
    } catch (NumberFormatException e) {
      return Float.NaN;
    }
  }

  private static Double parseDouble(String s) {
    try {
      return Double.parseDouble(s);
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  String getAttributeName() {
    return attributeName;
  }

  String getStringValue() {
    return stringValue;
  }

  int getOperator() {
    return operator;
  }
}
