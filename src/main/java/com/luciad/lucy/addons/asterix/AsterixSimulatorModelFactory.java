/*
 * Builds track simulator models for any model that TrajectorySimulatorModel.canSimulate accepts.
 * The resulting AsterixTrackSimulatorModel wraps the trajectory model, turns its ASTERIX
 * trajectory model descriptor into a track model descriptor, and creates one TLinASTERIXTrack per
 * trajectory. canCreateSimulatorModel and createSimulatorModel apply the same test, so a model
 * accepted by the first is not rejected by the second.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.asterix.SimulatedTrackDescriptor;
import com.luciad.internal.lucy.addons.asterix.TLinASTERIXTrack;
import com.luciad.internal.samples.decoder.asterix.TrackModelDescriptor;
import com.luciad.internal.samples.decoder.asterix.TrajectorySimulation.TrajectorySimulatorModel;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.text.MessageFormat;

/**
 * The factory for creating simulator models from ASTERIX data.
 */
final class AsterixSimulatorModelFactory implements ILcySimulatorModelFactory {

  /**
   * Shared static pattern for the track model's display name; for example, a trajectory display
   * name "Radar" gives the localized "Tracks for Radar".
   */
  private static final MessageFormat trackTitleFormat = new MessageFormat(TLcyLang.getString("Tracks for {0}"));

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    return TrajectorySimulatorModel.canSimulate(aModel);
  }

  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    // Unsupported models yield null rather than an exception, so callers must check the result.
    if (TrajectorySimulatorModel.canSimulate(aModel)) {
      return new AsterixTrackSimulatorModel(aModel);
    }
    return null;
  }

  /**
   * Simulator model that returns tracks.
   */
  static class AsterixTrackSimulatorModel extends TrajectorySimulatorModel {

    private AsterixTrackSimulatorModel(ILcdModel aTrajectoryModel) {
      super(aTrajectoryModel);
    }

    protected ILcdModelDescriptor createModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
      // The cast requires the wrapped model's descriptor to be a
      // TLcdASTERIXTrajectoryModelDescriptor; any other descriptor type throws ClassCastException
      // here.
      return createTrackModelDescriptor((TLcdASTERIXTrajectoryModelDescriptor) aModelDescriptor);
    }

    protected TrackModelDescriptor createTrackModelDescriptor(TLcdASTERIXTrajectoryModelDescriptor aTrajectoryModelDescriptor) {
      final ILcdFeaturedDescriptor featuredDescriptor = aTrajectoryModelDescriptor.getTrackFeaturedDescriptor();
      // Tracks get the track-specific featured descriptor, and every other featured object is
      // resolved by the trajectory descriptor, so one provider covers both kinds of objects.
      ILcdFeaturedDescriptorProvider featuredDescriptorProvider = new ILcdFeaturedDescriptorProvider() {
        @Override
        public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
          //return the track featured descriptor for track objects
          if (aFeatured instanceof TLcdASTERIXTrack) {
            return featuredDescriptor;
          } else {
            return aTrajectoryModelDescriptor.getFeaturedDescriptor(aFeatured);
          }
        }
      };
      // Passes the trajectory's source name, the fixed type string "ASTERIX Tracks", the formatted
      // title, both featured descriptor sources, this simulator model and the trajectory's track
      // data type.
      return new SimulatedTrackDescriptor(
          aTrajectoryModelDescriptor.getSourceName(),
          "ASTERIX Tracks",
          trackTitleFormat.format(new Object[]{aTrajectoryModelDescriptor.getDisplayName()}),
          featuredDescriptor,
          featuredDescriptorProvider,
          this,
          aTrajectoryModelDescriptor.getTrackDataType()
      );
    }

    protected TLcdASTERIXTrack createTrack(TLcdASTERIXTrajectory aTrajectory) {
      // Each track is built from its trajectory together with the whole trajectory model this
      // simulator wraps.
      return new TLinASTERIXTrack(aTrajectory, getTrajectoryModel());
    }
  }
}
