/*
 * Drives AupManager over a static-model Repository: each MapAup carries a one-day period and some
 * routes, and after each addAUP or removeAUP the test looks for routes in the ROUTE model by
 * system id. An AUP whose name and period equal one already held is ignored, routes included,
 * while the same name with another period is accepted. Listener events are collected in order to
 * confirm that only accepted additions and the removal are reported.
 */
package selveria.cfmu.map.model.aup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * Plotting an AUP (DefaultMapComponent.plot/unplot through AupManager) puts its routes into the
 * AUP repository once per AUP name and period, and unplotting takes them out again.
 */
class AupManagerTest {

  private static IPoint point(String aId, double aLon) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, aLon, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  /**
   * Makes a route from P0 at longitude 4 to P1 at longitude 5, with one category, ZERO, and a
   * single applicability over every day from EPOCH to ETERNITY; only the id differs between calls,
   * so routes are told apart by system id alone.
   */
  private static IRoute route(String aId) {
    WeeklyApplicability always = new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, DayOfWeek.values(), 0, 0, 0, 0)});
    return DomainObjectFactory.createRoute(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.ROUTE), aId,
        RouteType.values()[0], new IPoint[]{point("P0", 4), point("P1", 5)}, new CdrCategory[]{CdrCategory.ZERO},
        new int[]{460, 245, 0, 2}, new FlightLevelSeries[]{FlightLevelSeries.BLANK}, new WeeklyApplicability[]{always}, 1,
        DateHelper.EPOCH, DateHelper.ETERNITY, null);
  }

  /**
   * The period runs from aStart to 86,400,000 ms, one day, later.
   */
  private static MapAup aup(String aName, long aStart, IRoute... aRoutes) {
    MapAup aup = new MapAup(aName, PeriodHelper.createPeriod(new DateTime(aStart), new DateTime(aStart + 86_400_000L)), null);
    for (IRoute route : aRoutes) {
      aup.addRoute(route);
    }
    return aup;
  }

  private static Object find(Repository aRepository, IRoute aRoute) {
    IUniqueIdentifier id = aRoute.getSystemId();
    // Yields null when the route is not in the ROUTE model, and the test reads null as not
    // plotted.
    return aRepository.getModel(EnvObjectType.ROUTE).getOneOfStates(id);
  }

  @Test
  void plottedAupRoutesAreInTheRepositoryUntilUnplotted() {
    Repository repository = new Repository("aup", new StaticModelFactory(), 0);
    AupManager manager = new AupManager(repository);
    List<Integer> events = new ArrayList<>();
    manager.addListener(aEvent -> events.add(aEvent.getType()));
    IRoute un1 = route("UN1");
    IRoute um2 = route("UM2");

    MapAup monday = aup("AUP1", 1_700_000_000_000L, un1);
    manager.addAUP(monday);
    // Same name and start as monday, so the manager treats it as the same AUP: it is not listed
    // and its route UM2 is never plotted.
    manager.addAUP(aup("AUP1", 1_700_000_000_000L, um2));
    assertEquals(List.of(monday), manager.getAups(), "same name and period is the same AUP");
    assertNotNull(find(repository, un1));
    assertNull(find(repository, um2));

    // Starts 86,400,000 ms after monday, exactly where monday's period ends, so the periods differ
    // and this AUP is accepted together with UM2.
    MapAup tuesday = aup("AUP1", 1_700_086_400_000L, um2);
    manager.addAUP(tuesday);
    assertNotNull(find(repository, um2), "same name, other period");

    // Removing monday takes out only its own route UN1; UM2 stays because it came in with tuesday.
    manager.removeAUP(monday);
    assertNull(find(repository, un1));
    assertNotNull(find(repository, um2));
    assertEquals(List.of(tuesday), manager.getAups());
    // Two additions and one removal are reported; the rejected duplicate produced no event.
    assertEquals(List.of(AupManagerEvent.AUP_ADDED, AupManagerEvent.AUP_ADDED, AupManagerEvent.AUP_REMOVED), events);
  }
}
