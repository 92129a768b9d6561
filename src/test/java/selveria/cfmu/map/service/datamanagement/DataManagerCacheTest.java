/*
 * Drives DataManager.updateCache against Server, which answers getSystemIds with the ids set on it
 * and getEnvObjects with the held points whose system id was asked for. For every call, Server
 * records the point last-query date, a copy of the bounds and the ids fetched. Each test builds
 * its own manager from properties, the server and a boolean fourth argument, and sets the release
 * before any query. Each test then reads the outcome through getRepository and isInCache. The
 * server's ids and points must be set before each updateCache call. The recorded lists are indexed
 * by call number: entry 0 is the first query, entry 1 the second, and so on.
 */
package selveria.cfmu.map.service.datamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.service.parameter.TimeStampedQueryParameter;
import selveria.cfmu.map.service.provider.InTestServiceLayer;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.ObjectType2DList;

/**
 * The map's area loading (DataManager.updateCache, as MapViewObserver and CacheUpdater call it for
 * the viewed bounds): the ids in the area are asked for, the objects not yet held are fetched into
 * the reference repository, the area is stamped, and the next query of the area asks only for what
 * changed since then. A changed object replaces the one held. The server is a small in-test source.
 */
class DataManagerCacheTest {

  /**
   * Discards every status change and message.
   */
  private static final IStatusListener SILENT = new IStatusListener() {
    @Override
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    @Override
    public void showMessage(short aType, String aMessage) {
    }
  };

  /** The server side: ids of the area and the objects asked for, with what each query carried. */
  static class Server extends InTestServiceLayer {
    /**
     * Returned as the single row of the answer, matching the one-type list the tests query; each
     * test sets this before querying.
     */
    IUniqueIdentifier[] ids;
    List<IPoint> points = new ArrayList<>();
    /**
     * The point-type last-query date of each getSystemIds call, in call order; the cast fails with
     * ClassCastException if a query is not time-stamped.
     */
    List<Long> lastQueryDates = new ArrayList<>();
    /**
     * Cloned so that later changes to the query object do not alter what was recorded.
     */
    List<ILcdBounds> queriedBounds = new ArrayList<>();
    /**
     * The ids asked for in each getEnvObjects call, in call order.
     */
    List<Collection<IUniqueIdentifier>> fetched = new ArrayList<>();

    @Override
    public IUniqueIdentifier[][] getSystemIds(IObjectType2DList aTypes, QueryParameter aQuery, IStatusListener aListener) {
      lastQueryDates.add(((TimeStampedQueryParameter) aQuery).getLastQueryDateAsLong(EnvObjectType.POINT));
      queriedBounds.add(aQuery.getBounds(0).cloneAs2DEditableBounds());
      return new IUniqueIdentifier[][]{ids};
    }

    @Override
    public IEnvironmentObject[] getEnvObjects(Collection<IUniqueIdentifier> aIds, Enum aType, QueryParameter aQuery,
        DecodeContext aContext, DataSource aSource, IStatusListener aListener) {
      // Copied so the record does not follow later changes to the caller's collection.
      fetched.add(new ArrayList<>(aIds));
      // Answers only for held points whose system id is in the request, so an id the server lists
      // but holds no point for yields nothing.
      return points.stream().filter(p -> aIds.contains(p.getSystemId())).toArray(IEnvironmentObject[]::new);
    }

  }

  /**
   * Builds a point at latitude 51 with the given id, name and longitude, valid from EPOCH to
   * ETERNITY; aChanged goes into the identifier and marks the point as changed in the server's
   * answer.
   */
  private static IPoint point(String aId, String aName, double aLon, boolean aChanged) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(aChanged, aId, EnvObjectType.POINT),
        aId, aName, aName, aLon, 51, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  /**
   * Looks the point up by a fresh unchanged identifier, so the lookup does not depend on the flag
   * the stored object carries.
   */
  private static ISignificantPoint held(DataManager aManager, String aId) {
    return (ISignificantPoint) aManager.getRepository().getModel(EnvObjectType.POINT)
        .getOneOfStates(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT));
  }

  @Test
  void areaIsLoadedOnceThenOnlyChangesSinceTheLastQueryAreFetched() {
    Server server = new Server();
    // Only the reload of changed objects is configured ("ROC"); the query bounds take their defaults.
    Properties properties = new Properties();
    properties.setProperty("ROC", "true");
    DataManager manager = new DataManager(SILENT, properties, server, true);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    IObjectType2DList types = new ObjectType2DList(new Enum[][]{{EnvObjectType.POINT}});
    // Covers longitudes 4 to 7 E and latitudes 50 to 53 N, given as x, y, width and height.
    TLcdLonLatBounds area = new TLcdLonLatBounds(4, 50, 3, 3);
    // Passed unchanged to every call, so only the stamping and the ids differ between visits.
    DateTime date = new DateTime(1_750_000_000_000L);

    // First visit: both points of the area are fetched and held.
    server.ids = new IUniqueIdentifier[]{point("P1", "ALPHA", 5, false).getSystemId(), point("P2", "BRAVO", 6, false).getSystemId()};
    server.points.add(point("P1", "ALPHA", 5, false));
    server.points.add(point("P2", "BRAVO", 6, false));
    // Taken just before the first query, as a lower bound for the stamp the second query carries.
    long before = System.currentTimeMillis();
    assertTrue(manager.updateCache(types, area, date, SILENT, false));
    // The first visit has nothing held, so both listed ids are fetched in one call.
    assertEquals(2, server.fetched.get(0).size());
    assertEquals("ALPHA", held(manager, "P1").getName());
    assertEquals("BRAVO", held(manager, "P2").getName());
    // The area is now stamped for points.
    assertTrue(manager.isInCache(area, EnvObjectType.POINT));

    // Second visit: the query carries the time of the first one (to the second), the server says
    // P1 changed, and only P1 is fetched again and replaces the one held.
    server.ids = new IUniqueIdentifier[]{point("P1", "ALPHA", 5, true).getSystemId(), point("P2", "BRAVO", 6, false).getSystemId()};
    server.points.set(0, point("P1", "ALPHA NEW", 5, true));
    manager.updateCache(types, area, date, SILENT, false);
    // Entry 1 is the date the second query carried, i.e. the stamp left by the first.
    long stamped = server.lastQueryDates.get(1);
    // The 1000 ms slack covers truncation to the second: if before is 12 345 ms, a stamp of 12 000
    // ms is 345 ms below it and still passes.
    assertTrue(stamped >= before - 1000 && stamped <= System.currentTimeMillis(), "last query date " + stamped);
    // The expected id was built unchanged with an empty name, yet it equals the id fetched with
    // the changed flag, so id equality here does not depend on that flag.
    assertEquals(List.of(point("P1", "", 5, false).getSystemId()), List.copyOf(server.fetched.get(1)));
    assertEquals("ALPHA NEW", held(manager, "P1").getName());
    // Only one state remains for P1, so the new object replaced the held one rather than being
    // added beside it.
    assertEquals(1, manager.getRepository().getModel(EnvObjectType.POINT).getAllStates(held(manager, "P1").getSystemId()).size());

    // A total update asks for everything since the epoch.
    manager.updateCache(types, area, date, SILENT, true);
    // The true last argument makes the query carry EPOCH instead of the stamp.
    assertEquals(DateHelper.EPOCH.getTime(), server.lastQueryDates.get(2));

    // Clearing the repository forgets the stamped areas.
    manager.clearRepository();
    // After the clear, the area counts as never queried.
    assertFalse(manager.isInCache(area, EnvObjectType.POINT));
  }

  @Test
  void areaNextToTheDateLineIsQueriedAndStampedOnItsOwnCells() {
    Server server = new Server();
    Properties properties = new Properties();
    properties.setProperty("ROC", "true");
    DataManager manager = new DataManager(SILENT, properties, server, true);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    // As after a clear of the local cache: the grid is reset to 'never queried'.
    manager.isInCache(new TLcdLonLatBounds(0, 0, 1, 1), EnvObjectType.POINT);
    // The clear follows the isInCache call above, so the grid exists and is reset rather than
    // created by the query below.
    manager.clearRepository();
    IObjectType2DList types = new ObjectType2DList(new Enum[][]{{EnvObjectType.POINT}});
    server.ids = new IUniqueIdentifier[]{point("P9", "ZULU", 175, false).getSystemId()};
    server.points.add(point("P9", "ZULU", 175, false));

    // The area 170..179 E snaps to the 2-degree cells 170..180 E.
    manager.updateCache(types, new TLcdLonLatBounds(170, 50, 9, 3), new DateTime(1_750_000_000_000L), SILENT, false);
    ILcdBounds asked = server.queriedBounds.get(0);
    assertEquals(170.0, asked.getLocation().getX(), 1e-6);
    // The west edge 170 already lies on a cell border; 179 falls in the cell 178 to 180, so the
    // east edge moves to 180 and the width is 180 − 170 = 10.
    assertEquals(10.0, asked.getWidth(), 1e-6);
    // 176 to 178 E lies inside the stamped cells 170 to 180.
    assertTrue(manager.isInCache(new TLcdLonLatBounds(176, 50, 2, 2), EnvObjectType.POINT));
    // Nothing was loaded west of the date line.
    assertFalse(manager.isInCache(new TLcdLonLatBounds(-100, 50, 2, 2), EnvObjectType.POINT));
  }

  @Test
  void areaAcrossTheDateLineIsNotInCacheUntilQueried() {
    Server server = new Server();
    Properties properties = new Properties();
    properties.setProperty("ROC", "true");
    DataManager manager = new DataManager(SILENT, properties, server, true);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    manager.isInCache(new TLcdLonLatBounds(0, 0, 1, 1), EnvObjectType.POINT);
    manager.clearRepository();
    // The server lists no ids, so nothing is fetched and only the stamping is exercised.
    server.ids = new IUniqueIdentifier[0];
    // 176 E to 176 W
    TLcdLonLatBounds area = new TLcdLonLatBounds(176, 50, 8, 2);

    // Neither side of the line has been queried yet.
    assertFalse(manager.isInCache(area, EnvObjectType.POINT));
    manager.updateCache(new ObjectType2DList(new Enum[][]{{EnvObjectType.POINT}}), area, new DateTime(1_750_000_000_000L), SILENT, false);
    // The area counts as loaded after a query that found nothing, so stamping follows the query,
    // not the objects returned.
    assertTrue(manager.isInCache(area, EnvObjectType.POINT));
  }

  @Test
  void areaQueryLeavesTheLastTotalUpdate() {
    Server server = new Server();
    server.ids = new IUniqueIdentifier[0];
    // Unlike the other tests, the properties are empty and the fourth argument is false.
    DataManager manager = new DataManager(SILENT, new Properties(), server, false);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    // Preset so that any write by the area query would show in the check below.
    manager.getRepository().setLastTotalUpdate(new DateTime(1_750_000_000_000L));

    manager.updateCache(new ObjectType2DList(new Enum[][]{{EnvObjectType.POINT}}), new TLcdLonLatBounds(4, 50, 3, 3),
        new DateTime(1_750_000_000_000L), SILENT, false);

    // The area query left the preset value untouched.
    assertEquals(1_750_000_000_000L, manager.getRepository().getLastTotalUpdate().getTime());
  }
}
