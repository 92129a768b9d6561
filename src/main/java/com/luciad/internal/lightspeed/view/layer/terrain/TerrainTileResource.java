/*
 * Holds what is needed to paint one geometry tile: its terrain vertex array and, for each texture
 * tile key, a texture matrix. Each matrix is computed from the geometry tile's level and position
 * together with the key's mosaic level, tile position and texture size. The matrices are computed
 * lazily in getTextureBuffers and cached for the last border value requested. getBytes estimates
 * memory use from the vertex buffer, the stitch index buffer when the grid is not regular, and the
 * matrices.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTexturedTerrainTileSet;
import com.luciad.internal.view.lightspeed.painter.earth.ILinResource;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * A batch of resources for painting a terrain tile:
 * {@link TerrainVertexArray} and the texture matrices for its texture tiles.
 */
public class TerrainTileResource implements ILinResource {
  private final int geometryLevel;
  private final long geometryTileX;
  private final long geometryTileY;
  private final TerrainVertexArray vertexArray;
  private final TLinTextureTileKey[] textureKeys;
  private final ELcdImageSamplingMode textureSamplingMode;
  private int border;
  private FloatBuffer[] textureBuffers;

  public TerrainTileResource(int aGeometryLevel, long aGeometryTileX, long aGeometryTileY, TerrainVertexArray aVertexArray, TLinTextureTileKey[] aTextureKeys, ELcdImageSamplingMode aTextureSamplingMode) {
    geometryLevel = aGeometryLevel;
    geometryTileX = aGeometryTileX;
    geometryTileY = aGeometryTileY;
    vertexArray = aVertexArray;
    textureKeys = aTextureKeys;
    textureSamplingMode = aTextureSamplingMode;
    textureBuffers = new FloatBuffer[textureKeys.length];
    // -1 marks the cache as empty, so the first call with any other border computes every matrix.
    border = -1;
  }

  public TerrainVertexArray getVertexArray() {
    return vertexArray;
  }

  public TLinTextureTileKey[] getTextureKeys() {
    return textureKeys;
  }

  /**
   * Recomputes all matrices only when aBorder differs from the previous call. Repeated calls with
   * the same border return the same cached array, whose buffers were copied by the GL binding's
   * NIO buffer factory.
   */
  public FloatBuffer[] getTextureBuffers(int aBorder) {
    if (border != aBorder) {
      border = aBorder;
      for (int i = 0; i < textureKeys.length; i++) {
        TLinTextureTileKey key = textureKeys[i];
        textureBuffers[i] = ALcdGLBinding.getInstance().getNIOBufferFactory().copy(
            TLinEarthTexturedTerrainTileSet.computeTextureMatrixF(
                geometryLevel,
                geometryTileX,
                geometryTileY,
                key.getMosaicLevel(),
                key.getTileX(),
                key.getTileY(),
                key.getTextureWidth(),
                key.getTextureHeight(),
                textureSamplingMode,
                true,
                aBorder
            )
        );
      }
    }
    return textureBuffers;
  }

  @Override
  public long getBytes() {
    long size = 0;
    size += getBufferSize(getVertexArray().getVertexBuffer());
    if (!getVertexArray().isRegularGrid()) {
      // Stitch indices are counted only for irregular grids; only the first data buffer of the
      // current stitch element array is measured.
      size += getBufferSize(getVertexArray().getStitchElementArray().getData()[0]);
    }
    // texture matrix data per texture key
    size += textureKeys.length * 4 * 4 * 4;
    return size;
  }

  /**
   * Converts capacity in elements to bytes by element width; for example, a FloatBuffer with
   * capacity 1000 gives 4000 bytes. Any other buffer type, such as CharBuffer or LongBuffer,
   * throws IllegalArgumentException.
   */
  private static int getBufferSize(Buffer aBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      return aBuffer.capacity();
    } else if (aBuffer instanceof ShortBuffer) {
      return aBuffer.capacity() * 2;
    } else if (aBuffer instanceof IntBuffer || aBuffer instanceof FloatBuffer) {
      return aBuffer.capacity() * 4;
    } else if (aBuffer instanceof DoubleBuffer) {
      return aBuffer.capacity() * 8;
    } else {
      throw new IllegalArgumentException("Unsupported buffer " + aBuffer);
    }
  }
}
