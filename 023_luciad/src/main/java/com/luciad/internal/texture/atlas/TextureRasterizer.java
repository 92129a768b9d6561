/*
 * Fills atlas texels for one face by resampling another mesh. Each texel in the face's UV bounding
 * range is mapped back to a 3D point on the face, and the nearest point on the texture mesh is
 * found. Every map type is then sampled from that nearest face's source at the point's projected
 * 2D position. The first raster doubles as a coverage mask, so a texel filled by an earlier face
 * is not painted again.
 */
package com.luciad.internal.texture.atlas;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.face.FaceInterpolator;
import com.luciad.internal.mesh.face.FaceLocator;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.texture.MaterialSlot;
import com.luciad.internal.texture.raster.SampledRaster;
import com.luciad.internal.texture.raster.SparseRaster;
import com.luciad.internal.texture.raster.TileRasterSet;
import com.luciad.internal.util.MathUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.SurfacePoint;
import com.luciad.shape.shape2D.Point2;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.util.TilingResult;

import java.util.List;

class TextureRasterizer extends TextureBuilderBase {

  private final FaceLocator sampler;

  TextureRasterizer(TileRasterSet tileReader, TextureMapSet textureMapSet, MeshFormat format, FaceLocator sampler) {
    super(tileReader, textureMapSet, format);
    this.sampler = sampler;
  }

  @Override
  protected void paintFaces(MaterialProvider face, List<ILcdPoint> nonDegenerateUVs) {
    SparseRaster atlas = textures[0];
    int minx = floorMinX(nonDegenerateUVs);
    int maxx = ceilMaxX(nonDegenerateUVs);
    int miny = floorMinY(nonDegenerateUVs);
    int maxy = ceilMaxY(nonDegenerateUVs);

    for (int x = minx; x < maxx; x++) {
      for (int y = miny; y < maxy; y++) {
        int ix = MathUtils.clamp(x, 0, textureWidth - 1);
        // Raster rows run opposite to v, so y becomes textureHeight - y, clamped into the image.
        int iy = MathUtils.clamp(textureHeight - y, 0, textureHeight - 1);
        if (atlas.isFilled(iy, ix)) {
          continue;
        }

        // x + 0.5 is the texel centre in u, and (y - 0.5) / textureHeight is the centre in v of
        // row textureHeight - y, matching the flipped row.
        TexCoord uv = new TexCoord((x + .5) / textureWidth, (y - 0.5) / textureHeight);
        // A fallback face arrives as one point, so the centroid is used for every texel.
        double[] bary = nonDegenerateUVs.size() == 1
            ? new double[]{1 / 3d, 1 / 3d, 1 / 3d}
            : FaceInterpolator.barycentric(uv, nonDegenerateUVs);

        ILcdPoint point = face.interpolate(bary);
        if (point != null) {
          // The search is limited to the face's pick bounds, and the texel is left unwritten when
          // interpolation gives null.
          TilingResult<SurfacePoint, MaterialProvider> result = sampler.findNearest(point, face.getPickBounds());
          writeTexel(result, iy, ix);
        }
      }
    }
  }

  protected void writeTexel(TilingResult<SurfacePoint, MaterialProvider> result, int iy, int ix) {
    SurfacePoint nearPoint = result.getKey();
    MaterialProvider nearFace = result.getValue();
    Point2 localUV = nearFace.projectTo2D(nearPoint);
    for (int m = 0; m < mapTypes.size(); m++) {
      TextureMapDescriptor target = mapTypes.mapAt(m);
      // Metadata maps read the nearest face's extra index for the schema's tile key, which is the
      // kind of index MaterialWriter.fillFaceIndices writes. Other maps use the face's material
      // index.
      int srcIdx = target.getMapType() == MaterialSlot.METADATA
                   ? nearFace.getExtraIndex(textureSource.indexOfTileKey(target.getMetadataSchema()))
                   : nearFace.getMaterialIndex();
      SampledRaster source = textureFactory.create(target.getMapType(), srcIdx);
      textures[m].put(iy, ix, source.sample(localUV));
    }
  }
}
