package selveria.cfmu.map.model.profile;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * The purpose of this class is to provide the position on the ground and altitude of a flight at a given point in
 * time. Based on position measures provided by a flight trajectory, the position and altitude of the aircraft can be
 * located between points.
 * 
 */
public class TrackPointLocator {

  /*
   * Constructor parameters
   */
  private long[] times;
  /**
   * The four arrays are parallel: index i holds the time, position and altitude of the same
   * trajectory point, in trajectory order.
   */
  private double[] lats;
  private double[] lons;
  private double[] altitudes;

  //
  // -- Internals
  //
  private static final Logger LOG = new Logger(TrackPointLocator.class);

  // --- Interpolation modes
  public static final int ELLIPSOID_MODE = 0;

  public static final int SPHERE_MODE = 1;

  /**
   * Any value other than ELLIPSOID_MODE or SPHERE_MODE leaves the position untouched and only the
   * altitude is set.
   */
  private int mode = ELLIPSOID_MODE;

  // --- Working points
  private ILcd2DEditablePoint beginPoint = new TLcdLonLatFloatPoint();
  /**
   * Reused on every call to avoid allocation, so one locator must not be queried from several
   * threads at once.
   */
  private ILcd2DEditablePoint endPoint = new TLcdLonLatFloatPoint();

  /**
   * Default constructor
   * 
   * @param flightTrajectory
   *          The trajectory in which the location of a 4D point will be computed. The trajectory must not have any
   *          points without time. Otherwise, an {@link IllegalArgumentException} will be thrown.
   */
  public TrackPointLocator(FlightTrajectory flightTrajectory) {

    // Local initialization
    int length = flightTrajectory.getPointCount();
    times = new long[length];
    lats = new double[length];
    lons = new double[length];
    altitudes = new double[length];

    // Detect invalid data and initialize all the table with times; latitudes and longitudes
    for (int i = 0; i < length; i++) {
      // Checked before any array is filled, so a trajectory with one untimed point is rejected as
      // a whole.
      if (flightTrajectory.getDateOver(i) == null) {
        throw new IllegalArgumentException(
            "This flight has invalid data (points with no time). It can't be plotted.");
      }

      ILcdPoint point = flightTrajectory.getPoint(i);

      lons[i] = point.getX();
      lats[i] = point.getY();
      times[i] = flightTrajectory.getDateOver(i).getTime();
      altitudes[i] = flightTrajectory.getFLOver(i);
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Time [" + times[i] + "] [" + DateHelper.createDateTime(times[i])
            + "] Lon [" + lons[i] + "] Lat [" + lats[i] + "] Altitude [" + altitudes[i]
            + "]");
      }
    }
  }

  /**
   * Change the mode. The modes available are ELLIPSOID_MODE and SPHERE_MODE
   * 
   * @param mode
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Computes the location of the aircraft at the given DateTime and stores it in the passed point.
   * 
   * @param date
   *          DateTime You need to position the Aircraft
   * @param locationSFCT
   *          filled with the position and altitude of the aircraft
   */
  public void aircraftLocationSFCT(DateTime date, ILcd3DEditablePoint locationSFCT) {

    // 1. Find path rank
    // 2. Feed beginPoint & endPoint
    // 3. Locate Aircraft
    int segment = getSegmentFor(date.getTime(), times);

    // Times at or before the first point clamp to the first point; with an empty trajectory
    // times[0] throws ArrayIndexOutOfBoundsException.
    if (date.getTime() <= times[0]) {
      // Planned Buddy is before his flight
      locationSFCT.move3D(lons[0], lats[0], altitudes[0]);
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("[" + date.getTime() + "][" + date + "] -> [" + segment
            + "] DateTime before flight X[" + locationSFCT.getX() + "] Y["
            + locationSFCT.getY() + "] Z[" + locationSFCT.getZ() + "]");
      }
    } else {
      // Times at or after the last point clamp to the last point, which also keeps segment + 1 in
      // range below.
      if (date.getTime() >= times[times.length - 1]) {
        // Planned Buddy is after his flight
        locationSFCT
            .move3D(lons[times.length - 1], lats[times.length - 1], altitudes[times.length - 1]);
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("[" + date.getTime() + "][" + date + "] -> [" + segment
              + "] DateTime after flight X[" + locationSFCT.getX() + "] Y["
              + locationSFCT.getY() + "] Z[" + locationSFCT.getZ() + "]");
        }
      } else {
        // Here times[0] < t < times[last], so segment lies between 0 and length - 2 when times are
        // ascending.
        beginPoint.move2D(lons[segment], lats[segment]);
        endPoint.move2D(lons[segment + 1], lats[segment + 1]);

        // Compute geodesic position on current point
        double pathRatio = ((double) date.getTime() - times[segment])
            / ((double) times[segment + 1] - times[segment]);
        // pathRatio is in [0, 1), e.g. t = 1500 between times 1000 and 3000 gives 0.25; equal
        // neighbouring times would divide by zero.
        switch (mode) {
        case ELLIPSOID_MODE:
          TLcdEllipsoid.DEFAULT.geodesicPointSFCT(beginPoint, endPoint, pathRatio, locationSFCT);
          break;
        // Plain linear interpolation of longitude and latitude, e.g. lon 10 to 20 at ratio 0.25
        // gives 12.5; it is not antimeridian aware.
        case SPHERE_MODE:
          double begLon = beginPoint.getX();
          double begLat = beginPoint.getY();
          double endLon = endPoint.getX();
          double endLat = endPoint.getY();
          begLon += (endLon - begLon) * pathRatio;
          begLat += (endLat - begLat) * pathRatio;
          locationSFCT.move2D(begLon, begLat);
          break;
        default:
        }

        // Compute altitude
        double altitude = altitudes[segment]
            + ((altitudes[segment + 1] - altitudes[segment]) * pathRatio);

        // Set altitude
        locationSFCT.move3D(locationSFCT.getX(), locationSFCT.getY(), altitude);
        // Altitude is interpolated linearly with the same ratio, e.g. FL 100 to 300 at 0.25 gives
        // FL 150.
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("[" + date.getTime() + "][" + date + "] -> [" + segment
              + "] DateTime of flight OK X[" + locationSFCT.getX() + "] Y["
              + locationSFCT.getY() + "] Z[" + locationSFCT.getZ());
        }
      }
    }
  }

  /**
   * Find into the passed times table where is the time of the buddy.
   * 
   * @return id of the planned time before to have the current buddy between two planned times.
   */
  private static int getSegmentFor(long dateTime, long[] path) {

    // Binary search
    int low = 0;
    // Binary search assumes path is sorted ascending; unsorted times give an arbitrary segment.
    int high = (path.length) - 1;

    int mid = 0;
    long midVal = 0;
    while (low <= high) {
      mid = (low + high) >> 1;
      midVal = path[mid];

      if (midVal < dateTime) {
        low = mid + 1;
      } else if (midVal > dateTime) {
        high = mid - 1;
      } else {
        return mid;
      }
    }
    // Times before the first entry would otherwise yield low - 1 = -1.
    if (dateTime < path[0]) {
      return 0;
    }
    // low is the first index whose time exceeds dateTime, so low - 1 is the last point before it,
    // e.g. [0, 10, 20] with 15 returns 1.
    return low - 1;
  }

}
