/*
 * Places map objects in a MapEnvironment: points at latitude 50 at chosen longitudes, one
 * airspace, and restrictions with a chosen flight plan processing. It then hands
 * MapEnvironment.fly a profile of timed point elements together with airspace, restriction and
 * regulation profiles keyed by unique identifiers. The resulting FlightTrajectory is checked for
 * identity with the map's objects, for the category of each DCT leg and for the per-point record
 * of entries and exits. Profile elements carry only times, and each entry or exit lands on the
 * point whose time matches it: 0, 10 or 20 minutes.
 */
package selveria.cfmu.map.model.profile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.VVDCTRoute;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * A flight profile on published points, as the host hands it over, becomes a flight trajectory
 * whose points, airspaces, restrictions and regulations are the environment objects of the map
 * (looked up through the FlightObjectProvider): a DCT leg that a violated DCT-limit restriction
 * enters is closed at all levels, and the cross reference marks at which point each airspace and
 * restriction is entered and left.
 */
class FlightEnvironmentProfileTest {

  /**
   * Base instant of every flight; at(n) adds n times 60,000 ms, so at(10) is T0 + 600,000.
   */
  private static final long T0 = 1_750_000_000_000L;
  private static final long MIN = 60_000L;
  /**
   * Passed for every point element, so every leg is flown DCT, as fly describes.
   */
  private static final int DCT = 1;

  private final MapEnvironment environment = new MapEnvironment();
  private final DefaultProfileFactory factory = environment.factory;

  private static IUniqueIdentifier uid(String aId, EnvObjectType aType) {
    return MapEnvironment.uid(aId, aType);
  }

  private static DateTime at(int aMinutes) {
    return new DateTime(T0 + aMinutes * MIN);
  }

  private IPoint point(String aId, double aLon) {
    return environment.point(aId, aLon, 50);
  }

  /**
   * Registers a restriction with no applicabilities, routings or conditions, valid from EPOCH to
   * ETERNITY; only aProcessing varies, and the tests show D and F closing a DCT when violated
   * while AF and PT do not.
   */
  private IRestriction restriction(String aId, FlightPlanProcessing aProcessing) {
    return environment.put(aId, EnvObjectType.RESTRICTION, DomainObjectFactory.createRestriction(uid(aId, EnvObjectType.RESTRICTION),
        aId, aId, new CompoundWeeklyVLApplicability[0], new AssociatedRestriction[0], true, aProcessing, RestrictionType.values()[0], new IFlowRouting[0],
        null, new IFlowCondition[0], DateHelper.EPOCH, DateHelper.ETERNITY));
  }

  /**
   * One airspace from a single block over longitude 0.5 to 1.5 and latitude 49 to 51, with the
   * bounds 0 and 660, registered under aId.
   */
  private IAirSpace airSpace(String aId) {
    ILcdPoint[] square = {new TLcdLonLatPoint(0.5, 49), new TLcdLonLatPoint(1.5, 49), new TLcdLonLatPoint(1.5, 51),
        new TLcdLonLatPoint(0.5, 51)};
    ISpaceBlock block = DomainObjectFactory.createSpaceBlock(DomainObjectFactory.createAirblock(
        uid("AB" + aId, EnvObjectType.AIRBLOCK), "AB" + aId, square, DateHelper.EPOCH, DateHelper.ETERNITY), 0, 660);
    return environment.put(aId, EnvObjectType.AIRSPACE, DomainObjectFactory.createElementaryAirspace(uid(aId, EnvObjectType.AIRSPACE),
        aId, DateHelper.EPOCH, DateHelper.ETERNITY, AirspaceType.values()[0], new ISpaceBlock[]{block}, false, null));
  }

  /**
   * The element names its point by id only, and the trajectory resolves that id against the
   * environment's point.
   */
  private BasicPointProfileElement published(String aId, int aMinutes) {
    return environment.published(aId, null, DCT, at(aMinutes));
  }

  /** A flight DCT all the way over the given points (P0 over P1 to P2 at 10 minutes a leg by default). */
  private FlightTrajectory fly(IAirspaceProfile aAirspaces, IRestrictionProfile aRestrictions, IRegulationProfile aRegulations,
                               BasicPointProfileElement... aPoints) {
    // A non-empty varargs array is used as given, so a test can fly a different sequence, such as
    // one over a geo point.
    return environment.fly(at(0), aAirspaces, aRestrictions, aRegulations, aPoints.length > 0 ? aPoints
        : new BasicPointProfileElement[]{published("P0", 0), published("P1", 10), published("P2", 20)});
  }

  @Test
  void publishedProfileTakesTheMapsPointsAirspacesRestrictionsAndRegulations() {
    IPoint p0 = point("P0", 0);
    IPoint p1 = point("P1", 1);
    // P2 only needs to exist so that the third published element resolves; it is checked through
    // its longitude 2.0 below.
    point("P2", 2);
    IAirSpace sector = airSpace("AS1");
    IRestriction dctLimit = restriction("D1", FlightPlanProcessing.D);
    IRestriction tuning = restriction("PT1", FlightPlanProcessing.PT);

    IAirspaceProfile airspaces = factory.createAirspaceProfile();
    // AS1 spans 10 to 20 minutes, so it is entered at P1 and left at P2.
    airspaces.add(factory.createAirspaceProfileElement(uid("AS1", EnvObjectType.AIRSPACE), at(10), at(20), true));
    IRestrictionProfile restrictions = factory.createRestrictionProfile();
    // D1 spans 0 to 10 minutes, P0 to P1, and true marks it violated; PT1 spans P1 to P2 with
    // false, so it ends up among the non-violated restrictions.
    restrictions.add(factory.createRestrictionProfileElement(uid("D1", EnvObjectType.RESTRICTION), at(0), at(10), true));
    restrictions.add(factory.createRestrictionProfileElement(uid("PT1", EnvObjectType.RESTRICTION), at(10), at(20), false));
    IRegulationProfile regulations = factory.createRegulationProfile();
    // REG1 is located at point P1 and REG2 at airspace AS1, so one turns up in the point list and
    // one in the airspace list, with none in the aerodrome list.
    regulations.add(factory.createRegulationProfileElement("REG1", uid("P1", EnvObjectType.POINT), ReferenceLocationCategory.A, true));
    regulations.add(factory.createRegulationProfileElement("REG2", uid("AS1", EnvObjectType.AIRSPACE), ReferenceLocationCategory.G, false));

    FlightTrajectory flight = fly(airspaces, restrictions, regulations);

    // The points are the map's significant points (wrapped with the projected position).
    assertSame(p0, ((IWrapper) flight.getPoint(0)).getWrappedObject());
    assertSame(p1, ((IWrapper) flight.getPoint(1)).getWrappedObject());
    // P2 is checked only by its longitude, 2.0, taken from the map point.
    assertEquals(2.0, flight.getPoint(2).getX(), 1e-9);

    // The violated DCT-limit restriction entered at P0 closes the first DCT leg; the next stays open.
    assertInstanceOf(VVDCTRoute.class, flight.getAirRoute(0));
    // Leg 0 runs from P0 to P1 inside D1's span, and because D1 is violated with processing D, the
    // leg's single category is NOT_AVAILABLE; leg 1 comes after D1's exit and keeps ZERO.
    assertArrayEquals(new CdrCategory[]{CdrCategory.NOT_AVAILABLE}, flight.getAirRoute(0).getCategories());
    assertArrayEquals(new CdrCategory[]{CdrCategory.ZERO}, flight.getAirRoute(1).getCategories());

    assertArrayEquals(new IRestriction[]{dctLimit}, flight.getViolatedRestriction());
    assertArrayEquals(new IRestriction[]{tuning}, flight.getNonViolatedRestriction());
    assertArrayEquals(new IAirSpace[]{sector}, flight.getActiveAirspaces());

    // Cross reference: what is entered and left at each point.
    assertTrue(flight.isViolatedDctLimitRestrictionEntry(0));
    // D1 is left at point 1, the point at 10 minutes.
    assertEquals(List.of(dctLimit), flight.getViolatedDctLimitRestrictionOfExit(1));
    // AS1 starts at 10 minutes, so point 0 enters no airspace; AS1 is entered at point 1 and left
    // at point 2.
    assertFalse(flight.isAirspaceEntry(0));
    assertEquals(List.of(sector), flight.getAirspaceOfEntry(1));
    assertEquals(List.of(sector), flight.getAirspaceOfExit(2));
    assertEquals(List.of(tuning), flight.getProfileTuningRestrictionOfEntry(1));
    assertTrue(flight.isProfileTuningRestrictionExit(2));
    // Point 0 enters only DCT-limit restrictions, which are recorded apart from ordinary violated
    // restrictions, so this is false.
    assertFalse(flight.isViolatedRestrictionEntry(0));

    // Regulations located at the map's point and airspace.
    assertEquals(1, flight.getPointRegulations().length);
    // The point regulation wraps the map's own P1 instance.
    assertSame(p1, flight.getPointRegulations()[0].getWrappedObject());
    assertEquals("REG1", flight.getPointRegulations()[0].getRegulationId());
    assertEquals(1, flight.getAirSpaceRegulations().length);
    assertEquals("REG2", flight.getAirSpaceRegulations()[0].getRegulationId());
    assertEquals(0, flight.getAerodromeRegulations().length);
  }

  @Test
  void dctOverAGeoPointIsOneDctBetweenPublishedPointsClosedOnlyByDctLimits() {
    IPoint p0 = point("P0", 0);
    IPoint p1 = point("P1", 1);
    // Processing F also acts as a DCT limit, while AF, below, does not.
    IRestriction dctLimit = restriction("F1", FlightPlanProcessing.F);
    IRestriction flow = restriction("AF1", FlightPlanProcessing.AF);
    IRestrictionProfile restrictions = factory.createRestrictionProfile();
    restrictions.add(factory.createRestrictionProfileElement(uid("F1", EnvObjectType.RESTRICTION), at(0), at(20), true));
    restrictions.add(factory.createRestrictionProfileElement(uid("AF1", EnvObjectType.RESTRICTION), at(0), at(20), true));

    // P0 - DCT - geo point - DCT - P1
    FlightTrajectory flight = fly(null, restrictions, null, published("P0", 0),
        (BasicPointProfileElement) factory.createGeoPointProfileElement(CoordinateHelper.createCoordinate(1800, 0), 0, null,
            DCT, at(10), 300, 350, true),
        published("P1", 20));

    // Both legs are the one DCT P0-P1, which the violated DCT-limit restriction (F) closes.
    IRoute dct = flight.getAirRoute(0);
    // The geo point is not a published point, so both legs are the same route, which runs from the
    // map's P0 to the map's P1.
    assertSame(dct, flight.getAirRoute(1));
    assertSame(p0, ((IWrapper) dct.getIPoint(0)).getWrappedObject());
    assertSame(p1, ((IWrapper) dct.getIPoint(1)).getWrappedObject());
    // F spans the whole flight, 0 to 20 minutes, and is violated, so the shared DCT is closed.
    assertArrayEquals(new CdrCategory[]{CdrCategory.NOT_AVAILABLE}, dct.getCategories());
    // The violated flow restriction (AF) closes no DCT: it is a violated restriction of the flight.
    assertEquals(List.of(flow), flight.getViolatedRestrictionOfEntry(0));
    // Both restrictions are entered at point 0, but only F is listed as a DCT limit.
    assertEquals(List.of(dctLimit), flight.getViolatedDctLimitRestrictionOfEntry(0));
    // Both restrictions end at 20 minutes, at index 2, because the geo point counts as a point of
    // the trajectory.
    assertEquals(List.of(flow), flight.getViolatedRestrictionOfExit(2));
  }

  @Test
  void dctLimitThatIsNotViolatedLeavesTheDctOpen() {
    point("P0", 0);
    point("P1", 1);
    point("P2", 2);
    IRestriction dctLimit = restriction("D1", FlightPlanProcessing.D);
    IRestrictionProfile restrictions = factory.createRestrictionProfile();
    // D1 covers P0 to P1 as before, but false marks it as not violated.
    restrictions.add(factory.createRestrictionProfileElement(uid("D1", EnvObjectType.RESTRICTION), at(0), at(10), false));

    FlightTrajectory flight = fly(null, restrictions, null);

    // Because D1 is not violated, leg 0 keeps ZERO although D1 has DCT-limit processing.
    assertArrayEquals(new CdrCategory[]{CdrCategory.ZERO}, flight.getAirRoute(0).getCategories());
    assertArrayEquals(new IRestriction[]{dctLimit}, flight.getNonViolatedRestriction());
    assertFalse(flight.isViolatedDctLimitRestrictionEntry(0));
  }
}
