/*
 * Describes an OpenFlight model by its source name, which serves as both display and source name,
 * and reports the fixed type name FLT.
 */
package com.luciad.format.object3d.openflight;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Model descriptor for OpenFlight models.
 */
public class TLcdOpenFlightModelDescriptor implements ILcdModelDescriptor {

  private String fSourceName;

  public TLcdOpenFlightModelDescriptor(String aSourceName) {
    fSourceName = aSourceName;
  }

  @Override
  public String getTypeName() {
    return "FLT";
  }

  @Override
  public String getDisplayName() {
    return fSourceName;
  }

  @Override
  public String getSourceName() {
    return fSourceName;
  }
}
