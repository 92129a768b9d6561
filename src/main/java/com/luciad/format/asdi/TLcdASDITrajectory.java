/*
 * Records one aircraft's reports as polyline points, with parallel lists of their times and
 * speeds, so point i, time i and speed i describe the same report. The decoder appends reports in
 * file order, and indexAt, like the tracks built on this trajectory, relies on those times
 * ascending.
 */
package com.luciad.format.asdi;

import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * The reported positions of one flight (TZ or TO messages of one aircraft), in time order, with the
 * time and speed of each report and the flight plans of the flight.
 */
public class TLcdASDITrajectory extends TLcdLonLatHeightPolyline {

  private final String fAircraftId;
  private final int fDataType;
  private final List<Long> fTimes = new ArrayList<>();
  private final List<Double> fSpeeds = new ArrayList<>();
  private TLcdASDIFlightPlanHistory fFlightPlanHistory;

  /**
   * @param aDataType {@link ALcdASDIModelDescriptor#GROUND_SPEED} (TZ) or
   *                  {@link ALcdASDIModelDescriptor#CALCULATED_SPEED} (TO)
   */
  public TLcdASDITrajectory(String aAircraftId, int aDataType) {
    fAircraftId = aAircraftId;
    fDataType = aDataType;
  }

  public String getAircraftId() {
    return fAircraftId;
  }

  public int getDataType() {
    return fDataType;
  }

  /**
   * Adds a report after the last one.
   *
   * @param aSpeed the reported ground speed in m/s, NaN when the message reports none
   */
  void addReport(long aTime, double aLon, double aLat, double aHeight, double aSpeed) {
    // The point, time and speed are appended together so the three sequences stay aligned.
    insert3DPoint(getPointCount(), aLon, aLat, aHeight);
    fTimes.add(aTime);
    fSpeeds.add(aSpeed);
  }

  /**
   * @return the time in milliseconds of report aIndex
   */
  public long getTime(int aIndex) {
    return fTimes.get(aIndex);
  }

  /**
   * @return the reported speed of report aIndex in m/s, NaN when it reports none
   */
  public double getSpeed(int aIndex) {
    return fSpeeds.get(aIndex);
  }

  /**
   * @return the flight plans of this flight, or null when the data held none
   */
  public TLcdASDIFlightPlanHistory getFlightPlanHistory() {
    return fFlightPlanHistory;
  }

  void setFlightPlanHistory(TLcdASDIFlightPlanHistory aFlightPlanHistory) {
    // Called by the history when it takes this trajectory; a later call replaces the link.
    fFlightPlanHistory = aFlightPlanHistory;
  }

  /**
   * @return the index of the last report at or before aTime, -1 before the first
   */
  public int indexAt(long aTime) {
    int index = -1;
    // Scans from the start and stops at the first report later than aTime; with times 100, 200 and
    // 300 it gives 1 for 250, 2 for 300 and -1 for 50.
    while (index + 1 < fTimes.size() && fTimes.get(index + 1) <= aTime) {
      index++;
    }
    return index;
  }

  @Override
  public String toString() {
    return fAircraftId;
  }
}
