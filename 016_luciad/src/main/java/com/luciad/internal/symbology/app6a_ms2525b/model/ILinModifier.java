package com.luciad.internal.symbology.app6a_ms2525b.model;

/**
 * Metadata about an icon modifier in a military symbology.
 * <br>
 * Use {@link ModifierRegistry2#findModifierByName(String, com.luciad.internal.samples.symbology.common.CommonSymbology)},
 * {@link ModifierRegistry2#findModifierByKey(String, com.luciad.internal.samples.symbology.common.CommonSymbology)} to get instances of this interface.
 */
public interface ILinModifier {

  //
  // Common modifier keys, that actually stand for category names
  //

  /**
   * Movement direction category.
   */
  String MODIFIER_KEY_MOVEMENT_DIRECTION = "movementDirection";

  /**
   * Affiliation category.
   */
  String MODIFIER_KEY_AFFILIATION = "affiliation";

  /**
   * Country category.
   */
  String MODIFIER_KEY_COUNTRY = "country";

  /**
   * Status category.
   */
  String MODIFIER_KEY_STATUS = "status";

  /**
   * Gets the symbology-specific key of this modifier. Note that it might differ between symbologies.
   *
   * @return the symbology-specific key
   */
  String getKey();

  /**
   * Gets the modifier's name, used to identify the modifier.
   *
   * @return The name of this modifier.
   */
  String getName();

  /**
   * The display name of the modifier.
   *
   * @return The display name.
   */
  String getDisplayName();

  /**
   * Whether the value of this modifier is a fixed value or a label, provided by the user.
   *
   * @return {@code true} if the modifier contains a label, {@code false} if it's a fixed value.
   */
  boolean isLabel();

  /**
   * Whether the value of this modifier occurs in (text) dialog instead of as graphical modifier in the symbol.
   *
   * @return {@code true} if the modifier should be presented in the text modifiers of a data object
   */
  boolean isTextModifier();
}
