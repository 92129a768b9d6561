/*
 * Answers the map's reference lookups from a plain map. Tests store environment objects by
 * identifier with put or point, and the overridden FlightObjectProvider getters read them back,
 * ignoring the date. The public factory is built with this instance as its provider. fly also
 * hands this instance to the visitor, so published elements that name point and route ids resolve
 * against the same map. Objects should therefore be stored before fly builds a trajectory.
 */
package selveria.cfmu.map.model.profile;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * Test helper: the environment objects of the map by id, answering the lookups of flight profiles
 * (the program asks the map view's reference repository), and flights on them made as the host
 * hands them over (DefaultProfileFactory) and as ProfilesManager builds them
 * (CreateFlightTrajectoriesVisitor).
 */
public class MapEnvironment extends FlightObjectProvider {

  /**
   * Keyed by the identifier uid makes from id and object type, so one id under two types gives two
   * entries; values are untyped and cast by each getter.
   */
  private final Map<IUniqueIdentifier, Object> objects = new HashMap<>();

  public final DefaultProfileFactory factory = new DefaultProfileFactory(this);

  public MapEnvironment() {
    super(null);
  }

  /**
   * Storing and referring both go through this method with the same arguments, so an object put
   * under an id and type is found again from a reference made the same way.
   */
  public static IUniqueIdentifier uid(String aId, EnvObjectType aType) {
    return DomainObjectFactory.createUniqueIdentifier(false, aId, aType);
  }

  /**
   * Replaces any object already stored under the same id and type, and returns aObject so callers
   * keep the typed value.
   */
  public <T> T put(String aId, EnvObjectType aType, T aObject) {
    objects.put(uid(aId, aType), aObject);
    return aObject;
  }

  /** A significant point, always valid. */
  public IPoint point(String aId, double aLon, double aLat) {
    // The id serves as every name, the point uses the first constants of PointType and
    // PointNvaType, and it is valid from EPOCH to ETERNITY.
    return put(aId, EnvObjectType.POINT, DomainObjectFactory.createPoint(uid(aId, EnvObjectType.POINT), aId, aId, aId, aLon,
        aLat, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false));
  }

  /** A published point of a flight at FL300, RFL 350; aRoute null for a DCT or unknown leg. */
  public BasicPointProfileElement published(String aId, String aRoute, int aRouteType, DateTime aTime) {
    // The element holds only identifiers, so its point, and its route when aRoute is given,
    // resolve only if they were stored here under POINT and ROUTE.
    return (BasicPointProfileElement) factory.createPublishedPointProfileElement(uid(aId, EnvObjectType.POINT),
        aRoute == null ? null : uid(aRoute, EnvObjectType.ROUTE), aRouteType, aTime, 300, 350, true);
  }

  /** The estimated trajectory of flight ABC123 off blocks at aIobt over the given points. */
  public FlightTrajectory fly(DateTime aIobt, IAirspaceProfile aAirspaces, IRestrictionProfile aRestrictions,
                              IRegulationProfile aRegulations, BasicPointProfileElement... aPoints) {
    IProfile profile = factory.createProfile("AA123456", "ABC123", aIobt, null, 350);
    IPointProfile points = factory.createPointProfile();
    for (BasicPointProfileElement point : aPoints) {
      points.add(point);
    }
    ((FlightProfile) profile).addProfiles(points, aAirspaces, aRestrictions, aRegulations,
        new PreferenceKey<>("chmi.atfm.flights.general.estimatedColor", Color.class),
        new PreferenceKey<>(FlightTrajectory.ESTIMATED_DESCRIPTION_PROPERTY_NAME, String.class), "120", 1);
    // The flight list is made, filled and visited in one go, so each call yields a fresh
    // trajectory.
    IProfileListProxy list = factory.createFlightListProxy("flights");
    list.add(profile);
    CreateFlightTrajectoriesVisitor visitor = new CreateFlightTrajectoriesVisitor(this);
    list.accept(visitor);
    // Takes the first trajectory made for this profile; get(0) throws when the visitor made none,
    // and the cast throws for another trajectory class.
    return (FlightTrajectory) visitor.getTrajectoryMap().get(profile).get(0);
  }

  @Override
  public IPoint getPoint(IUniqueIdentifier uid, DateTime date) {
    // Returns null for an id never stored and throws ClassCastException when the id holds another
    // kind of object; the date argument is not used.
    return (IPoint) objects.get(uid);
  }

  @Override
  public IPoint getAerodrome(IUniqueIdentifier uid, DateTime date) {
    // Aerodromes share the one map with points, so anything put under the given id and type is
    // returned here.
    return (IPoint) objects.get(uid);
  }

  @Override
  public IRoute getRoute(IUniqueIdentifier uid, DateTime date) {
    return (IRoute) objects.get(uid);
  }

  @Override
  public IAirSpace getAirspace(IUniqueIdentifier uid, DateTime date) {
    return (IAirSpace) objects.get(uid);
  }

  @Override
  public IRestriction getRestriction(IUniqueIdentifier uid, DateTime date) {
    return (IRestriction) objects.get(uid);
  }
}
