/*
 * Paints mesh faces into the atlas rasters in textures, one per map type of mapTypes, by copying
 * from each face's source texture. A face given as three destination UVs is filled by mapping each
 * covered destination pixel back into the source texture through an affine transform and sampling
 * there. A face given as one UV gets a 2x2 block of one sampled colour. Filled destination pixels
 * are never overwritten, so the first face to reach a pixel decides its value.
 */
package com.luciad.internal.texture.atlas;

import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.util.MathUtils;
import com.luciad.internal.texture.ImageMath;
import com.luciad.internal.texture.MaterialSlot;
import com.luciad.internal.texture.raster.RasterMath;
import com.luciad.internal.texture.raster.SampledRaster;
import com.luciad.internal.texture.raster.SparseRaster;
import com.luciad.internal.texture.raster.TileRasterSet;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TexCoord;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TextureBuilderBase} using affine mapping of source triangles to produce new textures.
 */
class TriangleBlender extends TextureBuilderBase {

  public TriangleBlender(TileRasterSet textureFactory, TextureMapSet mapTypes, MeshFormat format) {
    super(textureFactory, mapTypes, format);
  }

  /**
   * A single UV marks a point-like face; any other count is treated as a triangle, which reads
   * only the first three entries.
   */
  @Override
  protected void paintFaces(MaterialProvider face, List<ILcdPoint> uvs) {
    if (uvs.size() == 1) {
      fillPoint(uvs.get(0), face);
    } else {
      fillTriangle(uvs, face);
    }
  }

  /**
   * For each map type, converts the three source and destination UVs to pixel coordinates, builds
   * the transform from destination pixels to source pixels, and rasterizes the destination
   * triangle; map types without a source tile are skipped.
   */
  public void fillTriangle(List<ILcdPoint> uvs, MaterialProvider materialProvider) {
    for (int i = 0; i < mapTypes.size(); i++) {
      MaterialSlot slot = mapTypes.mapAt(i).getMapType();
      SampledRaster texture = this.textureFactory.getTile(slot, materialProvider.getMaterialIndex());
      SparseRaster newTexture = this.textures[i];
      if (texture != null) {

        int srcWidth = texture.getWidth();
        int srcHeight = texture.getHeight();

        List<ILcdPoint> srcVertices = new ArrayList<>(3);
        List<ILcdPoint> destVertices = new ArrayList<>(3);
        for (int v = 0; v < 3; v++) {
          ILcdPoint srcUV = materialProvider.getUV(v);
          // V is flipped because image row 0 is the top: UV (0.25, 0.75) on a 512x256 source gives
          // pixel (128, 64).
          srcVertices.add(new TexCoord(srcUV.getX() * srcWidth, (1 - srcUV.getY()) * srcHeight));

          ILcdPoint destUV = uvs.get(v);
          destVertices.add(new TexCoord(destUV.getX() * this.textureWidth, (1 - destUV.getY()) * this.textureHeight));
        }

        // Destination vertices go first, so the transform takes a pixel of the new texture to the
        // matching position in the source texture, which rasterizePath then samples.
        AffineTransform transform = affineFromTriangles(destVertices, srcVertices);
        RasterMath.rasterizePath(texture, newTexture, ImageMath.createPath(destVertices), transform);
      }
    }
  }

  /**
   * Writes the colour sampled at the face's first source UV into a 2x2 block whose top-left is the
   * pixel under the destination UV.
   */
  public void fillPoint(ILcdPoint uvs, MaterialProvider materialProvider) {
    double x = uvs.getX() * this.textureWidth;
    double y = uvs.getY() * this.textureHeight;

    int startCol = MathUtils.clampInt((int) x, 0, this.textureWidth - 1);
    // Rows count from the top, hence height minus y; clamping keeps UVs of 1.0 inside: on an 8x8
    // texture UV (1, 0) gives column 8 and row 8, both clamped to 7.
    int startRow = MathUtils.clampInt((int) (this.textureHeight -y), 0, this.textureHeight - 1);

    for (int i = 0; i < this.mapTypes.size(); i++) {
      MaterialSlot slot = this.mapTypes.mapAt(i).getMapType();
      SampledRaster texture = this.textureFactory.getTile(slot, materialProvider.getMaterialIndex());
      if (texture == null) {
        continue;
      }
      int pixel = texture.sample(materialProvider.getUV(0));
      SparseRaster newTexture = this.textures[i];
      for (int row = 0; row < 2; row++) {
        for (int col = 0; col < 2; col++) {
          // Block cells past the right or bottom edge are skipped, so a block starting at (7, 7)
          // on an 8x8 texture writes one pixel.
          if (startRow + row < this.textureHeight && startCol + col < this.textureWidth) {
            newTexture.put(startRow + row, startCol + col, pixel);
          }
        }
      }
    }
  }

  /**
   * Solves by Cramer's rule for the coefficients of x' = a*x + b*y + c and y' = aP*x + bP*y + cP
   * that carry the three corners of the first list onto those of the second.
   */
  private AffineTransform affineFromTriangles(List<ILcdPoint> src, List<ILcdPoint> dest) {
    // Given source corners (ux, uy)(vx,vy)(wx,wy)
    // and destination corners (ux', uy')(vx',vy')(wx',wy'),
    // compute the affine transform parameters mapping the source triangle onto the destination triangle

    double ux = src.get(0).getX();
    double uy = src.get(0).getY();
    double vx = src.get(1).getX();
    double vy = src.get(1).getY();
    double wx = src.get(2).getX();
    double wy = src.get(2).getY();

    double uxP = dest.get(0).getX();
    double uyP = dest.get(0).getY();
    double vxP = dest.get(1).getX();
    double vyP = dest.get(1).getY();
    double wxP = dest.get(2).getX();
    double wyP = dest.get(2).getY();

    double a = ((uxP - vxP) * (uy - wy) - (uxP - wxP) * (uy - vy)) / ((ux - vx) * (uy - wy) - (ux - wx) * (uy - vy));
    // This denominator is the negative of the one for a; both are zero when the first triangle's
    // corners are collinear, which makes the coefficients non-finite.
    double b = ((uxP - vxP) * (ux - wx) - (uxP - wxP) * (ux - vx)) / ((uy - vy) * (ux - wx) - (uy - wy) * (ux - vx));
    // The translation makes the first corner land exactly: uxP = a*ux + b*uy + c.
    double c = uxP - a * ux - b * uy;

    double aP = ((uyP - vyP) * (uy - wy) - (uyP - wyP) * (uy - vy)) / ((ux - vx) * (uy - wy) - (ux - wx) * (uy - vy));
    double bP = ((uyP - vyP) * (ux - wx) - (uyP - wyP) * (ux - vx)) / ((uy - vy) * (ux - wx) - (uy - wy) * (ux - vx));
    double cP = uyP - aP * ux - bP * uy;

    // AffineTransform takes its matrix column by column: m00, m10, m01, m11, m02, m12.
    return new AffineTransform(a, aP, b, bP, c, cP);
  }
}
