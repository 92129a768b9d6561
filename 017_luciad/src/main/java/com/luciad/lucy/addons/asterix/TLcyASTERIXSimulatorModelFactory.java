/*
 * Chooses a simulator model wrapper for a given model by trying two isSupported checks in order,
 * and returns null when neither check accepts it. The trajectories wrapper builds its own model
 * descriptor, whose display name comes from a localized "Tracks for {0}" pattern. It also creates
 * each track from a trajectory together with the static model. The weather pictures wrapper only
 * forwards its model to the superclass constructor.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.asterix.TLinASTERIXTrack;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.text.MessageFormat;

/**
 * <p>A simulator model factory for ASTERIX models.</p>
 * <p>{@link #createSimulatorModel} returns a simulator model for a supported ASTERIX trajectory or weather picture model,
 * or <code>null</code> for any other model.</p>
 */
class TLcyASTERIXSimulatorModelFactory {

  /**
   * The pattern is localized once, when the class loads. {0} is replaced by the trajectory model's
   * display name, so a display name "Radar1" yields the localized form of "Tracks for Radar1".
   */
  private static final MessageFormat tracksForFormat = new MessageFormat(TLcyLang.getString("Tracks for {0}"));

  /**
   * The checks run in order, so a model that both checks accept gets the trajectories wrapper.
   * Callers must handle the null result for unsupported models.
   */
  public static ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (com.luciad.internal.samples.decoder.asterix.a.a_2.isSupported(aModel)) {
      return new TLcyASTERIXTrajectoriesSimulatorModel(aModel);
    } else if (com.luciad.internal.samples.decoder.asterix.a.b.isSupported(aModel)) {
      return new TLcyASTERIXWeatherPicturesSimulatorModel(aModel);
    } else {
      return null;
    }
  }

  public static class TLcyASTERIXTrajectoriesSimulatorModel extends com.luciad.internal.samples.decoder.asterix.a.a_2 {
    private TLcyASTERIXTrajectoriesSimulatorModel(ILcdModel aTrajectoryModel) {
      super(aTrajectoryModel);
    }

    /**
     * The cast requires the wrapped model's descriptor to be a
     * TLcdASTERIXTrajectoryModelDescriptor; any other descriptor type throws ClassCastException
     * here.
     */
    protected ILcdModelDescriptor createSimulatorModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
      return createModelDescriptor((TLcdASTERIXTrajectoryModelDescriptor) aModelDescriptor);
    }

    protected com.luciad.internal.samples.decoder.asterix.c createModelDescriptor(final TLcdASTERIXTrajectoryModelDescriptor aTrajectoryModelDescriptor) {
      final ILcdFeaturedDescriptor featuredDescriptor = aTrajectoryModelDescriptor.getTrackFeaturedDescriptor();
      // TLcdASTERIXTrack instances get the track featured descriptor, and every other object is
      // delegated to the trajectory descriptor. Tracks made by createTrack therefore expose track
      // features, while other objects keep their trajectory features.
      ILcdFeaturedDescriptorProvider featuredDescriptorProvider = new ILcdFeaturedDescriptorProvider() {
        @Override
        public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
          if (aFeatured instanceof TLcdASTERIXTrack) {
            return featuredDescriptor;
          } else {
            return aTrajectoryModelDescriptor.getFeaturedDescriptor(aFeatured);
          }
        }
      };

      // The source name and track data type are carried over from the trajectory descriptor, the
      // type name is fixed to "ASTERIX Tracks", and this simulator model is passed along with both
      // featured descriptors.
      return new com.luciad.internal.lucy.addons.asterix.b(aTrajectoryModelDescriptor.getSourceName(),
                                                                                "ASTERIX Tracks",
                                                                                tracksForFormat.format(new Object[]{aTrajectoryModelDescriptor.getDisplayName()}),
                                                                                featuredDescriptor,
                                                                           featuredDescriptorProvider,
                                                                           this,
                                                                                aTrajectoryModelDescriptor.getTrackDataType());
    }

    /**
     * Each call builds a new track object from the given trajectory and the current static model.
     */
    protected TLcdASTERIXTrack createTrack(TLcdASTERIXTrajectory aTrajectory) {
      return new TLinASTERIXTrack(aTrajectory, getStaticModel());
    }
  }


  public static class TLcyASTERIXWeatherPicturesSimulatorModel extends com.luciad.internal.samples.decoder.asterix.a.b {

    public TLcyASTERIXWeatherPicturesSimulatorModel(ILcdModel aTrajectoryModel) {
      super(aTrajectoryModel);
    }
  }
}
