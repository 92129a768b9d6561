package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Optional;

public interface ILinModifier {

  String MODIFIER_KEY_MOVEMENT_DIRECTION = "movementDirection";

  String MODIFIER_KEY_AFFILIATION = "affiliation";
  String MODIFIER_KEY_COUNTRY = "country";
  String MODIFIER_KEY_STATUS = "status";

  String MODIFIER_KEY_ECHELON = "echelon";

  /**
   * Key strings are looked up by value in modifier maps, so changing one breaks those lookups.
   */
  String MODIFIER_KEY_WIDTH = "width";

  /**
   * Key used to look the modifier up in definitions and catalogues.
   */
  String getKey();

  /**
   * Modifier name used by MIL-STD-2525x meta-data.
   *
   * @return modifier name used by MIL-STD-2525x meta-data.
   */
  String getName();

  /**
   * Human readable name for this modifier.
   *
   * @return human readable name for this modifier.
   */
  String getDisplayName();

  /**
   * Field ID in symbol code, empty for modifiers that are not defined in the symbol code.
   */
  Optional<String> getFieldId();

  /**
   * TRUE if the values of this modifier are displayed as a label.
   */
  boolean isLabel();

  /**
   * TRUE if this modifier is a text modifier.
   */
  boolean isTextModifier();

  /**
   * Tells whether this modifier holds more than one value.
   */
  boolean isMultipleModifiers();

}
