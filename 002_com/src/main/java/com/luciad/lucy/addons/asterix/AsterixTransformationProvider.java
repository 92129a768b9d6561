/*
 * Supplies, for each ASTERIX sensor code, a transformation from a stereographic grid centred on
 * that sensor to geodetic coordinates on a default datum. Origins are collected once at
 * construction, from sensors that are both shown in the UI and enabled. Transformations are built
 * on first request for a code and cached, so later calls for that code reuse the same object.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ModelTransformationProvider;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdStereographic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.points.LonLatHeightPoint;
import com.luciad.transformation.ModelModelTransformation;
import com.luciad.transformation.ReferenceTransformation;

import java.util.HashMap;
import java.util.List;

/**
 * Provides transformations for asterix tracks.
 * <p>
 * Internally it sets up a stereographic grid projection, with a map datum.
 * The origin of the projection is set to the location of the sensor.
 * </p>
 */
final class AsterixTransformationProvider extends ModelTransformationProvider {

  private static final ILcdGeoReference geodeticReference = new TLcdGeodeticReference( new GeodeticDatum() );

  private final ILcdPoint defaultPoint = new LonLatHeightPoint( 0, 0, 0 );

  /**
   * Maps sensor code to origin; when two collected sensors share a code, the later one's location
   * is kept.
   */
  private HashMap<Integer, ILcdPoint> originPoints = new HashMap<Integer, ILcdPoint>();

  /**
   * Cache filled by provideModelModelTransformation, one entry per requested code.
   */
  private HashMap<Integer, ModelModelTransformation> transformations = new HashMap<Integer, ModelModelTransformation>();

  public AsterixTransformationProvider( List<AsterixTrack> aDataSources ) {
    collectOrigins( aDataSources );
  }

  private void collectOrigins( List<AsterixTrack> aDataSources ) {
    for ( AsterixTrack dataSource : aDataSources ) {
      if ( dataSource.isVisibleInUI() ) {
        if ( dataSource.isEnabled() ) {
          originPoints.put( dataSource.getCode(), dataSource.getLocation() );
        }
      }
    }
  }

  /**
   * Codes without a collected origin use the point at longitude 0, latitude 0, height 0, so a
   * transformation is returned for every code. The track model and reference object arguments do
   * not affect the result.
   */
  public ModelModelTransformation provideModelModelTransformation( int aAsterixSensorCode, ILcdModel aTrackModelContext, Object aReferenceObject ) {
    ModelModelTransformation retval = transformations.get( aAsterixSensorCode );
    if ( retval == null ) {
      ILcdPoint originPoint = originPoints.get( aAsterixSensorCode );
      if ( originPoint == null ) {
        originPoint = defaultPoint;
      }
      retval = createTransformation( originPoint );
      transformations.put( aAsterixSensorCode, retval );
    }
    return retval;
  }

  private ModelModelTransformation createTransformation( ILcdPoint aO ) {
    TLcdGridReference gridReference = new TLcdGridReference( new GeodeticDatum(), new TLcdStereographic( aO ), 0, 0, 1, 1, 0 );
    return new ReferenceTransformation( gridReference, geodeticReference );
  }

}
