/*
 * Collects one flight's flight plans, each with its filing time, and links the flight's
 * trajectories, copying their reported positions into its own polyline. The decoder fills it in
 * file order, and getFlightPlanAt relies on that order.
 */
package com.luciad.format.asdi;

import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * The flight plans (FZ messages) of one flight in time order, on the reported positions of the
 * flight (those of its trajectories).
 */
public class TLcdASDIFlightPlanHistory extends TLcdLonLatHeightPolyline {

  private final String fAircraftId;
  /**
   * fTimes and fFlightPlans are parallel lists: entry i of each belongs to the same plan.
   */
  private final List<Long> fTimes = new ArrayList<>();
  private final List<Object[]> fFlightPlans = new ArrayList<>();
  private final List<TLcdASDITrajectory> fTrajectories = new ArrayList<>();

  public TLcdASDIFlightPlanHistory(String aAircraftId) {
    fAircraftId = aAircraftId;
  }

  public String getAircraftId() {
    return fAircraftId;
  }

  void addFlightPlan(long aTime, Object[] aFeatures) {
    fTimes.add(aTime);
    fFlightPlans.add(aFeatures);
  }

  /**
   * Takes the positions of aTrajectory as positions of this flight, and makes this its history.
   */
  void addTrajectory(TLcdASDITrajectory aTrajectory) {
    fTrajectories.add(aTrajectory);
    aTrajectory.setFlightPlanHistory(this);
    // Points are copied and appended after those already held, so with TZ and then TO added, the
    // polyline holds all TZ positions followed by all TO positions.
    for (int i = 0; i < aTrajectory.getPointCount(); i++) {
      insert3DPoint(getPointCount(), aTrajectory.getPoint(i).getX(), aTrajectory.getPoint(i).getY(), aTrajectory.getPoint(i).getZ());
    }
  }

  /**
   * @return the features of the flight plan valid at aTime (the last one filed before it), or null
   *         before the first
   */
  public Object[] getFlightPlanAt(long aTime) {
    Object[] result = null;
    // Stops at the first plan filed after aTime, which assumes ascending times; with plans at 100
    // and 200, aTime 150 gives the first, 250 the second and 50 gives null.
    for (int i = 0; i < fTimes.size() && fTimes.get(i) <= aTime; i++) {
      result = fFlightPlans.get(i);
    }
    return result;
  }

  /**
   * @return the trajectories of the flight
   */
  public List<TLcdASDITrajectory> getTrajectories() {
    return fTrajectories;
  }

  @Override
  public String toString() {
    return fAircraftId;
  }
}
