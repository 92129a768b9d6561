package com.luciad.format.object3d.openflight;

import com.luciad.model.DisplayNames;

/**
 *
 * Represents the source of an OpenFlight file
 * */
public class OpenFlightSource extends DisplayNames {

  /**
   * Format label passed to DisplayNames. The display name itself is derived from the source name.
   */
  static final String FORMAT_NAME = "FLT";

  public OpenFlightSource(String aSourceName) {
    super(aSourceName, FORMAT_NAME, DisplayNames.sourceNameToDisplayName(aSourceName));
  }
}
