package com.luciad.internal.texture.atlas;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.face.FaceInterpolator;
import com.luciad.internal.mesh.face.FaceLocator;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.texture.raster.RasterMath;
import com.luciad.shape.barycentric.BarycentricCoordinates;
import com.luciad.util.TilingResult;

import java.util.stream.IntStream;

/**
 * Rasterizer that writes the interpolated metadata of the faces into the metadata textures, one per requested schema.
 */
class MetadataTextureFiller extends TextureRasterizer {

  MetadataTextureFiller(TextureMapSet mapTypes, MeshFormat textureSource, FaceLocator locator) {
    // No texture factory: TextureBuilderBase reads the factory's alpha only for color maps, so
    // mapTypes must hold only metadata maps.
    super(null, mapTypes, textureSource, locator);
  }

  @Override
  protected void writeTexel(TilingResult<BarycentricCoordinates, MaterialProvider> barycentricResult, int u, int v) {
    BarycentricCoordinates barycentricCoords = barycentricResult.getKey();
    MaterialProvider face = barycentricResult.getValue();

    // Texels of faces without metadata are left untouched.
    if (face.hasMetadata()) {
      double[] barycentricWeight = FaceInterpolator.interpolate(barycentricCoords, face);

      for (int i = 0; i < mapTypes.size(); i++) {
        // Every map here must be a metadata map; other maps have no schema.
        ImageProperty metadataSchema = mapTypes.mapAt(i).getMetadataSchema();
        double val = computeMetadataValue(face, barycentricWeight, metadataSchema);
        int shifted = toMetadataValue(val, metadataSchema.getSchema().getType());
        // textures[i] belongs to mapTypes.mapAt(i).
        textures[i].put(u, v, shifted);
      }
    }
  }

  /**
   * Computes the metadata value from the metadata of the vertices of the face: the minimum for enums, the weighted sum for scalars.
   *
   * @return metadata value at the specified uv location interpolated from vertex metadata.
   */
  private double computeMetadataValue(MaterialProvider face, double[] weights, ImageProperty metadata) {
    int metadataIdx = textureSource.indexOfTileKey(metadata);
    double metadataValue;
    switch (metadata.getSchema().getType()) {
      // Barycentric blend: weights (0.5, 0.25, 0.25) and values (2, 4, 8) give 1 + 1 + 2 = 4.
      case "SCALAR" -> metadataValue = IntStream.range(0, 3)//range of vertices
                                                .mapToDouble(v -> weights[v] * face.getMetadata(metadataIdx, v))
                                                .sum();
      // Enum codes are not blended; the smallest vertex value wins, e.g. 3, 1, 3 gives 1.
      case "ENUM" -> metadataValue = IntStream.range(0, 3)//range of vertices
                                              .mapToDouble(v -> face.getMetadata(metadataIdx, v))
                                              .min().orElseThrow();
      default -> throw new IllegalArgumentException("Unsupported MetadataSchema: " + metadata.getSchema());
    }
    return metadataValue;
  }

  /**
   * Encodes the given metadata value as an int.
   * <p>
   * Conversion is done according to the {@code type} of the metadata.
   * </p>
   *
   * @param metadataValue the raw metadata value
   * @param type          metadata type specifier
   * @return the encoded metadata value
   */
  private static int toMetadataValue(double metadataValue, String type) {
    int value;
    switch (type) {
      // The cast truncates toward zero; enum values come straight from vertex metadata.
      case "ENUM" -> value = RasterMath.encodeEnum((int) metadataValue);
      case "SCALAR" -> value = RasterMath.encodeFloat((float) metadataValue);
      default -> throw new IllegalArgumentException("Unsupported metadata property type: " + type);
    }
    return value;
  }
}
