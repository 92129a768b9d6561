package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A basic condition, representing a single predicate on one attribute of a data object.
 */
public abstract class Condition {

  private final StyleDef attribute;

  Condition(StyleDef attribute) {
    // Every condition is bound to exactly one non-null attribute.
    this.attribute = Objects.requireNonNull(attribute);
  }

  StyleDef getAttribute() {
    return attribute;
  }

  /**
   * Checks whether the given object fulfills this condition.
   *
   * @param d           : The object to check.
   * @param a           : The attribute being checked; must be the attribute of this condition.
   * @param enumMapping : The enumeration values mapped for the attribute.
   * @return Whether the dataobject fulfills this criterion.
   */
  public abstract boolean matches(ILcdDataObject d, StyleDef a, Set<EnumValue> enumMapping);

  /**
   * Empty for the comparison conditions, which stand for no single enumeration value.
   */
  public abstract Optional<EnumValue> findValue();

  /**
   * Text of a sample value that meets this condition, used to build default properties.
   */
  public abstract String getValueText();
}
