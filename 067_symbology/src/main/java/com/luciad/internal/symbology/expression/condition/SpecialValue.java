package com.luciad.internal.symbology.expression.condition;

import com.luciad.internal.symbology.style.EnumValue;

/**
 * Holds shared fallback enumeration values; the providers return UNKNOWN_VALUE when no real value
 * applies.
 */
public class SpecialValue {

  /** The value used when an attribute is missing or its value matches no enumeration value */
  public static final EnumValue UNKNOWN_VALUE = new EnumValue("Unknown", 0);

  public static final EnumValue OTHER_VALUE = new EnumValue("Other", 999);
}
