package com.luciad.lucy.addons.asterix;

import com.luciad.internal.samples.decoder.asterix.AbstractTrajectoryTrackModel;
import com.luciad.lucy.time.TimeModelFactory;
import com.luciad.lucy.util.language.Translator;
import com.luciad.model.ModelBase;
import com.luciad.time.TimeModel;

import java.text.MessageFormat;

/**
 * Simple implementation of the {@link TimeModelFactory} interface. It creates a
 * {@link TrajectoryTrackModel} for ASTERIX trajectory models and returns <code>null</code>
 * for all other models.
 * @see TrajectoryTrackModel
 */
final class TrackModelFactory implements TimeModelFactory {
  /**
   * Translated once when the class loads. {0} is replaced by the trajectory model's display name.
   */
  static final MessageFormat TRACKS_FORMAT = new MessageFormat(Translator.translate("Tracks for {0}"));

  public boolean canCreateTimeModel(ModelBase of) {
    return AbstractTrajectoryTrackModel.isTrajectoryModel(of);
  }

  /**
   * The type check is repeated here, so a direct call with any other model returns null.
   */
  public TimeModel createTimeModel(ModelBase of) {
    if (AbstractTrajectoryTrackModel.isTrajectoryModel(of)) {
      return new TrajectoryTrackModel(of);
    }
    return null;
  }

}
