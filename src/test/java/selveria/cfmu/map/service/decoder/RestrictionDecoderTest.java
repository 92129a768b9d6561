/*
 * Builds a Repository of points, an aerodrome, routes and restrictions through
 * DomainObjectFactory. It writes the repository to a cache file with CacheFiles.writtenAndRead and
 * checks what the second repository reads back. referenceData is the shared base, and the later
 * tests add their own routes and restrictions to it before writing. The assertSame checks show
 * that references inside a restriction are resolved to the objects read from the same file, not to
 * the originals or to fresh copies.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.cua.domain.env.ccams.SsrCodeUsage;
import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.FlowConditionElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.FlowConditionHSPT;
import selveria.cfmu.map.model.restriction.FlowRouting;
import selveria.cfmu.map.model.restriction.FlowRoutingElementDCTAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.ISsrCodeRange;
import selveria.cfmu.map.model.restriction.SsrCodeDefinition;
import selveria.cfmu.map.model.restriction.SsrCodeRange;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Restrictions as the map keeps them in its cache file: overall applicabilities, flow routings
 * and flow conditions refer to points and aerodromes by id, an SSR code restriction carries its
 * code ranges, and an associated restriction refers to another restriction of the same file.
 */
class RestrictionDecoderTest {

  /**
   * JUnit gives each test its own temporary directory, so every test writes to a separate cache
   * file.
   */
  @TempDir
  Path fDir;

  /**
   * Gives the UTC epoch milliseconds for a day and hour of the fixed month the tests use.
   */
  private static DateTime utc(int aDay, int aHour) {
    return new DateTime(LocalDateTime.of(2024, 1, aDay, aHour, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /**
   * Uses one string as id and as all names, with latitude 50, the first PointType and PointNvaType
   * and validity from EPOCH to ETERNITY. Two calls with the same id build equal system ids, which
   * later tests use to look up read copies.
   */
  private static ISignificantPoint point(String aId, double aLon) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, aLon, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  /**
   * Monday to Friday over the whole validity range, with the window given as 6, 0 and 22, 0. The
   * assertions confirm that 10:00 is inside it and 23:00 is outside.
   */
  private static WeeklyApplicability weekdays() {
    return new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, new DayOfWeek[]{DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY}, 6, 0, 22, 0);
  }

  private static IRestriction restriction(String aId, FlightPlanProcessing aType, AssociatedRestriction[] aAssociated,
      IFlowRouting[] aRoutings, SsrCodeDefinition aSsr, IFlowCondition[] aConditions) {
    // The single band allows levels 245 to 660, which is why level 300 applies and level 100 does
    // not.
    CompoundWeeklyVLApplicability band = new CompoundWeeklyVLApplicability(new WeeklyApplicability[]{weekdays()}, 245, 660);
    return DomainObjectFactory.createRestriction(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.RESTRICTION), aId, "test " + aId,
        new CompoundWeeklyVLApplicability[]{band}, aAssociated, true, aType, RestrictionType.values()[0],
        aRoutings, aSsr, aConditions, DateHelper.EPOCH, DateHelper.ETERNITY);
  }

  /**
   * Points P0-P2, aerodrome EBBR, a route (the restrictions are read once routes are loaded),
   * EBBR5 (PT: direct P0 to EBBR at FL245-460 when crossing P2) and EBBR6 (SC: codes 1000-1077,
   * associated with EBBR5).
   */
  private static Repository referenceData() {
    Repository repository = CacheFiles.repository();
    ISignificantPoint[] points = {point("P0", 4), point("P1", 5), point("P2", 6)};
    for (ISignificantPoint point : points) {
      repository.addObject(point, EnvObjectType.POINT, 1);
    }
    IPoint aerodrome = (IPoint) DomainObjectFactory.createAerodrome(
        DomainObjectFactory.createUniqueIdentifier(false, "AD1", EnvObjectType.AERODROME), "EBBR",
        4.5, 50.875, AerodromeType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY);
    repository.addObject(aerodrome, EnvObjectType.AERODROME, 1);
    repository.addObject(DomainObjectFactory.createRoute(
        DomainObjectFactory.createUniqueIdentifier(false, "UN1", EnvObjectType.ROUTE), "UN1", RouteType.AR, points,
        new CdrCategory[]{CdrCategory.ZERO}, new int[]{460, 245, 0, 3}, new FlightLevelSeries[]{FlightLevelSeries.BLANK},
        new WeeklyApplicability[]{new CompoundWeeklyApplicability(new WeeklyApplicability[]{weekdays()})}, 1, DateHelper.EPOCH, DateHelper.ETERNITY, null), EnvObjectType.ROUTE, 1);

    // The DCT element holds the P0 point and the aerodrome objects themselves. After the round
    // trip they must come back resolved to the read repository's instances.
    IRestriction pt = restriction("EBBR5", FlightPlanProcessing.PT, new AssociatedRestriction[0],
        new IFlowRouting[]{new FlowRouting(new IFlowRoutingElement[]{
            new FlowRoutingElementDCTAtom(RestrictionRoutingElementType.DCT_SEGMENT, points[0], aerodrome, 245, 460)})},
        null, new IFlowCondition[]{new FlowConditionHSPT(new IFlowConditionElement[]{
            new FlowConditionElementSignificantPointAtom(LocationElementType.SIGNIFICANT_POINT, points[2], 0, 999)},
            MapLocationType.CROSSING, true, true)});
    repository.addObject(pt, EnvObjectType.RESTRICTION, 1);
    // EBBR6 holds the EBBR5 object itself as its associated restriction. The read side must
    // resolve it to the EBBR5 read from the file.
    repository.addObject(restriction("EBBR6", FlightPlanProcessing.SC,
        new AssociatedRestriction[]{new AssociatedRestriction(pt, AssociatedRestrictionType.FRA)}, new IFlowRouting[0],
        new SsrCodeDefinition(SsrCodeUsage.RESERVED, new ISsrCodeRange[]{new SsrCodeRange(1000, 1077)}),
        new IFlowCondition[0]), EnvObjectType.RESTRICTION, 1);
    return repository;
  }

  /**
   * Looks up by a newly built identifier, so it relies on an identifier with the same id and type
   * finding the stored object.
   */
  private static IRestriction find(Repository aRepository, String aId) {
    return (IRestriction) aRepository.getModel(EnvObjectType.RESTRICTION).getOneOfStates(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.RESTRICTION));
  }

  @Test
  @Timeout(30)
  void restrictionsWrittenToCacheFileReadBackWithRoutingsConditionsCodesAndAssociations() throws Exception {
    // The file is written from referenceData and read into a separate repository, so every later
    // assertion concerns read objects.
    Repository read = CacheFiles.writtenAndRead(fDir, referenceData());

    // Exactly the two restrictions of referenceData come back.
    assertEquals(2, read.getModel(EnvObjectType.RESTRICTION).size());
    IRestriction pt = find(read, "EBBR5");
    assertEquals(FlightPlanProcessing.PT, pt.getType());
    assertEquals("test EBBR5", pt.getDescription());
    // Trace: day 8 at 10:00 is a weekday inside the window and 300 is within 245-660, giving true.
    // At 23:00 the time is outside the window, and level 100 is below 245, so both give false.
    assertTrue(pt.isApplicableFor(utc(8, 10), 300, 300));
    assertFalse(pt.isApplicableFor(utc(8, 23), 300, 300));
    assertFalse(pt.isApplicableFor(utc(8, 10), 100, 100));

    IFlowRoutingElement direct = pt.getFlowRouting(0).getFlowRoutingElement(0);
    assertEquals(RestrictionRoutingElementType.DCT_SEGMENT, direct.getFlowElementType());
    assertEquals(245, direct.getMinAltitude());
    assertEquals(460, direct.getMaxAltitude());
    // The routing's first point must be the very instance in the read POINT model, found through
    // the id of a newly built P0.
    assertSame(read.getModel(EnvObjectType.POINT).getOneOfStates(point("P0", 4).getSystemId()), direct.getElement(0));
    // The aerodrome end is only compared by business id, not by identity.
    assertEquals("EBBR", direct.getElement(1).getBusinessId());

    IFlowCondition crossing = pt.getFlowCondition(0);
    assertEquals(MapLocationType.CROSSING, crossing.getType());
    assertTrue(crossing.isReferenceLocation());
    assertEquals("P2", crossing.getFlowConditionElement(0).getElement(0).getBusinessId());

    IRestriction sc = find(read, "EBBR6");
    assertEquals(SsrCodeUsage.RESERVED, sc.getSsrCodeDefinition().getSsrCodeUsage());
    assertEquals(1000, sc.getSsrCodeDefinition().getSsrCodeRange(0).getLower());
    assertEquals(1077, sc.getSsrCodeDefinition().getSsrCodeRange(0).getUpper());
    // Here pt is the read EBBR5, so the association points to the restriction read from the same
    // file.
    assertSame(pt, sc.getAssociatedRestriction(0).getRestriction());
    assertEquals(AssociatedRestrictionType.FRA, sc.getAssociatedRestriction(0).getType());
  }
  @Test
  @Timeout(30)
  void routePortionAndSidStarRestrictionReadBackOnTheRoutesOfTheFile() throws Exception {
    Repository written = referenceData();
    // Only one route and one aerodrome exist at this point, so the first element of each model is
    // unambiguous.
    IRoute airway = (IRoute) written.getModel(EnvObjectType.ROUTE).elements().nextElement();
    IPoint aerodrome = (IPoint) written.getModel(EnvObjectType.AERODROME).elements().nextElement();
    // The SID runs from the aerodrome to UN1's point at index 1, which is P1.
    IRoute sid = DomainObjectFactory.createRoute(
        DomainObjectFactory.createUniqueIdentifier(false, "EBBR1A", EnvObjectType.ROUTE), "EBBR1A", RouteType.SID,
        new IPoint[]{aerodrome, (IPoint) airway.getPoint(1)}, new CdrCategory[0], new int[0], new FlightLevelSeries[0],
        new WeeklyApplicability[0], 0, DateHelper.EPOCH, DateHelper.ETERNITY, null);
    written.addObject(sid, EnvObjectType.ROUTE, 1);
    // UN1 from P2 back to P1, departing by EBBR1A.
    written.addObject(restriction("EBBR7", FlightPlanProcessing.PT, new AssociatedRestriction[0],
        new IFlowRouting[]{new FlowRouting(new IFlowRoutingElement[]{new FlowRoutingElementRouteIdRelevantAtom(
            RestrictionRoutingElementType.RTPORTION_IDRELEVANT, airway, point("P2", 6).getSystemId(),
            point("P1", 5).getSystemId(), 245, 460)})},
        null, new IFlowCondition[]{new FlowConditionHSPT(new IFlowConditionElement[]{
            new FlowConditionElementRouteIdRelevantAtom(LocationElementType.SID_STAR, sid, null, null, 0, 999)},
            MapLocationType.CROSSING, false, true)}), EnvObjectType.RESTRICTION, 1);

    Repository read = CacheFiles.writtenAndRead(fDir, written);

    IRestriction restriction = find(read, "EBBR7");
    FlowRoutingElementRouteIdRelevantAtom portion =
        (FlowRoutingElementRouteIdRelevantAtom) restriction.getFlowRouting(0).getFlowRoutingElement(0);
    assertEquals(RestrictionRoutingElementType.RTPORTION_IDRELEVANT, portion.getFlowElementType());
    assertEquals("UN1", portion.getRoute().getBusinessId());
    // The portion counts 2 points, and its ends are read at element indexes 0 and 2.
    assertEquals(2, portion.getPointCount());
    assertEquals("P2", portion.getElement(0).getBusinessId());
    assertEquals("P1", portion.getElement(2).getBusinessId());
    assertEquals(460, portion.getMaxAltitude());
    IFlowConditionElement departure = restriction.getFlowCondition(0).getFlowConditionElement(0);
    assertEquals(LocationElementType.SID_STAR, departure.getFlowElementType());
    // The atom was written with null for both points, yet element 0 reads back as EBBR, the SID's
    // first point. Element 1 is the SID instance of the read ROUTE model.
    assertSame(read.getModel(EnvObjectType.ROUTE).getOneOfStates(sid.getSystemId()), departure.getElement(1));
    assertEquals("EBBR", departure.getElement(0).getBusinessId());
  }

  @Test
  @Timeout(30)
  void associationWithARestrictionMissingFromTheFileIsDropped() throws Exception {
    Repository written = referenceData();
    // EBBR9 is built but never added to the repository, so it is not in the written file.
    IRestriction missing = restriction("EBBR9", FlightPlanProcessing.PT, new AssociatedRestriction[0], new IFlowRouting[0],
        null, new IFlowCondition[0]);
    written.addObject(restriction("EBBR8", FlightPlanProcessing.PT,
        new AssociatedRestriction[]{new AssociatedRestriction(missing, AssociatedRestrictionType.FRA)}, new IFlowRouting[0],
        null, new IFlowCondition[0]), EnvObjectType.RESTRICTION, 1);

    Repository read = CacheFiles.writtenAndRead(fDir, written);

    // EBBR8 is still read, but with zero associations: the reference that cannot be resolved is
    // dropped and no error is raised.
    assertEquals(0, find(read, "EBBR8").getAssociatedRestrictionsCount());
  }
}
