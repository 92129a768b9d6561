/*
 * Builds a four-point flight and an alternate route the way the map does, through the profile
 * factory, a profile list proxy and a trajectory-creating visitor, then checks what the vertical
 * profile models derive from them. Each test hands the trajectory to a model with setFlight and
 * then sets a main profile built from the same trajectory, and reads the drawn geometry back by
 * point index within a segment, segment index and sub profile. The flight test also moves the
 * model's date to follow the aircraft along its legs. Map preferences are registered once for the
 * whole class.
 */
package selveria.cfmu.map.vertical.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel.FLIGHT_PROFILE;
import static selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel.RFL;
import static selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel.TRACK;
import static selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel.USAGE;
import static selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel.VISIBILITY;

import java.awt.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.profile.CreateFlightTrajectoriesVisitor;
import selveria.cfmu.map.model.profile.CreateSimpleTrajectoriesVisitor;
import selveria.cfmu.map.model.profile.DefaultProfileFactory;
import selveria.cfmu.map.model.profile.FlightObjectProvider;
import selveria.cfmu.map.model.profile.FlightProfile;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.SimpleTrajectoryProfile;
import selveria.cfmu.map.model.profile.Trajectory;

/**
 * The vertical view of a flight (FlightProfilesModel on the flight's own main profile, as
 * FlightVerticalView builds them): the flight's levels, its requested levels and visibility per leg,
 * and the aircraft on the leg it flies at the view's date; and of an alternate route
 * (TrajectoryProfilesModel on the route's main profile).
 */
class FlightVerticalProfileTest {

  /**
   * Base time of the flight's first point, in epoch milliseconds; every later point is a whole
   * number of minutes after it.
   */
  private static final long T0 = 1_750_000_000_000L;
  /**
   * One minute in milliseconds, so T0 + 10 * i * MIN puts point i ten minutes after point i - 1.
   */
  private static final long MIN = 60_000L;

  @BeforeAll
  static void registerMapPreferences() {
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  /**
   * Flight of four points 3600 coordinate units apart on one line, ten minutes apart, at levels
   * 100, 300, 300 and 200 with requested levels 340 to 343; the point at index 2 is passed false
   * in the last argument, which is the leg the test expects to be hidden. aRouteTypes is indexed
   * once per point, so it needs at least four entries.
   */
  private static FlightTrajectory flight(int... aRouteTypes) {
    DefaultProfileFactory factory = new DefaultProfileFactory(null);
    IProfile profile = factory.createProfile("AA123456", "ABC123", new DateTime(T0), null, 350);
    IPointProfile points = factory.createPointProfile();
    int[] levels = {100, 300, 300, 200};
    for (int i = 0; i < levels.length; i++) {
      points.add((BasicPointProfileElement) factory.createGeoPointProfileElement(
          CoordinateHelper.createCoordinate(i * 3600L, 0), 0, null, aRouteTypes[i], new DateTime(T0 + 10 * i * MIN),
          levels[i], 340 + i, i != 2));
    }
    ((FlightProfile) profile).addProfiles(points, null, null, null,
        new PreferenceKey<>("chmi.atfm.flights.general.estimatedColor", Color.class),
        new PreferenceKey<>(FlightTrajectory.ESTIMATED_DESCRIPTION_PROPERTY_NAME, String.class), "180", 1);
    // The visitor only creates trajectories for profiles held in a list proxy, so the single
    // profile is wrapped in one before the visit.
    IProfileListProxy list = factory.createFlightListProxy("flights");
    list.add(profile);
    CreateFlightTrajectoriesVisitor visitor = new CreateFlightTrajectoriesVisitor(new FlightObjectProvider(null));
    list.accept(visitor);
    // The visitor maps each profile to its trajectories; the first is the one built from the four
    // points above.
    return (FlightTrajectory) visitor.getTrajectoryMap().get(profile).get(0);
  }

  @Test
  void flightIsDrawnWithItsLevelsRequestedLevelsVisibilityAndAircraft() {
    // Same route type on every point, so no leg differs by route type.
    FlightTrajectory flight = flight(1, 1, 1, 1);
    FlightProfilesModel model = new FlightProfilesModel();
    model.setFlight(flight);
    model.setMainProfile(new FlightMainProfile(flight));

    // One segment a leg; the flight climbs from FL100 to FL300 and ends at FL200.
    assertEquals(2, model.profilePointCount(0, FLIGHT_PROFILE));
    // Segment 0 is the leg from point 0 to point 1: it starts at FL100 and reaches FL300.
    assertEquals(100, model.maxZ(0, 0, FLIGHT_PROFILE));
    assertEquals(300, model.maxZ(1, 0, FLIGHT_PROFILE));
    int last = model.profilePointCount(2, FLIGHT_PROFILE) - 1;
    // Four points make three legs, so segment 2 is the last one and its last point is the landing
    // level.
    assertEquals(200, model.maxZ(last, 2, FLIGHT_PROFILE));
    // Each leg at the requested level of the point it starts from; the leg from the hidden point is hidden.
    assertEquals(340, model.maxZ(0, 0, RFL));
    // Segment 2 starts from point 2, whose requested level is 340 + 2.
    assertEquals(342, model.maxZ(0, 2, RFL));
    assertTrue(model.isVisible(0, 1, VISIBILITY));
    assertFalse(model.isVisible(0, 2, VISIBILITY));
    assertEquals(0, model.profilePointCount(0, USAGE), "usage only where no flight profile is drawn");

    // The aircraft five minutes after take-off: half way along the first leg, climbing through FL200.
    model.setDate(new DateTime(T0 + 5 * MIN));
    // Five minutes falls in the first leg, which runs from 0 to 10 minutes, so only segment 0
    // carries the aircraft: its start, the aircraft and its end.
    assertEquals(3, model.profilePointCount(0, TRACK));
    assertEquals(0, model.profilePointCount(1, TRACK));
    assertEquals(0.5f, model.stepLengthRatio(1, 0, TRACK), 1e-3);
    // Linear between the leg's ends: 100 + (300 - 100) * 0.5 = 200.
    assertEquals(200, model.maxZ(1, 0, TRACK), 1e-6);

    // Later on the last leg, then gone after landing.
    model.setDate(new DateTime(T0 + 25 * MIN));
    // Twenty-five minutes is five minutes into the third leg, which runs from 20 to 30 minutes.
    assertEquals(0, model.profilePointCount(0, TRACK));
    assertEquals(3, model.profilePointCount(2, TRACK));
    assertEquals(0.5f, model.stepLengthRatio(1, 2, TRACK), 1e-3);
    // Half way down from FL300 to FL200: 300 - 100 * 0.5 = 250.
    assertEquals(250, model.maxZ(1, 2, TRACK), 1e-6);
    // Forty minutes is after the last point at thirty minutes, so no segment draws the aircraft.
    model.setDate(new DateTime(T0 + 40 * MIN));
    assertEquals(0, model.profilePointCount(2, TRACK));
  }

  @Test
  void alternateRouteIsDrawnFromTheGroundUpToTheTopBetweenItsEnds() {
    // Four points on one line with no times, level 0 and requested level 330; every point is
    // visible.
    DefaultProfileFactory factory = new DefaultProfileFactory(null);
    SimpleTrajectoryProfile profile = (SimpleTrajectoryProfile) factory.createBasicProfile("AR1", new DateTime(T0), 330);
    IPointProfile points = factory.createPointProfile();
    for (int i = 0; i < 4; i++) {
      points.add((BasicPointProfileElement) factory.createGeoPointProfileElement(
          CoordinateHelper.createCoordinate(i * 3600L, 0), 0, null, 1, null, 0, 330, true));
    }
    // Alternate routes use their own colour and description keys and pass null and 0 where the
    // flight passed a level text and 1.
    profile.addProfiles(points, null, null, null, new PreferenceKey<>("chmi.atfm.flights.general.alternateRouteColor", Color.class),
        new PreferenceKey<>(Trajectory.ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME, String.class), null, 0);
    IProfileListProxy list = factory.createProfileListProxy("alternates");
    list.add(profile);
    CreateSimpleTrajectoriesVisitor visitor = new CreateSimpleTrajectoriesVisitor(new FlightObjectProvider(null));
    list.accept(visitor);
    // The simple-trajectory visitor builds a plain Trajectory rather than a FlightTrajectory,
    // which is why the route goes to TrajectoryProfilesModel.
    Trajectory route = (Trajectory) visitor.getTrajectoryMap().get(profile).get(0);

    TrajectoryProfilesModel model = new TrajectoryProfilesModel();
    model.setFlight(route);
    model.setMainProfile(new TrajectoryMainProfile(route));

    // Sub profile 1 is the route's profile: up from the ground at the first point, at the top in
    // between, and back down at the last point; sub profile 2 is its requested level.
    assertEquals(0, model.maxZ(0, 0, 1));
    // 700 is the top the model draws routes at; it is the same in the middle of segment 0 and at
    // the start of segment 2.
    assertEquals(700, model.maxZ(1, 0, 1));
    assertEquals(700, model.maxZ(0, 2, 1));
    assertEquals(0, model.maxZ(model.profilePointCount(2, 1) - 1, 2, 1));
    assertEquals(330, model.maxZ(0, 1, 2));
  }
}
