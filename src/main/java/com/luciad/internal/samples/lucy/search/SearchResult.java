/*
 * Results of every service share this interface, so the manager and the result list can show,
 * order and hand them back without knowing which service made them. Bounds are given in their own
 * reference, and distance converts such a location to WGS 84 so it can be compared with a lon/lat
 * point.
 */
package com.luciad.internal.samples.lucy.search;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.regex.Pattern;

/**
 * One thing found for a search text: its text in the result list, where it lies (bounds in a
 * reference), and the service that found it, which acts on it when the user picks it.
 */
public interface SearchResult {

  String getDisplayName();

  /**
   * The pattern that the search text was turned into; renderers highlight its matches.
   */
  Pattern getSearchPattern();

  ILcdBounds getBounds();

  ILcdGeoReference getReference();

  SearchService getSearchService();

  /**
   * The object that was found (a point, a domain object, bounds, ...).
   */
  Object getResult();

  /**
   * The geodesic distance in meters between a point in the given reference and a WGS 84 lon/lat point.
   */
  static double distance(ILcdPoint aPoint, ILcdGeoReference aReference, ILcdPoint aWGS84Point) throws TLcdOutOfBoundsException {
    TLcdGeodeticReference wgs84 = new TLcdGeodeticReference();
    TLcdLonLatHeightPoint lonLat = new TLcdLonLatHeightPoint();
    // The point is first converted into the WGS 84 geodetic reference because the ellipsoid
    // distance works on lon/lat. A point outside the reference's valid area throws
    // TLcdOutOfBoundsException to the caller.
    new TLcdGeoReference2GeoReference(aReference, wgs84).sourcePoint2destinationSFCT(aPoint, lonLat);
    return TLcdEllipsoid.DEFAULT.geodesicDistance(lonLat, aWGS84Point);
  }
}
