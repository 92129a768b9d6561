/*
 * Models a lon/lat polyline flown over time, where each vertex carries a speed and an overfly mode
 * in lists parallel to the points, plus one start date for the whole track. On demand, the
 * vertices are turned into a flown path: a procedure shape with rounded turns when smooth turns
 * are on and allowed, otherwise the polyline itself. Each point of that path is then stamped with
 * a time from segment length and average speed. The path and its time stamps are a lazy cache,
 * cleared by the mutators that change points, speeds, modes, start date, line type or speed model.
 * Every position, heading, pitch, turn-rate and speed query rebuilds the cache first if it is
 * stale, and the state-map methods persist and restore the editable data.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.model.ILcdModelReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

class TimedTrajectory extends com.luciad.shape.editable.LonLatPolyline implements com.luciad.internal.samples.common.state.StatePersistable, TrajectoryContract {

  /**
   * Overfly mode values stored per vertex; when the path is smoothed, a stored value of 1
   * (MODE_VARIABLE_SPEED) makes that leg fly-over and any other value makes it fly-by.
   */
  public static final int MODE_CONSTANT_SPEED = 0;
  public static final int MODE_VARIABLE_SPEED = 1;

  /**
   * Time offset in milliseconds (5 s) between the two sampled positions used for smoothed heading,
   * pitch and turn rate.
   */
  private static final int SMOOTHING_HALF_WINDOW = 5 * 1000;

  /**
   * Per-vertex speeds as Float and overfly modes as Integer, resized together with the points by
   * the insert, remove and one-argument set3DEditablePointList overrides, and indexed by vertex in
   * getSpeed and getOverflyType.
   */
  private ArrayList speeds;
  private ArrayList overflyTypes;
  private float defaultSpeed = 1;
  private Date startDate;
  private boolean useSmoothTurns;
  /**
   * Cached flown path, null when stale; it is either a ProcedureShape or this polyline itself, and
   * pointTimes and timeBounds are rebuilt with it.
   */
  private com.luciad.shape.ILcdPointList interpolatedPath;
  private com.luciad.shape.TimeBounds timeBounds;
  /**
   * Epoch-millisecond time of each point of interpolatedPath, not of the editable vertices; it
   * rises with the index as long as the average speeds are positive, which the binary searches
   * rely on.
   */
  private long[] pointTimes;
  /**
   * Fixed at construction; when false the path is never smoothed, whatever useSmoothTurns says.
   */
  private boolean smoothingAllowed;

  /**
   * Prefix put before every key this class writes to or reads from a state map.
   */
  private static final String KEY_PREFIX = "TLcyLonLat4DPath.";

  private static final String START_DATE_KEY = "startDate";
  private static final String SMOOTH_TURNS_KEY = "useSmoothTurns";
  private static final String OVERFLY_TYPES_KEY = "overflyTypes";
  private static final String SPEEDS_KEY = "speeds";
  private static final String DEFAULT_SPEED_KEY = "defaultSpeed";

  /**
   * Supplies the bank angle and hold speed used when legs are built for the smoothed path.
   */
  private com.luciad.internal.lucy.addons.procedure.AircraftPerformance speedModel;
  private com.luciad.util.TLcdLineType lineType;

  public TimedTrajectory() {
    this(new com.luciad.shape.editable.EditablePoint[0], 1);
  }

  public TimedTrajectory(com.luciad.shape.editable.EditablePoint[] points, float defaultSpeed) {
    this(points, defaultSpeed, true);
  }
   
  /**
   * Every vertex starts at the given default speed in constant-speed mode, and the start date is
   * the moment of construction.
   */
  public TimedTrajectory(com.luciad.shape.editable.EditablePoint[] points, float defaultSpeed, boolean smoothingAllowed ) {
    super(new com.luciad.shape.editable.ArrayEditablePointList(points, false));

    this.speeds = new ArrayList();
    this.overflyTypes = new ArrayList();
    this.interpolatedPath = null;
    this.startDate = new Date(System.currentTimeMillis());
    this.useSmoothTurns = true;
    this.timeBounds = null;
	this.pointTimes = null;
	this.speedModel = new com.luciad.internal.lucy.addons.procedure.AircraftPerformance();
    this.lineType = com.luciad.util.TLcdLineType.GREATCIRCLE;

    // Set before the loop so that each vertex entry receives the new default speed.
    setDefaultSpeed(defaultSpeed);
    for(int i = 0; i < points.length; ++i) {
      speeds.add(Float.valueOf(this.defaultSpeed));
      overflyTypes.add(Integer.valueOf(MODE_CONSTANT_SPEED));
    }

    this.smoothingAllowed = smoothingAllowed;
  }

  public float getDefaultSpeed() {
    return defaultSpeed;
  }

  /**
   * Only affects speeds given to vertices added later or to lists reset on a point-count change;
   * existing speeds and the cached path are left as they are.
   */
  public void setDefaultSpeed(float defaultSpeed) {
    this.defaultSpeed = defaultSpeed;
  }

  /**
   * The comparison keeps the cached path when the speed does not change; the index must be a valid
   * vertex index or the list access throws.
   */
  public synchronized void setSpeed(int index, float speed) {
    if (speed != getSpeed(index)) {
      speeds.set(index, speed);
      invalidate();
    }
  }

  public float getSpeed(int index) {
    return ((Float)speeds.get(index)).floatValue();
  }

  /**
   * Same pattern as setSpeed: the cache is cleared only when the mode actually changes.
   */
  public synchronized void setOverflyType(int index, int overflyType) {
    if (overflyType != getOverflyType(index)) {
      overflyTypes.set(index, overflyType);
      invalidate();
    }
  }

  public int getOverflyType(int index) {
    return ((Integer)overflyTypes.get(index)).intValue();
  }

  public Date getStartDate() {
    return startDate;
  }

  /**
   * Always clears the cache, because every time stamp is measured from the start date.
   */
  public synchronized void setStartDate(Date startDate) {
    this.startDate = startDate;
    invalidate();
  }

  public boolean isUseSmoothTurns() {
    return useSmoothTurns;
  }

  public synchronized void setUseSmoothTurns(boolean useSmoothTurns) {
    if (this.useSmoothTurns != useSmoothTurns) {
      this.useSmoothTurns = useSmoothTurns;
      invalidate();
    }
  }

  /**
   * Returns the lazily built flown path; the same cache backs all time-based queries in this
   * class.
   */
  synchronized com.luciad.shape.ILcdPointList getInterpolatedPath() {
    if (!hasInterpolatedPath()) {
      rebuildInterpolation();
    }
    return interpolatedPath;
  }

  private void invalidate() {
    interpolatedPath = null;
  }

  private boolean hasInterpolatedPath() {
    return interpolatedPath != null;
  }

  /**
   * Builds the flown path, then accumulates a time for each of its points; callers hold the object
   * lock and call this only when the cache is null.
   */
  private void rebuildInterpolation() {

    if (isUseSmoothTurns() && smoothingAllowed) {

      com.luciad.internal.lucy.addons.procedure.ProcedureData data = new com.luciad.internal.lucy.addons.procedure.ProcedureData();
      // All vertices go into one procedure: the first becomes an initial-fix leg and every later
      // one a track-to-fix leg.
      data.setType(com.luciad.internal.lucy.addons.procedure.ProcedureType.STANDARD_INSTRUMENT_DEPARTURE);

      for (int i = 0; i < getPointCount(); i++) {

        String legTypeName = (i == 0)
                                ? com.luciad.internal.lucy.addons.procedure.LegType.INITIAL_FIX.toString()
                                : com.luciad.internal.lucy.addons.procedure.LegType.TRACK_TO_FIX.toString();

        com.luciad.internal.lucy.addons.procedure.DefaultProcedureLeg leg = new com.luciad.internal.lucy.addons.procedure.DefaultProcedureLeg(legTypeName);

        // Mode 1 makes the leg fly over its fix; any other stored value lets it fly by.
        if (getOverflyType(i) == 1) {
          leg.setFixOverflyType(com.luciad.internal.lucy.addons.procedure.FlyType.FLY_OVER);
        } else {
          leg.setFixOverflyType(com.luciad.internal.lucy.addons.procedure.FlyType.FLY_BY);
        }

        leg.setFix(getPoint(i));
        double altitude = getPoint(i).getZ();

        // Setting the lower and upper bounds to the vertex height pins each leg at that altitude.
        leg.setAltitudeDescription(com.luciad.internal.lucy.addons.procedure.AltitudeRestriction.BETWEEN_LOWER_UPPER);
        leg.setAltitudeLower(altitude);
        leg.setAltitudeUpper(altitude);

        float speed = getSpeed(i);
        double bankAngle = speedModel.getBankAngle();
        double holdSpeed = speedModel.getHoldSpeed();

        // The leg's vertical-angle slot receives holdSpeed·speed²/bankAngle² + holdSpeed; for
        // example, hold speed 2, bank angle 1 and speed 3 give 2·9 + 2 = 20.
        leg.setVerticalAngle(holdSpeed/(bankAngle*bankAngle)*speed*speed + holdSpeed);
        data.addLeg(leg);

      }

      // The shape gets a new AircraftPerformance built from speedModel, and the current line type
      // is applied right after.
      com.luciad.internal.lucy.addons.procedure.ProcedureShape shape = new com.luciad.internal.lucy.addons.procedure.ProcedureShape(data, new com.luciad.internal.lucy.addons.procedure.AircraftPerformance(speedModel), new com.luciad.internal.lucy.addons.procedure.AltitudeTracker());
      shape.setLineType(getLineType());
      interpolatedPath = shape;

    } else {

      // Without smoothing, path point indices are the vertex indices, which getInterpolatedSpeed
      // relies on.
      interpolatedPath = this;

    }

	//Calculate the time information
    pointTimes = new long[interpolatedPath.getPointCount()];
	// For an empty path timeBounds stays null, and getTimeBounds returns that null as it is.
	timeBounds = null;
    if (pointTimes.length > 0) {
		//Accumulate the travel time of each segment, starting at the start date
	    long time = startDate.getTime();
	    pointTimes[0] = time;
	    for (int i = 1; i < pointTimes.length; i++) {
	    	float distance = getSegmentLength(i - 1);
	    	float averageSpeed = getAverageSpeed(i - 1);
			// Segment time is the length divided by the mean of its two end speeds, cast to int
			// milliseconds; for example, 1000 m at speeds 100 and 150 gives 1000·1000/125 = 8000
			// ms.
			time += (int)(1000 * distance/averageSpeed);
	    	pointTimes[i] = time;
		}
		timeBounds = new com.luciad.shape.SimpleTimeBounds( pointTimes[0], pointTimes[interpolatedPath.getPointCount() - 1] );
    }
  }

  public com.luciad.internal.lucy.addons.procedure.AircraftPerformance getSpeedModel() {
    return speedModel;
  }

  /**
   * Changing the speed model alters the leg values and the shape, so the cache is cleared.
   */
  public synchronized void setSpeedModel(com.luciad.internal.lucy.addons.procedure.AircraftPerformance speedModel) {
    this.speedModel = speedModel;
    invalidate();
  }

  /**
   * In smoothed mode a path point has no speed of its own, so ProcedureShape.getPointIndex maps it
   * back to the vertex whose speed applies.
   */
  private float getInterpolatedSpeed(int index) {
    if (isUseSmoothTurns() && smoothingAllowed) {
      return getSpeed(((com.luciad.internal.lucy.addons.procedure.ProcedureShape) interpolatedPath).getPointIndex(
              index));
    } else {
      return getSpeed(index);
    }
  }

  /**
   * Mean of the speeds at both ends of path segment index.
   */
  private float getAverageSpeed(int index) {
    return (getInterpolatedSpeed(index) + getInterpolatedSpeed(index + 1)) / 2;
  }

  /**
   * An index at or past the last point is stepped back one, so the last point reports the last
   * segment; any exception yields 0. Callers pass the result through Math.toDegrees.
   */
  private float getSegmentHeading(int i) {
    if (i >= (interpolatedPath.getPointCount() - 1)) {
      i--;
    }
    float heading = 0;
    try {
      heading = (float)getEllipsoid().forwardAzimuth(
          interpolatedPath.getPoint(i),
          interpolatedPath.getPoint(i + 1));
    } catch (Exception exc) {
    }
    return heading;
  }

  /**
   * Pitch is atan(height change / geodesic distance), with the same last-point step-back and
   * fallback to 0 as the heading.
   */
  private float getSegmentPitch(int i) {
    if (i >= (interpolatedPath.getPointCount() - 1)) {
      i--;
    }
    float pitch = 0;
    try {
      com.luciad.shape.ILcdPoint p1 = interpolatedPath.getPoint(i);
      com.luciad.shape.ILcdPoint p2 = interpolatedPath.getPoint(i + 1);
      double d = getEllipsoid().geodesicDistance(p1, p2);
      double dz = p2.getZ() - p1.getZ();
      pitch = (float)Math.atan(dz/d);
    } catch (Exception exc) {
    }
    return pitch;
  }

  /**
   * Returns 0 for indices outside 0 to pointCount-2, so the length is always measured between two
   * existing path points.
   */
  private float getSegmentLength(int i) {
    if (i < 0 || i > interpolatedPath.getPointCount()-2) return 0;
    return (float)getEllipsoid().geodesicDistance(
        interpolatedPath.getPoint(i),
        interpolatedPath.getPoint(i + 1));
  }

  @Override
  public synchronized com.luciad.shape.TimeBounds getTimeBounds() {
    // Rebuilds first so the bounds match the current points, speeds and start date.
    if (!hasInterpolatedPath()) rebuildInterpolation();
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
  
  @Override
  public synchronized void placeAt(Date date, com.luciad.shape.editable.EditablePoint aTargetPoint) {
    
	//Check if the time information has been initialised
    if( !hasInterpolatedPath() ) rebuildInterpolation();
    // On an empty path the target point is left untouched.
    if( pointTimes.length == 0 ) return;
	
	//If time to place at is null, then return
	if( date == null ) return;	

	//Clamp the time to the track's time range
    long beginTime = pointTimes[0];
    long endTime = pointTimes[interpolatedPath.getPointCount() - 1];
    // Clamping pins the result to the first or last path point for times outside the track.
    long time = Math.min(Math.max(date.getTime(), beginTime), endTime);

	//Search for the track segment point range corresponding to the requested time
    int foundIndex = Arrays.binarySearch(pointTimes, time);
    if (foundIndex >= 0) {
	  //Time coincides exactly with a point of the track
      aTargetPoint.move3D( interpolatedPath.getPoint(foundIndex) );
	} else {
	  //Time is in between two points of the track, calculate the intermediate position

  	  int segmentIndex = -(foundIndex + 2);
      // A miss returns -(insertion point) - 1, so -(foundIndex + 2) is the segment start; for
      // times [0, 10000, 20000] and 15000 the search gives -3, hence segment 1.
      double t2 = pointTimes[segmentIndex+1]/1000.0;
      double t1 = pointTimes[segmentIndex]/1000.0;
      double T = t2 - t1;
	  double s1 = getInterpolatedSpeed(segmentIndex);
	  // Speed is taken to change linearly over the segment, so the distance covered is s1·t +
	  // a·t²/2; with s1 100, end speed 150 and T 8 s, a is 6.25 and at t 4 s this gives 450.
	  double a = (getInterpolatedSpeed(segmentIndex+1) - s1)/T;
      double t = time/1000.0 - t1;
      double s = s1 * t + a * t * t / 2.0;
      double length = getSegmentLength(segmentIndex);
      // alpha is the fraction of the distance covered (450 / 1000 = 0.45 in the example) and sets
      // the horizontal position; beta is the fraction of the time elapsed (0.5) and is used only
      // for altitude.
      double alpha = s / length;
	  double beta = t/T;	  

	  //Interpolate between the two track points, segments shorter than 100 are
	  //approximated with a linear interpolation
	  if (length < 100) {
	    // Interpolate in XY
        com.luciad.shape.ILcdPoint firstPoint = interpolatedPath.getPoint(segmentIndex);
        com.luciad.shape.ILcdPoint lastPoint = interpolatedPath.getPoint(segmentIndex + 1);
        double deltaX = lastPoint.getX() - firstPoint.getX();
        double deltaY = lastPoint.getY() - firstPoint.getY();
        // Only x and y are moved here; the altitude is set after both branches.
        aTargetPoint.move2D(firstPoint.getX() + alpha * deltaX, firstPoint.getY() + alpha * deltaY);
      } else {
        //Interpolate over the surface of the earth
		getEllipsoid().interpolateGeodesic(
            interpolatedPath.getPoint(segmentIndex),
            interpolatedPath.getPoint(segmentIndex + 1),
            alpha,
            aTargetPoint);
      }
	  // Altitude is blended linearly in time between the two path points, not by the distance
	  // covered.
	  double deltaZ = interpolatedPath.getPoint(segmentIndex+1).getZ() - interpolatedPath.getPoint(segmentIndex).getZ();
	  aTargetPoint.move3D( aTargetPoint.getX(), aTargetPoint.getY(), interpolatedPath.getPoint(segmentIndex).getZ() + beta * deltaZ );
	}
 	
  }

  @Override
  public synchronized double getHeading(Date date) {
    // All three branches return degrees.
    if (!hasInterpolatedPath()) rebuildInterpolation();
    if (date == null) return 0;
    //If time is before the first point ? -> heading of the first segment 
    if (date.getTime() < pointTimes[0]) return Math.toDegrees(getSegmentHeading(0));
    //If time is at or after the last point ? -> heading of the last segment 
    if (date.getTime() >= pointTimes[interpolatedPath.getPointCount() - 1]) return Math.toDegrees(getSegmentHeading(interpolatedPath.getPointCount() - 1));

    // Only useSmoothTurns is checked here, not smoothingAllowed; the heading is the bearing from
    // the position at the given time to the position 5 s later, and placeAt clamps the later
    // sample to the track's end.
    if( isUseSmoothTurns() ) {
        int half_window = SMOOTHING_HALF_WINDOW;
        com.luciad.shape.editable.LonLatHeightPoint p1 = new com.luciad.shape.editable.LonLatHeightPoint();
        com.luciad.shape.editable.LonLatHeightPoint p2 = new com.luciad.shape.editable.LonLatHeightPoint();
		//p1 = aircraft's position at the requested time
		//p2 = aircraft's position a fixed interval after the requested time
        Date nextTime = new Date(date.getTime() + half_window);
		placeAt(date,p1);
		placeAt(nextTime,p2);
		//Return the heading from p1 to p2.
        return Math.toDegrees(getEllipsoid().forwardAzimuth( p1, p2 )); 
    }

    // Finds the segment whose half-open time range [start, end) holds the time and returns that
    // segment's own heading.
    for (int i = 0; i < interpolatedPath.getPointCount() - 1; i++) {
      long time = date.getTime();
      long beginTime = pointTimes[i];
      long endTime = pointTimes[i + 1];
      if (time >= beginTime && time < endTime) return Math.toDegrees(getSegmentHeading(i));
    }
    return 0;
  }	

  @Override
  public synchronized double getPitch(Date date) {
    if (!hasInterpolatedPath()) rebuildInterpolation();
   if (date == null) return 0;
   //If time is before the first point ? -> pitch of the first segment 
    if (date.getTime() < pointTimes[0]) return Math.toDegrees(getSegmentPitch(0));
    //If time is at or after the last point ? -> pitch of the last segment 
    if (date.getTime() >= pointTimes[interpolatedPath.getPointCount() - 1]) return Math.toDegrees(getSegmentPitch(interpolatedPath.getPointCount() - 1));

    // Same sampling as the smoothed heading, with pitch as atan of the height change over the
    // geodesic distance between the two samples.
    if( isUseSmoothTurns() ) {
        com.luciad.shape.editable.LonLatHeightPoint p1 = new com.luciad.shape.editable.LonLatHeightPoint();
        com.luciad.shape.editable.LonLatHeightPoint p2 = new com.luciad.shape.editable.LonLatHeightPoint();
		//p1 = aircraft's position at the requested time
		//p2 = aircraft's position a fixed interval after the requested time
        Date nextTime = new Date( date.getTime() + SMOOTHING_HALF_WINDOW );
		placeAt(date,p1);
		placeAt(nextTime,p2);
		//Return the pitch between p1 and p2.
		double dz = p2.getZ() - p1.getZ();
		double d = getEllipsoid().geodesicDistance( p1, p2 );

        return Math.toDegrees(Math.atan( dz / d ));
    }
   
    // Half-open time ranges, as in getHeading.
    for (int i = 0; i < interpolatedPath.getPointCount() - 1; i++) {
      long time = date.getTime();
      long beginTime = pointTimes[i];
      long endTime = pointTimes[i + 1];
      if( time >= beginTime && time < endTime ) return Math.toDegrees(getSegmentPitch(i));
    }

    return 0;
  }	

  @Override
  public synchronized double getTurnRate(Date date) {
    // Without smooth turns the path has straight segments, so no turn rate is reported; the
    // endpoints and times outside the track also give 0.
    if (!isUseSmoothTurns()) return 0;
    if (!hasInterpolatedPath()) rebuildInterpolation();
    if (date == null) return 0;
    if (date.getTime() <= pointTimes[0]) return 0;
    if (date.getTime() >= pointTimes[interpolatedPath.getPointCount() - 1]) return 0;

	int half_window = SMOOTHING_HALF_WINDOW;
	Date prevTime = new Date(date.getTime() - half_window);
	Date nextTime = new Date(date.getTime() + half_window); 

	// Headings are sampled 5 s before and after the time, and the result is their difference
	// across that 10-second window, not divided by time.
	double bbrgn = getHeading(prevTime);
	double obrgn = getHeading(nextTime);

	double d_heading = com.luciad.internal.math.AngleUtil.angleDifference(obrgn, bbrgn);
	// The sign of the difference is flipped when isCounterClockwise reports true for the two
	// headings.
	if (com.luciad.internal.math.AngleUtil.isCounterClockwise(obrgn, bbrgn)) {
	  d_heading = -d_heading;
	}

	return d_heading;
  }

  /**
   * Gives the speed that rises or falls linearly in time across a segment, the same model that
   * placeAt integrates into distance.
   */
  public synchronized double getSpeedAt(Date date) {
    if (!hasInterpolatedPath()) rebuildInterpolation();
    if (date == null) return 0;
    
    //If time is before the first point ? -> speed of the first point 
    if (date.getTime() < pointTimes[0]) return getSpeed(0);
    //If time is at or after the last point ? -> speed of the last point 
    if (date.getTime() >= pointTimes[interpolatedPath.getPointCount() - 1]) return getInterpolatedSpeed(interpolatedPath.getPointCount() - 1);

	//Clamp the time to the track's time range
    long beginTime = pointTimes[0];
    long endTime = pointTimes[interpolatedPath.getPointCount() - 1];
    long time = Math.min(Math.max(date.getTime(), beginTime), endTime);

	//Search for the track segment point range corresponding to the requested time
    int foundIndex = Arrays.binarySearch(pointTimes, time);
    if (foundIndex >= 0) {
	  //Time coincides exactly with a point of the track
	  return getInterpolatedSpeed(foundIndex);
	} else {
	  //Time is in between two points of the track, interpolate the speed linearly

  	  int segmentIndex = -(foundIndex + 2);
      double t2 = pointTimes[segmentIndex+1]/1000.0;
      double t1 = pointTimes[segmentIndex]/1000.0;
      double T = t2 - t1;
	  double s1 = getInterpolatedSpeed(segmentIndex);
	  double s2 = getInterpolatedSpeed(segmentIndex + 1);
	  // For example, times 0 and 8 s with speeds 100 and 150 give fraction 0.5 at 4 s and a speed
	  // of 125.
	  double fraction = (time/1000.0 - t1)/T;

	  return s1+(s2 - s1)*fraction;
	}
  }  
    
  @Override
  public synchronized void insert2DPoint(int index, double x, double y) {
    invalidate();
    // The speed is computed before the lists or points change, so its neighbours are still at
    // index-1 and index.
    speeds.add(index, Float.valueOf(getInsertSpeed(index)));
    overflyTypes.add(index, Integer.valueOf(MODE_CONSTANT_SPEED));
    super.insert2DPoint(index, x, y);
  }

  @Override
  public synchronized void insert3DPoint(int index, double x, double y, double z) {
    invalidate();
    speeds.add(index, Float.valueOf(getInsertSpeed(index)));
    overflyTypes.add(index, Integer.valueOf(MODE_CONSTANT_SPEED));
    super.insert3DPoint(index, x, y, z);
  }

  /**
   * Averages the speeds of the vertices on either side of the insertion index: for speeds 100 at
   * index 1 and 200 at index 2, inserting at 2 gives 150. At either end only one neighbour counts,
   * and an empty list falls back to the default speed.
   */
  private float getInsertSpeed(int index) {
    float newSpeed = 0;
    int count = 0;
    int prevIndex = index - 1;
    int nextIndex = index;
    if (prevIndex >= 0 && prevIndex < getPointCount()) {
      newSpeed += getSpeed(prevIndex);
      count++;
    }
    if (nextIndex >= 0 && nextIndex < getPointCount()) {
      newSpeed += getSpeed(nextIndex);
      count++;
    }
    return count > 0 ? newSpeed / count : defaultSpeed;
  }

  @Override
  protected synchronized void set3DEditablePointList(com.luciad.shape.editable.EditablePointList aEditablePointList) {
    invalidate();
    if (get3DEditablePointList().getPointCount() != aEditablePointList.getPointCount()) {
      speeds.clear();
      overflyTypes.clear();
      for (int i = 0; i < aEditablePointList.getPointCount(); i++) {
        speeds.add(Float.valueOf(defaultSpeed));
        overflyTypes.add(Integer.valueOf(MODE_CONSTANT_SPEED));
      }
    }
    super.set3DEditablePointList(aEditablePointList);
  }

  @Override
  protected synchronized void set3DEditablePointList(com.luciad.shape.editable.EditablePointList aEditablePointList, boolean aClonePointList) {
    invalidate();
    super.set3DEditablePointList(aEditablePointList, aClonePointList);
  }

  /**
   * Each geometry mutator below clears the cache before delegating, so the next time query runs
   * rebuildInterpolation again.
   */
  @Override
  public synchronized void move2DPoint(int index, double x, double y) {
    invalidate();
    super.move2DPoint(index, x, y);
  }

  @Override
  public synchronized void move3DPoint(int index, double x, double y, double z) {
    invalidate();
    super.move3DPoint(index, x, y, z);
  }

  @Override
  public synchronized void translate2DPoint(int index, double dx, double dy) {
    invalidate();
    super.translate2DPoint(index, dx, dy);
  }

  @Override
  public synchronized void translate3DPoint(int index, double dx, double dy, double dz) {
    invalidate();
    super.translate3DPoint(index, dx, dy, dz);
  }

  @Override
  public synchronized void removePointAt(int index) {
    invalidate();
    super.removePointAt(index);
    speeds.remove(index);
    overflyTypes.remove(index);
  }

  @Override
  public synchronized void translate2D(double dx, double dy) {
    invalidate();
    super.translate2D(dx, dy);
  }

  @Override
  public synchronized void translate3D(double dx, double dy, double dz) {
    invalidate();
    super.translate3D(dx, dy, dz);
  }

  @Override
  public synchronized void move2D(double x, double y) {
    invalidate();
    super.move2D(x, y);
  }

  @Override
  public synchronized void move3D(com.luciad.shape.ILcdPoint aPoint) {
    invalidate();
    super.move3D(aPoint);
  }

  @Override
  public synchronized void move3D(double x, double y, double z) {
    invalidate();
    super.move3D(x, y, z);
  }

  @Override
  public synchronized void move2D(com.luciad.shape.ILcdPoint aPoint) {
    invalidate();
    super.move2D(aPoint);
  }

  @Override
  public void storeState(Map aStateMap, com.luciad.model.ILcdModel aContext) throws com.luciad.internal.samples.common.state.StateException {
    ILcdModelReference modelReference = aContext.getModelReference();
    // The source model reference is saved so that restoreState can convert the points into the
    // target model's reference.
    aStateMap.put( KEY_PREFIX + "sourceModelReference", modelReference );
    com.luciad.internal.samples.common.undo.PointStateUtil.storePoints( this, modelReference, aStateMap, KEY_PREFIX + "trajectory." );
    aStateMap.put( KEY_PREFIX + DEFAULT_SPEED_KEY, getDefaultSpeed() );
    storeFloatArray( aStateMap, KEY_PREFIX + SPEEDS_KEY );
    storeIntArray( aStateMap, KEY_PREFIX + OVERFLY_TYPES_KEY );
    aStateMap.put( KEY_PREFIX + START_DATE_KEY, getStartDate() );
    aStateMap.put( KEY_PREFIX + SMOOTH_TURNS_KEY, isUseSmoothTurns() );
  }

  @Override
  public void restoreState(Map aStateMap, com.luciad.model.ILcdModel aContext) throws com.luciad.internal.samples.common.state.StateException {
    try {
      com.luciad.shape.ILcdPoint[] points = com.luciad.internal.samples.common.undo.PointStateUtil.restorePoints((ILcdModelReference)aStateMap.get(
          KEY_PREFIX + "sourceModelReference"), aContext.getModelReference(), aStateMap, KEY_PREFIX +
          "trajectory.");
      if (points != null) {
        // After matchPointCount, each restored point is moved in place by index, so the speed and
        // mode arrays that follow index against the restored points.
        com.luciad.internal.samples.common.undo.PointStateUtil.matchPointCount(this, points);
        for (int i = 0; i < points.length; i++) {
          com.luciad.shape.ILcdPoint point = points[i];
          move3DPoint( i, point.getX(), point.getY(), point.getZ() );
        }
      }      

      Float defaultSpeed = (Float)aStateMap.get(KEY_PREFIX + DEFAULT_SPEED_KEY);
      if (defaultSpeed != null) {
        setDefaultSpeed(defaultSpeed.floatValue());
      }

      restoreFloatArray( aStateMap, KEY_PREFIX + SPEEDS_KEY );
      restoreIntArray( aStateMap, KEY_PREFIX + OVERFLY_TYPES_KEY );

      Date startDate = (Date)aStateMap.get(KEY_PREFIX + START_DATE_KEY);
      if (startDate != null) {
        setStartDate(startDate);
      }

      Boolean smoothTurns = (Boolean)aStateMap.get(KEY_PREFIX + SMOOTH_TURNS_KEY);
      if (smoothTurns != null) {
        setUseSmoothTurns(smoothTurns.booleanValue());
      }
    } catch (com.luciad.util.ConversionException ex) {
      // A failed point conversion is rethrown as a StateException with the cause attached.
      throw new com.luciad.internal.samples.common.state.StateException("Points could not be converted to target model reference", ex);
    }
  }

  @Override
  public Object clone() {
    // The start date and both lists are copied so the clone can be edited on its own; clearing the
    // cached path forces a fresh rebuild, which also replaces pointTimes and timeBounds.
    TimedTrajectory copy = (TimedTrajectory)super.clone();
    copy.startDate = (Date)startDate.clone();
    copy.speeds = (ArrayList)speeds.clone();
    copy.overflyTypes = (ArrayList)overflyTypes.clone();
    copy.interpolatedPath = null;
    return copy;
  }

  private void storeFloatArray(Map aStateMap, String aKey) {
    // Snapshots the per-vertex speeds as a float array as long as the point count.
    float[] array = new float[getPointCount()];
    for (int i = 0; i < array.length; i++) {
      array[i] = getSpeed(i);
    }
    aStateMap.put(aKey, array);
  }

  private void storeIntArray(Map aStateMap, String aKey) {
    int[] array = new int[getPointCount()];
    for (int i = 0; i < array.length; i++) {
      array[i] = getOverflyType(i);
    }
    aStateMap.put(aKey, array);
  }

  private void restoreFloatArray(Map aStateMap, String aKey) {
    // Values are applied with setSpeed by index, so the array must not be longer than the current
    // point count.
    float[] array = (float[])aStateMap.get(aKey);
    if (array != null) {
      for (int i = 0; i < array.length; i++) {
        setSpeed(i, array[i]);
      }
    }
  }

  private void restoreIntArray(Map aStateMap, String aKey) {
    // Applied with setOverflyType by index, under the same length rule as the speeds.
    int[] array = (int[])aStateMap.get(aKey);
    if (array != null) {
      for (int i = 0; i < array.length; i++) {
        setOverflyType(i, array[i]);
      }
    }
  }

  public com.luciad.util.TLcdLineType getLineType() {
    return lineType;
  }

  /**
   * Only great-circle and rhumb-line types are accepted. The type is passed to the smoothed
   * procedure shape, while segment lengths and times are always measured with geodesic distance.
   */
  public void setLineType(com.luciad.util.TLcdLineType aLineType) {
    if (aLineType != com.luciad.util.TLcdLineType.GREATCIRCLE &&
        aLineType != com.luciad.util.TLcdLineType.RHUMBLINE) {
      throw new UnsupportedOperationException("This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
    }

    lineType = aLineType;
    invalidate();
  }

  /**
   * Maps the line type to the name "geodesic" or "rhumb"; any other type throws.
   */
  public String getInterpolation() {
    if (lineType == com.luciad.util.TLcdLineType.GREATCIRCLE) {
      return "geodesic";
    } else if (lineType == com.luciad.util.TLcdLineType.RHUMBLINE) {
      return "rhumb";
    } else {
      throw new UnsupportedOperationException("This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
    }
  }

}
