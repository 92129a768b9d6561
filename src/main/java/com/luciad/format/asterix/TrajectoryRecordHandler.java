/*
 * Turns decoded ASTERIX track records into trajectories in a model, keyed by the source ID the
 * profile extracts from each record. decodeRecord builds full-history trajectories in the
 * bounds-indexed model from createModel and remembers them in trajectoriesById.
 * decodeRecordWithEvents instead wraps trajectories in TLcdASTERIXTrack elements, looked up
 * through the AsterixTrackModel from createFilteredModel. For each record, the profile first
 * writes the shared recordLocation through updateGeometry; shouldTerminateTrajectory then compares
 * that location and the record time with the trajectory's end to decide whether a new trajectory
 * starts. reset clears the ID map so that later records begin fresh trajectories.
 */
package com.luciad.format.asterix;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.format.asterix.util.AsterixTimeUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class decodes and interprets a single block of records,
 * i.e. it takes the raw byte data of a single block and assembles
 * it in a useful object hierarchy.
 * </p>
 */
class TrajectoryRecordHandler extends ModelInterpreter {
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TrajectoryRecordHandler.class.getName());

  /**
   * Scratch point reused for every record and overwritten by each updateGeometry
   * call, so its value only holds for the record being decoded.
   */
  private TLcdLonLatHeightPoint recordLocation = new TLcdLonLatHeightPoint();

  /**
   * Latest trajectory per source ID for decodeRecord. A replaced trajectory stays in the model but
   * is no longer reachable here, so further records for that ID go to its successor.
   */
  private final Map<String, TLcdASTERIXTrajectory> trajectoriesById = new HashMap<>();

  private final AbstractUapProfile decoder;
  private final AbstractUapProfile.IdReusePolicy idReusePolicy;

  /**
   * Maximum speed considered for trying to decode a new record location close
   * to the previous one.
   */
  private static final double FAST_SPEED_LIMIT = 2777.777777777778;
  /**
   * Maximum speed considered for trying to decode a new record location close
   * to the previous one.
   */
  private static final double SLOW_SPEED_LIMIT = 416.6666666666667;
  /**
   * Gaps of at least this many milliseconds switch the distance check from FAST_SPEED_LIMIT to
   * SLOW_SPEED_LIMIT.
   */
  private static final long LONG_GAP_THRESHOLD_MS = 60000;
  /**
   * This is the limit between two successive points in the track. If time difference is too large,
   * it's safer to consider them as two distinct tracks.
   */
  private static final long MAX_GAP_MS = 5 * 60 * 1000;
  /**
   * Lower bound on the time difference in shouldTerminateTrajectory, so records very close in
   * time, or with equal timestamps, still get a nonzero distance allowance.
   */
  private static final int MIN_GAP_MS = 1000;

  protected TrajectoryRecordHandler(AbstractUapProfile decoder, AbstractUapProfile.IdReusePolicy idReusePolicy) {
    super("Tracks");
    this.decoder = decoder;
    this.idReusePolicy = idReusePolicy;
  }

  @Override
  ILcdModel createModel(TLcdASTERIXDataSource aSource, ALcdASTERIXCategory aCategory,
                        ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aSFProvider,
                        ALcdASTERIXReferenceProvider aReferenceProvider, ALcdASTERIXUserApplicationProfile userApplicationProfile) {
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelDescriptor(new TLcdASTERIXTrajectoryModelDescriptor(aSource, "ASTERIX", userApplicationProfile.getDisplayName(), aCategory, userApplicationProfile, aTransformationProvider, aSFProvider));
    return model;
  }

  @Override
  ILcdModel createFilteredModel(TLcdASTERIXDataSource aSource, ALcdASTERIXCategory aCategory,
                                ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aSFProvider,
                                ALcdASTERIXReferenceProvider aReferenceProvider, ALcdASTERIXUserApplicationProfile userApplicationProfile) {
    AsterixTrackModel model = new AsterixTrackModel();
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelDescriptor(new TLcdASTERIXTrackModelDescriptor(aSource, "ASTERIX", userApplicationProfile.getDisplayName(), aCategory, userApplicationProfile, aTransformationProvider, aSFProvider, TLcdASTERIXDataTypes.getTrackModelElementDataType(userApplicationProfile)));
    return model;
  }

  private TLcdASTERIXTrajectory createTrajectory(ILcdModel aModelOfTrajectory, AbstractUapProfile userApplicationProfile) {

    // Keeps unlimited history: decodeRecord passes Integer.MAX_VALUE here rather than its
    // aKeepHistory argument.
    return newTrajectory(Integer.MAX_VALUE, aModelOfTrajectory, userApplicationProfile);
  }

  TLcdASTERIXTrajectory newTrajectory(int aKeepHistory, ILcdModel aModelOfTrajectory, AbstractUapProfile userApplicationProfile) {
    return new CompressedTrajectory(userApplicationProfile, aKeepHistory, aModelOfTrajectory);
  }

  /**
   * Adds a record block.
   *
   * @param aModel               the model to which to add the data block.
   * @param aRecords             the bytes of the record.
   * @param aRecordReceptionTime the time at which the record was received.
   */
  @Override
  long
  decodeRecord(ILcdModel aModel, byte[] aRecords, long aRecordReceptionTime,
               int recordNumber, int aKeepHistory, FeatureSettings featureSettings,
               int aFireEventMode) {
    String trajectoryID = decoder.getSourceIdString(aRecords, featureSettings);
    // This timestamp is both the time stored with the record and the value this method returns.
    long recordDuration = decoder.resolveNearestTimestamp(aRecordReceptionTime, aRecords, featureSettings);

    if (trajectoryID != null) {
      TLcdASTERIXTrajectory trajectory = trajectoriesById.get(trajectoryID);

      // The mismatch is only logged; the record is still processed with the time derived from the
      // record.
      if (Math.abs(recordDuration - aRecordReceptionTime) > 3600000L) {
        if (logger.isDebugEnabled()) {
          logger.debug("Receiver and sender clocks are more than one hour out of sync: " +
                       "receiver time [" + AsterixTimeUtil.formatTime(aRecordReceptionTime) + "], " +
                       "sender time [" + AsterixTimeUtil.formatTime(recordDuration) + "]");
        }
      }

      // A termination record only marks the known trajectory; a termination for an ID not in
      // trajectoriesById creates nothing.
      if (isTerminationRecord(trajectoryID, aRecords, featureSettings, decoder)) {
        if (trajectory != null) {
          // Do not remove the trajectory from the model, only set a "terminated" state in the trajectory
          // This way it can later be detected when a new trajectory with the same ID is received
          trajectory.setTermination(aRecords, recordDuration, recordNumber);
        }
      } else {
        // Must run before shouldTerminateTrajectory, which reads the location written into
        // recordLocation here. A false result means the record carried no position, and the record
        // is discarded.
        boolean hasLocationData = decoder.updateGeometry(aRecords, trajectory, featureSettings, recordLocation, aModel);
        if (!hasLocationData) {
          logger.debug("Discarding record for trajectory '" + trajectoryID + "' that is not a termination record but does not have location data either.");
          if (logger.isTraceEnabled()) {
            logger.trace("Byte information: " + Arrays.toString(aRecords));
          }
        } else {
          // When the previous trajectory for this ID is terminated, too old or too far away, it is
          // left in the model and a new one replaces it in trajectoriesById.
          if (trajectory != null && shouldTerminateTrajectory(trajectory, recordDuration, recordLocation)) {
            trajectory = null;
          }
          boolean add_to_model = false;
          if (trajectory == null) {
            trajectory = createTrajectory(aModel, decoder);
            add_to_model = true;
          }

          // The record is added before a new trajectory enters the model, so listeners and the
          // bounds index see it with its first record already in place.
          trajectory.addRecord(aModel, recordDuration, aRecordReceptionTime, recordNumber, aRecords, featureSettings);

          if (add_to_model) {
            aModel.addElement(trajectory, aFireEventMode);
            trajectoriesById.put(trajectoryID, trajectory);
          }
        }
      }
    } else {
      if (ALcdASTERIXDecoder.sLogger.isWarnEnabled()) {
        logger.warn("addRecordBlock: Ignoring data block because ID is null!", this);
      }
    }

    return recordDuration;
  }

  /**
   * Decides whether a record starts a new trajectory. It always does so after termination, and
   * when the gap to the trajectory's end time exceeds MAX_GAP_MS. Only under
   * IMMEDIATE_ID_REUSE_EXPECTED does it also do so when the jump from the last point is longer
   * than the time gap allows.
   */
  private boolean shouldTerminateTrajectory(TLcdASTERIXTrajectory trajectory, long recordDuration, ILcdPoint recordLocation) {
    if (trajectory.isTerminated()) {
      return true;
    }

    long prev_time = trajectory.getEndTime();
    // The absolute difference treats records older than the end time the same as newer ones.
    // Example: a 200 ms gap is raised to 1000 ms, while a 400000 ms gap exceeds MAX_GAP_MS and
    // ends the trajectory.
    long time_diff = Math.max(MIN_GAP_MS, Math.abs(recordDuration - prev_time));
    if (time_diff > MAX_GAP_MS) {
      return true;
    }

    if (idReusePolicy == AbstractUapProfile.IdReusePolicy.IMMEDIATE_ID_REUSE_EXPECTED) {
      double speed;
      // Do not terminate the current trajectory if too close
      if (time_diff >= LONG_GAP_THRESHOLD_MS) {
        // If delay since last track is at least 60 seconds, the speed can be lower than normal
        speed = SLOW_SPEED_LIMIT;
      } else {
        // If delay since last track is less than 60 seconds, use normal speed limit
        speed = FAST_SPEED_LIMIT;
      }
      // Example: a 10000 ms gap allows 10 * 2777.78 = 27777.8, while a 90000 ms gap uses the slow
      // limit and allows 90 * 416.67 = 37500.
      double max_distance = (time_diff / 1000.0) * speed;

      ILcdPoint previous = trajectory.getPoint(trajectory.getPointCount() - 1);
      // The great-circle result is scaled by DEG2RAD and EARTH_RADIUS to give a length comparable
      // with max_distance.
      double distance = TLcdSphereUtil.greatCircleDistance(previous, recordLocation) * TLcdConstant.DEG2RAD * TLcdConstant.EARTH_RADIUS;

      boolean tooFast = distance > max_distance;
      if (tooFast) {
        if (ALcdASTERIXDecoder.sLogger.isTraceEnabled()) {
          ALcdASTERIXDecoder.sLogger.trace("Too large a gap between previous and current track location for trajectory '"
                                           + trajectory.getID() + "'.\nDistance between tracks: " + distance + "m." +
                                           "\nTime between tracks: " + time_diff / 1000 + "s.");
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Event-driven variant. The model must be the AsterixTrackModel from createFilteredModel,
   * because it is cast to find tracks by ID, and trajectory history is limited by aKeepHistory.
   */
  @Override
  long decodeRecordWithEvents(ILcdModel aModel, byte[] aRecords, long aRecordReceptionTime,
                              int recordNumber, int aKeepHistory, FeatureSettings featureSettings,
                              int aFireEventMode) {
    String trajectoryID = decoder.getSourceIdString(aRecords, featureSettings);

    long recordDuration = decoder.resolveNearestTimestamp(aRecordReceptionTime, aRecords, featureSettings);

    // Here a termination record removes the track from the model outright, unlike decodeRecord,
    // which only marks the trajectory.
    if (isTerminationRecord(trajectoryID, aRecords, featureSettings, decoder)) {
      TLcdASTERIXTrack track = (TLcdASTERIXTrack) ((AsterixTrackModel) aModel).getTrack(trajectoryID);
      if (track != null) {
        aModel.removeElement(track, aFireEventMode);
      } else {
        if (ALcdASTERIXDecoder.sLogger.isTraceEnabled()) {
          logger.trace("Received termination message for track " + trajectoryID
                       + ", which was not in the model", this);
        }
      }
    } else if (trajectoryID != null) {
      if (Math.abs(recordDuration - aRecordReceptionTime) > 3600000L) {
        if (logger.isDebugEnabled()) {
          logger.debug("Receiver and sender clocks are more than one hour out of sync: " +
                       "receiver time [" + AsterixTimeUtil.formatTime(aRecordReceptionTime) + "], " +
                       "sender time [" + AsterixTimeUtil.formatTime(recordDuration) + "]");
        }
      }

      TLcdASTERIXTrack track = (TLcdASTERIXTrack) ((AsterixTrackModel) aModel).getTrack(trajectoryID);

      boolean hasLocationData = decoder.updateGeometry(aRecords, track, featureSettings, recordLocation, aModel);
      if (!hasLocationData) {
        logger.debug("Discarding record for track '" + trajectoryID + "' that is not a termination record but does not have location data either.");
        if (logger.isTraceEnabled()) {
          logger.trace("Byte information: " + Arrays.toString(aRecords));
        }
      } else {
        // A track that should end is removed and replaced by a new one within the same call, so
        // this path leaves one track per ID in the model.
        if (track != null && shouldTerminateTrajectory(track.getTrajectory(), recordDuration, recordLocation)) {
          aModel.removeElement(track, aFireEventMode);
          track = null;
        }

        boolean add_to_model = false;
        if (track == null) {
          track = new TLcdASTERIXTrack(newTrajectory(aKeepHistory, aModel, decoder));
          add_to_model = true;
        }

        track.getTrajectory().addRecord(aModel, recordDuration, aRecordReceptionTime, recordNumber, aRecords, featureSettings);
        // Refreshes the track from its newest point before the model event is fired.
        track.updateForIndex(track.getTrajectory().getPointCount() - 1);

        // A new track fires an add event; an existing one fires a change event.
        if (add_to_model) {
          aModel.addElement(track, aFireEventMode);
        } else {
          aModel.elementChanged(track, aFireEventMode);
        }
      }
    } else {
      logger.warn("addRecordBlock: Ignoring data block because ID is null!", this);
    }

    return recordDuration;
  }

  /**
   * Flushes the model.
   */
  @Override
  void reset() {
    super.reset();
    // Without clearing, records after a reset would be appended to trajectories belonging to the
    // flushed model.
    trajectoriesById.clear();
  }

  boolean isTerminationRecord(Object aID, byte[] aRecord, FeatureSettings featureSettings, ALcdASTERIXUserApplicationProfile aUserApplicationProfile) {
    // The decision rests entirely on the profile's isValidRecord result for the record.
    boolean result = aUserApplicationProfile.isValidRecord(aRecord, featureSettings);

    if (logger.isTraceEnabled()) {
      logger.trace("Trajectory " + aID + " was terminated", this);
    }

    return result;
  }
}
