/*
 * Computes a flight's position at any time from its trajectory and keeps the identification, speed
 * and altitude in a data object. The type of that object depends on whether the trajectory carries
 * reported (TZ) or calculated (TO) speeds. setTime does all the work: it finds the report at or
 * before the time, interpolates linearly to the next one and refreshes the speed and altitude
 * values, while the data-object and feature methods only read and write those values.
 */
package com.luciad.format.asdi;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * The position of a flight at one moment ({@link #setTime}) on its trajectory, between the reports
 * before and after it, with the values of its data type ({@link TLcdASDITrackTZDataTypes} or
 * {@link TLcdASDITrackTODataTypes}): identification, the speed (reported, or calculated from the reports)
 * and the altitude. Its features are those values, in the order of the data type.
 */
public class TLcdASDITrack extends TLcdLonLatHeightPoint implements ILcdDataObject, ILcdFeatured {

  private final TLcdASDITrajectory fTrajectory;
  /**
   * Holds the values; its data type fixes their order, so feature index i is property i.
   */
  private final TLcdDataObject fValues;
  private int fTrajectoryPointIndex;

  public TLcdASDITrack(TLcdASDITrajectory aTrajectory) {
    fTrajectory = aTrajectory;
    boolean calculated = aTrajectory.getDataType() == ALcdASDIModelDescriptor.CALCULATED_SPEED;
    fValues = new TLcdDataObject(calculated ? TLcdASDITrackTODataTypes.TrackTOType : TLcdASDITrackTZDataTypes.TrackTZType);
    // Property 0 is the identification in both data types (FlightId or ACID), so it can be set by
    // index without knowing which type was chosen.
    fValues.setValue(fValues.getDataType().getProperties().get(0), aTrajectory.getAircraftId());
    // Starts at the first report, so a new track already has a position, speed and altitude; the
    // trajectory must hold at least one report.
    setTime(aTrajectory.getTime(0));
  }

  public TLcdASDITrajectory getTrajectory() {
    return fTrajectory;
  }

  /**
   * @return the index of the report of the trajectory at or before the time of this track
   */
  public int getTrajectoryPointIndex() {
    return fTrajectoryPointIndex;
  }

  /**
   * Moves this track to its place at aTime (in milliseconds): on the line between the reports
   * before and after it, at the first or last report outside them.
   */
  public void setTime(long aTime) {
    int count = fTrajectory.getPointCount();
    // indexAt gives -1 before the first report; clamping to 0 keeps the track at the first report
    // until its time.
    int index = Math.max(0, fTrajectory.indexAt(aTime));
    fTrajectoryPointIndex = index;
    ILcdPoint from = fTrajectory.getPoint(index);
    double speed = fTrajectory.getSpeed(index);
    // Interpolates only strictly after report index and when a next report exists; at or after the
    // last report the track stays on it. The denominator below is positive, because indexAt picks
    // the last report not later than aTime, so the next one is later.
    if (index + 1 < count && aTime > fTrajectory.getTime(index)) {
      ILcdPoint to = fTrajectory.getPoint(index + 1);
      // E.g. with reports at 0 and 60000 ms at longitudes 4 and 5, aTime 15000 gives fraction 0.25
      // and longitude 4.25; latitude and height move the same way.
      double fraction = (aTime - fTrajectory.getTime(index)) / (double) (fTrajectory.getTime(index + 1) - fTrajectory.getTime(index));
      move3D(from.getX() + fraction * (to.getX() - from.getX()), from.getY() + fraction * (to.getY() - from.getY()),
             from.getZ() + fraction * (to.getZ() - from.getZ()));
    } else {
      move3D(from.getX(), from.getY(), from.getZ());
    }
    if (fTrajectory.getDataType() == ALcdASDIModelDescriptor.CALCULATED_SPEED) {
      // Uses the segment that ends at the next report, or the last segment after the end: with 3
      // reports and index 2, next is 2 and previous is 1. A single report leaves previous at -1
      // and the speed NaN.
      int next = Math.min(index + 1, count - 1);
      int previous = next - 1;
      // Geodesic metres over elapsed seconds gives m/s: 231500 m in 1000 s is 231.5 m/s.
      speed = previous < 0 ? Double.NaN :
              TLcdEllipsoid.DEFAULT.geodesicDistance(fTrajectory.getPoint(previous), fTrajectory.getPoint(next)) /
              ((fTrajectory.getTime(next) - fTrajectory.getTime(previous)) / 1000.0);
      fValues.setValue("CalculatedSpeed", new TLcdISO19103Measure(speed, TLcdSpeedUnit.MS));
    } else {
      // TZ tracks show the speed reported at index, which holds until the next report and is not
      // interpolated.
      fValues.setValue("GroundSpeed", new TLcdISO19103Measure(speed, TLcdSpeedUnit.MS));
    }
    // The interpolated height, in metres as the decoder stores it.
    fValues.setValue("Altitude", getZ());
  }

  @Override
  public TLcdDataType getDataType() {
    return fValues.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return fValues.getValue(aProperty);
  }

  @Override
  public Object getValue(String aName) {
    return fValues.getValue(aName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    fValues.setValue(aProperty, aValue);
  }

  @Override
  public void setValue(String aName, Object aValue) {
    fValues.setValue(aName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return fValues.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aName) {
    return fValues.hasValue(aName);
  }

  @Override
  public int getFeatureCount() {
    return getDataType().getProperties().size();
  }

  @Override
  public Object getFeature(int aIndex) {
    return fValues.getValue(getDataType().getProperties().get(aIndex));
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    fValues.setValue(getDataType().getProperties().get(aIndex), aFeature);
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return false;
  }

  @Override
  public boolean equals(Object aObject) {
    // Identity equality, so tracks at the same position stay distinct model elements.
    return this == aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return fTrajectory.getAircraftId();
  }
}
