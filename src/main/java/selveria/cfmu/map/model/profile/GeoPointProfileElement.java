/*
 * Models one point of a vertical flight profile that is tied to a geographic coordinate. Route
 * identity, route type, time, flight level, rfl, visibility, position-report altitude and
 * projected location are all handed to AbstractPointProfileElement. This class keeps only the geo
 * point type and the coordinate. The shorter constructor delegates to the full one with a null
 * altitude and a null projected location. getLon and getLat read through the stored coordinate, so
 * they need a non-null one, while getCoordinate returns it as given.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IGeoPointProfileElement;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.cua.domain.flight.shared.LocationProjection;

/**
 * This class is used internally in this package to represent the points of a
 * vertical profile
 */
class GeoPointProfileElement extends AbstractPointProfileElement implements IGeoPointProfileElement {

  private int geoPointType;
  private Coordinate cfmuCoordinate;

  public GeoPointProfileElement(Coordinate coordinate,
                                int geoPointType,
                                IUniqueIdentifier routeUId,
                                int pointProfileRouteType,
                                DateTime dateTime,
                                int flightLevel,
                                int rfl,
                                boolean visible) {
    this(coordinate, geoPointType, routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, visible, null, null);
  }

  public GeoPointProfileElement(Coordinate coordinate,
                                int geoPointType,
                                IUniqueIdentifier routeUId,
                                int pointProfileRouteType,
                                DateTime dateTime,
                                int flightLevel,
                                int rfl,
                                boolean visible,
                                Altitude altitudePositionReport,
                                LocationProjection projectedLocation) {
    super(routeUId, pointProfileRouteType, dateTime, flightLevel, rfl, visible, altitudePositionReport, projectedLocation);

    this.geoPointType = geoPointType;
    this.cfmuCoordinate = coordinate;
  }

  public int getGeoPointType() {
    return geoPointType;
  }

  public Longitude getLon() {
    return cfmuCoordinate.getLon();
  }

  public Latitude getLat() {
    return cfmuCoordinate.getLat();
  }

  public Coordinate getCoordinate() {
    return cfmuCoordinate;
  }
}
