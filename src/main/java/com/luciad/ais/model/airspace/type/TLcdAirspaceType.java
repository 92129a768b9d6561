/*
 * Lists the kinds of airspace, each with a display name that toString returns in place of the
 * constant name.
 */
package com.luciad.ais.model.airspace.type;

/**
 * The kind of an airspace. A CLASS airspace is one whose rules follow from its
 * {@link TLcdAirspaceClass}.
 */
public enum TLcdAirspaceType {
  CLASS("Class"),
  CTA("Control area"),
  CTR("Control zone"),
  TMA("Terminal control area"),
  FIR("Flight information region"),
  UIR("Upper information region"),
  RESTRICTED("Restricted"),
  PROHIBITED("Prohibited"),
  DANGER("Danger"),
  OTHER("Other");

  private final String fDisplayName;

  TLcdAirspaceType(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  /**
   * Gives the display name, so a label shows "Control zone" rather than CTR; name() still returns
   * the constant.
   */
  @Override
  public String toString() {
    return fDisplayName;
  }
}
