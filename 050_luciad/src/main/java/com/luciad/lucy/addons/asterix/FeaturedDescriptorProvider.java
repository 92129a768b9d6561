/*
 * Picks a feature descriptor for each object. ASTERIX tracks get the fixed descriptor passed to
 * the constructor. Every other object gets whatever the trajectory model descriptor reports for
 * it.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.util.FeatureDescriptor;
import com.luciad.util.FeatureDescriptorSource;
import com.luciad.util.Featured;

/**
 * A featured descriptor provider for the {@link TrajectoryTrackModel}.
 */
class FeaturedDescriptorProvider implements FeatureDescriptorSource {

  final FeatureDescriptor featuredDescriptor;
  final TLcdASTERIXTrajectoryModelDescriptor trajectoryDescriptor;
  final TrajectoryTrackModel trackModel;

  FeaturedDescriptorProvider(TrajectoryTrackModel aTrajectoryTrackModel, FeatureDescriptor aDescriptor, TLcdASTERIXTrajectoryModelDescriptor aModelDescriptor) {
    trackModel = aTrajectoryTrackModel;
    featuredDescriptor = aDescriptor;
    trajectoryDescriptor = aModelDescriptor;
  }

  public FeatureDescriptor getDescriptor(Featured aObject) {
    if (aObject instanceof TLcdASTERIXTrack) {
      return featuredDescriptor;
    } else {
      // Non-track objects, trajectories among them, are handed to the model descriptor, so its
      // rules decide their descriptor.
      return trajectoryDescriptor.getFeaturedDescriptor(aObject);
    }
  }
}
