/*
 * Holds the fallback values used by the icon and shape codecs, plus a default color for each
 * Affiliation. getDefaultAffiliationColors builds an array indexed by Affiliation ordinal, in
 * which groups of affiliations share one of four colors. getAffiliationColor picks a single entry
 * from it.
 */
package com.luciad.lucy.addons.lvdb.military;

import java.awt.Color;

/**
 * This class contains the defaults used in the default style.
 */
final class StyleDefaults {

  public static final boolean DEFAULT_ICON_VISIBLE = true;

  public static final boolean DEFAULT_FILL_VISIBLE = true;

  public static final boolean DEFAULT_FRAME_VISIBLE = true;

  /**
   * Alpha is 0, so the alternate fill is fully transparent by default.
   */
  public static final Color DEFAULT_ALTERNATE_COLOR = new Color(255, 255, 255, 0);

  public static final float DEFAULT_PERCENTAGE = 1.0f;

  public static final boolean DEFAULT_MODIFIER_ENABLED = false;

  public static final boolean DEFAULT_FILL_ENABLED = false;

  public static final boolean DEFAULT_FRAME_ENABLED = false;

  public static final Color DEFAULT_MODIFIER_COLOR = Color.WHITE;

  public static final Color DEFAULT_FILL_COLOR = Color.BLUE;

  public static final Color DEFAULT_FRAME_COLOR = Color.BLUE;

  public static final boolean DEFAULT_AFFILIATION_ENABLED = true;

  public static Color[] getDefaultAffiliationColors() {
    // The Color(int) constructor ignores the top byte, so these colors are opaque whatever that
    // byte holds.
    Color pending/* unknown / exercise_pending / exercise_unknown */ = new Color(0xffffff80);
    Color friend/* assumed_friend / friend / exercise_assumed_friend / exercise_friend */ = new Color(0xff80e0ff);
    Color neutral/* assumed_neutral / neutral / exercise_assumed_neutral / exercise_neutral */ = new Color(0xffabffab);
    Color hostile/* suspect / joker / faker / exercise_joker / exercise_faker */ = new Color(0xffff8080);

    // The array is sized from the enum, so every ordinal is a valid index; a constant not assigned
    // below stays null.
    Color[] affiliationColors = new Color[Affiliation.values().length];

    // Each call builds a new array and new Color objects, so a caller may modify the returned
    // array without affecting later calls.
    affiliationColors[Affiliation.PENDING.ordinal()] = pending;
    affiliationColors[Affiliation.UNKNOWN.ordinal()] = pending;
    affiliationColors[Affiliation.ASSUMED_FRIEND.ordinal()] = friend;
    affiliationColors[Affiliation.FRIEND.ordinal()] = friend;
    affiliationColors[Affiliation.ASSUMED_NEUTRAL.ordinal()] = neutral;
    affiliationColors[Affiliation.NEUTRAL.ordinal()] = neutral;
    affiliationColors[Affiliation.SUSPECT.ordinal()] = hostile;
    affiliationColors[Affiliation.HOSTILE.ordinal()] = hostile;

    affiliationColors[Affiliation.EXERCISE_PENDING.ordinal()] = pending;
    affiliationColors[Affiliation.EXERCISE_UNKNOWN.ordinal()] = pending;
    affiliationColors[Affiliation.EXERCISE_ASSUMED_FRIEND.ordinal()] = friend;
    affiliationColors[Affiliation.EXERCISE_FRIEND.ordinal()] = friend;
    affiliationColors[Affiliation.EXERCISE_ASSUMED_NEUTRAL.ordinal()] = neutral;
    affiliationColors[Affiliation.EXERCISE_NEUTRAL.ordinal()] = neutral;

    affiliationColors[Affiliation.JOKER.ordinal()] = hostile;
    affiliationColors[Affiliation.FAKER.ordinal()] = hostile;
    affiliationColors[Affiliation.EXERCISE_JOKER.ordinal()] = hostile;
    affiliationColors[Affiliation.EXERCISE_FAKER.ordinal()] = hostile;

    return affiliationColors;
  }

  static Color getAffiliationColor(Affiliation aAffiliation) {
    // Builds the whole array to answer a single lookup; a null entry would be returned as is.
    return getDefaultAffiliationColors()[aAffiliation.ordinal()];
  }

  private StyleDefaults() {
  }
}
