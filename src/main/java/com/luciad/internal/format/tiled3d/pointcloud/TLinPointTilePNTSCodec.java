package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PntsReader;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloudWriter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A {@link PointTileCodec} implementation that uses 3D Tiles' .pnts format.
 */
public class TLinPointTilePNTSCodec implements PointTileCodec {

  private final ILcdModelReference sourceReference;
  private final ILcdModelReference targetReference;
  private final boolean geocentricOnly;
  private final PointCloudCompressionType attributeMode;

  /**
   * Creates a new instance using geodetic encoding with attribute mode {@code NONE}.
   *
   * @return a new instance
   */
  public static TLinPointTilePNTSCodec create() {
    return create(PointCloudCompressionType.NONE);

  }

  /**
   * Creates a new instance using geodetic encoding with the given attributes.
   *
   * @param attributeMode what values should be stored as point attributes
   * @return a new instance
   */
  public static TLinPointTilePNTSCodec create(PointCloudCompressionType attributeMode) {
    return new TLinPointTilePNTSCodec(new TLcdGeodeticReference(), new TLcdGeocentricReference(), attributeMode, false);
  }

  /**
   * Creates a new instance using geocentric encoding with attribute mode {@code NONE}.
   *
   * @return a new instance
   */
  public static TLinPointTilePNTSCodec createGeocentric() {
    return new TLinPointTilePNTSCodec(new TLcdGeocentricReference(), new TLcdGeocentricReference(), PointCloudCompressionType.NONE, true);
  }

  private TLinPointTilePNTSCodec(ILcdModelReference sourceReference, ILcdModelReference targetReference, PointCloudCompressionType attributeMode, boolean geocentricOnly) {
    this.sourceReference = sourceReference;
    this.targetReference = targetReference;
    this.geocentricOnly = geocentricOnly;
    this.attributeMode = attributeMode;
  }

  @Override
  public PointTile decode(TileIndex tileCoordinate, InputStream input, double lod) throws IOException {
    // The tile coordinate text is used as the source name in messages.
    PntsReader reader = new PntsReader(tileCoordinate.toString(), false, lod);
    PointCloud pointCloud = reader.decodeIdentity(input);

    // Only the geocentric codec skips the transformation; both of its references are geocentric.
    if (geocentricOnly && targetReference.equals(sourceReference)) {
      // no transformation needed
      return PointTiles.createTileFromView(pointCloud, tileCoordinate);
    }
    return PointTiles.createTransformedTile(
            pointCloud,
            tileCoordinate,
            new TLcdDefaultModelModelTransformation(targetReference, sourceReference));
  }

  @Override
  public void encode(PointTile tile, OutputStream output) throws IOException {
    PointCloudWriter.write(
            tile.getPoints(),
            (ILcdFilter<TLcdDataProperty> & Serializable) property -> true,
            new TLcdDefaultModelModelTransformation(sourceReference, targetReference),
            output,
            attributeMode
    );
  }

  @Override
  public boolean accepts(TLcdDataProperty property) {
    return PointCloudWriter.isBatchPropertyType(property);
  }
}
