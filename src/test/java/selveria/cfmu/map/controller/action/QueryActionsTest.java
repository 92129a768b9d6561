/*
 * Tests the two map queries against objects placed directly in a DataManager repository. No server
 * or host component is reachable: NO_SERVER and the parameter provider throw AssertionError if
 * asked. Each test fills the repository through addObjects and builds the query action with the
 * shared parameters and a supplier of the manager. It then compares the internal ids of the found
 * objects as a set, so result order does not matter. The point and route helpers give every object
 * a validity from DateHelper.EPOCH to DateHelper.ETERNITY, so it is valid in any map period.
 */
package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.IDSource;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.service.provider.ServiceLayer;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IStatusListener;

/**
 * The map's queries on the loaded data, as Map builds them for the popup menu: "PT and AD
 * contained" (ContainsPointQueryAction: the points whose position lies inside the selected shape)
 * and "where used" (WhereUsedQueryAction: the routes that pass through the selected point).
 */
class QueryActionsTest {

  /**
   * A status listener that drops every message, for the DataManager constructor.
   */
  private static final IStatusListener SILENT = new IStatusListener() {
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    public void showMessage(short aType, String aMessage) {
    }
  };

  /** The queries read the data already loaded into the repository: the server is never asked. */
  private static final ServiceLayer NO_SERVER = new ServiceLayer() {
    public DataSource getDataSource() {
      throw new AssertionError("server asked");
    }

    public IDSource getIDSource() {
      throw new AssertionError("server asked");
    }

    public GlobalDataSource getGlobalDataSource() {
      throw new AssertionError("server asked");
    }
  };

  /**
   * Rebuilt before each test and cleaned after it. It is the only thing the parameter provider
   * hands out.
   */
  private MapContext context;
  private DataManager manager;
  private IServiceParameterProvider parameters;

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @BeforeEach
  void setUp() {
    // A map period of one day: the two instants are 86,400,000 ms apart.
    context = new MapContext(PeriodHelper.createPeriod(new DateTime(1_700_000_000_000L), new DateTime(1_700_086_400_000L)));
    // Built on NO_SERVER, so any attempt by a query to fetch data fails the test instead of
    // reaching out.
    manager = new DataManager(SILENT, new Properties(), NO_SERVER, true);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    // The queries may read only the map context; asking for either host component fails the test.
    parameters = new IServiceParameterProvider() {
      public MapContext getMapContext() {
        return context;
      }

      public EnvApplicationControllerStub getEnvComponent() {
        throw new AssertionError("host asked");
      }

      public AtfcmApplicationControllerStub getAtfcmComponent() {
        throw new AssertionError("host asked");
      }
    };
  }

  @AfterEach
  void cleanUp() {
    // The application-wide mapCurrentDate setting is reset to null, so no state in
    // TApplicationSettings carries over to the next test.
    context.clean();
    TApplicationSettings.getApplicationSettings().set("mapCurrentDate", null, this);
  }

  private static IPoint point(String aId, double aLon, double aLat) {
    // One string serves as id and as every name of the point; the point and navaid types are
    // simply the first enum constants, and the trailing false is passed as is.
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, aLon, aLat, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  private static IRoute route(String aId, IPoint... aPoints) {
    // An applicability covering every day of the week over the whole validity, so the route counts
    // as applicable at any time.
    WeeklyApplicability always = new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, DayOfWeek.values(), 0, 0, 0, 0)});
    // The given points become the route's points in order; the array arguments are passed as they
    // stand, the last int being the point count.
    return DomainObjectFactory.createRoute(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.ROUTE), aId,
        RouteType.values()[0], aPoints, new CdrCategory[]{CdrCategory.ZERO}, new int[]{460, 245, 0, aPoints.length},
        new FlightLevelSeries[]{FlightLevelSeries.BLANK}, new WeeklyApplicability[]{always}, 1, DateHelper.EPOCH,
        DateHelper.ETERNITY, null);
  }

  private static Set<String> ids(Map<?, ?> aFound) {
    // Keys of the result are ignored; every value must be an IUnique, and its internal id in
    // string form is what the assertions compare.
    return aFound.values().stream().map(o -> ((IUnique) o).getSystemId().getInternalId().toString())
        .collect(Collectors.toSet());
  }

  @Test
  void pointsInsideTheSelectedShapeAreFound() {
    // a triangle (4,50) (8,50) (4,54): (5,51) is inside, (7.5,53.5) only inside its bounding box
    manager.getRepository().addObjects(new Object[]{point("IN", 5, 51), point("CORNER", 7.5, 53.5), point("OUT", 10, 51)},
        EnvObjectType.POINT, 0);
    // The triangle's hypotenuse runs from (8,50) to (4,54), the line lon + lat = 58. IN gives 5 +
    // 51 = 56, inside. CORNER gives 7.5 + 53.5 = 61, outside even though it lies in the box 4..8
    // by 50..54. OUT at lon 10 is outside the box too.
    TLcdLonLatPolygon triangle = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(4, 50), new TLcdLonLatPoint(8, 50), new TLcdLonLatPoint(4, 54)}, false));

    Map<?, ?> found = new ContainsPointQueryAction(parameters, () -> manager).findContainsHash(triangle, EnvObjectType.POINT, false);

    // Only IN passes, so the query tests containment in the polygon itself, not in its bounding
    // box.
    assertEquals(Set.of("IN"), ids(found));
  }

  @Test
  void routesThroughTheSelectedPointAreFound() {
    IPoint p1 = point("P1", 5, 51);
    IPoint p2 = point("P2", 6, 52);
    IPoint p3 = point("P3", 5.5, 51.2);
    // P4 is never added to the repository; it exists only as a point of route UM2.
    manager.getRepository().addObjects(new Object[]{p1, p2, p3}, EnvObjectType.POINT, 0);
    // UN1 goes through P1; UM2 passes close by P1 but does not use it
    manager.getRepository().addObjects(new Object[]{route("UN1", p1, p2), route("UM2", point("P4", 4.9, 51), p3)},
        EnvObjectType.ROUTE, 0);

    // The query is given P1 itself, the selected point.
    Map<?, ?> found = new WhereUsedQueryAction(parameters, () -> manager).findWhereUsedHash(p1, EnvObjectType.ROUTE);

    // UM2 lies within 0.1 degree of P1 through P4 but does not use P1, so a route is found only
    // when P1 is one of its points, not when it merely passes close by.
    assertEquals(Set.of("UN1"), ids(found));
  }
}
