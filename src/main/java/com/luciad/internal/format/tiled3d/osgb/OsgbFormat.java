/*
 * Describes an OSGB tiled 3D model under the type name "OSGB". It supplies the tile machinery with
 * a visibility filter for a pixel size, a metric per tile, and fixed NONE compression values.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.tile.TileFormatWithMetrics;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class OsgbFormat extends TLcdModelDescriptor implements TileFormatWithMetrics {

  public OsgbFormat( String sourceName, String displayName ) {
    super( sourceName, "OSGB", displayName );
  }

  @Override
  public BiFunction<TiledObject<?>, ILspView, Boolean> getVisibilityFilter( double pixelSizeInMeters ) {
    // A new filter is made on each call and bound to the given pixel size.
    return new VisibilityFilter( pixelSizeInMeters );
  }

  @Override
  public CompressionType getMetadata() {
    return CompressionType.NONE;
  }

  @Override
  public PointCloudCompressionType getBoundingVolume() {
    return PointCloudCompressionType.NONE;
  }

  @Override
  public Function<TiledObject<ILcd3DMesh>, Double> getMetric() {
    return tile -> {
      // The tile must be a TileNode; any other TiledObject type throws ClassCastException.
      TileNode t = (TileNode) tile;
      if ( t != null && t.getMetadataFloats() != null && !t.getMetadataFloats().isEmpty() ) {
        ILcdBounds b = t.getBounds2( new TLcdGeocentricReference() );
        // Divides the distance from the bounds center to its corner in geocentric coordinates,
        // which is half the diagonal, by the second value of the first metadata array; a half
        // diagonal of 50 with a value of 100 gives 0.5.
        double distance = TLcdCartesian.distance3D( b.getCenter(), b.getLocation() ) / t.getMetadataFloats().get( 0 )[1];
        if ( Double.isFinite( distance ) ) {
          return distance;
        }
      }
      // A null tile, missing metadata, or a non-finite result such as one from a zero divisor all
      // get 1e10.
      return 1e10;
    };
  }

  @Override
  public <T extends ILcd3DMesh, P> FeatureIdSource<T, P> createLoader() {
    return null;
  }
}
