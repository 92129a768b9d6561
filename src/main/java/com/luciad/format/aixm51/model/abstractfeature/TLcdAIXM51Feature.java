/*
 * Lets a feature act as a shape list by picking one of its time slices, through a replaceable
 * provider, and forwarding shape queries to that slice. The built-in provider scans the slices
 * once. It keeps the best baseline or snapshot and the last permanent delta, then falls back in
 * that order.
 */
package com.luciad.format.aixm51.model.abstractfeature;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.ILcdAIXM51TimeSliceProvider;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;

import java.util.List;

/**
 * A concrete AIXM 5.1 feature. It is the shape list of its active time slice: the time slice its
 * time slice provider chooses. The default provider chooses the state the feature has by its own
 * data: the last baseline or snapshot (of the highest sequence number, the last in the document
 * when they are equal), else the last permanent delta, else its first time slice.
 */
public class TLcdAIXM51Feature extends TLcdAIXM51AbstractAIXMFeature implements ILcdAIXM51ShapeListView {

  /**
   * The provider of the features that have none of their own.
   */
  public static final ILcdAIXM51TimeSliceProvider LATEST_STATE_PROVIDER = TLcdAIXM51Feature::getLatestState;

  /**
   * Shared by every feature that has no active slice; nothing is ever added to it.
   */
  private static final ILcdShapeList EMPTY = new TLcdShapeList();

  private ILcdAIXM51TimeSliceProvider fTimeSliceProvider = LATEST_STATE_PROVIDER;

  public TLcdAIXM51Feature(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Sets the provider that chooses the active time slice of this feature.
   */
  public void setDefaultTimeSliceProvider(ILcdAIXM51TimeSliceProvider aTimeSliceProvider) {
    // Null restores the built-in provider, so the field is never null.
    fTimeSliceProvider = aTimeSliceProvider == null ? LATEST_STATE_PROVIDER : aTimeSliceProvider;
  }

  /**
   * @return the time slice that gives the current state of this feature, or null
   */
  public TLcdAIXM51AbstractAIXMTimeSlice getActiveTimeSlice() {
    // Asked on every shape query, so the choice follows changes to the time slice list.
    return fTimeSliceProvider.getTimeSlice(this);
  }

  private static TLcdAIXM51AbstractAIXMTimeSlice getLatestState(TLcdAIXM51Feature aFeature) {
    List<TLcdAIXM51AbstractAIXMTimeSlice> timeSlices = aFeature.getTimeSlices();
    TLcdAIXM51AbstractAIXMTimeSlice state = null;
    TLcdAIXM51AbstractAIXMTimeSlice permanentDelta = null;
    for (TLcdAIXM51AbstractAIXMTimeSlice timeSlice : timeSlices) {
      ELcdAIXM51Interpretation interpretation = timeSlice.getInterpretation();
      if (interpretation == ELcdAIXM51Interpretation.BASELINE || interpretation == ELcdAIXM51Interpretation.SNAPSHOT) {
        // >= lets a later slice with an equal number win. BASELINE 3, SNAPSHOT 3, BASELINE 1 gives
        // the SNAPSHOT. A missing sequence number counts as 0.
        if (state == null || sequence(timeSlice) >= sequence(state)) {
          state = timeSlice;
        }
      } else if (interpretation == ELcdAIXM51Interpretation.PERMDELTA) {
        // Permanent deltas are ranked by document order only; their sequence numbers are not used.
        permanentDelta = timeSlice;
      }
    }
    if (state != null) {
      return state;
    }
    if (permanentDelta != null) {
      return permanentDelta;
    }
    // Temporary deltas and slices without an interpretation are returned only by this fallback,
    // and only when first. A feature with no slices gives null.
    return timeSlices.isEmpty() ? null : timeSlices.get(0);
  }

  private static long sequence(TLcdAIXM51AbstractAIXMTimeSlice aTimeSlice) {
    Long sequenceNumber = aTimeSlice.getSequenceNumber();
    return sequenceNumber == null ? 0 : sequenceNumber;
  }

  /**
   * @return the active time slice, or an empty shape list when there is none
   */
  @Override
  public ILcdShapeList getShownShapes() {
    TLcdAIXM51AbstractAIXMTimeSlice timeSlice = getActiveTimeSlice();
    // The slice is itself the shape list, so its geometries are what the feature shows.
    return timeSlice == null ? EMPTY : timeSlice;
  }
}
