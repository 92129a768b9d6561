/*
 * Builds a four-point flight profile through DefaultProfileFactory and wraps it in a flight list.
 * It visits the list with CreateFlightTrajectoriesVisitor and checks the single FlightTrajectory
 * produced: its identity, the level and time at each point, leg types and the portion without
 * flight plan. It also checks the interpolated aircraft position and the validity window.
 * flightList has to build and fill the list before visit walks it. Factory and provider are both
 * built on null because every point carries its own coordinates.
 */
package selveria.cfmu.map.model.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.route.VVDCTRoute;
import selveria.cfmu.map.model.route.VVInvalidRoute;

/**
 * A flight profile as the host hands it to the map (made through DefaultProfileFactory) becomes a
 * flight trajectory the way ProfilesManager.addProfiles builds it: the flight list is visited by
 * CreateFlightTrajectoriesVisitor. The points are geo points, so no environment object is looked up.
 */
class FlightProfileTrajectoryTest {

  /**
   * Start time in epoch milliseconds; the internal id checked below is the callsign string
   * followed by this number, not a sum.
   */
  private static final long T0 = 1_750_000_000_000L;
  /**
   * One minute in milliseconds, so the four points are ten minutes apart.
   */
  private static final long MIN = 60_000L;
  /**
   * Route type values given to the point elements: the test shows 0 turning into a VVInvalidRoute
   * leg and 1 into a VVDCTRoute leg.
   */
  private static final int UNKNOWN = 0;
  private static final int DCT = 1;

  private final DefaultProfileFactory factory = new DefaultProfileFactory(null);

  /**
   * Appends a geo point on the equator; the longitude is multiplied by 3600 and rounded into the
   * coordinate, so 2 degrees becomes 7200 and reads back as getX() 2.0. The casts assume the
   * factory hands out DefaultPointProfile and GeoPointProfileElement.
   */
  private void addPoint(IPointProfile aProfile, double aLon, int aRouteType, long aTime, int aFl) {
    ((DefaultPointProfile) aProfile).add((GeoPointProfileElement) factory.createGeoPointProfileElement(
        CoordinateHelper.createCoordinate(Math.round(aLon * 3600), 0), 0, null, aRouteType, new DateTime(aTime), aFl, 350, true));
  }

  private IProfileListProxy flightList(String aDescriptionKey) {
    IProfile profile = factory.createProfile("AA123456", "ABC123", new DateTime(T0), null, 350);
    IPointProfile points = factory.createPointProfile();
    // Lon 0 at FL100, lon 1 at FL300 over an unknown leg, lon 2 at FL300, lon 3 at FL200, one
    // point every ten minutes from T0.
    addPoint(points, 0, DCT, T0, 100);
    addPoint(points, 1, UNKNOWN, T0 + 10 * MIN, 300);
    addPoint(points, 2, DCT, T0 + 20 * MIN, 300);
    addPoint(points, 3, DCT, T0 + 30 * MIN, 200);
    ((FlightProfile) profile).addProfiles(points, factory.createAirspaceProfile(), factory.createRestrictionProfile(), null,
        new PreferenceKey<>("chmi.atfm.flights.general.estimatedColor", Color.class),
        new PreferenceKey<>(aDescriptionKey, String.class), "123", 2);
    // The description key given to addProfiles above decides the trajectory type (the estimated
    // key gives ESTIMATED), and "123" and 2 come back unchanged from getLength and
    // getCprPointIndex.
    IProfileListProxy list = factory.createFlightListProxy("flights");
    list.add(profile);
    return list;
  }

  private static Map<BasicProfile, List<BasicTrajectory>> visit(IProfileListProxy aList) {
    // A provider on null is enough because geo points need no environment lookup; the returned map
    // has one entry per visited profile, each holding that profile's trajectories.
    CreateFlightTrajectoriesVisitor visitor = new CreateFlightTrajectoriesVisitor(new FlightObjectProvider(null));
    aList.accept(visitor);
    return visitor.getTrajectoryMap();
  }

  @Test
  void flightProfileBecomesTrajectoryWithLevelsTimesAndAircraftPosition() {
    Map<BasicProfile, List<BasicTrajectory>> trajectories = visit(flightList(FlightTrajectory.ESTIMATED_DESCRIPTION_PROPERTY_NAME));

    assertEquals(1, trajectories.size());
    List<BasicTrajectory> list = trajectories.values().iterator().next();
    assertEquals(1, list.size());
    FlightTrajectory flight = (FlightTrajectory) list.get(0);

    assertEquals("ABC123", flight.getBusinessId());
    assertEquals(TrajectoryType.ESTIMATED, flight.getType());
    MapUniqueIdentifier id = (MapUniqueIdentifier) flight.getSystemId();
    assertEquals(TrajectoryType.getParentEnum(), id.getObjectType());
    assertEquals(TrajectoryType.ESTIMATED, id.getSubtype());
    assertEquals("ABC123" + T0, id.getInternalId());
    assertEquals(4, flight.getPointCount());
    assertEquals(2.0, flight.getPoint(2).getX(), 1e-9);
    assertEquals(300, flight.getFLOver(1));
    assertEquals(200, flight.getFLOver(3));
    assertEquals(T0 + 20 * MIN, flight.getDateOver(2).getTime());
    assertEquals(T0, flight.getBeginDate().getTime());
    assertEquals(T0 + 30 * MIN, flight.getEndDate().getTime());
    assertEquals("123", flight.getLength());
    // Same value as the last argument passed to addProfiles.
    assertEquals(2, flight.getCprPointIndex());

    // Legs: DCT, no flight plan, DCT (the last point has no leg of its own). The unknown leg is the
    // one portion without flight plan.
    assertInstanceOf(VVDCTRoute.class, flight.getAirRoute(0));
    assertInstanceOf(VVInvalidRoute.class, flight.getAirRoute(1));
    assertInstanceOf(VVDCTRoute.class, flight.getAirRoute(2));
    // The unknown leg at index 1 forms one portion that starts and stops on the same index.
    assertEquals(1, flight.getInvalidPortionCount());
    assertEquals(1, flight.getInvalidPortionStartIndex(0));
    assertEquals(1, flight.getInvalidPortionStopIndex(0));

    // The aircraft half way through the first leg: on the equator at 0.5 degrees, climbing through FL200.
    TLcdLonLatHeightPoint at = new TLcdLonLatHeightPoint();
    // T0+5 min is half of the first ten-minute leg, so longitude runs 0 to 0.5 and the level,
    // linear between FL100 and FL300, gives 200; the result is written into at.
    flight.aircraftLocationSFCT(new DateTime(T0 + 5 * MIN), at);
    assertEquals(0.5, at.getX(), 1e-6);
    assertEquals(0.0, at.getY(), 1e-6);
    assertEquals(200.0, at.getZ(), 1e-6);
    // Before take-off and after landing the aircraft stays at the first and last point.
    flight.aircraftLocationSFCT(new DateTime(T0 + 60 * MIN), at);
    // T0+60 min is thirty minutes past the last point time, so X and Z stay at lon 3 and FL200.
    assertEquals(3.0, at.getX(), 1e-6);
    assertEquals(200.0, at.getZ(), 1e-6);

    // The flight is shown between its first and last time only.
    assertTrue(flight.isValidForDate(new DateTime(T0 + 15 * MIN)));
    // T0+31 min lies one minute after the last point time of T0+30 min.
    assertFalse(flight.isValidForDate(new DateTime(T0 + 31 * MIN)));
  }
}
