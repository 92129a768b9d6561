package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

/**
 * Predefined symbols.
 */
public enum ELinSymbol {

  /**
   * A circle.
   */
  CIRCLE(0),
  /**
   * A triangle.
   */
  TRIANGLE(8),
  /**
   * A rectangle.
   */
  RECT(2),

  /**
   * A caret.
   */
  CARET(1000),
  /**
   * A caret, with longer feet.
   */
  WIDE_CARET(1001),
  /**
   * The wind icon.
   */
  WIND(1002),

  /**
   * Draws a text with a halo.
   */
  TEXT(1003),
  /**
   * The airfield symbol.
   */
  AIRFIELD(1004),
  /**
   * An icon for a MIL-STD-2525b code.
   */
  MS2525B(1005),
  /**
   * An icon for a MIL-STD-2525c code.
   */
  MS2525C(1006),
  /**
   * An icon for an APP-6A code.
   */
  APP6A(1007),
  /**
   * An icon for an APP-6B code.
   */
  APP6B(1008),
  /**
   * An icon for an APP-6C code.
   */
  APP6C(1009),
  /**
   * An exclamation symbol.
   */
  EXCLAMATION(1010),
  /**
   * Represents the icon of a radiotower
   */
  RADIOTOWER(1011),

  /**
   * Represents a vertical line.
   */
  VERTICAL_LINE(1012),

  /**
   * Represents the symbol of a friendly occupied unit.
   */
  FRIENDLY_OCCUPIED(1013),

  /**
   * A circle with a cross inside.
   */
  CIRCLE_CROSS(1014),

  /**
   * No icon, but space.
   */
  EMPTY(1015);

  /**
   * Values below 1000 are handed to the symbol base class as its own shape type; values of 1000
   * and above only select an icon class in the factory, so their exact numbers matter only for
   * that threshold.
   */
  private int fType;

  ELinSymbol(int aType) {
    fType = aType;
  }

  /**
   * Returns the numeric type code; callers compare it against 1000 to tell basic shapes from
   * custom icons.
   */
  public int getType() {
    return fType;
  }
}
