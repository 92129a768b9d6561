/*
 * Supplies a vertical view with per-segment values for one flight trajectory, using the six
 * sub-profile indices 0 to 5. Sub-profiles 1, 3 and 4 get altitude reports, a visibility flag and
 * the RFL in maxZ, and sub-profile 1 also gets its own point count and a zero step ratio; every
 * other case goes to the superclass. setDate places the aircraft on the trajectory for a date,
 * finds which segment it is in and how far along, and passes that to setTrackInformation. The one
 * track point is shared between calls and refilled each time.
 */
package selveria.cfmu.map.vertical.model;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateAndHms;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.vertical.model.point.FlightSubProfilePointList;
import selveria.cfmu.map.vertical.model.point.SubProfilePointList;

public class FlightProfilesModel extends AbstractBasicTrajectoryProfilesModel
{

  /**
   * Reused by every setDate call, not recreated; when the flight is not valid for the date it is
   * not refilled, so setTrackInformation gets the location from the previous call.
   */
  private ILcd3DEditablePoint track = new TLcdXYZFloatPoint();

  public FlightProfilesModel()
  {}

  /**
   * Maps 0 to 5 onto themselves and anything else to -1, so an index such as 6 lands in the
   * default branch of each caller's switch and goes to the superclass.
   */
  public int convertIndexToProfile(int aIndex)
  {
    switch (aIndex)
    {
    case 0:
      return 0;
    case 1:
      return 1;
    case 2:
      return 2;
    case 3:
      return 3;
    case 4:
      return 4;
    case 5:
      return 5;
    default:
      return -1;
    }
  }

  public int getProfileCount()
  {
    // Matches the six indices that convertIndexToProfile accepts.
    return 6;
  }

  public double maxZ(int aProfileIndex,
                     int aSegmentIndex,
                     int aSubProfileIndex)
  {
    int profile = convertIndexToProfile(aSubProfileIndex);
    switch (profile)
    {
    case 1:
      Altitude altitude = ((FlightTrajectory) getFlight()).getAltitudePositionReports()
                                                          .get(getProfileSegmentIndex(aSegmentIndex,
                                                                                      aProfileIndex));
      // A segment with no reported altitude is drawn at 1000 rather than failing on null.
      return altitude == null ? 1000 : altitude.getValue();
    case 4:
      return ((FlightTrajectory) getFlight()).getRFL(getProfileSegmentIndex(aSegmentIndex, aProfileIndex));
    case 3:
      // Visibility is encoded as a Z value: 1 when visible, 0 when hidden.
      return ((FlightTrajectory) getFlight()).isVisible(getProfileSegmentIndex(aSegmentIndex,
                                                                               aProfileIndex)) ? 1 : 0;
    default:
      return super.maxZ(aProfileIndex, aSegmentIndex, aSubProfileIndex);
    }
  }

  public int profilePointCount(int aSegmentIndex, int aSubProfileIndex)
  {
    int profile = convertIndexToProfile(aSubProfileIndex);
    switch (profile)
    {
    case 1:
      // Undefined segments give sub-profile 1 no points at all, rather than the superclass count.
      if (isDefined(aSegmentIndex))
        return getProfilePointCount(aSegmentIndex);
      else
        return 0;
    default:
      return super.profilePointCount(aSegmentIndex, aSubProfileIndex);
    }
  }

  public float stepLengthRatio(int aProfileIndex,
                               int aSegmentIndex,
                               int aSubProfileIndex)
  {
    int profile = convertIndexToProfile(aSubProfileIndex);
    switch (profile)
    {
    case 1:
      // Sub-profile 1 uses a zero step ratio for every point.
      return 0;
    default:
      return super.stepLengthRatio(aProfileIndex, aSegmentIndex, aSubProfileIndex);
    }
  }

  protected SubProfilePointList createProfilePointList(Object aObject)
  {
    // The object must be a FlightTrajectory, or the cast throws ClassCastException.
    return new FlightSubProfilePointList((FlightTrajectory) aObject);
  }

  public boolean isVisible(int aProfileIndex,
                           int aSegmentIndex,
                           int aSubProfileIndex)
  {
    // The sub-profile index is ignored: visibility depends only on whether the trajectory segment
    // is visible, and undefined segments are always hidden.
    if (isDefined(aSegmentIndex))
      return ((FlightTrajectory) getObject(aProfileIndex)).isVisible(getProfileSegmentIndex(aSegmentIndex,
                                                                                            aProfileIndex));
    else
      return false;
  }

  public boolean isProjectedPoint(int aProfileIndex,
                                  int aSegmentIndex,
                                  int aSubProfileIndex)
  {
    // The comparison below is by reference, so it relies on getProfilePoint returning the same
    // instance for a point that is not projected.
    ILcdPoint point = ((FlightTrajectory) getObject(aProfileIndex)).getPoint(getProfileSegmentIndex(aSegmentIndex,
                                                                                                     aProfileIndex));
    // a point that differs from its profile point is a projected one
    return ProfilePointUtil.getProfilePoint(point, true) != point;
  }

  public boolean isSystemGeneratedPoint(int aProfileIndex,
                                        int aSegmentIndex,
                                        int aSubProfileIndex)
  {
    ILcdPoint point = ((FlightTrajectory) getObject(aProfileIndex)).getPoint(getProfileSegmentIndex(aSegmentIndex,
                                                                                                     aProfileIndex));
    // Points that carry no type fail the instanceof test and count as not system generated.
    return point instanceof ITyped && ((ITyped) point).getType() == FlightPointType.SYSTEM_GENERATED;
  }

  public void setDate(DateTime aDate)
  {
    int activeSegmentIndex = -1;
    float activeSegmentRatio = 0;

    FlightTrajectory flight = (FlightTrajectory) getObject(0);
    if (flight.isValidForDate(aDate))
    {
      flight.aircraftLocationSFCT(aDate, track);

      DateAndHms date = DateHelper.createDateAndHms(aDate);
      int pointCount = flight.getPointCount();
      // Finds the first point whose time is after the date and takes the segment that ends there;
      // with points at 10:00, 10:10 and 10:20 and a date of 10:15, the match at i = 2 gives
      // segment 1. If no point is later, the index stays -1.
      for (int i = 0; i < pointCount && activeSegmentIndex == -1; i++)
      {
        DateAndHms dateOver = DateHelper.createDateAndHms(flight.getDateOver(i));
        if (DateHelper.after(dateOver, date))
          activeSegmentIndex = i - 1;
      }

      MainProfile mainProfile = getMainProfileModel();
      // The index must leave room for a following point in the main profile. The ratio is the 2D
      // distance from the segment start to the aircraft divided by the segment length: start at x
      // 0, end at x 100 and aircraft at x 25 give 0.25.
      if (activeSegmentIndex != -1 && activeSegmentIndex < mainProfile.getPointCount() - 1)
      {
        IPoint fromPoint = mainProfile.getPoint(activeSegmentIndex);
        IPoint toPoint = mainProfile.getPoint(activeSegmentIndex + 1);
        activeSegmentRatio = (float) (TLcdCartesian.distance2D(track, fromPoint) / TLcdCartesian.distance2D(toPoint,
                                                                                                            fromPoint));
      }
    }

    // Runs even when no segment was found, passing -1 and a ratio of 0.
    setTrackInformation(track, activeSegmentIndex, activeSegmentRatio);
  }
}
