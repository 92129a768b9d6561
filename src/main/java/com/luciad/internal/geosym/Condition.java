/*
 * Evaluates one comparison between a feature attribute, or a GeoSym setting when the attribute
 * name matches a setting key, and a literal or setting value. The constructor parses the literal
 * once into every numeric form, and matches later picks the form whose type equals the runtime
 * type of the actual value, so both sides of the comparison have the same type. Callers get the
 * actual value with getFeatureValue, pass it to matches, and combine the result with the preceding
 * condition's result through the Connector.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;

/**
 * A condition is a boolean expression where one side is the name of a feature attribute and the other side is a literal.
 * A String, Short, Integer, Float or Double is used depending on the type of the attribute.
 * A Condition has a relationship to the preceding Condition which is defined by the Connector.
 */
class Condition {

  private final String attributeName;
  private final GeoSymSettingKey attributeOperand;
  private final int operation;
  private final String value;
  private final Short shortValue;
  private final Integer intValue;
  private final Float floatValue;
  private final Double doubleValue;
  private final GeoSymSettingKey valueOperand;
  private final Connector connector;

  /**
   * All parses run eagerly. A literal such as "12" yields 12 as short, int, float and double,
   * "3.5" yields null for short and int and 3.5 for float and double, and "abc" yields null, null,
   * NaN and NaN.
   */
  public Condition(String aAttribute, int aOperation, String aValue, Connector aConnector) {
    attributeName = aAttribute;
    attributeOperand = GeoSymSettingKey.fromName(aAttribute);
    operation = aOperation;
    value = aValue;
    shortValue = parseShortOrNull(aValue);
    intValue = parseIntOrNull(aValue);
    floatValue = parseFloatOrNaN(aValue);
    doubleValue = parseDoubleOrNaN(aValue);
    valueOperand = GeoSymSettingKey.fromName(aValue);
    connector = aConnector;
  }

  /**
   * An attribute name that GeoSymSettingKey recognizes is read from the settings instead of the
   * feature, so such a condition never looks at the feature.
   */
  public Object getFeatureValue(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    if (attributeOperand != null) {
      return ExternalAttributeResolver.getExternalValue(attributeOperand, aGeoSymSettings);
    } else {
      return aFeature.getAttributeValue(attributeName);
    }
  }

  public Connector getConnector() {
    return connector;
  }

  /**
   * False when either side is null. Without a value setting key, an actual value of an unlisted
   * type such as Long gets a null reference and so never matches.
   */
  public boolean matches(Object aActualValue, TLinGeoSymSettings aGeoSymSettings) {
    Comparable referenceValue = getReferenceValue(aActualValue, aGeoSymSettings);
    return referenceValue != null && aActualValue != null && compareOperands((Comparable) aActualValue, referenceValue);
  }

  private Comparable getReferenceValue(Object aOperand1, TLinGeoSymSettings aGeoSymSettings) {
    if (valueOperand != null) {
      return ExternalAttributeResolver.getExternalValue(valueOperand, aGeoSymSettings);
    } else if (aOperand1 instanceof String) {
      return value;
    } else if (aOperand1 instanceof Short) {
      return shortValue;
    } else if (aOperand1 instanceof Integer) {
      return intValue;
    } else if (aOperand1 instanceof Float) {
      return floatValue;
    } else if (aOperand1 instanceof Double) {
      return doubleValue;
    } else {
      return null;
    }
  }

  /**
   * The parsed literal is the receiver, so codes 3 to 6 compare the literal against the actual
   * value. With literal 5 and actual 3, 5.compareTo(3) > 0 makes code 3 true and code 4 false.
   * Unknown codes return false.
   */
  private boolean compareOperands(Comparable aOperand1, Comparable aOperand2) {
    switch (operation) {
    case 1: // equal
      return aOperand2.equals(aOperand1);
    case 2: // not equal
      return !aOperand2.equals(aOperand1);
    case 3: // greater than
      return aOperand2.compareTo(aOperand1) > 0;
    case 4: // less than
      return aOperand2.compareTo(aOperand1) < 0;
    case 5: // greater than or equal
      return aOperand2.compareTo(aOperand1) > 0 || aOperand2.compareTo(aOperand1) == 0;
    case 6: // less than or equal
      return aOperand2.compareTo(aOperand1) < 0 || aOperand2.compareTo(aOperand1) == 0;
    }
    return false;
  }

  private static Short parseShortOrNull(String aString) {
    try {
      return Short.parseShort(aString);
    } catch (NumberFormatException aException) {
      return null;
    }
  }

  private static Integer parseIntOrNull(String aString) {
    try {
      return Integer.parseInt(aString);
    } catch (NumberFormatException aException) {
      return null;
    }
  }

  private static Float parseFloatOrNaN(String aString) {
    try {
      return Float.parseFloat(aString);
    } catch (NumberFormatException aException) {
      return Float.NaN;
    }
  }

  private static Double parseDoubleOrNaN(String aString) {
    try {
      return Double.parseDouble(aString);
    } catch (NumberFormatException aException) {
      return Double.NaN;
    }
  }
}
