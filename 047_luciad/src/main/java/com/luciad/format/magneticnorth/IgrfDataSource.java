package com.luciad.format.magneticnorth;

/**
 * Uses the IGRF label.
 */
public class IgrfDataSource extends n {
  public IgrfDataSource() {
    // The same label as the NAME and TYPE of IgrfDeclinationModel.
    lh("IGRF");
  }
}
