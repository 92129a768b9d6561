/*
 * Checks the vertical view of a flight that follows published points of one air route, UN1, stored
 * in a MapEnvironment. route() puts UN1 and its points into the environment and flight() builds a
 * flight on those points along UN1, with regulations at P1 and P2, so route() has to run before
 * flight(). AirRouteProfilesModel is given the route, the flight's first and last points, the view
 * date and finally the flight's main profile, and yields one profile per route portion open in the
 * flight's direction. PointProfilesModel is given the flight's point regulations and places each
 * one on the leg where the flight passes it.
 */
package selveria.cfmu.map.vertical.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.MapEnvironment;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.atfm.sigpoint.FlightSigPointRegulation;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * What the vertical view of a flight on published points draws along it (models on the flight's main
 * profile, as the vertical views build them): the route the flight uses, with one level band per
 * route portion open at the view's date in the direction the flight flies the route
 * (AirRouteProfilesModel); and the regulated points of the flight (PointProfilesModel).
 */
class PublishedFlightVerticalProfileTest {

  /** 2024-01-08, a Monday, and the Tuesday after it. */
  private static final DateTime MONDAY = day(8);
  /**
   * Same time of day as MONDAY, one day later, which makes the Mondays-only portion closed.
   */
  private static final DateTime TUESDAY = day(9);
  /**
   * One minute in milliseconds, used to space the flight's points ten minutes apart.
   */
  private static final long MIN = 60_000L;

  /**
   * JUnit creates a new test instance for each test method, so each test starts with an empty
   * environment.
   */
  private final MapEnvironment environment = new MapEnvironment();

  @BeforeAll
  static void registerMapPreferences() {
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  private static DateTime day(int aDay) {
    // 10:00 UTC on the given day of the month the tests use.
    return new DateTime(LocalDate.of(2024, 1, aDay).atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  private static IUniqueIdentifier uid(String aId, EnvObjectType aType) {
    return MapEnvironment.uid(aId, aType);
  }

  /**
   * Applicability on the given days over the whole EPOCH to ETERNITY span, wrapped in a compound
   * of one entry.
   */
  private static WeeklyApplicability on(DayOfWeek... aDays) {
    return new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, aDays, 0, 0, 0, 0)});
  }

  /**
   * UN1 over P0 (0E) - P1 (1E) - P2 (2E): downstream FL245-460 all the way, FL100-245 from P0 to P1
   * on Mondays only; upstream FL285-460 all the way.
   */
  private IRoute route() {
    IPoint[] points = new IPoint[3];
    for (int i = 0; i < points.length; i++) {
      points[i] = environment.point("P" + i, i, 0);
    }
    // The categories, the applicabilities and the four-number groups of the level array go by
    // position: each group begins with a portion's upper and then lower level, so the groups give
    // 460/245, 245/100 and 460/285 in the order of the Javadoc above.
    IRoute route = DomainObjectFactory.createRoute(uid("UN1", EnvObjectType.ROUTE), "UN1", RouteType.AR, points,
        new CdrCategory[]{CdrCategory.ZERO, CdrCategory.TWO, CdrCategory.ONE},
        new int[]{460, 245, 0, 3, 245, 100, 0, 2, 460, 285, 2, -3},
        new FlightLevelSeries[]{FlightLevelSeries.BLANK, FlightLevelSeries.BLANK, FlightLevelSeries.BLANK},
        new WeeklyApplicability[]{on(DayOfWeek.values()), on(DayOfWeek.MONDAY), on(DayOfWeek.values())},
        2, DateHelper.EPOCH, DateHelper.ETERNITY, null);
    // put returns the route it stored, which lets callers use either.
    return environment.put("UN1", EnvObjectType.ROUTE, route);
  }

  /** A flight along UN1 over the given points, 10 minutes a leg, regulated at P1 and P2. */
  private FlightTrajectory flight(DateTime aDate, String... aPoints) {
    BasicPointProfileElement[] points = new BasicPointProfileElement[aPoints.length];
    for (int i = 0; i < aPoints.length; i++) {
      // Point i is published on UN1 and passed i * 10 minutes after aDate, so reversing aPoints
      // reverses the direction the flight flies the route.
      points[i] = environment.published(aPoints[i], "UN1", 2, new DateTime(aDate.getTime() + i * 10 * MIN));
    }
    IRegulationProfile regulations = environment.factory.createRegulationProfile();
    for (String regulated : new String[]{"P1", "P2"}) {
      // Regulation ids are "REG" plus the point name, which the regulation test reads back as
      // REGP1.
      regulations.add(environment.factory.createRegulationProfileElement("REG" + regulated, uid(regulated, EnvObjectType.POINT),
          ReferenceLocationCategory.A, false));
    }
    return environment.fly(aDate, null, null, regulations, points);
  }

  private AirRouteProfilesModel bands(IRoute aRoute, FlightTrajectory aFlight, DateTime aDate) {
    AirRouteProfilesModel model = new AirRouteProfilesModel();
    model.setAirRoute(aRoute);
    // The bands are drawn only between the flight's first and last points.
    model.setBorderPoints(aFlight.getPoint(0), aFlight.getPoint(aFlight.getPointCount() - 1));
    model.setCurrentDate(aDate);
    model.setMainProfile(new FlightMainProfile(aFlight));
    return model;
  }

  /**
   * Band of a segment as "min-max CATEGORY", read at the segment's first point; the int casts drop
   * any fraction of the levels.
   */
  private static String band(AirRouteProfilesModel aModel, int aSegment, int aBand) {
    return (int) aModel.minZ(0, aSegment, aBand) + "-" + (int) aModel.maxZ(0, aSegment, aBand) + " "
        + aModel.getCdrCategory(0, aSegment, aBand);
  }

  @Test
  void legsShowTheRoutePortionsOpenAtTheDate() {
    IRoute route = route();
    FlightTrajectory flight = flight(MONDAY, "P0", "P1", "P2");

    AirRouteProfilesModel model = bands(route, flight, MONDAY);

    // On Monday in the route's direction both the all-days downstream portion and the Mondays-only
    // portion are open, giving two profiles.
    assertEquals(2, model.getProfileCount());
    // Profile 1 is the Mondays-only portion; on segment 0, the leg P0-P1, it has the leg's two
    // ends.
    assertEquals(2, model.profilePointCount(0, 1));
    assertEquals("245-460 ZERO", band(model, 0, 0));
    assertEquals("100-245 TWO", band(model, 0, 1));
    assertEquals(0, model.profilePointCount(1, 1), "the Monday portion ends at P1");
    assertEquals("245-460 ZERO", band(model, 1, 0));

    // On Tuesday the Monday portion is closed.
    model.setCurrentDate(TUESDAY);
    // Only the all-days downstream portion is left, so profile 1 has nothing to draw.
    assertEquals(1, model.getProfileCount());
    assertEquals(0, model.profilePointCount(0, 1));
  }

  @Test
  void flightAgainstTheRouteOrderShowsTheUpstreamPortions() {
    IRoute route = route();
    FlightTrajectory flight = flight(MONDAY, "P2", "P1", "P0");

    AirRouteProfilesModel model = bands(route, flight, MONDAY);

    // Flying P2 to P0 only the upstream portion applies, so there is a single band on both legs.
    assertEquals(1, model.getProfileCount());
    assertEquals("285-460 ONE", band(model, 0, 0));
    assertEquals("285-460 ONE", band(model, 1, 0));
  }

  @Test
  void regulatedPointsAreMarkedWhereTheFlightPassesThem() {
    // Called only to store UN1 and its points in the environment, which the flight's published
    // points refer to.
    route();
    FlightTrajectory flight = flight(MONDAY, "P0", "P1", "P2");
    PointProfilesModel model = new PointProfilesModel();
    for (FlightSigPointRegulation regulation : flight.getPointRegulations()) {
      model.addPoint(regulation);
    }
    model.setMainProfile(new FlightMainProfile(flight));

    // One profile per regulated point, in the order the flight returns its regulations: P1 first,
    // then P2.
    assertEquals(2, model.getProfileCount());
    // P1 is marked at the start of the leg P1-P2.
    assertEquals("REGP1", ((FlightSigPointRegulation) model.getObject(0)).getRegulationId());
    assertEquals(0, model.profilePointCount(0, 0));
    assertEquals(3, model.profilePointCount(1, 0));
    assertEquals(0f, model.stepLengthRatio(1, 1, 0));
    // P2, the last point, is marked at the end of the last leg.
    assertEquals(3, model.profilePointCount(1, 1));
    assertEquals(1f, model.stepLengthRatio(1, 1, 1));
    assertEquals(0f, model.stepLengthRatio(2, 1, 1));
  }
}
