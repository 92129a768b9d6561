package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.asterix.LucyTrackModelDescriptor;
import com.luciad.internal.lucy.addons.asterix.TrajectoryTrack;
import com.luciad.internal.samples.decoder.asterix.AbstractTrajectoryTrackModel;
import com.luciad.internal.samples.decoder.asterix.TrackModelDescriptor;
import com.luciad.model.ModelBase;
import com.luciad.model.ModelDescriptorBase;
import com.luciad.util.FeatureDescriptorSource;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Track model for ASTERIX trajectory models that creates Lucy specific tracks and track model descriptors.
 */
class TrajectoryTrackModel extends AbstractTrajectoryTrackModel {
  TrajectoryTrackModel(ModelBase aModel) {
    super(aModel);
  }

  protected ModelDescriptorBase adaptDescriptor(ModelDescriptorBase aModelDescriptor) {
    // The cast requires a trajectory model descriptor. Any other descriptor type throws
    // ClassCastException.
    TLcdASTERIXTrajectoryModelDescriptor md = (TLcdASTERIXTrajectoryModelDescriptor) aModelDescriptor;
    return createTrackModel(md);
  }

  /**
   * Creates a {@link TrackModelDescriptor} for the tracks of the given trajectory model descriptor.
   * Overriding subclasses can return another <code>TrackModelDescriptor</code> implementation if required.
   *
   * @param aDescriptor the trajectory model descriptor to create the track model descriptor for
   * @return a new {@link TrackModelDescriptor}
   */
  protected TrackModelDescriptor createTrackModel(TLcdASTERIXTrajectoryModelDescriptor aDescriptor) {
    ILcdFeaturedDescriptor trackDescriptors = aDescriptor.getTrackFeaturedDescriptor();
    // The provider gives tracks the track descriptor and passes every other object to the
    // trajectory descriptor.
    FeatureDescriptorSource featuredDescriptorProvider = new FeaturedDescriptorProvider(this, trackDescriptors, aDescriptor);
    // The type name "ASTERIX Tracks" is fixed. The display name becomes "Tracks for" plus the
    // trajectory display name.
    return new LucyTrackModelDescriptor(aDescriptor.getSourceName(),
                                             "ASTERIX Tracks",
                                             TrackModelFactory.TRACKS_FORMAT.format(new Object[]{aDescriptor.getDisplayName()}),
                                             trackDescriptors,
                                             featuredDescriptorProvider,
                                             this,
                                             aDescriptor.getTrackDataType()
    );
  }


  /**
   * Each trajectory is wrapped in a TrajectoryTrack that is bound to this model's source model.
   */
  protected TLcdASTERIXTrack toTrack(TLcdASTERIXTrajectory aObject) {
    return new TrajectoryTrack(aObject, (ModelBase) getSourceModel());
  }
}
