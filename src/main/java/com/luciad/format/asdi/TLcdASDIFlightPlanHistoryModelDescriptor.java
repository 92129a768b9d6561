/*
 * Describes the model of flight plan histories; its data type is always GROUND_SPEED, and it keeps
 * the descriptor given for the features of the flight plans, since the histories themselves do not
 * describe them.
 */
package com.luciad.format.asdi;

/**
 * Describes a model of ASDI flight plan histories, the flight plans (FZ messages) of each flight
 * over time; {@link #getFlightPlanFeaturedDescriptor()} names the features of the flight plans.
 */
public class TLcdASDIFlightPlanHistoryModelDescriptor extends ALcdASDIModelDescriptor {

  private final TLcdASDIFeaturedDescriptor fFlightPlanFeaturedDescriptor;

  public TLcdASDIFlightPlanHistoryModelDescriptor(String aSourceName, TLcdASDIFeaturedDescriptor aFlightPlanFeaturedDescriptor) {
    super(aSourceName, "Flight Plan Histories", GROUND_SPEED);
    fFlightPlanFeaturedDescriptor = aFlightPlanFeaturedDescriptor;
  }

  public TLcdASDIFeaturedDescriptor getFlightPlanFeaturedDescriptor() {
    return fFlightPlanFeaturedDescriptor;
  }
}
