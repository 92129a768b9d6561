/*
 * Picks, for each feature, the time slice that stands for its state at a settable moment. It also
 * remembers the state it handed out per feature, so that a caller can later ask whether any of
 * those states changed. setTime and enableSnapshots only store values; the change shows through
 * getTimeSlice or boundsInvalidated, which both recompute states with getState. The remembered
 * states are keyed weakly by feature, so a feature no longer referenced elsewhere drops out of the
 * checks.
 */
package com.luciad.internal.format.aixm51.model;

import com.luciad.format.aixm51.model.ILcdAIXM51TimeSliceProvider;
import com.luciad.format.aixm51.model.abstractfeature.ELcdAIXM51Interpretation;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.internal.format.aixm51.util.TLinAIXM51TimesliceUtil;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Gives the features the state they have at a moment, for example the time of a simulation: of the
 * time slices valid at that time, a temporary delta with a geometry, else the baseline, snapshot or
 * permanent delta of the highest sequence number. A feature that has no time slice valid then has no
 * state (it is not shown). While snapshots are disabled, or no time is set, the features show their
 * latest state.
 */
public class TLinAIXM51SnapshotProvider implements ILcdAIXM51TimeSliceProvider {

  /**
   * Volatile so a time set on one thread is seen by readers on others; getState copies it once, so
   * its null check and the validity tests use the same value.
   */
  private volatile Date fTime;
  private volatile boolean fSnapshotsEnabled;
  /**
   * Guarded by synchronizing on the map itself, because a WeakHashMap is not thread-safe on its
   * own.
   */
  private final Map<TLcdAIXM51Feature, TLcdAIXM51AbstractAIXMTimeSlice> fProvided = new WeakHashMap<>();

  public void setTime(Date aTime) {
    fTime = aTime;
  }

  public void enableSnapshots(boolean aEnabled) {
    fSnapshotsEnabled = aEnabled;
  }

  @Override
  public TLcdAIXM51AbstractAIXMTimeSlice getTimeSlice(TLcdAIXM51Feature aFeature) {
    // The computed state is recorded so that boundsInvalidated can later compare against what this
    // caller received.
    TLcdAIXM51AbstractAIXMTimeSlice timeSlice = getState(aFeature);
    synchronized (fProvided) {
      fProvided.put(aFeature, timeSlice);
    }
    return timeSlice;
  }

  /**
   * @return whether the state of a feature that was asked for changed since it was last given (by
   *         a new time, or by enabling or disabling the snapshots); the new states count as given
   */
  public boolean boundsInvalidated() {
    boolean changed = false;
    synchronized (fProvided) {
      for (Map.Entry<TLcdAIXM51Feature, TLcdAIXM51AbstractAIXMTimeSlice> entry : fProvided.entrySet()) {
        TLcdAIXM51AbstractAIXMTimeSlice state = getState(entry.getKey());
        // Objects.equals also covers a feature whose old or new state is null because no time
        // slice is valid.
        if (!Objects.equals(state, entry.getValue())) {
          // Storing the new state means each change is reported only once.
          entry.setValue(state);
          changed = true;
        }
      }
    }
    return changed;
  }

  private TLcdAIXM51AbstractAIXMTimeSlice getState(TLcdAIXM51Feature aFeature) {
    Date time = fTime;
    if (!fSnapshotsEnabled || time == null) {
      return TLcdAIXM51Feature.LATEST_STATE_PROVIDER.getTimeSlice(aFeature);
    }
    TLcdAIXM51AbstractAIXMTimeSlice state = null;
    for (TLcdAIXM51AbstractAIXMTimeSlice timeSlice : aFeature.getTimeSlices()) {
      if (!isValidAt(timeSlice, time)) {
        continue;
      }
      // The first temporary delta with a shape wins at once, in list order; one without shapes is
      // skipped and never becomes the fallback state.
      if (timeSlice.getInterpretation() == ELcdAIXM51Interpretation.TEMPDELTA) {
        if (timeSlice.getShapeCount() > 0) {
          return timeSlice;
        }
      } else if (state == null || sequence(timeSlice) >= sequence(state)) {
        state = timeSlice;
      }
    }
    return state;
  }

  private static boolean isValidAt(TLcdAIXM51AbstractAIXMTimeSlice aTimeSlice, Date aTime) {
    Date begin = TLinAIXM51TimesliceUtil.getStartTime(aTimeSlice);
    Date end = TLinAIXM51TimesliceUtil.getEndTime(aTimeSlice);
    // The begin is inclusive, the end exclusive, and null means unbounded: with a begin of 10:00
    // and an end of 12:00, the slice is valid at 10:00 but not at 12:00.
    return (begin == null || !aTime.before(begin)) && (end == null || aTime.before(end));
  }

  private static long sequence(TLcdAIXM51AbstractAIXMTimeSlice aTimeSlice) {
    Long sequenceNumber = aTimeSlice.getSequenceNumber();
    // A missing sequence number ranks as 0, so any numbered slice outranks it.
    return sequenceNumber == null ? 0 : sequenceNumber;
  }
}
