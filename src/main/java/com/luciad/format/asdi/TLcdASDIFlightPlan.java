/*
 * Places one flight's filed flight plan at the flight's position at a chosen time. setTime looks
 * up the valid plan in the shared history and interpolates the position on whichever of the
 * history's trajectories covers that time. Until setTime has found a plan, the point has no
 * features.
 */
package com.luciad.format.asdi;

import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;

/**
 * The flight plan of a flight valid at one moment ({@link #setTime}), placed at the position of the
 * flight then; its features are those of the flight plan (see {@link TLcdASDIModelDecoder}).
 */
public class TLcdASDIFlightPlan extends TLcdLonLatHeightPoint implements ILcdFeatured {

  private final TLcdASDIFlightPlanHistory fFlightPlanHistory;
  /**
   * The features of the plan last taken by setTime, held as the same array the history stores;
   * null when no plan was valid.
   */
  private Object[] fFeatures;

  public TLcdASDIFlightPlan(TLcdASDIFlightPlanHistory aFlightPlanHistory) {
    fFlightPlanHistory = aFlightPlanHistory;
  }

  public TLcdASDIFlightPlanHistory getFlightPlanHistory() {
    return fFlightPlanHistory;
  }

  /**
   * Takes the flight plan valid at aTime (in milliseconds) and the position of the flight then.
   *
   * @return false when no flight plan is valid at aTime or the flight has no position then
   */
  public boolean setTime(long aTime) {
    fFeatures = fFlightPlanHistory.getFlightPlanAt(aTime);
    // Trajectories are tried in the order the decoder linked them, TZ before TO, and the first
    // whose first-to-last report times include aTime wins; e.g. reports at 1000 and 5000 cover
    // aTime 3000 but not 6000.
    for (TLcdASDITrajectory trajectory : fFlightPlanHistory.getTrajectories()) {
      if (aTime >= trajectory.getTime(0) && aTime <= trajectory.getTime(trajectory.getPointCount() - 1)) {
        // A temporary track does the interpolation, so this point moves exactly as a track on that
        // trajectory would.
        TLcdASDITrack position = new TLcdASDITrack(trajectory);
        position.setTime(aTime);
        move3D(position.getX(), position.getY(), position.getZ());
        // fFeatures was already updated above, so a covered time with no plan yet moves the point
        // but leaves it without features.
        return fFeatures != null;
      }
    }
    // No trajectory covers aTime: the position is left unchanged, although fFeatures may have
    // changed.
    return false;
  }

  @Override
  public int getFeatureCount() {
    return fFeatures == null ? 0 : fFeatures.length;
  }

  @Override
  public Object getFeature(int aIndex) {
    return fFeatures[aIndex];
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    fFeatures[aIndex] = aFeature;
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return false;
  }

  @Override
  public boolean equals(Object aObject) {
    // Identity equality: two plans of the same flight at equal positions stay distinct model
    // elements.
    return this == aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return fFlightPlanHistory.getAircraftId();
  }
}
