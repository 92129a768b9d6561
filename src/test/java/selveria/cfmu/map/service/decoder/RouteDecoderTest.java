/*
 * Builds a repository of points, an aerodrome and three kinds of route, writes it through
 * CacheFiles into a temporary directory and checks the repository read back from it. The static
 * helpers fix every value the assertions depend on: the two CDR portions with their levels and
 * weekdays, the CDR update and the UTC instants of the track. The first test checks point
 * resolution, route availability and OTS track dates. The second test checks that a route whose
 * point is not in the repository is left out on reading.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.route.EnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OtsRoute;
import selveria.cfmu.map.model.route.OtsRouteTrack;
import selveria.cfmu.map.model.route.Route;
import selveria.cfmu.map.model.route.RouteSegmentAvailability;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Routes as the map keeps them in its cache file: each route refers to its points (and a SID or
 * STAR to its aerodrome) by id, and carries its CDR portions, weekly applicabilities, CDR updates
 * or, for an OTS route, its tracks; reading them back resolves the ids in the repository.
 */
class RouteDecoderTest {

  /**
   * Noon UTC on a Monday and the following Tuesday; the availability checks below query at these
   * instants, one inside the CDR update's day and one after it.
   */
  private static final DateTime MONDAY = utc(2024, 1, 8, 12);
  private static final DateTime TUESDAY = utc(2024, 1, 9, 12);

  /**
   * JUnit creates a fresh directory for each test, so the cache file of one test is never read by
   * another.
   */
  @TempDir
  Path fDir;

  /**
   * Converts a wall-clock time taken as UTC into epoch milliseconds, so the instants do not depend
   * on the default time zone of the machine running the test.
   */
  private static DateTime utc(int aYear, int aMonth, int aDay, int aHour) {
    return new DateTime(LocalDateTime.of(aYear, aMonth, aDay, aHour, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /**
   * Wraps one default applicability, valid from EPOCH to ETERNITY on the given days, in a compound
   * applicability, which is the form the route factory takes per CDR portion.
   */
  private static WeeklyApplicability on(DayOfWeek... aDays) {
    return new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, aDays, 0, 0, 0, 0)});
  }

  /**
   * Uses the id as system id and as all three names; only the longitude differs between points,
   * and the latitude is always 50. The first constant of each enum is used because the tests never
   * check the point or NVA type.
   */
  private static IPoint point(String aId, double aLon) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, aLon, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  /**
   * Every route gets the same two CDR portions, ZERO open every day and TWO on Mondays only. The
   * assertions on segment 1 show their level bands as 245-460 and 100-245. Because the point count
   * is taken from aPoints, the same call works for a four-point airway and for a SID that starts
   * at the aerodrome.
   */
  private static IRoute route(String aId, RouteType aType, IPoint... aPoints) {
    return DomainObjectFactory.createRoute(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.ROUTE), aId,
        aType, aPoints, new CdrCategory[]{CdrCategory.ZERO, CdrCategory.TWO},
        new int[]{460, 245, 0, aPoints.length, 245, 100, 1, 2},
        new FlightLevelSeries[]{FlightLevelSeries.BLANK, FlightLevelSeries.BLANK},
        new WeeklyApplicability[]{on(DayOfWeek.values()), on(DayOfWeek.MONDAY)}, 2, DateHelper.EPOCH, DateHelper.ETERNITY, null);
  }

  /**
   * Turns each availability into "CATEGORY open|closed lower-upper", so a whole result can be
   * compared with one List.of(...) and a failure shows every entry.
   */
  private static List<String> describe(List<RouteSegmentAvailability> aAvailabilities) {
    List<String> result = new ArrayList<>();
    for (RouteSegmentAvailability availability : aAvailabilities) {
      // For example, the CDR update on UN1 read on Monday gives "ZERO closed 300-350".
      result.add(availability.getCdrCategory() + (availability.getOpenInterval().isOpen() ? " open " : " closed ")
          + availability.getOpenInterval().getLower() + "-" + availability.getOpenInterval().getUpper());
    }
    return result;
  }

  /** Points P0-P3, aerodrome EBBR, airway UN1 with a CDR update, SID EBBR1A and OTS track NAT. */
  private static Repository referenceData() {
    // Points and the aerodrome go in before the routes that refer to them; reading resolves route
    // point ids against the repository's objects.
    Repository repository = CacheFiles.repository();
    IPoint[] points = {point("P0", 4), point("P1", 5), point("P2", 6), point("P3", 7)};
    for (IPoint point : points) {
      repository.addObject(point, EnvObjectType.POINT, 1);
    }
    // The aerodrome is cast to IPoint so that it can take the first place in the SID's point
    // array.
    IPoint aerodrome = (IPoint) DomainObjectFactory.createAerodrome(
        DomainObjectFactory.createUniqueIdentifier(false, "AD1", EnvObjectType.AERODROME), "EBBR",
        4.5, 50.875, AerodromeType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY);
    repository.addObject(aerodrome, EnvObjectType.AERODROME, 1);

    // The cast is needed because addCdrUpdate is declared on EnRouteRoute, not on IRoute.
    EnRouteRoute airway = (EnRouteRoute) route("UN1", RouteType.AR, points);
    // Covers points 0 to 2 at levels 300-350, from Monday 00:00 to Tuesday 00:00 UTC. MONDAY falls
    // inside that window and TUESDAY lies just past its end.
    airway.addCdrUpdate(airway.getPointId(0), airway.getPointId(2), utc(2024, 1, 8, 0), utc(2024, 1, 9, 0),
        300, 350, false, false, false);
    repository.addObject(airway, EnvObjectType.ROUTE, 1);
    // The SID's first point is the aerodrome, followed by P1-P3; the test reads back both the
    // aerodrome's id and P1's.
    repository.addObject(route("EBBR1A", RouteType.SID, aerodrome, points[1], points[2], points[3]), EnvObjectType.ROUTE, 1);
    // One westbound track from P3 to P0. Its bounds span a month and its activation runs from
    // MONDAY to TUESDAY; all four instants are checked after reading.
    repository.addObject(DomainObjectFactory.createOtsRoute(
        DomainObjectFactory.createUniqueIdentifier(false, "NAT", EnvObjectType.ROUTE), "NAT", OtsDirection.WESTBOUND,
        DateHelper.EPOCH, DateHelper.ETERNITY, new OtsRouteTrack[]{DomainObjectFactory.createOtsRouteTrack(
            new IPoint[]{points[3], points[0]}, utc(2024, 1, 1, 0), utc(2024, 2, 1, 0), MONDAY, TUESDAY)}),
        EnvObjectType.ROUTE, 1);
    return repository;
  }

  /**
   * Looks a route up with a newly built identifier, so the lookup succeeds only if identifiers
   * match by value. The second test shows that an absent id gives null.
   */
  private static IRoute find(Repository aRepository, String aId) {
    return (IRoute) aRepository.getModel(EnvObjectType.ROUTE).getOneOfStates(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.ROUTE));
  }

  @Test
  void routesWrittenToCacheFileReadBackWithPointsPortionsUpdatesAndTracks() throws Exception {
    // The repository read back is a separate object, so every assertion below checks decoded data,
    // not the objects built in referenceData.
    Repository read = CacheFiles.writtenAndRead(fDir, referenceData());

    // UN1, EBBR1A and NAT are all read back.
    assertEquals(3, read.getModel(EnvObjectType.ROUTE).size());
    EnRouteRoute airway = (EnRouteRoute) find(read, "UN1");
    assertEquals(4, airway.getPointCount());
    // assertSame shows the decoded route holds the repository's point instance, found through its
    // stored id.
    assertSame(read.getModel(EnvObjectType.POINT).getOneOfStates(airway.getPointId(3)), airway.getPoint(3));
    // On Monday, levels 320-330 on segment 1 fall inside the CDR update, so the update's closed
    // 300-350 band is reported in place of the ZERO portion.
    assertEquals(List.of("ZERO closed 300-350"), describe(airway.getRouteSegmentAvailability(1, true, MONDAY, 320, 330)));
    // At 150-200 on Monday only the second portion applies, and it is reported as TWO closed
    // 100-245.
    assertEquals(List.of("TWO closed 100-245"), describe(airway.getRouteSegmentAvailability(1, true, MONDAY, 150, 200)));
    // On Tuesday the update has ended, so the same query returns the plain ZERO portion, open
    // 245-460.
    assertEquals(List.of("ZERO open 245-460"), describe(airway.getRouteSegmentAvailability(1, true, TUESDAY, 320, 330)));

    Route sid = (Route) find(read, "EBBR1A");
    // The SID's first point resolves to the aerodrome, not to a point object.
    assertEquals("EBBR", ((IEnvironmentObject) sid.getPoint(0)).getBusinessId());
    assertEquals("P1", ((IEnvironmentObject) sid.getPoint(1)).getBusinessId());

    OtsRoute nat = (OtsRoute) find(read, "NAT");
    assertEquals(OtsDirection.WESTBOUND, nat.getDirection());
    // NAT has exactly one track, so the first element from the iterator is that track.
    OtsRouteTrack track = (OtsRouteTrack) nat.getRouteTracks().next();
    assertEquals("P3", ((IEnvironmentObject) track.getPoint(0)).getBusinessId());
    assertEquals(MONDAY, track.getActivationMinDate());
    assertEquals(TUESDAY, track.getActivationMaxDate());
    assertEquals(utc(2024, 1, 1, 0), track.getBoundsMinDate());
    assertEquals(utc(2024, 2, 1, 0), track.getBoundsMaxDate());
  }

  @Test
  void routeWithAPointMissingFromTheRepositoryIsDropped() throws Exception {
    // Starts from the full reference repository, so the only difference from the first test is the
    // extra route UN2.
    Repository written = referenceData();
    // P0, P2 and P3 are built again and are found in the repository by id; GONE is never added, so
    // UN2 has one id that cannot be resolved.
    written.addObject(route("UN2", RouteType.AR, point("P0", 4), point("GONE", 8), point("P2", 6), point("P3", 7)),
        EnvObjectType.ROUTE, 1);
    Repository read = CacheFiles.writtenAndRead(fDir, written);

    // Still three routes: reading drops UN2 as a whole instead of keeping it with a missing point.
    assertEquals(3, read.getModel(EnvObjectType.ROUTE).size());
    // find returns null because UN2 never reached the read repository.
    assertNull(find(read, "UN2"));
  }
}
