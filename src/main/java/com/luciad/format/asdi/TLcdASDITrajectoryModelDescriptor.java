/*
 * Describes a model of trajectories of one speed kind and keeps the descriptor for the features of
 * the tracks on them, since the trajectories themselves are not featured.
 */
package com.luciad.format.asdi;

/**
 * Describes a model of ASDI trajectories, the reported positions of each flight (TZ or TO
 * messages); {@link #getTrackFeaturedDescriptor()} names the features of the tracks that fly them.
 */
public class TLcdASDITrajectoryModelDescriptor extends ALcdASDIModelDescriptor {

  private final TLcdASDIFeaturedDescriptor fTrackFeaturedDescriptor;

  public TLcdASDITrajectoryModelDescriptor(String aSourceName, String aDisplayName, int aDataType, TLcdASDIFeaturedDescriptor aTrackFeaturedDescriptor) {
    super(aSourceName, aDisplayName, aDataType);
    fTrackFeaturedDescriptor = aTrackFeaturedDescriptor;
  }

  public TLcdASDIFeaturedDescriptor getTrackFeaturedDescriptor() {
    return fTrackFeaturedDescriptor;
  }
}
