/*
 * Builds a three-point route along 50N and an airspace block, feeds them to an
 * AirSpaceIntersectionProfilesModel with a ceiling of 600, and checks its sub profiles per step of
 * the main profile. The types helper lists the point types of one step. The tests expect
 * stepLengthRatio of point 1 to be the fraction of the step at which the crossing lies, so the
 * expected ratios follow from the longitudes. The main profile may be set before or after the
 * airspace and the date, and the model follows either order.
 */
package selveria.cfmu.map.vertical.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selveria.cfmu.map.vertical.model.PolygonIntersectionProfilesModel.ENTER;
import static selveria.cfmu.map.vertical.model.PolygonIntersectionProfilesModel.EXIT;
import static selveria.cfmu.map.vertical.model.PolygonIntersectionProfilesModel.INSIDE;
import static selveria.cfmu.map.vertical.model.PolygonIntersectionProfilesModel.OUTSIDE;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.ModelReferenceFactory;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * The vertical view of a route: each airspace crossed becomes a sub profile whose points split
 * the route's steps where the airspace is entered and left (typed OUTSIDE, ENTER, INSIDE, EXIT),
 * between the airspace's levels clipped to the view's ceiling; only airspaces valid at the view's
 * date take part.
 */
class AirSpaceProfileTest {

  /**
   * Midnight UTC on 1 January of the given year.
   */
  private static DateTime day(int aYear) {
    return new DateTime(LocalDate.of(aYear, 1, 1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /** P0 (4E 50N) - P1 (6E) - P2 (8E) along 50N. */
  private static IRoute route() {
    IPoint[] points = new IPoint[3];
    for (int i = 0; i < points.length; i++) {
      points[i] = DomainObjectFactory.createPoint(
          DomainObjectFactory.createUniqueIdentifier(false, "P" + i, EnvObjectType.POINT), "P" + i, "P" + i, "P" + i,
          4 + 2 * i, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
    }
    // One band, levels 245 to 460, valid on every day for all time.
    WeeklyApplicability always = new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, DayOfWeek.values(), 0, 0, 0, 0)});
    return DomainObjectFactory.createRoute(DomainObjectFactory.createUniqueIdentifier(false, "UN1", EnvObjectType.ROUTE),
        "UN1", RouteType.AR, points, new CdrCategory[]{CdrCategory.ZERO}, new int[]{460, 245, 0, 3},
        new FlightLevelSeries[]{FlightLevelSeries.BLANK}, new WeeklyApplicability[]{always}, 1,
        DateHelper.EPOCH, DateHelper.ETERNITY, null);
  }

  /** 5E-7.5E by 49N-51N, FL100-700, valid from 2020. */
  private static IAirSpace airSpace() {
    return airSpace(new TLcdLonLatPoint(5, 49), new TLcdLonLatPoint(7.5, 49), new TLcdLonLatPoint(7.5, 51),
        new TLcdLonLatPoint(5, 51));
  }

  private static IAirSpace airSpace(ILcdPoint... aPolygon) {
    ISpaceBlock block = DomainObjectFactory.createSpaceBlock(DomainObjectFactory.createAirblock(
        DomainObjectFactory.createUniqueIdentifier(false, "AB1", EnvObjectType.AIRBLOCK), "AB1", aPolygon,
        DateHelper.EPOCH, DateHelper.ETERNITY), 100, 700);
    // Valid from the start of 2020, so a 2019 view date leaves it out and a 2024 one keeps it.
    return DomainObjectFactory.createElementaryAirspace(
        DomainObjectFactory.createUniqueIdentifier(false, "AS1", EnvObjectType.AIRSPACE), "EBBUAS", day(2020),
        DateHelper.ETERNITY, AirspaceType.values()[0], new ISpaceBlock[]{block}, false, null);
  }

  /**
   * Main profile from aStart to aEnd over aRoute, with the default airspace added; no date is set,
   * so each test picks its own.
   */
  private static AirSpaceIntersectionProfilesModel model(IRoute aRoute, String aStart, String aEnd) {
    AirSpaceIntersectionProfilesModel model =
        new AirSpaceIntersectionProfilesModel(ModelReferenceFactory.createGeodeticModelReference(), 600);
    model.setMainProfile(new AirRouteMainProfile(aRoute,
        DomainObjectFactory.createUniqueIdentifier(false, aStart, EnvObjectType.POINT),
        DomainObjectFactory.createUniqueIdentifier(false, aEnd, EnvObjectType.POINT)));
    model.addObject(airSpace());
    return model;
  }

  /** The point types of one step of the main profile. */
  private static List<Integer> types(AirSpaceIntersectionProfilesModel aModel, int aStep) {
    List<Integer> types = new ArrayList<>();
    // profilePointCount(aStep, 0) counts the points of sub profile 0 in that step.
    for (int i = 0; i < aModel.profilePointCount(aStep, 0); i++) {
      types.add(aModel.getSubProfilePointType(i, aStep, 0));
    }
    return types;
  }

  @Test
  void crossedAirSpaceSplitsTheRouteWhereItIsEnteredAndLeft() {
    AirSpaceIntersectionProfilesModel model = model(route(), "P0", "P2");
    model.setDate(day(2024));

    assertEquals(1, model.getProfileCount());
    assertEquals("EBBUAS", model.getObjectLabel(0));
    // The block spans 100 to 700, so the bottom is kept and the top is cut.
    assertEquals(100, model.minZ(0, 0, 0));
    assertEquals(600, model.maxZ(0, 0, 0), "clipped to the view's ceiling");
    assertEquals(List.of(OUTSIDE, ENTER, INSIDE), types(model, 0));
    // Step 0 runs from 4E to 6E and the airspace begins at 5E, so the entry lies at (5 - 4) / (6 -
    // 4) = 0.5 of the step, within the 0.01 tolerance.
    assertEquals(0.5, model.stepLengthRatio(1, 0, 0), 0.01);
    assertEquals(List.of(INSIDE, EXIT, OUTSIDE), types(model, 1));
    // Step 1 runs from 6E to 8E and the airspace ends at 7.5E: (7.5 - 6) / 2 = 0.75.
    assertEquals(0.75, model.stepLengthRatio(1, 1, 0), 0.01);
  }

  @Test
  void routeViewedBackwardsEntersFromTheOtherSide() {
    AirSpaceIntersectionProfilesModel model = model(route(), "P2", "P0");
    model.setDate(day(2024));

    assertEquals(List.of(OUTSIDE, ENTER, INSIDE), types(model, 0));
    // Backwards, step 0 runs from 8E to 6E and the airspace is entered at 7.5E: (8 - 7.5) / 2 =
    // 0.25.
    assertEquals(0.25, model.stepLengthRatio(1, 0, 0), 0.01);
    assertEquals(List.of(INSIDE, EXIT, OUTSIDE), types(model, 1));
    // Step 1 runs from 6E to 4E and the airspace is left at 5E: (6 - 5) / 2 = 0.5.
    assertEquals(0.5, model.stepLengthRatio(1, 1, 0), 0.01);
  }

  @Test
  void airSpaceNotValidAtTheDateIsLeftOut() {
    AirSpaceIntersectionProfilesModel model = model(route(), "P0", "P2");

    // 2019 is before the airspace's start in 2020.
    model.setDate(day(2019));

    assertEquals(0, model.getProfileCount());
  }

  @Test
  void mainProfileWithoutPointsCrossesNoAirSpace() {
    AirSpaceIntersectionProfilesModel model =
        new AirSpaceIntersectionProfilesModel(ModelReferenceFactory.createGeodeticModelReference(), 600);
    model.addObject(airSpace());
    model.setDate(day(2024));

    // Setting the main profile last makes the model recompute with an airspace and a date already
    // present; a trajectory profile built from null gives no points to cross.
    model.setMainProfile(new TrajectoryMainProfile(null));

    assertEquals(0, model.getProfileCount());
  }

  @Test
  void stretchOutsideANotchInTheAirSpaceIsNotDefined() {
    AirSpaceIntersectionProfilesModel model =
        new AirSpaceIntersectionProfilesModel(ModelReferenceFactory.createGeodeticModelReference(), 600);
    // With no start or end point given, step 0 is the 4E to 6E step, as the crossings below show.
    model.setMainProfile(new AirRouteMainProfile(route(), null, null));
    // 4.5E-5.8E by 49N-51N, with a notch from the north between 5E and 5.4E down to 49.5N.
    model.addObject(airSpace(new TLcdLonLatPoint(4.5, 49), new TLcdLonLatPoint(5.8, 49), new TLcdLonLatPoint(5.8, 51),
        new TLcdLonLatPoint(5.4, 51), new TLcdLonLatPoint(5.4, 49.5), new TLcdLonLatPoint(5, 49.5),
        new TLcdLonLatPoint(5, 51), new TLcdLonLatPoint(4.5, 51)));
    model.setDate(day(2024));

    // Along 50N the route enters at 4.5E, leaves into the notch at 5E, re-enters at 5.4E and
    // leaves at 5.8E, all within the 4E to 6E step. 50N is above the notch's floor of 49.5N, so
    // the route crosses the notch.
    assertEquals(List.of(OUTSIDE, ENTER, EXIT, ENTER, EXIT, OUTSIDE), types(model, 0));
    // Stretch 2, ending at the first EXIT, is the inside part from 4.5E to 5E; stretch 3, ending
    // at the second ENTER, is the notch from 5E to 5.4E.
    assertTrue(model.isStepDefined(2, 0, 0));
    assertFalse(model.isStepDefined(3, 0, 0), "the notch between the exit and the re-entry");
  }
}
