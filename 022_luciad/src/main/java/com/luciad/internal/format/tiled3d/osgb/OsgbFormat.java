package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.tile.TileFormatWithMetrics;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.math.geometry.Distances;
import com.luciad.model.ModelFormatDescriptor;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.LightspeedView;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Registered under the format id "OSGB". Neither metadata nor point clouds are compressed.
 */
public final class OsgbFormat extends ModelFormatDescriptor implements TileFormatWithMetrics {

  public OsgbFormat( String displayName, String description ) {
    super( displayName, "OSGB", description );
  }

  @Override
  public BiFunction<TiledObject<?>, LightspeedView, Boolean> getVisibilityFilter( double pixelSizeInMeters ) {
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
  public Function<TiledObject<Mesh>, Double> getMetric() {
    // The distance from the centre of the geocentric bounds to their location, divided by the
    // second value of the first metadata array. For example, 50 / 2 gives 25. No metadata, or a
    // non-finite result such as division by 0, gives 1e10.
    return tile -> {
      TileNode t = (TileNode) tile;
      if ( t != null && t.getMetadataFloats() != null && !t.getMetadataFloats().isEmpty() ) {
        ILcdBounds b = t.getBounds2( new TLcdGeocentricReference() );
        double distance = Distances.distance3D( b.getCenter(), b.getLocation() ) / t.getMetadataFloats().get( 0 )[1];
        if ( Double.isFinite( distance ) ) {
          return distance;
        }
      }
      return 1e10;
    };
  }

  @Override
  public <T extends Mesh, P> FeatureIdSource<T, P> createLoader() {
    return null;
  }
}
