/*
 * Builds the route UN1 over four points with three CDR portions and checks
 * getRouteSegmentAvailability for segment index, direction, date and asked levels. describe turns
 * the result into strings, so each assertion also fixes the order of the result. A CDR update
 * added with addCdrUpdate reshapes the bands of the segments and day it covers. insert2DPoint and
 * remove2DPoint shift the portions with the points.
 */
package selveria.cfmu.map.model.route;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * Which conditional route portions (CDRs) apply on a route segment: those covering the segment in
 * the asked direction, applicable at the date and overlapping the asked levels (upper level
 * exclusive), open categories first; a CDR update replaces the part of a band it covers.
 */
class RouteAvailabilityTest {

  /**
   * Noon UTC on 2024-01-08, a Monday, and on the next day.
   */
  private static final DateTime MONDAY = utc(2024, 1, 8, 12);
  private static final DateTime TUESDAY = utc(2024, 1, 9, 12);

  private static DateTime utc(int aYear, int aMonth, int aDay, int aHour) {
    return new DateTime(LocalDateTime.of(aYear, aMonth, aDay, aHour, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /**
   * Whole-day window (0:00 to 0:00) on the given days, valid from EPOCH to ETERNITY.
   */
  private static WeeklyApplicability on(DayOfWeek... aDays) {
    return new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, aDays, 0, 0, 0, 0)});
  }

  /**
   * Latitude 50 at the given longitude, with the id as every name.
   */
  private static IPoint point(String aId, double aLon) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, aLon, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  /**
   * P0 to P3 at longitudes 4 to 7, so segment i runs from Pi to Pi+1.
   */
  private static IPoint[] points() {
    IPoint[] points = new IPoint[4];
    for (int i = 0; i < points.length; i++) {
      points[i] = point("P" + i, 4 + i);
    }
    return points;
  }

  /**
   * P0-P1-P2-P3 with three portions (upper FL, lower FL, start point, length): downstream all
   * along FL245-460 category 0 every day, downstream P1-P2 FL100-245 category 2 on Mondays,
   * upstream P3 back to P0 FL245-460 category 1 every day.
   */
  private static Route route(RouteType aType) {
    // Four ints per portion in the order of the comment above. 460,245,0,4 spans four points from
    // P0. 245,100,1,2 spans P1-P2, segment 1 only. 460,245,3,-4 spans four points from P3, the
    // negative length running upstream. Categories and applicabilities pair with the portions by
    // index.
    return (Route) DomainObjectFactory.createRoute(
        DomainObjectFactory.createUniqueIdentifier(false, "UN1", EnvObjectType.ROUTE), "UN1", aType, points(),
        new CdrCategory[]{CdrCategory.ZERO, CdrCategory.TWO, CdrCategory.ONE},
        new int[]{460, 245, 0, 4, 245, 100, 1, 2, 460, 245, 3, -4},
        new FlightLevelSeries[]{FlightLevelSeries.BLANK, FlightLevelSeries.BLANK, FlightLevelSeries.BLANK},
        new WeeklyApplicability[]{on(DayOfWeek.values()), on(DayOfWeek.MONDAY), on(DayOfWeek.values())},
        2, DateHelper.EPOCH, DateHelper.ETERNITY, null);
  }

  /**
   * Each entry reads as category, open or closed, and lower-upper.
   */
  private static List<String> describe(List<RouteSegmentAvailability> aAvailabilities) {
    List<String> result = new ArrayList<>();
    for (RouteSegmentAvailability availability : aAvailabilities) {
      OpenInterval interval = availability.getOpenInterval();
      result.add(availability.getCdrCategory() + (interval.isOpen() ? " open " : " closed ")
          + interval.getLower() + "-" + interval.getUpper());
    }
    return result;
  }

  @Test
  void segmentAvailabilityFollowsDirectionDateAndLevels() {
    Route route = route(RouteType.AR);

    // Segment 1 downstream on Monday at FL200-300 meets both downstream portions: ZERO through
    // 245-460 and TWO through 100-245.
    assertEquals(List.of("ZERO open 245-460", "TWO closed 100-245"),
        describe(route.getRouteSegmentAvailability(1, true, MONDAY, 200, 300)));
    // On Tuesday the Monday-only portion drops out.
    assertEquals(List.of("ZERO open 245-460"), describe(route.getRouteSegmentAvailability(1, true, TUESDAY, 200, 300)));
    // Segment 0 lies outside the P1-P2 portion.
    assertEquals(List.of("ZERO open 245-460"), describe(route.getRouteSegmentAvailability(0, true, MONDAY, 200, 300)));
    // Upstream only the category ONE portion running back from P3 applies.
    assertEquals(List.of("ONE open 245-460"), describe(route.getRouteSegmentAvailability(2, false, MONDAY, 200, 300)));
  }

  @Test
  void upperLevelOfABandIsExclusive() {
    Route route = route(RouteType.AR);

    // 245-245 meets the band whose lower bound is 245 but not the one whose upper bound is 245.
    assertEquals(List.of("ZERO open 245-460"), describe(route.getRouteSegmentAvailability(1, true, MONDAY, 245, 245)));
    // 100-245 meets only the band 100-245; the band starting at 245 is not reached.
    assertEquals(List.of("TWO closed 100-245"), describe(route.getRouteSegmentAvailability(1, true, MONDAY, 100, 245)));
  }

  @Test
  void terminalProcedureIgnoresLevels() {
    // On a SID, FL500-600 lies above every band, yet the segment-0 portion is still returned.
    assertEquals(List.of("ZERO open 245-460"),
        describe(route(RouteType.SID).getRouteSegmentAvailability(0, true, MONDAY, 500, 600)));
  }

  @Test
  void cdrUpdateReplacesThePartOfTheBandItCovers() {
    EnRouteRoute route = (EnRouteRoute) route(RouteType.AR);
    // Update over P0 to P2 from Monday 00:00 to Tuesday 00:00 at FL300-350, with all three flags
    // false.
    route.addCdrUpdate(route.getPointId(0), route.getPointId(2), utc(2024, 1, 8, 0), utc(2024, 1, 9, 0),
        300, 350, false, false, false);

    // A request inside 300-350 gets only the updated part, closed.
    assertEquals(List.of("ZERO closed 300-350"), describe(route.getRouteSegmentAvailability(1, true, MONDAY, 320, 330)));
    // Across 200-460 the ZERO band is cut into 245-300 and 350-460 around the closed 300-350 part,
    // listed last; the Monday band 100-245 is untouched.
    assertEquals(List.of("TWO closed 100-245", "ZERO open 245-300", "ZERO open 350-460", "ZERO closed 300-350"),
        describe(route.getRouteSegmentAvailability(1, true, MONDAY, 200, 460)));
    // Tuesday noon is past the update's end and segment 2 (P2-P3) is beyond its P2 end, so the
    // band stays whole in both cases.
    assertEquals(List.of("ZERO open 245-460"), describe(route.getRouteSegmentAvailability(1, true, TUESDAY, 320, 330)));
    assertEquals(List.of("ZERO open 245-460"), describe(route.getRouteSegmentAvailability(2, true, MONDAY, 320, 330)));
  }

  @Test
  void cdrUpdateLeavesTheBandsItDoesNotOverlap() {
    EnRouteRoute route = (EnRouteRoute) route(RouteType.AR);
    // Same update but with the first flag true: the bands come back as without any update.
    route.addCdrUpdate(route.getPointId(0), route.getPointId(2), utc(2024, 1, 8, 0), utc(2024, 1, 9, 0),
        300, 350, true, false, false);

    assertEquals(List.of("ZERO open 245-460", "TWO closed 100-245"),
        describe(route.getRouteSegmentAvailability(1, true, MONDAY, 200, 460)));
  }

  @Test
  void portionsFollowInsertedAndRemovedPoints() {
    Route inserted = route(RouteType.AR);
    // P0-P1-P2-X-P3: the Monday portion still covers P1-P2 only.
    inserted.insert2DPoint(3, point("X", 6.5));

    // X at longitude 6.5 goes in at index 3, and segment 1 still carries both downstream portions.
    assertEquals(List.of("ZERO open 245-460", "TWO closed 100-245"),
        describe(inserted.getRouteSegmentAvailability(1, true, MONDAY, 200, 300)));
    // Segments 2 (P2-X) and 3 (X-P3) get only the portion along the whole route; segment 3
    // upstream gets category ONE.
    assertEquals(List.of("ZERO open 245-460"), describe(inserted.getRouteSegmentAvailability(2, true, MONDAY, 200, 300)));
    assertEquals(List.of("ZERO open 245-460"), describe(inserted.getRouteSegmentAvailability(3, true, MONDAY, 200, 300)));
    assertEquals(List.of("ONE open 245-460"), describe(inserted.getRouteSegmentAvailability(3, false, MONDAY, 200, 300)));

    Route removed = route(RouteType.AR);
    // P1-P2-P3: the Monday portion now covers segment 0.
    removed.remove2DPoint(0);

    // With P0 gone, the old segment 1 (P1-P2) becomes segment 0 and carries the Monday portion.
    assertEquals(List.of("ZERO open 245-460", "TWO closed 100-245"),
        describe(removed.getRouteSegmentAvailability(0, true, MONDAY, 200, 300)));
    assertEquals(List.of("ZERO open 245-460"), describe(removed.getRouteSegmentAvailability(1, true, MONDAY, 200, 300)));
    assertEquals(List.of("ONE open 245-460"), describe(removed.getRouteSegmentAvailability(1, false, MONDAY, 200, 300)));
  }
}
