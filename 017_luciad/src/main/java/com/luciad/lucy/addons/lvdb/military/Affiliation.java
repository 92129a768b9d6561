/*
 * Maps the second character of a symbol code to an affiliation; the switch is case-sensitive, so a
 * lowercase letter or any other character not listed yields UNKNOWN.
 */
package com.luciad.lucy.addons.lvdb.military;

/**
 * Represents an APP-6A/MIL-STD-2525C standard affiliation.
 */
enum Affiliation {

  PENDING,
  UNKNOWN,
  ASSUMED_FRIEND,
  FRIEND,
  ASSUMED_NEUTRAL,
  NEUTRAL,
  SUSPECT,
  HOSTILE,

  EXERCISE_PENDING,
  EXERCISE_UNKNOWN,
  EXERCISE_ASSUMED_FRIEND,
  EXERCISE_FRIEND,
  EXERCISE_ASSUMED_NEUTRAL,
  EXERCISE_NEUTRAL,

  JOKER,
  FAKER,
  EXERCISE_JOKER,
  EXERCISE_FAKER;

  public static Affiliation fromCode(String aCode) {
    // Only index 1 is read, so the code must hold at least two characters or charAt throws; for
    // example "SFGP" gives 'F' and thus FRIEND.
    char affiliation = aCode.charAt(1);
    switch (affiliation) {
      case 'P':
        return PENDING;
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

      // Unmapped characters fall back to UNKNOWN instead of failing.
      default:
        return UNKNOWN;
    }
  }
}
