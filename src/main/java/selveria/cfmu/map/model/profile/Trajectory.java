package selveria.cfmu.map.model.profile;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;

/**
 * Concrete class for a trajectory. A trajectory is a set of strategic points projected on the ground describing the 4D
 * flight of an aircraft.
 * 
 * @example A trajectory should answer the following questions: What is the expected position of an aircraft on the
 *          ground at 10 o'clock and at what expected level ?
 * 
 */
public class Trajectory extends BasicTrajectory {

  /* Stream UID */
  private static final long serialVersionUID = 8298987109362519399L;

  /**
   * Property names identifying preference keys for alternate route and route catalog descriptions.
   */
  public static final String ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.alternateRouteDescription";
  public static final String ROUTE_CATALOG_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.routeCatalogDescription";

  /**
   * Creates a trajectory
   * 
   * @param pDate
   *          the date of the trajectory
   * @param pPoints
   *          the trajectories calculated points
   * @param pBusinessId
   *          the business id of the flight
   * @param pUid
   *          the unique id of the flight
   * @param pRfl
   *          the rfl
   * @param pRoutes
   *          the trajectories routes
   * @param pTrajectoryDescription
   *          the description of the trajectory
   * @param pType
   *          one of the trajectory types
   * @param pColor
   *          the color property key of the trajectory
   * @param pTrajectoryDescriptionKey
   *          the description key property name for this particular trajectory
   */
  public Trajectory(DateTime pDate, ILcdPoint[] pPoints, String pBusinessId,
      IUniqueIdentifier pUid, int pRfl, IRoute[] pRoutes,
      TrajectoryDescription pTrajectoryDescription, Enum pType,
      PreferenceKey<Color> pColor,
      PreferenceKey<String> pTrajectoryDescriptionKey) {

    // All geometry, identity and route data is handled by BasicTrajectory; this class only adds
    // the date.
    super(pPoints, pBusinessId, pUid, pRfl, pRoutes, pTrajectoryDescription, pType,
        pColor, pTrajectoryDescriptionKey);

    // The date is stored as given, not copied, so later changes to the passed DateTime are visible
    // through getDate.
    date = pDate;
  }

  /**
   * Returns the date of the trajectory
   * 
   * @return The date Trajectory
   */
  public DateTime getDate() {
    return date;
  }

  // ---------- Internal references

  private DateTime date;


}
