/*
 * Maps the affiliation character of a symbol code, the one at index 1, to a named affiliation.
 */
package com.luciad.lucy.addons.lvdb.military;

enum Affiliation {
  PENDING, UNKNOWN, ASSUMED_FRIEND, FRIEND, ASSUMED_NEUTRAL, NEUTRAL, SUSPECT, HOSTILE,
  EXERCISE_PENDING, EXERCISE_UNKNOWN, EXERCISE_ASSUMED_FRIEND, EXERCISE_FRIEND, EXERCISE_ASSUMED_NEUTRAL, EXERCISE_NEUTRAL,
  JOKER, FAKER, EXERCISE_JOKER, EXERCISE_FAKER;

  public static Affiliation fromCode(String code) {

    // Requires a code of at least two characters, else charAt throws; any unlisted character,
    // lowercase included, hits the default beside 'U' and gives UNKNOWN, e.g. "SXGP" gives UNKNOWN
    // and "SHGP" gives HOSTILE, and EXERCISE_JOKER and EXERCISE_FAKER are never returned.
    switch (code.charAt(1)) {
      case 'P':
        return PENDING;
      default:
      case 'U':
        return UNKNOWN;
      case 'A':
        return ASSUMED_FRIEND;
      case 'F':
        return FRIEND;
      case 'V':
        return ASSUMED_NEUTRAL;
      case 'N':
        return NEUTRAL;
      case 'S':
        return SUSPECT;
      case 'H':
        return HOSTILE;
      case 'G':
        return EXERCISE_PENDING;
      case 'W':
        return EXERCISE_UNKNOWN;
      case 'M':
        return EXERCISE_ASSUMED_FRIEND;
      case 'D':
        return EXERCISE_FRIEND;
      case 'T':
        return EXERCISE_ASSUMED_NEUTRAL;
      case 'L':
        return EXERCISE_NEUTRAL;
      case 'J':
        return JOKER;
      case 'K':
        return FAKER;
    }
  }
}
