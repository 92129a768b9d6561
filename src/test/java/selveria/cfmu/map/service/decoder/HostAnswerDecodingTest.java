/*
 * Fakes the host with Host, a service layer that keeps, per type and id, writers for each object's
 * states. When asked for ids, Host serialises the matching records into an answer and hands it to
 * the MapDecoder method for that type. Each test registers records, builds a DataManager over the
 * host with a fixed release id, and requests objects by id with a January query referenced to a
 * Monday. It then checks the built objects and host.asked, the sorted id lists of every request
 * per type, which shows how references were batched. The record helpers write fields in the order
 * the decoders read them, so a change to a decoder's layout needs the same change here. The global
 * update test calls MapDecoder.decodeGlobalQueryResult directly on a hand-written stream.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.airspace.TAirSpace;
import selveria.cfmu.map.model.airspace.TConfigurableAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.restriction.FlowConditionElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.EnRouteRoute;
import selveria.cfmu.map.model.route.Route;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.service.provider.InTestServiceLayer;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;

/**
 * The server path of the decoders: DataManager asks its service layer for objects by id, the host
 * answers with the byte stream of each type (written here field by field in the order the
 * decoders' encode methods write them), and the service layer hands it to MapDecoder as
 * CuaDataSource does. The objects a stream refers to (points, aerodromes, airblocks, parts of an
 * airspace) are asked for through the data source forward DataManager gives the decoder, so they
 * come from the host too and end up in the reference repository.
 */
class HostAnswerDecodingTest {

  /**
   * Ignores every status change and message.
   */
  private static final IStatusListener SILENT = new IStatusListener() {
    @Override
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    @Override
    public void showMessage(short aType, String aMessage) {
    }
  };

  /**
   * Noon on Monday 2024-01-08 and on Tuesday 2024-01-09 are used to probe day-based
   * applicabilities, and MONDAY is also the query's reference date.
   */
  private static final DateTime MONDAY = utc(2024, 1, 8, 12);
  private static final DateTime TUESDAY = utc(2024, 1, 9, 12);

  /**
   * Writes one chunk of fields to the stream. Lambdas of this type nest, so an object's record can
   * wrap a route, configuration or restriction body.
   */
  private interface Record {
    void write(ObjectOutputStream aOut) throws IOException;
  }

  /** The host: per type, the record of each object it knows; answers only the ids asked for. */
  private static final class Host extends InTestServiceLayer {
    /**
     * Maps each type to its object ids, and each id to its states in the order they were added. An
     * id with several states answers with all of them.
     */
    final Map<Enum, Map<String, List<Record>>> records = new HashMap<>();
    /**
     * Holds, per type, one sorted id list for each request made, so tests can count requests and
     * see which ids were asked for together.
     */
    final Map<Enum, List<List<String>>> asked = new HashMap<>();
    /**
     * A single decoder serves every request this host answers.
     */
    final MapDecoder decoder = new MapDecoder();

    /**
     * Registers a state that spans EPOCH to ETERNITY.
     */
    void add(EnvObjectType aType, String aId, Record aRecord) {
      add(aType, aId, DateHelper.EPOCH, DateHelper.ETERNITY, aRecord);
    }

    /** A state of the object valid from aStart until aEnd; a further state of the id follows it. */
    void add(EnvObjectType aType, String aId, DateTime aStart, DateTime aEnd, Record aRecord) {
      // The stored record writes the id and the validity start and end before the type-specific
      // fields, so callers' records hold only the fields.
      records.computeIfAbsent(aType, t -> new LinkedHashMap<>()).computeIfAbsent(aId, i -> new ArrayList<>()).add(out -> {
        out.writeUTF(aId);
        out.writeLong(aStart.getTime());
        out.writeLong(aEnd.getTime());
        aRecord.write(out);
      });
    }

    /**
     * Collects the states of every asked id the host knows; an unknown id contributes nothing. The
     * answer holds the type ordinal, the number of records found and then the records. Asking
     * POINT for P1 and GONE gives a count of 1 with only P1's record.
     */
    private byte[] answer(Enum aType, Collection<IUniqueIdentifier> aIds) throws IOException {
      List<Record> found = new ArrayList<>();
      List<String> ids = new ArrayList<>();
      for (IUniqueIdentifier id : aIds) {
        ids.add((String) id.getInternalId());
        found.addAll(records.getOrDefault(aType, Map.of()).getOrDefault(id.getInternalId(), List.of()));
      }
      // Sorting makes the recorded lists independent of the order in which the decoder passes the
      // ids.
      ids.sort(null);
      asked.computeIfAbsent(aType, t -> new ArrayList<>()).add(ids);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeInt(((EnvObjectType) aType).ordinal());
        out.writeInt(found.size());
        for (Record record : found) {
          record.write(out);
        }
      }
      return bytes.toByteArray();
    }

    /**
     * Dispatches the answer to the MapDecoder method for the requested type, passing through the
     * query, decode context, data source and listener. Any type not listed, such as RESTRICTION in
     * these tests, goes to the restriction decoder. The IOException from writing is rethrown
     * unchecked because this override declares none.
     */
    @Override
    public IEnvironmentObject[] getEnvObjects(Collection<IUniqueIdentifier> aIds, Enum aType, QueryParameter aQuery,
        DecodeContext aContext, DataSource aSource, IStatusListener aListener) {
      try {
        byte[] bytes = answer(aType, aIds);
        switch ((EnvObjectType) aType) {
          case POINT:
            return decoder.decodeRetrievePTResult(bytes, aQuery, aContext, aSource, aListener);
          case AERODROME:
            return decoder.decodeRetrieveADResult(bytes, aQuery, aContext, aSource, aListener);
          case AIRBLOCK:
            return decoder.decodeRetrieveABResult(bytes, aQuery, aContext, aSource, aListener);
          case AIRSPACE:
            return decoder.decodeRetrieveASResult(bytes, aQuery, aContext, aSource, aListener);
          case ROUTE:
            return decoder.decodeRetrieveRTResult(bytes, aQuery, aContext, aSource, aListener);
          case SETOFAERODROME:
            return decoder.decodeRetrieveAZResult(bytes, aQuery, aContext, aSource, aListener);
          default:
            return decoder.decodeRetrieveRSResult(bytes, aQuery, aContext, aSource, aListener);
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    @Override
    public IUniqueIdentifier[][] getSystemIds(IObjectType2DList aTypes, QueryParameter aQuery, IStatusListener aListener) {
      // Answers with no system ids at all.
      return new IUniqueIdentifier[0][];
    }

  }

  /**
   * Builds the instant from UTC fields at the given hour, on the minute.
   */
  private static DateTime utc(int aYear, int aMonth, int aDay, int aHour) {
    return new DateTime(LocalDateTime.of(aYear, aMonth, aDay, aHour, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /** One weekly applicability (count 1): always valid on the given days (0 = Sunday), all day. */
  private static void applicability(ObjectOutputStream aOut, int... aDays) throws IOException {
    // The count of 1 comes first, then the single record, so this helper can be used wherever the
    // decoder expects a list of applicabilities.
    aOut.writeInt(1);
    aOut.writeLong(DateHelper.EPOCH.getTime());
    aOut.writeLong(DateHelper.ETERNITY.getTime());
    aOut.writeInt(aDays.length);
    for (int day : aDays) {
      aOut.writeInt(day);
    }
    // The record runs from 00:00 until 00:00, and an until of 00:00 reaches midnight, so each
    // listed day is covered whole.
    aOut.writeInt(0);
    aOut.writeInt(0);
    aOut.writeInt(0);
    aOut.writeInt(0);
  }

  private static void point(Host aHost, String aId, double aLon) {
    aHost.add(EnvObjectType.POINT, aId, pointRecord(aId, aLon));
  }

  /**
   * The id is written for all three names, followed by the longitude, a latitude of 50, two int
   * fields of 0 and a false flag.
   */
  private static Record pointRecord(String aId, double aLon) {
    return out -> {
      out.writeUTF(aId);
      out.writeUTF(aId);
      out.writeUTF(aId);
      out.writeDouble(aLon);
      out.writeDouble(50);
      out.writeInt(0);
      out.writeInt(0);
      out.writeBoolean(false);
    };
  }

  private static void aerodrome(Host aHost, String aId, String aIcao, double aLon) {
    aHost.add(EnvObjectType.AERODROME, aId, aerodromeRecord(aIcao, aLon));
  }

  /**
   * The ICAO code is written twice, followed by the longitude, a latitude of 50.9 and a final 0.
   */
  private static Record aerodromeRecord(String aIcao, double aLon) {
    return out -> {
      out.writeUTF(aIcao);
      out.writeUTF(aIcao);
      out.writeDouble(aLon);
      out.writeDouble(50.9);
      out.writeInt(0);
    };
  }

  private static DataManager manager(Host aHost) {
    // Builds the DataManager over the fake host with empty properties, selecting release Oper452.
    // Decoded objects land in its repository, which held reads.
    DataManager manager = new DataManager(SILENT, new Properties(), aHost, true);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    return manager;
  }

  private static DefaultQueryParameter query() {
    DefaultQueryParameter query = new DefaultQueryParameter();
    // The query period is January 2024, with MONDAY as the reference date.
    query.setPeriod(utc(2024, 1, 1, 0), utc(2024, 2, 1, 0));
    query.setReferenceDate(MONDAY);
    return query;
  }

  private static IUniqueIdentifier id(String aId, EnvObjectType aType) {
    return DomainObjectFactory.createUniqueIdentifier(false, aId, aType);
  }

  /**
   * Returns the instance the manager's repository holds for that id and type. Tests use assertSame
   * against it to show that a decoded reference is the repository's own object.
   */
  private static IEnvironmentObject held(DataManager aManager, String aId, EnvObjectType aType) {
    return (IEnvironmentObject) aManager.getRepository().getModel(aType).getOneOfStates(id(aId, aType));
  }

  @Test
  void routesFromTheHostAreBuiltOnPointsAndAerodromesFetchedThroughTheDataManager() {
    Host host = new Host();
    point(host, "P1", 5);
    point(host, "P2", 6);
    point(host, "P3", 7);
    aerodrome(host, "AD1", "EBBR", 4.5);
    // Airway UN1 P1-P2-P3: one portion, CDR category 0 (ZERO) FL245-460 every day, closed CDR
    // update on Mondays FL300-350 over the whole route.
    host.add(EnvObjectType.ROUTE, "UN1", out -> {
      out.writeUTF("UN1");
      out.writeInt(RouteType.AR.ordinal());
      // The point count comes first, followed by each point id in route order.
      out.writeInt(3);
      out.writeUTF("P1");
      out.writeUTF("P2");
      out.writeUTF("P3");
      out.writeInt(1);
      out.writeInt(0);
      out.writeInt(460);
      out.writeInt(245);
      out.writeInt(0);
      out.writeInt(3);
      out.writeInt(0);
      applicability(out, 0, 1, 2, 3, 4, 5, 6);
      // The CDR update's window is written as [Monday 00:00, Tuesday 00:00), so MONDAY falls
      // inside it and TUESDAY does not.
      out.writeInt(1);
      out.writeBoolean(true);
      out.writeInt(1);
      out.writeUTF("P1");
      out.writeUTF("P3");
      out.writeLong(utc(2024, 1, 8, 0).getTime());
      out.writeLong(utc(2024, 1, 9, 0).getTime());
      out.writeInt(300);
      out.writeInt(350);
      out.writeBoolean(false);
    });
    // SID EBBR1A from aerodrome AD1 to P2, and a route over a point the host does not know.
    host.add(EnvObjectType.ROUTE, "EBBR1A", out -> {
      out.writeUTF("EBBR1A");
      out.writeInt(RouteType.SID.ordinal());
      out.writeInt(2);
      out.writeUTF("AD1");
      out.writeUTF("P2");
      out.writeInt(0);
      out.writeInt(0);
      out.writeBoolean(false);
    });
    // UN2's second point GONE is not known to the host, so that reference cannot be resolved.
    host.add(EnvObjectType.ROUTE, "UN2", out -> {
      out.writeUTF("UN2");
      out.writeInt(RouteType.AR.ordinal());
      out.writeInt(2);
      out.writeUTF("P1");
      out.writeUTF("GONE");
      out.writeInt(0);
      out.writeInt(0);
      out.writeBoolean(false);
    });
    DataManager manager = manager(host);

    // All three routes are asked for in one call, so their references are gathered together before
    // anything is fetched.
    IEnvironmentObject[] routes = manager.getEnvObjects(
        new IUniqueIdentifier[]{id("UN1", EnvObjectType.ROUTE), id("EBBR1A", EnvObjectType.ROUTE), id("UN2", EnvObjectType.ROUTE)},
        EnvObjectType.ROUTE, query());

    // One request per referenced type, for all routes together.
    assertEquals(List.of(List.of("GONE", "P1", "P2", "P3")), host.asked.get(EnvObjectType.POINT));
    // The SID's aerodrome is asked for in a separate, single request of its own type.
    assertEquals(List.of(List.of("AD1")), host.asked.get(EnvObjectType.AERODROME));
    // One unresolved point makes the whole route null, even though P1 itself was fetched.
    assertNull(routes[2], "UN2 refers to a point the host does not have");
    EnRouteRoute airway = (EnRouteRoute) routes[0];
    assertEquals("UN1", airway.getBusinessId());
    assertEquals(3, airway.getPointCount());
    assertSame(held(manager, "P3", EnvObjectType.POINT), airway.getPoint(2));
    assertEquals(1, airway.getCdrUpdateCount());
    // At FL320-330, segment 0 is closed on Monday by the CDR update and open on Tuesday, when only
    // the portion's daily FL245-460 availability applies.
    assertFalse(airway.getRouteSegmentAvailability(0, true, MONDAY, 320, 330).get(0).getOpenInterval().isOpen());
    assertTrue(airway.getRouteSegmentAvailability(0, true, TUESDAY, 320, 330).get(0).getOpenInterval().isOpen());
    Route sid = (Route) routes[1];
    assertSame(held(manager, "AD1", EnvObjectType.AERODROME), sid.getPoint(0));
    assertSame(held(manager, "P2", EnvObjectType.POINT), sid.getPoint(1));
    // The route returned to the caller is the same instance stored in the repository.
    assertSame(airway, held(manager, "UN1", EnvObjectType.ROUTE));
  }
  @Test
  void starFromTheHostEndsAtItsAerodromeAndKeepsItsInitialApproachFix() {
    Host host = new Host();
    point(host, "P1", 5);
    point(host, "P2", 6);
    aerodrome(host, "AD1", "EBBR", 4.5);
    host.add(EnvObjectType.ROUTE, "EBBR2B", out -> {
      out.writeUTF("EBBR2B");
      out.writeInt(RouteType.STAR.ordinal());
      out.writeInt(3);
      out.writeUTF("P1");
      out.writeUTF("P2");
      out.writeUTF("AD1");
      // After the three point ids comes one more id, P2, which the test expects back as the
      // initial approach fix.
      out.writeUTF("P2");
      out.writeInt(0);
      out.writeInt(0);
      out.writeBoolean(false);
    });
    DataManager manager = manager(host);

    Route star = (Route) manager.getEnvObjects(new IUniqueIdentifier[]{id("EBBR2B", EnvObjectType.ROUTE)}, EnvObjectType.ROUTE,
        query())[0];

    // Only P1 and P2 go into a single point request: AD1 is asked for as an aerodrome, and P2,
    // referenced twice, is asked for only once.
    assertEquals(List.of(List.of("P1", "P2")), host.asked.get(EnvObjectType.POINT));
    // The STAR's last point is the aerodrome instance held in the repository.
    assertSame(held(manager, "AD1", EnvObjectType.AERODROME), star.getPoint(2));
    assertEquals(id("P2", EnvObjectType.POINT), star.getInitialApproachFix());
  }

  @Test
  void setOfAerodromesFromTheHostFetchesItsAerodromesInOneRequestAndDropsUnknownOnes() {
    Host host = new Host();
    aerodrome(host, "AD1", "EBBR", 4.5);
    aerodrome(host, "AD2", "EBLG", 5.4);
    host.add(EnvObjectType.SETOFAERODROME, "AZ1", out -> {
      out.writeUTF("BRUSSELS");
      // The implicit aerodromes are written as one string separated by '|', followed by the count
      // and ids of the explicit aerodromes.
      out.writeUTF("lf|ELLX");
      out.writeInt(3);
      out.writeUTF("AD2");
      out.writeUTF("GONE");
      out.writeUTF("AD1");
    });
    DataManager manager = manager(host);

    ISetOfAerodrome set = (ISetOfAerodrome) manager.getEnvObjects(
        new IUniqueIdentifier[]{id("AZ1", EnvObjectType.SETOFAERODROME)}, EnvObjectType.SETOFAERODROME, query())[0];

    // All three explicit ids go into one aerodrome request, including GONE, which the host does
    // not know.
    assertEquals(List.of(List.of("AD1", "AD2", "GONE")), host.asked.get(EnvObjectType.AERODROME));
    assertEquals("BRUSSELS", set.getBusinessId());
    // The repository's set validator puts the aerodromes in an order of its own.
    assertEquals(2, set.getAerodromeCount());
    assertEquals(Set.of(held(manager, "AD1", EnvObjectType.AERODROME), held(manager, "AD2", EnvObjectType.AERODROME)),
        Set.of(set.getAerodrome(0), set.getAerodrome(1)));
    // The explicit ids keep their written order with GONE removed, leaving AD2 and then AD1.
    assertEquals(2, set.getExplicitAerodromeUIDCount());
    assertEquals("AD2", set.getExplicitAerodromeUID(0).getInternalId());
    assertEquals("AD1", set.getExplicitAerodromeUID(1).getInternalId());
    // The implicit string is split at '|' and upper-cased, so "lf" becomes "LF" and "ELLX" stays
    // as it is.
    assertEquals("LF", set.getImplicitAerodrome(0));
    assertEquals("ELLX", set.getImplicitAerodrome(1));
  }

  /** An elementary sector on airblock AB1 at the given levels. */
  private static void sector(Host aHost, String aId, int aLower, int aUpper) {
    aHost.add(EnvObjectType.AIRSPACE, aId, out -> {
      out.writeUTF(aId);
      out.writeInt(AirspaceType.SECTOR.ordinal());
      out.writeInt(SectorType.ES.ordinal());
      out.writeBoolean(false);
      out.writeInt(1);
      applicability(out, 0, 1, 2, 3, 4, 5, 6);
      // One block follows, naming airblock AB1 by id, with the lower and then upper level.
      out.writeInt(1);
      out.writeUTF("AB1");
      out.writeInt(aLower);
      out.writeInt(aUpper);
    });
  }

  /** A configuration of an AUA or cluster: its id, its airspaces and one applicability on the day. */
  private static void configuration(ObjectOutputStream aOut, String aId, int aDay, String... aAirspaces) throws IOException {
    // The configuration id comes first, then the count and ids of its airspaces, then a count of 1
    // and one applicability on aDay.
    aOut.writeUTF(aId);
    aOut.writeInt(aAirspaces.length);
    for (String airspace : aAirspaces) {
      aOut.writeUTF(airspace);
    }
    aOut.writeInt(1);
    applicability(aOut, aDay);
  }

  /** Airblock AB1 and sectors S1 (FL0-245) and S2 (FL245-460) on it. */
  private static Host sectorHost() {
    Host host = new Host();
    host.add(EnvObjectType.AIRBLOCK, "AB1", out -> {
      out.writeUTF("AB1");
      out.writeInt(3);
      // Each corner is a false flag followed by longitude and latitude. A true flag would be
      // followed by a point id instead, as in the global update test.
      for (double[] xy : new double[][]{{4, 50}, {5, 50}, {5, 51}}) {
        out.writeBoolean(false);
        out.writeDouble(xy[0]);
        out.writeDouble(xy[1]);
      }
    });
    sector(host, "S1", 0, 245);
    sector(host, "S2", 245, 460);
    return host;
  }

  /** Airspace AUA1 of type AUA made of S1 and S2 with the given configurations. */
  private static void aua(Host aHost, int aConfigurationCount, Record aConfigurations) {
    aHost.add(EnvObjectType.AIRSPACE, "AUA1", out -> {
      // The name written in the record, EBAUA, differs from the host id AUA1, under which the AUA
      // is asked for and stored.
      out.writeUTF("EBAUA");
      out.writeInt(AirspaceType.AUA.ordinal());
      out.writeInt(SectorType.CS.ordinal());
      out.writeBoolean(false);
      out.writeInt(0);
      // Two member airspaces, S1 and S2, are followed by the configuration count and whatever
      // aConfigurations writes.
      out.writeInt(2);
      out.writeUTF("S1");
      out.writeUTF("S2");
      out.writeInt(aConfigurationCount);
      aConfigurations.write(out);
    });
  }

  private static TConfigurableAirSpace aua(DataManager aManager) {
    return (TConfigurableAirSpace) aManager.getEnvObjects(
        new IUniqueIdentifier[]{id("AUA1", EnvObjectType.AIRSPACE)}, EnvObjectType.AIRSPACE, query())[0];
  }

  @Test
  void auaFromTheHostIsBuiltOnItsSectorsWithItsConfigurations() {
    Host host = sectorHost();
    // Configuration LOW (S1) on Mondays, ALL (S1 and S2) on Tuesdays.
    aua(host, 2, out -> {
      // Day 1 is Monday and day 2 is Tuesday in the 0-based Sunday-first numbering.
      configuration(out, "LOW", 1, "S1");
      configuration(out, "ALL", 2, "S1", "S2");
    });
    DataManager manager = manager(host);

    TConfigurableAirSpace aua = aua(manager);

    // AUA1 is asked for first, and then both of its parts are asked for together in one request.
    assertEquals(List.of(List.of("AUA1"), List.of("S1", "S2")), host.asked.get(EnvObjectType.AIRSPACE));
    assertEquals(AirspaceType.AUA, aua.getAirSpaceType());
    assertEquals(2, aua.getAirSpaceElementCount());
    assertEquals(2, aua.getConfigurationCount());
    assertEquals("LOW", aua.getConfigurationId(0));
    assertEquals(List.of(id("S1", EnvObjectType.AIRSPACE)), List.of(aua.getConfigurationIdsAt(0)));
    assertTrue(aua.getConfigurationActivation(0).isValidForDate(MONDAY));
    assertFalse(aua.getConfigurationActivation(0).isValidForDate(TUESDAY));
    assertEquals("ALL", aua.getConfigurationId(1));
    assertEquals(2, aua.getConfigurationIdsAt(1).length);
    assertTrue(aua.getConfigurationActivation(1).isValidForDate(TUESDAY));
    TAirSpace upper = (TAirSpace) held(manager, "S2", EnvObjectType.AIRSPACE);
    assertEquals(245, upper.getAirSpaceElementMinAlt(0));
    assertEquals(3, ((ISpaceBlock) upper.getAirSpaceElement(0)).getPointCount());
    // Both sectors share AB1, which is fetched and stored only once.
    assertEquals(1, manager.getRepository().getModel(EnvObjectType.AIRBLOCK).size());
  }
  @Test
  void auaConfigurationOnAnUnknownAirspaceIsDroppedAndTheNextOneKept() {
    Host host = sectorHost();
    aua(host, 2, out -> {
      // GAP lists S1 and the unknown GONE; LOW, written after it, lists only S1.
      configuration(out, "GAP", 1, "S1", "GONE");
      configuration(out, "LOW", 2, "S1");
    });

    TConfigurableAirSpace aua = aua(manager(host));

    // The configuration with the unresolved airspace is dropped, and decoding goes on with the
    // next one.
    assertEquals(1, aua.getConfigurationCount());
    assertEquals("LOW", aua.getConfigurationId(0));
  }

  /** A route of the given type over the given points, without portions or CDR updates. */
  private static Record plainRoute(String aName, RouteType aType, String... aPoints) {
    // The name and type ordinal come first, then the point ids, two zero counts and a false flag,
    // the same layout the routes above use when they have nothing after their points.
    return out -> {
      out.writeUTF(aName);
      out.writeInt(aType.ordinal());
      out.writeInt(aPoints.length);
      for (String point : aPoints) {
        out.writeUTF(point);
      }
      out.writeInt(0);
      out.writeInt(0);
      out.writeBoolean(false);
    };
  }

  /** An id of a restriction element and its object type. */
  private static void element(ObjectOutputStream aOut, String aId, EnvObjectType aType) throws IOException {
    // The id is followed by the ordinal of its object type, so the decoder knows which type to
    // fetch it as.
    aOut.writeUTF(aId);
    aOut.writeInt(aType.ordinal());
  }

  /**
   * A PT restriction FL245-660 on Mondays routed over the portion of UN1 from P1 to aEndPoint
   * (route id first, then the start and end point, as the encoder writes a portion), with a
   * condition on SID EBBR1A.
   */
  private static Record portionRestriction(String aEndPoint) {
    return out -> {
      out.writeUTF("RS1");
      out.writeInt(FlightPlanProcessing.PT.ordinal());
      out.writeInt(RestrictionType.values()[0].ordinal());
      out.writeBoolean(true);
      out.writeUTF("portion of UN1");
      // A single applicability on Mondays (day 1) is followed by the restriction's band,
      // FL245-660.
      out.writeInt(1);
      applicability(out, 1);
      out.writeInt(245);
      out.writeInt(660);
      out.writeInt(0);
      // One flow routing with one element of type RTPORTION_IDRELEVANT, its band and three element
      // ids in the order route, start point, end point.
      out.writeInt(1);
      out.writeInt(1);
      out.writeInt(RestrictionRoutingElementType.RTPORTION_IDRELEVANT.ordinal());
      out.writeInt(245);
      out.writeInt(660);
      out.writeInt(3);
      element(out, "UN1", EnvObjectType.ROUTE);
      element(out, "P1", EnvObjectType.POINT);
      element(out, aEndPoint, EnvObjectType.POINT);
      // One condition of type CROSSING with one SID_STAR element, band 0 to 999, over EBBR1A, its
      // aerodrome AD1 and point P2.
      out.writeInt(1);
      out.writeInt(MapLocationType.CROSSING.ordinal());
      out.writeBoolean(false);
      out.writeBoolean(true);
      out.writeInt(1);
      out.writeInt(LocationElementType.SID_STAR.ordinal());
      out.writeInt(0);
      out.writeInt(999);
      out.writeInt(3);
      element(out, "EBBR1A", EnvObjectType.ROUTE);
      element(out, "AD1", EnvObjectType.AERODROME);
      element(out, "P2", EnvObjectType.POINT);
    };
  }

  /**
   * Points P1 to P3, aerodrome AD1 and SID EBBR1A are common to the restriction tests. UN1 is
   * added by each test so that its states can differ.
   */
  private static Host restrictionHost() {
    Host host = new Host();
    point(host, "P1", 5);
    point(host, "P2", 6);
    point(host, "P3", 7);
    aerodrome(host, "AD1", "EBBR", 4.5);
    host.add(EnvObjectType.ROUTE, "EBBR1A", plainRoute("EBBR1A", RouteType.SID, "AD1", "P2"));
    return host;
  }

  private static IRestriction restriction(DataManager aManager) {
    return (IRestriction) aManager.getEnvObjects(new IUniqueIdentifier[]{id("RS1", EnvObjectType.RESTRICTION)},
        EnvObjectType.RESTRICTION, query())[0];
  }

  @Test
  void restrictionFromTheHostIsRoutedOverARoutePortionWithASidStarCondition() {
    Host host = restrictionHost();
    host.add(EnvObjectType.ROUTE, "UN1", plainRoute("UN1", RouteType.AR, "P1", "P2", "P3"));
    host.add(EnvObjectType.RESTRICTION, "RS1", portionRestriction("P3"));
    DataManager manager = manager(host);

    IRestriction restriction = restriction(manager);

    // Both routes the restriction refers to, UN1 from the routing and EBBR1A from the condition,
    // go into one sorted route request.
    assertEquals(List.of(List.of("EBBR1A", "UN1")), host.asked.get(EnvObjectType.ROUTE));
    assertEquals("RS1", restriction.getBusinessId());
    FlowRoutingElementRouteIdRelevantAtom portion =
        (FlowRoutingElementRouteIdRelevantAtom) restriction.getFlowRouting(0).getFlowRoutingElement(0);
    assertEquals(RestrictionRoutingElementType.RTPORTION_IDRELEVANT, portion.getFlowElementType());
    assertEquals(id("UN1", EnvObjectType.ROUTE), portion.getSystemId());
    // The portion from P1 to P3 on UN1 (P1-P2-P3) is expanded to the route's points between its
    // ends, giving 3 points with P2 in the middle.
    assertEquals(3, portion.getPointCount());
    assertSame(held(manager, "P3", EnvObjectType.POINT), portion.getPoint(2));
    assertEquals(245, portion.getMinAltitude());
    IFlowCondition condition = restriction.getFlowCondition(0);
    assertEquals(MapLocationType.CROSSING, condition.getType());
    IFlowConditionElement sid = condition.getFlowConditionElement(0);
    assertEquals(LocationElementType.SID_STAR, sid.getFlowElementType());
    assertEquals(id("EBBR1A", EnvObjectType.ROUTE), ((FlowConditionElementRouteIdRelevantAtom) sid).getSystemId());
    assertSame(held(manager, "AD1", EnvObjectType.AERODROME), ((FlowConditionElementRouteIdRelevantAtom) sid).getPoint(0));
    assertTrue(restriction.isValidForDate(MONDAY));
  }

  @Test
  void routePortionTakesTheRouteStateValidWhenTheRestrictionStarts() {
    Host host = restrictionHost();
    point(host, "P4", 6.5);
    // UN1 runs P1-P2-P3 in January and P1-P4-P3 from February; the restriction starts in February.
    DateTime february = utc(2024, 2, 1, 0);
    // The two states of UN1 split at 1 February: P1-P2-P3 in January, then P1-P4-P3.
    host.add(EnvObjectType.ROUTE, "UN1", utc(2024, 1, 1, 0), february, plainRoute("UN1", RouteType.AR, "P1", "P2", "P3"));
    host.add(EnvObjectType.ROUTE, "UN1", february, DateHelper.ETERNITY, plainRoute("UN1", RouteType.AR, "P1", "P4", "P3"));
    host.add(EnvObjectType.RESTRICTION, "RS1", february, DateHelper.ETERNITY, portionRestriction("P4"));
    DataManager manager = manager(host);

    IRestriction restriction = restriction(manager);

    assertNotNull(restriction, "P4 is on the February state of UN1 only");
    FlowRoutingElementRouteIdRelevantAtom portion =
        (FlowRoutingElementRouteIdRelevantAtom) restriction.getFlowRouting(0).getFlowRoutingElement(0);
    // On the February state, the portion from P1 to P4 covers just P1 and P4, so it has 2 points.
    // P4 is not on the January state.
    assertEquals(2, portion.getPointCount());
    assertSame(held(manager, "P4", EnvObjectType.POINT), portion.getPoint(1));
  }
  /** A section of a global update: the type, the record count, then each record. */
  private static void section(ObjectOutputStream aOut, EnvObjectType aType, Record... aRecords) throws IOException {
    aOut.writeInt(aType.ordinal());
    aOut.writeInt(aRecords.length);
    for (Record record : aRecords) {
      record.write(aOut);
    }
  }

  /** A record of a global update that adds or replaces the object: its id, dates, then its fields. */
  private static Record changed(String aId, Record aFields) {
    return out -> {
      out.writeUTF(aId);
      out.writeLong(DateHelper.EPOCH.getTime());
      out.writeLong(DateHelper.ETERNITY.getTime());
      aFields.write(out);
    };
  }

  /** A record of a global update that removes the object: its id and -1 for the dates. */
  private static Record removed(String aId) {
    return out -> {
      out.writeUTF(aId);
      // A removal writes only one long, -1, and no end date, so the reader must stop after it
      // before the next record.
      out.writeLong(-1);
    };
  }

  @Test
  void globalUpdateFromTheHostAddsReplacesAndRemovesObjectsInTheRepository() throws IOException {
    DataManager manager = manager(new Host());
    // P1 is preloaded with an old name and position so that the update can be seen replacing it,
    // and P2 so that it can be seen removed.
    manager.getRepository().addObject(DomainObjectFactory.createPoint(id("P1", EnvObjectType.POINT), "P1", "P1", "OLD", 5, 50,
        PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false), EnvObjectType.POINT, 1);
    manager.getRepository().addObject(DomainObjectFactory.createPoint(id("P2", EnvObjectType.POINT), "P2", "P2", "P2", 6, 50,
        PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false), EnvObjectType.POINT, 1);
    DateTime lastUpdate = utc(2024, 1, 8, 6);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // The update opens with the last-update time, followed by one section per type in this
      // order. Types with nothing to change are still written, with a count of 0.
      out.writeLong(lastUpdate.getTime());
      section(out, EnvObjectType.AERODROME, changed("AD1", aerodromeRecord("EBBR", 4.5)));
      // P1 is replaced with longitude 5.5, and P2 is removed.
      section(out, EnvObjectType.POINT, changed("P1", pointRecord("P1", 5.5)), removed("P2"));
      // Airblock AB1 from point P1 (by id) over two plain positions.
      section(out, EnvObjectType.AIRBLOCK, changed("AB1", o -> {
        o.writeUTF("AB1");
        o.writeInt(3);
        // The first corner references P1 by id; the other two corners are plain positions.
        o.writeBoolean(true);
        o.writeUTF("P1");
        o.writeBoolean(false);
        o.writeDouble(6);
        o.writeDouble(50);
        o.writeBoolean(false);
        o.writeDouble(6);
        o.writeDouble(51);
      }));
      section(out, EnvObjectType.AIRSPACE);
      section(out, EnvObjectType.ROUTE);
      section(out, EnvObjectType.SETOFAERODROME);
      section(out, EnvObjectType.RESTRICTION);
    }

    // As CuaDataSource.getGlobalEnvObjects does with the forward GlobalCacheManager gives it.
    Object[] result = new MapDecoder().decodeGlobalQueryResult(bytes.toByteArray(), query(), manager.getNextDataSourceForward(), SILENT);

    assertEquals(lastUpdate, result[0]);
    // The second result counts the records applied: AD1, P1, P2 and AB1 make 4.
    assertEquals(4, result[1]);
    assertEquals("EBBR", held(manager, "AD1", EnvObjectType.AERODROME).getBusinessId());
    ISignificantPoint p1 = (ISignificantPoint) held(manager, "P1", EnvObjectType.POINT);
    assertEquals(5.5, p1.getX());
    // P2 is gone and P1 was replaced rather than added again, so one point remains.
    assertEquals(1, manager.getRepository().getModel(EnvObjectType.POINT).size(), "P2 is removed, P1 replaced");
    IAirblock airblock = (IAirblock) held(manager, "AB1", EnvObjectType.AIRBLOCK);
    // The airblock's first corner is the replaced P1 from the same update (x = 5.5), and its third
    // corner is the plain position with x = 6.
    assertSame(p1, airblock.getPoint(0));
    assertEquals(6, airblock.getPoint(2).getX());
  }
  /** A PT restriction with no routing and no condition, associated (FRA) with the given ones. */
  private static Record associatingRestriction(String aName, String... aAssociated) {
    return out -> {
      out.writeUTF(aName);
      out.writeInt(FlightPlanProcessing.PT.ordinal());
      out.writeInt(RestrictionType.values()[0].ordinal());
      out.writeBoolean(true);
      out.writeUTF(aName);
      // A zero count is followed by the associated restrictions, each written as its id and the
      // FRA type ordinal, and then two more zero counts.
      out.writeInt(0);
      out.writeInt(aAssociated.length);
      for (String associated : aAssociated) {
        out.writeUTF(associated);
        out.writeInt(AssociatedRestrictionType.FRA.ordinal());
      }
      out.writeInt(0);
      out.writeInt(0);
    };
  }

  @Test
  void associatedRestrictionMissingFromTheAnswerIsFetchedFromTheHostAndResolved() {
    Host host = new Host();
    // RS1 is associated with RS2, and RS2 is associated with nothing.
    host.add(EnvObjectType.RESTRICTION, "RS1", associatingRestriction("RS1", "RS2"));
    host.add(EnvObjectType.RESTRICTION, "RS2", associatingRestriction("RS2"));
    DataManager manager = manager(host);

    IRestriction restriction = restriction(manager);

    // RS2 is asked for in a second request, made after the answer for RS1 showed it was missing.
    assertEquals(List.of(List.of("RS1"), List.of("RS2")), host.asked.get(EnvObjectType.RESTRICTION));
    assertEquals(AssociatedRestrictionType.FRA, restriction.getAssociatedRestriction(0).getType());
    // The association resolves to the RS2 instance held in the repository, not a separate copy.
    assertSame(held(manager, "RS2", EnvObjectType.RESTRICTION), restriction.getAssociatedRestriction(0).getRestriction());
  }
}
