/*
 * Records, for each point of a flight trajectory, which airspaces and restrictions the flight
 * enters or leaves at that point's time, and answers those questions by point index.
 * createCrossReference walks the airspace profile and then the restriction profile. It files each
 * entry and exit event into a PointInformation bucket keyed by the long value of its DateTime. It
 * then gives each point the bucket matching its own time. Points with equal times share one bucket
 * object, and events whose time matches no point are built but never reachable. Each query method
 * passes straight through to the point's bucket, where a null list means nothing was recorded.
 */
package selveria.cfmu.map.model.profile;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfileElement;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightTrajectoryCrossReference {

  protected static final Logger LOG = new Logger(FlightTrajectoryCrossReference.class);

  /**
   * One bucket per trajectory point, in point order; the array is indexed by the same pointIndex
   * the public query methods take.
   */
  private final PointInformation[] pointInformations;

  /**
   * Only createCrossReference calls this, and it never puts null into the array, so the check
   * guards the invariant that every query can dereference its bucket; the array is stored as
   * given, not copied.
   */
  private FlightTrajectoryCrossReference(PointInformation[] pointInfo) {
    for (int i = 0; i < pointInfo.length; i++) {
      if (pointInfo[i] == null) {
        throw new NullPointerException("Point entry array may not contain null elements.");
      }
    }

    pointInformations = pointInfo;
  }

  /**
   * Only the length of points is read, so dateOver must have at least points.length entries. A
   * null profile skips its phase, but a non-null profile with elements needs its matching map.
   * Example: airspace A entered at time 1000 and left at 5000, with points at times 1000, 3000 and
   * 5000, gives point 0 isAirspaceEntry true with [A], point 1 nothing, and point 2 isAirspaceExit
   * true with [A].
   */
  public static FlightTrajectoryCrossReference createCrossReference(ILcdPoint[] points,
                                                                    DateTime[] dateOver,
                                                                    IAirspaceProfile airspaceProfile,
                                                                    Map<IUniqueIdentifier, IAirSpace> airSpaceMap,
                                                                    IRestrictionProfile restrictionProfile,
                                                                    Map<IUniqueIdentifier, IRestriction> restrictionMap) {
    Map<Long, PointInformation> dateEntries = new HashMap<Long, PointInformation>(); // use DateTime.getTime() as key.

    // airspace not null
    if (airspaceProfile != null) {
      final int airspaceElementCount = airspaceProfile.getElementCount();
      for (int airspaceElementIndex = 0; airspaceElementIndex < airspaceElementCount; airspaceElementIndex++) {
        IAirspaceProfileElement airspaceElement = airspaceProfile.getElementAt(airspaceElementIndex);
        // An element whose identifier is not in the map is logged and skipped, so neither its
        // entry nor its exit shows up on any point.
        IAirSpace airspace = airSpaceMap.get(airspaceElement.getUId());
        if (airspace == null) {
          LOG.warn("Airspace " + airspaceElement.getUId() + " not found. It is not added to the point information.");
        } else {
          // Entry and exit go to separate buckets looked up by their own times; if both times are
          // equal, the same bucket gets the airspace in both lists.
          getOrCreateEntryForDate(dateEntries, airspaceElement.getEntryDateTime()).addAirspaceEntry(airspace);
          getOrCreateEntryForDate(dateEntries, airspaceElement.getExitDateTime()).addAirspaceExit(airspace);
        }
      }
    }

    if (restrictionProfile != null) {
      final int restrictionElementCount = restrictionProfile.getElementCount();
      for (int restrictionElementIndex = 0; restrictionElementIndex < restrictionElementCount; restrictionElementIndex++) {
        IRestrictionProfileElement restrictionElement = restrictionProfile.getElementAt(restrictionElementIndex);
        IRestriction restriction = restrictionMap.get(restrictionElement.getUId());
        if (restriction == null) {
          LOG.warn("Restriction " + restrictionElement.getUId() + " not found. It is not added to the point information.");
        } else {
          // Restrictions of type PT are recorded whether or not they are violated. Any other type
          // is recorded only when its profile element reports a violation, so an unviolated non-PT
          // restriction leaves no trace.
          if (restriction.getType().equals(FlightPlanProcessing.PT)) {
            getOrCreateEntryForDate(dateEntries, restrictionElement.getEntryDateTime()).addProfileTuningRestrictionEntry(restriction);
            getOrCreateEntryForDate(dateEntries, restrictionElement.getExitDateTime()).addProfileTuningRestrictionExit(restriction);
          } else if (restrictionElement.isViolated()) {
            // Violated restrictions of type D or F go to the DCT-limit lists; every other violated
            // type goes to the general violated lists, so each restriction lands in exactly one
            // category.
            if (restriction.getType().equals(FlightPlanProcessing.D) || restriction.getType().equals(FlightPlanProcessing.F)) { // type specific entry-exit
              getOrCreateEntryForDate(dateEntries, restrictionElement.getEntryDateTime()).addViolatedDctLimitRestrictionEntry(restriction);
              getOrCreateEntryForDate(dateEntries, restrictionElement.getExitDateTime()).addViolatedDctLimitRestrictionExit(restriction);
            } else {
              getOrCreateEntryForDate(dateEntries, restrictionElement.getEntryDateTime()).addViolatedRestrictionEntry(restriction);
              getOrCreateEntryForDate(dateEntries, restrictionElement.getExitDateTime()).addViolatedRestrictionExit(restriction);
            }
          }
        }
      }
    }

    final int pointElementCount = points.length;
    PointInformation[] pointEntries = new PointInformation[pointElementCount];
    // Looking up by the point's time makes the point see every event filed under that same time. A
    // null time yields a fresh empty bucket, so that point reports no entries or exits.
    for (int pointElementIndex = 0; pointElementIndex < pointElementCount; pointElementIndex++) {
      final DateTime date = dateOver[pointElementIndex];
      pointEntries[pointElementIndex] = getOrCreateEntryForDate(dateEntries, date);
    }

    return new FlightTrajectoryCrossReference(pointEntries);
  }

  public boolean isAirspaceEntry(int pointIndex) {
    return pointInformations[pointIndex].isAirspaceEntry();
  }

  public boolean isAirspaceExit(int pointIndex) {
    return pointInformations[pointIndex].isAirspaceExit();
  }

  public boolean isViolatedRestrictionEntry(int pointIndex) {
    return pointInformations[pointIndex].isViolatedRestrictionEntry();
  }

  public boolean isViolatedRestrictionExit(int pointIndex) {
    return pointInformations[pointIndex].isViolatedRestrictionExit();
  }

  public boolean isProfileTuningRestrictionEntry(int pointIndex) {
    return pointInformations[pointIndex].isProfileTuningRestrictionEntry();
  }

  public boolean isProfileTuningRestrictionExit(int pointIndex) {
    return pointInformations[pointIndex].isProfileTuningRestrictionExit();
  }

  public boolean isViolatedDctLimitRestrictionEntry(int pointIndex) {
    return pointInformations[pointIndex].isViolatedDctLimitRestrictionEntry();
  }

  public boolean isViolatedDctLimitRestrictionExit(int pointIndex) {
    return pointInformations[pointIndex].isViolatedDctLimitRestrictionExit();
  }

  public List<IAirSpace> getAirspaceOfEntry(int pointIndex) {
    return pointInformations[pointIndex].getAirspaceOfEntry();
  }

  public List<IAirSpace> getAirspaceOfExit(int pointIndex) {
    return pointInformations[pointIndex].getAirspaceOfExit();
  }

  public List<IRestriction> getProfileTuningRestrictionOfEntry(int pointIndex) {
    return pointInformations[pointIndex].getProfileTuningRestrictionOfEntry();
  }

  public List<IRestriction> getProfileTuningRestrictionOfExit(int pointIndex) {
    return pointInformations[pointIndex].getProfileTuningRestrictionOfExit();
  }

  public List<IRestriction> getViolatedDctLimitRestrictionOfEntry(int pointIndex) {
    return pointInformations[pointIndex].getViolatedDctLimitRestrictionOfEntry();
  }

  public List<IRestriction> getViolatedDctLimitRestrictionOfExit(int pointIndex) {
    return pointInformations[pointIndex].getViolatedDctLimitRestrictionOfExit();
  }

  public List<IRestriction> getViolatedRestrictionOfEntry(int pointIndex) {
    return pointInformations[pointIndex].getViolatedRestrictionOfEntry();
  }

  public List<IRestriction> getViolatedRestrictionOfExit(int pointIndex) {
    return pointInformations[pointIndex].getViolatedRestrictionOfExit();
  }

  /**
   * Returns the shared bucket for a time, creating and storing one on first use, so all events and
   * points with equal getTime() values meet in one object.
   */
  private static PointInformation getOrCreateEntryForDate(Map<Long, PointInformation> map, DateTime date) {
    if (date == null) {
      // A bucket for a null time is never stored, so any event added to it is lost, and a point
      // with a null time cannot see any event.
      return new PointInformation(); // no need to add it to the map.
    }
    final PointInformation pointInformation = map.get(date.getTime());
    if (pointInformation == null) {
      PointInformation newEntry = new PointInformation();
      map.put(date.getTime(), newEntry);
      return newEntry;
    } else {
      return pointInformation;
    }
  }

  /**
   * Holds the events recorded for one instant. Each list is created only on the first add, so null
   * means none and a non-null list always has at least one element. Adding the same object twice
   * keeps both copies.
   */
  private static class PointInformation {
    private List<IAirSpace> airspacesOfEntry;
    private List<IAirSpace> airspacesOfExit;
    private List<IRestriction> violatedRestrictionsOfEntry;
    private List<IRestriction> violatedRestrictionsOfExit;
    private List<IRestriction> violatedDctLimitRestrictionsOfEntry;
    private List<IRestriction> violatedDctLimitRestrictionsOfExit;
    private List<IRestriction> profileTuningRestrictionsOfEntry;
    private List<IRestriction> profileTuningRestrictionsOfExit;

    public PointInformation() {
    }

    public void addAirspaceEntry(IAirSpace airspaceOfEntry) {
      if (airspacesOfEntry == null) {
        airspacesOfEntry = new ArrayList<IAirSpace>();
      }
      airspacesOfEntry.add(airspaceOfEntry);
    }

    public void addAirspaceExit(IAirSpace airspaceOfExit) {
      if (airspacesOfExit == null) {
        airspacesOfExit = new ArrayList<IAirSpace>();
      }
      airspacesOfExit.add(airspaceOfExit);
    }

    public void addViolatedRestrictionEntry(IRestriction violatedRestrictionOfEntry) {
      if (violatedRestrictionsOfEntry == null) {
        violatedRestrictionsOfEntry = new ArrayList<IRestriction>();
      }
      violatedRestrictionsOfEntry.add(violatedRestrictionOfEntry);
    }

    public void addViolatedRestrictionExit(IRestriction violatedRestrictionOfExit) {
      if (violatedRestrictionsOfExit == null) {
        violatedRestrictionsOfExit = new ArrayList<IRestriction>();
      }
      violatedRestrictionsOfExit.add(violatedRestrictionOfExit);
    }

    public void addViolatedDctLimitRestrictionEntry(IRestriction violatedDctLimitRestrictionOfEntry) {
      if (violatedDctLimitRestrictionsOfEntry == null) {
        violatedDctLimitRestrictionsOfEntry = new ArrayList<IRestriction>();
      }
      violatedDctLimitRestrictionsOfEntry.add(violatedDctLimitRestrictionOfEntry);
    }

    public void addViolatedDctLimitRestrictionExit(IRestriction violatedDctLimitRestrictionOfExit) {
      if (violatedDctLimitRestrictionsOfExit == null) {
        violatedDctLimitRestrictionsOfExit = new ArrayList<IRestriction>();
      }
      violatedDctLimitRestrictionsOfExit.add(violatedDctLimitRestrictionOfExit);
    }

    public void addProfileTuningRestrictionEntry(IRestriction profileTuningRestrictionOfEntry) {
      if (profileTuningRestrictionsOfEntry == null) {
        profileTuningRestrictionsOfEntry = new ArrayList<IRestriction>();
      }
      profileTuningRestrictionsOfEntry.add(profileTuningRestrictionOfEntry);
    }

    public void addProfileTuningRestrictionExit(IRestriction profileTuningRestrictionOfExit) {
      if (profileTuningRestrictionsOfExit == null) {
        profileTuningRestrictionsOfExit = new ArrayList<IRestriction>();
      }
      profileTuningRestrictionsOfExit.add(profileTuningRestrictionOfExit);
    }

    /**
     * Each is-method tests only that its list exists, which by the lazy creation above is the same
     * as the list being non-empty.
     */
    public boolean isAirspaceEntry() {
      return airspacesOfEntry != null;
    }

    public boolean isAirspaceExit() {
      return airspacesOfExit != null;
    }

    public boolean isProfileTuningRestrictionEntry() {
      return profileTuningRestrictionsOfEntry != null;
    }

    public boolean isProfileTuningRestrictionExit() {
      return profileTuningRestrictionsOfExit != null;
    }

    public boolean isViolatedDctLimitRestrictionEntry() {
      return violatedDctLimitRestrictionsOfEntry != null;
    }

    public boolean isViolatedDctLimitRestrictionExit() {
      return violatedDctLimitRestrictionsOfExit != null;
    }

    public boolean isViolatedRestrictionEntry() {
      return violatedRestrictionsOfEntry != null;
    }

    public boolean isViolatedRestrictionExit() {
      return violatedRestrictionsOfExit != null;
    }

    /**
     * Getters hand out the internal list itself, or null when nothing was added, so callers must
     * null-check, and changes they make alter the stored state.
     */
    public List<IAirSpace> getAirspaceOfEntry() {
      return airspacesOfEntry;
    }

    public List<IAirSpace> getAirspaceOfExit() {
      return airspacesOfExit;
    }

    public List<IRestriction> getProfileTuningRestrictionOfEntry() {
      return profileTuningRestrictionsOfEntry;
    }

    public List<IRestriction> getProfileTuningRestrictionOfExit() {
      return profileTuningRestrictionsOfExit;
    }

    public List<IRestriction> getViolatedDctLimitRestrictionOfEntry() {
      return violatedDctLimitRestrictionsOfEntry;
    }

    public List<IRestriction> getViolatedDctLimitRestrictionOfExit() {
      return violatedDctLimitRestrictionsOfExit;
    }

    public List<IRestriction> getViolatedRestrictionOfEntry() {
      return violatedRestrictionsOfEntry;
    }

    public List<IRestriction> getViolatedRestrictionOfExit() {
      return violatedRestrictionsOfExit;
    }
  }
}
