/*
 * Models a lon/lat/height polyline as a timed flight path in which each point carries a speed and
 * an overfly mode, held in two lists that the overridden insert, remove and list-replacement
 * methods keep indexed like the points. On first query the path builds a trajectory and stamps
 * each of its points with a time counted from the start date. The trajectory is either a smoothed
 * flight procedure built from the waypoints or the polyline itself. Position, heading, pitch, roll
 * and speed at a date are then interpolated from those times. Setters and geometry edits drop the
 * cached trajectory so the next query rebuilds it, and the undo methods save and restore points,
 * speeds, modes and settings through a keyed map.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.lucy.addons.pim.preview.AircraftPerformance;
import com.luciad.internal.lucy.addons.pim.preview.AltitudeDescription;
import com.luciad.internal.lucy.addons.pim.preview.FixOverflyType;
import com.luciad.internal.lucy.addons.pim.preview.FlightProcedure;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureLeg;
import com.luciad.internal.lucy.addons.pim.preview.ProcedurePreviewBuilder;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureTypes;
import com.luciad.internal.lucy.addons.pim.preview.Trajectory;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Path modelling a 4D trajectory: every point has a speed and an overfly type,
 * from which the times along the path are derived.
 * The default speed should be non-zero, as the leg times are computed by dividing by the speeds.
 */
class LonLat4DPath extends TLcdLonLatHeightPolyline implements UndoableState, TimedTrajectory {
  /**
   * Overfly mode values stored per point; buildTrajectory turns MODE_B into a fly-over fix and any
   * other value into a fly-by fix, and new points get MODE_A.
   */
  public static final int MODE_A = 0;
  public static final int MODE_B = 1;

  /**
   * Time offset in milliseconds between the two sampled positions from which heading, pitch and
   * roll are estimated.
   */
  private static final int TIME_STEP_MS = 5000;

  /**
   * Speed for points whose neighbours supply none; changing it neither flushes the cache nor
   * alters speeds already stored.
   */
  private float defaultSpeed = 1.0f;
  /**
   * Time of the first trajectory point; every later stamp is accumulated from it in
   * buildTrajectory.
   */
  private java.util.Date startDate = new Date(System.currentTimeMillis());
  private boolean useSmoothTurns = true;
  /**
   * Boxed Float speeds, one per point, indexed like the points.
   */
  private ArrayList speeds = new ArrayList();
  /**
   * Boxed Integer overfly modes, one per point, indexed like the points.
   */
  private ArrayList overflyTypes = new ArrayList();
  /**
   * Cached trajectory: null means it must be rebuilt; otherwise it is either a smoothed Trajectory
   * or this path itself.
   */
  private ILcdPolyline trajectory = null;
  /**
   * Span from the first to the last stamp in times; stays null when the trajectory has no points.
   */
  private ILcdTimeBounds timeBounds = null;
  /**
   * Epoch milliseconds per trajectory point, searched with Arrays.binarySearch by setPointAt and
   * getSpeedAt.
   */
  private long[] times = null;
  /**
   * When false the points are used as the trajectory as they stand, even with smooth turns
   * enabled.
   */
  private boolean waypointsGiven;

  /**
   * Prefix for every key this class writes to the undo map, keeping its entries apart from others
   * in the same map.
   */
  private static final String KEY_PREFIX = "TLcyLonLat4DPath.";

  private static final String START_DATE_KEY = "startDate";
  private static final String USE_SMOOTH_TURNS_KEY = "useSmoothTurns";
  private static final String OVERFLY_TYPES_KEY = "overflyTypes";
  private static final String SPEEDS_KEY = "speeds";
  private static final String DEFAULT_SPEED_KEY = "defaultSpeed";

  /**
   * Aircraft performance from which buildTrajectory derives each leg's minimum turn radius.
   */
  private AircraftPerformance performanceSettings = new AircraftPerformance();

  /**
   * The line type can be TLcdLineType.RHUMBLINE or TLcdLineType.GREATCIRCLE (default).
   */
  private TLcdLineType lineType = TLcdLineType.GREATCIRCLE;

  public LonLat4DPath() {
    this(new ILcd3DEditablePoint[0], 1f);
  }

  public LonLat4DPath(ILcd3DEditablePoint[] a3DEditablePointArray, float aDefaultSpeed) {
    this(a3DEditablePointArray, aDefaultSpeed, true);
  }

  /**
   * Creates a new 4D trajectory path, based on the points given.
   *
   * @param a3DEditablePointArray the points of this trajectory.
   * @param aDefaultSpeed         the default speed per leg.
   * @param aWaypointsGiven       Whether the points given are waypoints (true) or trajectory points (false)
   */
  public LonLat4DPath(ILcd3DEditablePoint[] a3DEditablePointArray,
                      float aDefaultSpeed,
                      boolean aWaypointsGiven) {
    // The point list is built from the given points, then speeds and overfly modes are filled to
    // the same length with the default speed and MODE_A.
    super(new TLcd3DEditablePointList(a3DEditablePointArray, false));
    setDefaultSpeed(aDefaultSpeed);
    for (int i = 0; i < a3DEditablePointArray.length; i++) {
      speeds.add(Float.valueOf(defaultSpeed));
      overflyTypes.add(Integer.valueOf(MODE_A));
    }
    waypointsGiven = aWaypointsGiven;
  }

  public float getDefaultSpeed() {
    return defaultSpeed;
  }

  public void setDefaultSpeed(float aDefaultSpeed) {
    defaultSpeed = aDefaultSpeed;
  }

  /**
   * Only a changed value flushes the cache; aLegIndex must be a valid point index, or the list
   * access throws.
   */
  public synchronized void setSpeed(int aLegIndex, float aSpeed) {
    if (aSpeed != getSpeed(aLegIndex)) {
      speeds.set(aLegIndex, aSpeed);
      flushCache();
    }
  }

  /**
   * Returns the speed of the current leg (not the trajectory one).
   */
  public float getSpeed(int aLegIndex) {
    return ((Float) speeds.get(aLegIndex)).floatValue();
  }


  /**
   * Like setSpeed, an unchanged value leaves the cached trajectory in place.
   */
  public synchronized void setOverflyType(int aLegIndex, int aType) {
    if (aType != getOverflyType(aLegIndex)) {
      overflyTypes.set(aLegIndex, aType);
      flushCache();
    }
  }

  public int getOverflyType(int aLegIndex) {
    return ((Integer) overflyTypes.get(aLegIndex)).intValue();
  }

  public Date getStartDate() {
    return startDate;
  }

  /**
   * Always flushes, since every stamped time is offset from the start date.
   */
  public synchronized void setStartDate(Date aStartDate) {
    startDate = aStartDate;
    flushCache();
  }

  public boolean isUseSmoothTurns() {
    return useSmoothTurns;
  }

  /**
   * Only a real change flushes, as it switches between the smoothed and the plain trajectory.
   */
  public synchronized void setUseSmoothTurns(boolean aUseSmoothTurns) {
    if (useSmoothTurns != aUseSmoothTurns) {
      useSmoothTurns = aUseSmoothTurns;
      flushCache();
    }
  }

  /**
   * Builds the trajectory lazily; later calls reuse it until a mutation flushes it.
   */
  synchronized ILcdPolyline getTrajectory() {
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    return trajectory;
  }

  /**
   * Only the trajectory reference is cleared; times and timeBounds are recomputed with it on the
   * next build.
   */
  private void flushCache() {
    this.trajectory = null;
  }

  private boolean hasTrajectory() {
    return trajectory != null;
  }

  private void buildTrajectory() {
    // Smoothing needs both smooth turns and waypoint input; otherwise the polyline itself is the
    // trajectory and times are stamped on its own points.
    if (isUseSmoothTurns() && waypointsGiven) {
      FlightProcedure procedure = new FlightProcedure();

      procedure.setProcedureType( ProcedureTypes.FLIGHT_PATH );
      for (int index = 0; index < getPointCount(); index++) {
        // The first waypoint opens the procedure as an initial fix; each later one is reached by a
        // track-to-fix leg.
        String leg_type = index == 0 ? LegType.INITIAL_FIX.toString() : LegType.TRACK_TO_FIX.toString();
        ProcedureLeg leg = new ProcedureLeg(leg_type);
        int overfly_type = getOverflyType(index);
        if (overfly_type == MODE_B) {
          leg.setFixOverflyType( FixOverflyType.FLY_OVER );
        } else {
          leg.setFixOverflyType( FixOverflyType.FLY_BY );
        }
        leg.setFix(getPoint(index));
        double altitude = getPoint(index).getZ();
        // Lower and upper altitude limits are both the waypoint height, pinning each fix to its
        // own altitude.
        leg.setAltitudeDescription( AltitudeDescription.AT_ALTITUDE );
        leg.setAltitudeLower(altitude);
        leg.setAltitudeUpper(altitude);
        float speed = getSpeed(index);
        double default_speed = performanceSettings.getDefaultSpeed();
        double min_radius = performanceSettings.getMinimumTurnRadius();
        // The turn radius grows with the square of the leg speed.
        double norm_radius = min_radius / (default_speed * default_speed);
        // E.g. a minimum radius of 1000 and a default speed of 100 give a factor of 0.1, so a leg
        // speed of 200 yields 0.1 * 40000 + 1000 = 5000.
        leg.setMinimumTurnRadius(norm_radius * speed * speed + min_radius);
        procedure.addLeg(leg);
      }

      Trajectory trajectory = new Trajectory(procedure,
                                             new AircraftPerformance(performanceSettings),
                                             new ProcedurePreviewBuilder());
      // The trajectory follows the path's line type; setLineType flushes the cache so the next
      // build picks up a new one.
      trajectory.setLineType(getLineType());
      this.trajectory = trajectory;
    } else {
      this.trajectory = this;
    }

    // One stamp per trajectory point, which with smoothing can be more points than there are
    // waypoints.
    times = new long[trajectory.getPointCount()];
    timeBounds = null;

    if (times.length > 0) {
      long time = startDate.getTime();
      times[0] = time;

      for (int i = 1; i < times.length; i++) {
        // Leg time in ms is 1000 * distance / mean of the two end speeds, truncated to int; e.g. a
        // distance of 10000 at speeds 100 and 200 gives 1000 * 10000 / 150 = 66666 ms.
        int added_time = (int) (1000.f * getLegDistance(i - 1) / getAverageLegSpeed(i - 1));
        time += added_time;
        times[i] = time;
      }
      timeBounds = new TLcdTimeBounds(times[0], times[trajectory.getPointCount() - 1]);
    }
  }

  /**
   * Returns the settings object itself; changes made through it do not flush the cached
   * trajectory.
   */
  public AircraftPerformance getAircraftPerformanceSettings() {
    return performanceSettings;
  }

  /**
   * Always flushes, as the turn radii of a smoothed trajectory depend on these settings.
   */
  public synchronized void setAircraftPerformanceSettings( AircraftPerformance aAircraftPerformanceSettings ) {
    performanceSettings = aAircraftPerformanceSettings;
    flushCache();
  }

  /**
   * Maps a trajectory point to a waypoint speed: on a smoothed trajectory through the leg index
   * the trajectory reports for that point, otherwise the point index is the waypoint index.
   */
  private float getLegSpeed(int aPointIndex) {
    if (isUseSmoothTurns() && waypointsGiven) {
      int leg_index = ((Trajectory) trajectory).getLegIndex(aPointIndex);
      return getSpeed(leg_index);
    } else {
      return getSpeed(aPointIndex);
    }
  }

  /**
   * Mean of the speeds at both ends of the leg starting at point aLegIndex; buildTrajectory
   * divides the leg distance by it.
   */
  private float getAverageLegSpeed(int aLegIndex) {
    return (getLegSpeed(aLegIndex)
            + getLegSpeed(aLegIndex + 1)) / 2.0f;
  }

  private float getLegCourse(int aLegIndex) {
    // The last point has no outgoing leg, so it takes the course of the leg ending at it.
    if (aLegIndex >= this.trajectory.getPointCount() - 1) {
      aLegIndex -= 1;
    }
    float course = 0.0f;
    try {
      // The azimuth is in radians, which callers convert to degrees; any failure leaves the course
      // at 0.
      course = (float) getEllipsoid().forwardAzimuth2D(this.trajectory.getPoint(aLegIndex), this.trajectory.getPoint(aLegIndex + 1));
    } catch (Exception e1) {
    }
    return course;
  }

  private float getLegPitch(int aLegIndex) {
    if (aLegIndex >= this.trajectory.getPointCount() - 1) {
      aLegIndex -= 1;
    }
    float pitch = 0.0f;
    try {
      ILcdPoint from = this.trajectory.getPoint(aLegIndex);
      ILcdPoint to = this.trajectory.getPoint(aLegIndex + 1);
      // Pitch is atan(height change / ground distance) in radians; e.g. a rise of 100 over 1000
      // gives atan(0.1), about 5.7 degrees, and any failure leaves 0.
      double ground_dist = getEllipsoid().geodesicDistance(from, to);
      double delta_z = to.getZ() - from.getZ();
      double tan_pitch = delta_z / ground_dist;

      pitch = (float) Math.atan(tan_pitch);
    } catch (Exception e1) {
    }
    return pitch;
  }

  private float getLegDistance(int aLegIndex) {
    // Indices outside 0 to pointCount - 2 have no leg and count as zero length.
    if (aLegIndex < 0 || aLegIndex > this.trajectory.getPointCount() - 2) {
      return 0.0f;
    }
    return (float) getEllipsoid().geodesicDistance(this.trajectory.getPoint(aLegIndex), this.trajectory.getPoint(aLegIndex + 1));
  }

  @Override
  public synchronized ILcdTimeBounds getTimeBounds() {
    // Builds the trajectory first, since timeBounds is only set during a build.
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    return timeBounds;
  }

  @Override
  public long getBeginTime() {
    return getTimeBounds().getBeginTime();
  }

  @Override
  public long getEndTime() {
    return getTimeBounds().getEndTime();
  }

  /**
   * Moves the given point to the position at the date, interpolating within the leg whose time
   * span holds the date.
   */
  @Override
  public synchronized void setPointAt(Date aDate, ILcd3DEditablePoint a3DEditablePointSFCT) {
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    // With no date or no points the target point is left unchanged.
    if (aDate == null || times.length == 0) {
      return;
    }
    long beginTime = times[0];
    long endTime = times[this.trajectory.getPointCount() - 1];
    long timeToSet = aDate.getTime();
    // Dates outside the path are clamped to its first or last stamp, so they yield the first or
    // last point.
    timeToSet = Math.min(Math.max(timeToSet, beginTime), endTime);
    int pos = Arrays.binarySearch(times, timeToSet);
    // An exact hit lands on a trajectory point, whose coordinates are copied.
    if (pos >= 0) {
      a3DEditablePointSFCT.move3D(this.trajectory.getPoint(pos));
    } else {
      // Index of the point at which the leg containing the time starts.
      pos = -(pos + 2);

      double leg_end_time = times[pos + 1] / 1000.0;
      double leg_start_time = times[pos] / 1000.0;
      double total_leg_time = leg_end_time - leg_start_time;

      double leg_start_speed = getLegSpeed(pos);
      double leg_end_speed = getLegSpeed(pos + 1);

      // Speed changes linearly in time across the leg, from the start point's speed to the end
      // point's speed.
      double acceleration = (leg_end_speed - leg_start_speed) / total_leg_time;

      double time_to_point = (timeToSet / 1000.0) - leg_start_time;

      // Distance under constant acceleration, v0*t + a*t*t/2; e.g. speeds 100 and 200 over a 10 s
      // leg give a = 10, and after 5 s 500 + 125 = 625 of the 1500 leg, a fraction of about 0.417.
      double distance_to_point = leg_start_speed * time_to_point +
                                 acceleration * time_to_point * time_to_point / 2;
      double total_leg_distance = getLegDistance(pos);
      double distance_fraction = distance_to_point / total_leg_distance;
      double time_fraction = time_to_point / total_leg_time;

      // Legs shorter than 100 interpolate lon and lat linearly; longer ones take the ellipsoid's
      // geodesic point at the same distance fraction.
      if (total_leg_distance < 100.0) {
        ILcdPoint point1 = this.trajectory.getPoint(pos);
        ILcdPoint point2 = this.trajectory.getPoint(pos + 1);
        double dx = point2.getX() - point1.getX();
        double dy = point2.getY() - point1.getY();
        a3DEditablePointSFCT.move2D(point1.getX() + distance_fraction * dx,
                                    point1.getY() + distance_fraction * dy);
      } else {
        getEllipsoid().geodesicPointSFCT(this.trajectory.getPoint(pos),
                                         this.trajectory.getPoint(pos + 1),
                                         distance_fraction, a3DEditablePointSFCT);
      }
      // Height is interpolated linearly in time rather than distance, so halfway through the leg
      // time gives the mean of the two end heights.
      double delta_altitude = this.trajectory.getPoint(pos + 1).getZ() - this.trajectory.getPoint(pos).getZ();
      a3DEditablePointSFCT.move3D(a3DEditablePointSFCT.getX(),
                                  a3DEditablePointSFCT.getY(),
                                  (this.trajectory.getPoint(pos).getZ() + time_fraction * delta_altitude));
    }
  }

  /**
   * Returns the heading in degrees: before the start the first leg's course, at or after the end
   * the last leg's course, and in between either the azimuth toward the position TIME_STEP_MS
   * later or, without smooth turns, the course of the leg whose span holds the date.
   */
  @Override
  public synchronized double getX(Date aDate) {
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    if (aDate != null) {
      if (aDate.getTime() < times[0]) {
        return Math.toDegrees(getLegCourse(0));
      } else if (aDate.getTime() >= times[this.trajectory.getPointCount() - 1]) {
        return Math.toDegrees(getLegCourse(this.trajectory.getPointCount() - 1));
      } else {
        // Sampling two positions lets the heading change gradually through smoothed turns instead
        // of staying fixed per leg.
        if (isUseSmoothTurns()) {
          int delta_t = TIME_STEP_MS;
          TLcdXYZPoint start = new TLcdXYZPoint();
          TLcdXYZPoint end = new TLcdXYZPoint();

          Date d1 = new Date(aDate.getTime() + delta_t);
          setPointAt(aDate, start);
          setPointAt(d1, end);

          return Math.toDegrees(getEllipsoid().forwardAzimuth2D(start, end));
        } else {
          for (int i = 0; i < this.trajectory.getPointCount() - 1; i++) {
            long given = aDate.getTime();
            long time1 = times[i];
            long time2 = times[i + 1];
            if (given >= time1 && given < time2) {
              return Math.toDegrees(getLegCourse(i));
            }
          }
        }
      }
    }
    // A null date, or a date that no leg span holds, yields 0.
    return 0.0;
  }

  /**
   * Returns the pitch in degrees, picked by the same cases as getX but from height change over
   * ground distance between the sampled or leg end points.
   */
  @Override
  public synchronized double getY(Date aDate) {
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    if (aDate != null) {
      if (aDate.getTime() < times[0]) {
        return Math.toDegrees(getLegPitch(0));
      } else if (aDate.getTime() >= times[this.trajectory.getPointCount() - 1]) {
        return Math.toDegrees(getLegPitch(this.trajectory.getPointCount() - 1));
      } else {
        if (isUseSmoothTurns()) {
          TLcdXYZPoint start = new TLcdXYZPoint();
          TLcdXYZPoint end = new TLcdXYZPoint();

          Date d1 = new Date(aDate.getTime() + TIME_STEP_MS);
          setPointAt(aDate, start);
          setPointAt(d1, end);

          double ground_dist = getEllipsoid().geodesicDistance(start, end);
          double delta_z = end.getZ() - start.getZ();
          // E.g. a climb of 50 over 500 of ground between the two samples gives atan(0.1), about
          // 5.7 degrees.
          double tan_pitch = delta_z / ground_dist;
          return Math.toDegrees(Math.atan(tan_pitch));
        } else {
          for (int i = 0; i < this.trajectory.getPointCount() - 1; i++) {
            long given = aDate.getTime();
            long time1 = times[i];
            long time2 = times[i + 1];
            if (given >= time1 && given < time2) {
              return Math.toDegrees(getLegPitch(i));
            }
          }
        }
      }
    }
    return 0.0;
  }

  /**
   * Returns a roll estimate in degrees from the headings TIME_STEP_MS before and after the date;
   * it is 0 without smooth turns, for a null date, and at or outside the time bounds.
   */
  @Override
  public synchronized double getZ2(Date aDate) {
    if (!isUseSmoothTurns()) {
      return 0.0;
    }
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    if (aDate != null) {
      if (aDate.getTime() <= times[0]) {
        return 0.0;
      } else if (aDate.getTime() >= times[this.trajectory.getPointCount() - 1]) {
        return 0.0;
      } else {
        int delta_t = TIME_STEP_MS;
        Date tminus = new Date(aDate.getTime() - delta_t);
        Date tplus = new Date(aDate.getTime() + delta_t);

        double azminus = getX(tminus);
        double azplus = getX(tplus);

        // The size of the heading change becomes the roll, and its sign is flipped when the
        // utility reports the turn between the two headings as clockwise.
        double roll = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(azplus, azminus);
        if (TLinForwardAzimuthUtil.isForwardAzimuthClockwise(azplus, azminus)) {
          roll = -roll;
        }
        
        return roll;
      }
    }
    return 0.0;
  }

  /**
   * Returns the speed at the date, interpolated linearly in time between the speeds at the ends of
   * its leg; e.g. halfway through a leg from 100 to 200 gives 150.
   */
  public synchronized double getSpeedAt(Date aDate) {
    if (!hasTrajectory()) {
      buildTrajectory();
    }
    if (aDate == null) {
      return 0.0;
    }
    // Before the start the first waypoint's speed is returned, and at or after the end the speed
    // mapped to the last trajectory point.
    if (aDate.getTime() < times[0]) {
      return getSpeed(0);
    }
    if (aDate.getTime() >= times[this.trajectory.getPointCount() - 1]) {
      return getLegSpeed(this.trajectory.getPointCount() - 1);
    }
    long beginTime = times[0];
    long endTime = times[this.trajectory.getPointCount() - 1];
    long timeToSet = aDate.getTime();
    timeToSet = Math.min(Math.max(timeToSet, beginTime), endTime);
    int pos = Arrays.binarySearch(times, timeToSet);
    if (pos >= 0) {
      // An exact hit on a stamp returns the speed mapped to that trajectory point.
      return getLegSpeed(pos);
    } else {
      pos = -(pos + 2);

      double leg_end_time = times[pos + 1] / 1000.0;
      double leg_start_time = times[pos] / 1000.0;
      double total_leg_time = leg_end_time - leg_start_time;

      double time_fraction = ((timeToSet / 1000.0) - leg_start_time) / total_leg_time;
      double leg_start_speed = getLegSpeed(pos);
      double leg_end_speed = getLegSpeed(pos + 1);

      return leg_start_speed + (leg_end_speed - leg_start_speed) * time_fraction;
    }
  }

  @Override
  public synchronized void insert2DPoint(int aIndex, double aX, double aY) {
    // The speed argument is computed before the lists and points grow, so getInsertedSpeed still
    // sees the old neighbours at aIndex - 1 and aIndex.
    flushCache();
    speeds.add(aIndex, Float.valueOf(getInsertedSpeed(aIndex)));
    overflyTypes.add(aIndex, Integer.valueOf(MODE_A));
    super.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public synchronized void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    flushCache();
    speeds.add(aIndex, Float.valueOf(getInsertedSpeed(aIndex)));
    overflyTypes.add(aIndex, Integer.valueOf(MODE_A));
    super.insert3DPoint(aIndex, aX, aY, aZ);
  }

  /**
   * Averages the speeds of the points that will sit before and after the new one; e.g. speeds
   * {100, 200} and index 1 give 150, index 0 gives 100, and an empty path gives the default speed.
   */
  private float getInsertedSpeed(int aNewIndex) {
    int first_index = aNewIndex - 1;
    int second_index = aNewIndex;

    float speed_sum = 0.0f;
    int speed_count = 0;
    if (first_index >= 0 && first_index < getPointCount()) {
      speed_sum += getSpeed(first_index);
      speed_count++;
    }
    if (second_index >= 0 && second_index < getPointCount()) {
      speed_sum += getSpeed(second_index);
      speed_count++;
    }
    if (speed_count > 0) {
      return speed_sum / speed_count;
    } else {
      return defaultSpeed;
    }
  }

  /**
   * When the point count changes, every speed resets to the default and every mode to MODE_A; with
   * the same count the stored values stay per index.
   */
  @Override
  protected synchronized void set3DEditablePointList(ILcd3DEditablePointList aPointList) {
    flushCache();
    if (get3DEditablePointList().getPointCount() != aPointList.getPointCount()) {
      speeds.clear();
      overflyTypes.clear();
      for (int i = 0; i < aPointList.getPointCount(); i++) {
        speeds.add(Float.valueOf(defaultSpeed));
        overflyTypes.add(Integer.valueOf(MODE_A));
      }
    }
    super.set3DEditablePointList(aPointList);
  }

  /**
   * This variant flushes the cache but leaves speeds and overfly modes as they are.
   */
  @Override
  protected synchronized void set3DEditablePointList(ILcd3DEditablePointList aILcd3DEditablePointList, boolean aIsAdjusting) {
    flushCache();
    super.set3DEditablePointList(aILcd3DEditablePointList, aIsAdjusting);
  }

  /**
   * Moves and translations change geometry only, so they flush the cache without touching speeds
   * or modes.
   */
  @Override
  public synchronized void move2DPoint(int aIndex, double aX, double aY) {
    flushCache();
    super.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public synchronized void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    flushCache();
    super.move3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public synchronized void translate2DPoint(int aIndex, double aX, double aY) {
    flushCache();
    super.translate2DPoint(aIndex, aX, aY);
  }

  @Override
  public synchronized void translate3DPoint(int aIndex, double aX, double aY, double aZ) {
    flushCache();
    super.translate3DPoint(aIndex, aX, aY, aZ);
  }

  /**
   * The point goes first, then its speed and mode, so all three stay indexed alike afterwards.
   */
  @Override
  public synchronized void removePointAt(int aIndex) {
    flushCache();
    super.removePointAt(aIndex);
    speeds.remove(aIndex);
    overflyTypes.remove(aIndex);
  }

  @Override
  public synchronized void translate2D(double aX, double aY) {
    flushCache();
    super.translate2D(aX, aY);
  }

  @Override
  public synchronized void translate3D(double aX, double aY, double aZ) {
    flushCache();
    super.translate3D(aX, aY, aZ);
  }

  @Override
  public synchronized void move2D(double aX, double aY) {
    flushCache();
    super.move2D(aX, aY);
  }

  @Override
  public synchronized void move3D(ILcdPoint aPoint) {
    flushCache();
    super.move3D(aPoint);
  }

  @Override
  public synchronized void move3D(double aX, double aY, double aZ) {
    flushCache();
    super.move3D(aX, aY, aZ);
  }

  @Override
  public synchronized void move2D(ILcdPoint aPoint) {
    flushCache();
    super.move2D(aPoint);
  }

  /**
   * Saves the source model reference next to the points so restoreState can convert them into the
   * target model's reference, then the default speed, per-point speeds and modes as arrays, the
   * start date and the smooth-turn flag.
   */
  @Override
  public void storeState(Map aMap, ILcdModel aSourceModel) throws UndoStateException {
    ILcdModelReference source_ref = aSourceModel.getModelReference();
    aMap.put(KEY_PREFIX + "sourceModelReference", source_ref);
    PointStateUtil.storePoints(this, source_ref, aMap, KEY_PREFIX + "trajectory.");
    aMap.put(KEY_PREFIX + DEFAULT_SPEED_KEY, Float.valueOf(getDefaultSpeed()));
    saveSpeeds(aMap, KEY_PREFIX + SPEEDS_KEY);
    saveOverflyTypes(aMap, KEY_PREFIX + OVERFLY_TYPES_KEY);
    aMap.put(KEY_PREFIX + START_DATE_KEY, getStartDate());
    aMap.put(KEY_PREFIX + USE_SMOOTH_TURNS_KEY, Boolean.valueOf(isUseSmoothTurns()));
  }

  /**
   * Entries missing from the map leave the matching setting unchanged; a failed coordinate
   * conversion is rethrown as UndoStateException.
   */
  @Override
  public void restoreState(Map aMap, ILcdModel aTargetModel) throws UndoStateException {
    try {
      ILcdModelReference source_ref = (ILcdModelReference) aMap.get(KEY_PREFIX + "sourceModelReference");
      ILcdPoint[] points = PointStateUtil.restorePoints(source_ref, aTargetModel.getModelReference(), aMap, KEY_PREFIX + "trajectory.");
      if (points != null) {
        // The point count is matched to the saved points before each point is moved into place by
        // index.
        PointStateUtil.matchPointCount(this, points);
        for (int i = 0; i < points.length; i++) {
          ILcdPoint point = points[i];
          move3DPoint(i, point.getX(), point.getY(), point.getZ());
        }
      }
      Float default_speed = (Float) aMap.get(KEY_PREFIX + DEFAULT_SPEED_KEY);
      if (default_speed != null) {
        setDefaultSpeed(default_speed.floatValue());
      }
      // Speeds and modes are applied after the points, through setters indexed by point, each
      // change flushing the cache.
      loadSpeeds(aMap, KEY_PREFIX + SPEEDS_KEY);
      loadOverflyTypes(aMap, KEY_PREFIX + OVERFLY_TYPES_KEY);
      Date start_date = (Date) aMap.get(KEY_PREFIX + START_DATE_KEY);
      if (start_date != null) {
        setStartDate(start_date);
      }
      Boolean smooth_turns = (Boolean) aMap.get(KEY_PREFIX + USE_SMOOTH_TURNS_KEY);
      if (smooth_turns != null) {
        setUseSmoothTurns(smooth_turns.booleanValue());
      }
    } catch (TLcdOutOfBoundsException e1) {
      throw new UndoStateException("Points could not be converted to target model reference", e1);
    }
  }

  /**
   * @return a clone of this path.
   */
  @Override
  public Object clone() {
    // The start date and both lists are cloned so later edits to either path stay apart, and the
    // trajectory is cleared so the clone builds its own from its own points.
    LonLat4DPath clone = (LonLat4DPath) super.clone();
    clone.startDate = (Date) startDate.clone();
    clone.speeds = (ArrayList) speeds.clone();
    clone.overflyTypes = (ArrayList) overflyTypes.clone();
    clone.trajectory = null; // flush cache
    return clone;
  }

  private void saveSpeeds(Map aMap, String aKey) {
    // Speeds are stored as a primitive float array with one entry per current point.
    float[] speeds = new float[getPointCount()];
    for (int i = 0; i < speeds.length; i++) {
      speeds[i] = getSpeed(i);
    }
    aMap.put(aKey, speeds);
  }

  private void saveOverflyTypes(Map aMap, String aKey) {
    int[] overflyTypes = new int[getPointCount()];
    for (int i = 0; i < overflyTypes.length; i++) {
      overflyTypes[i] = getOverflyType(i);
    }
    aMap.put(aKey, overflyTypes);
  }

  /**
   * Only as many entries as the saved array holds are applied, index by index from 0.
   */
  private void loadSpeeds(Map aMap, String aKey) {
    float[] speeds = (float[]) aMap.get(aKey);
    if (speeds != null) {
      for (int i = 0; i < speeds.length; i++) {
        setSpeed(i, speeds[i]);
      }
    }
  }

  private void loadOverflyTypes(Map aMap, String aKey) {
    int[] overflyTypes = (int[]) aMap.get(aKey);
    if (overflyTypes != null) {
      for (int i = 0; i < overflyTypes.length; i++) {
        setOverflyType(i, overflyTypes[i]);
      }
    }
  }

  /**
   * Returns the line type used to interpolate the trajectory path.
   *
   * @return the line type used to interpolate the trajectory path.
   */
  public TLcdLineType getLineType() {
    return lineType;
  }

  /**
   * Set the line type to be used to interpolate the trajectory path.
   *
   * @param aLineType a {@code TLcdLineType} object. Only two line types are supported in this
   *                  implementation. They are {@code TLcdLineType.GREATCIRCLE} and {@code TLcdLineType.RHUMBLINE}.
   *
   * @throws UnsupportedOperationException if one of the unsupported line types is passed in.
   */
  public void setLineType(TLcdLineType aLineType) {
    // Only great-circle and rhumb-line types are accepted; any other type throws before the field
    // changes, which also skips the flush.
    if (aLineType == TLcdLineType.GREATCIRCLE || aLineType == TLcdLineType.RHUMBLINE) {
      lineType = aLineType;
    } else {
      throw new UnsupportedOperationException(
          "This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
    }

    flushCache();
  }

  /**
   * Maps the line type to an interpolation name: geodesic for great circle and rhumb for rhumb
   * line.
   */
  public String getInterpolation() {
    if (lineType == TLcdLineType.GREATCIRCLE) {
      return "geodesic";
    } else if (lineType == TLcdLineType.RHUMBLINE) {
      return "rhumb";
    } else {
      throw new UnsupportedOperationException(
          "This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
    }
  }
}
