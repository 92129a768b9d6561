/*
 * Supplies, per SacSic code, a transformation from a stereographic grid reference to a geodetic
 * reference. The grid's origin is the location configured for that code. Locations are read from
 * the settings once, at construction; transformations are built on first request and cached per
 * code.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXTransformationProvider;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdStereographic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;

import java.util.HashMap;
import java.util.List;

final class AsterixTransformationProvider
    extends ALcdASTERIXTransformationProvider {

  private static final ILcdGeoReference GEODETIC_REFERENCE = new TLcdGeodeticReference( new TLcdGeodeticDatum() );
  private final ILcdPoint DEFAULT_LOCATION = new TLcdLonLatHeightPoint( 0.0, 0.0, 0.0 );

  private HashMap<Integer, ILcdPoint> locationsBySacSic = new HashMap<>();
  private HashMap<Integer, ILcdModelModelTransformation> transformationsBySacSic = new HashMap<>();

  public AsterixTransformationProvider( List<SacSicSettings> aSettings ) {
    loadSettings( aSettings );
  }

  private void loadSettings( List<SacSicSettings> aSettings ) {
    for ( SacSicSettings sacsicSettings : aSettings ) {
      // Only entries both visible and enabled contribute; for a repeated code the later entry's
      // location replaces the earlier one.
      if ( sacsicSettings.isVisibleInUI() && sacsicSettings.isEnabled() ) {
        locationsBySacSic.put( sacsicSettings.getSacSic(), sacsicSettings.getLocation() );
      }
    }
  }

  public ILcdModelModelTransformation provideModelModelTransformation( int aSacSic, ILcdModel aModel, Object aObject ) {
    ILcdModelModelTransformation result = transformationsBySacSic.get( aSacSic );
    if ( result == null ) {
      ILcdPoint location = locationsBySacSic.get( aSacSic );
      // Codes with no stored location, or a null one, fall back to lon 0, lat 0, height 0, and
      // that fallback transformation is cached under the code too.
      result = createTransformation( location != null ? location : DEFAULT_LOCATION );
      transformationsBySacSic.put( aSacSic, result );
    }
    return result;
  }

  private ILcdModelModelTransformation createTransformation( ILcdPoint aLocation ) {
    // The grid reference uses the stereographic projection with its origin at the location; the
    // target is a geodetic reference on a default datum.
    TLcdGridReference ref = new TLcdGridReference( new TLcdGeodeticDatum(), new TLcdStereographic( aLocation ), 0, 0, 1, 1, 0 );
    return new TLcdGeoReference2GeoReference( ref, GEODETIC_REFERENCE );
  }
}
