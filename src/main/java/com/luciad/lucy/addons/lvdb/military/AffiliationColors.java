/*
 * Supplies fixed display settings for military symbols: visibility flags, a default scale, a few
 * base colors and a fill color for each affiliation. The affiliation colors come from a table
 * indexed by enum ordinal. Regular and exercise variants share one color per group: pending and
 * unknown are yellow, friend kinds blue, neutral kinds green, and suspect, hostile, joker and
 * faker red.
 */
package com.luciad.lucy.addons.lvdb.military;

import java.awt.Color;

final class AffiliationColors {
  public static final boolean SHOW_FILL = true;
  public static final boolean SHOW_ICON = true;
  public static final boolean SHOW_FRAME = true;
  /**
   * Fully transparent white, since the alpha component is 0.
   */
  public static final Color TRANSPARENT_COLOR = new Color(255, 255, 255, 0);
  public static final float DEFAULT_SCALE = 1.0f;
  public static final boolean SHOW_MODIFIER_FILL = false;
  public static final boolean SHOW_MODIFIER_FRAME = false;
  public static final boolean SHOW_MODIFIER_TEXT = false;
  public static final Color WHITE_COLOR = Color.WHITE;
  public static final Color BLUE_COLOR = Color.BLUE;
  public static final Color BLUE_FILL_COLOR = Color.BLUE;
  public static final boolean SHOW_LABEL = true;

  /**
   * Builds a new array on every call, sized to the number of Affiliation constants, so callers may
   * modify their copy. Any constant not assigned below stays null.
   */
  public static Color[] createColorTable() {
    final Color yellow = new Color(255, 255, 128); // 'unknown' color
    final Color blue = new Color(128, 224, 255); // 'friend' color.
    final Color green = new Color(171, 255, 171); // 'neutral' color.
    final Color red = new Color(255, 128, 128); // 'hostile' color.

    final Color[] colorTable = new Color[Affiliation.values().length];
    colorTable[Affiliation.PENDING.ordinal()] = yellow;
    colorTable[Affiliation.UNKNOWN.ordinal()] = yellow;
    colorTable[Affiliation.ASSUMED_FRIEND.ordinal()] = blue;
    colorTable[Affiliation.FRIEND.ordinal()] = blue;
    colorTable[Affiliation.ASSUMED_NEUTRAL.ordinal()] = green;
    colorTable[Affiliation.NEUTRAL.ordinal()] = green;
    colorTable[Affiliation.SUSPECT.ordinal()] = red;
    colorTable[Affiliation.HOSTILE.ordinal()] = red;
    colorTable[Affiliation.EXERCISE_PENDING.ordinal()] = yellow;
    colorTable[Affiliation.EXERCISE_UNKNOWN.ordinal()] = yellow;
    colorTable[Affiliation.EXERCISE_ASSUMED_FRIEND.ordinal()] = blue;
    colorTable[Affiliation.EXERCISE_FRIEND.ordinal()] = blue;
    colorTable[Affiliation.EXERCISE_ASSUMED_NEUTRAL.ordinal()] = green;
    colorTable[Affiliation.EXERCISE_NEUTRAL.ordinal()] = green;
    colorTable[Affiliation.JOKER.ordinal()] = red;
    colorTable[Affiliation.FAKER.ordinal()] = red;
    colorTable[Affiliation.EXERCISE_JOKER.ordinal()] = red;
    colorTable[Affiliation.EXERCISE_FAKER.ordinal()] = red;
    return colorTable;
  }

  /**
   * Rebuilds the whole table on each call and then indexes it. A null affiliation throws
   * NullPointerException at ordinal().
   */
  static Color colorFor(Affiliation aAffiliation) {
    return createColorTable()[aAffiliation.ordinal()];
  }

  private AffiliationColors() {
  }

}
