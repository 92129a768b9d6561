package com.luciad.symbology.app6a.model;

/**
 * Enumeration of standards that can be handled by the APP-6(A) domain model.
 */
public enum ELcdAPP6Standard {

  /**
   * The standard defined in STANAG 4420 - Standardization agreement Implementation of a Common Point Symbology, under the auspices of NATO.
   */
  APP_6A,

  /**
   * The standard defined in MIL-STD-2525B - Interface Standard. Common Warfighting Symbology Department of Defense (DOD), in particular the
   * Department of the Joint Chiefs of Staff.
   */
  APP_6B,

  /**
   * The standard defined in MIL-STD-2525C - Interface Standard. Common Warfighting Symbology Department of Defense (DOD), in particular the
   * Department of the Joint Chiefs of Staff.
   */
  APP_6C,

  /**
   * The APP-6(D) standard, whose symbols the APP-6 format reads and writes like APP-6(C) ones.
   */
  APP_6D
}
