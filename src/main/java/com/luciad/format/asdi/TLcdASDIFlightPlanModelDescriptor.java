/*
 * Describes a model of flight plans valid at one moment; its data type is always GROUND_SPEED.
 */
package com.luciad.format.asdi;

/**
 * Describes a model of ASDI flight plans, the flight plans valid at one moment.
 */
public class TLcdASDIFlightPlanModelDescriptor extends ALcdASDIModelDescriptor {

  public TLcdASDIFlightPlanModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, GROUND_SPEED);
  }
}
