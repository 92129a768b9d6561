package com.luciad.internal.symbology.app6a_ms2525b.model;

/**
 * Keys of the modifiers that a military symbol holds in its code (SIDC) rather than as text.
 * A key's name is the modifier name under which a symbol model stores and reads its value.
 */
public final class ModifierKeys {

  private ModifierKeys() {
  }

  public enum Key {
    /** The order of battle position of the SIDC. */
    orderOfBattle,
    /** The headquarters, task force and dummy (feint) position of the SIDC. */
    hqTaskForceDummy
  }
}
