/*
 * Holds one terrain tile's vertex data and the keys of the texture tiles draped over it. It builds
 * their texture coordinate buffers for a requested level and estimates the tile's memory use.
 * Buffers are cached for one level at a time, so asking for a different level regenerates all of
 * them.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.data.TileSetInfo;
import com.luciad.internal.earth.tileset.mesh.TextureCoordinateGenerator;
import com.luciad.internal.view.tilecache.TileDataProvider;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class TerrainTile implements TileDataProvider {

  private final int type;
  private final long column;
  private final long row;
  private final TerrainVertexData vertexData;
  private final TextureTileKey[] tiles;

  private final TileSetInfo tileSetInfo;

  private int currentLevel;
  private FloatBuffer[] buffers;

  public TerrainTile(int type, long column, long row, TerrainVertexData vertexData, TextureTileKey[] tiles, TileSetInfo tileSetInfo) {
    this.type = type;
    this.column = column;
    this.row = row;
    this.vertexData = vertexData;
    this.tiles = tiles;
    this.tileSetInfo = tileSetInfo;
    buffers = new FloatBuffer[tiles.length];
    // -1 makes the first getBuffers call with any other level generate the buffers.
    currentLevel = -1;
  }

  public TerrainVertexData getVertexData() {
    return vertexData;
  }

  public TextureTileKey[] getTileKeys() {
    return tiles;
  }

  public FloatBuffer[] getBuffers(int level) {
    if (currentLevel != level) {
      currentLevel = level;
      for (int i = 0; i < tiles.length; i++) {
        TextureTileKey key = tiles[i];
        // Each key yields a coordinate array from its level, tile position and texture size, which
        // is copied into an NIO buffer from the GL binding's factory.
        buffers[i] = ALcdGLBinding.getInstance().getNIOBufferFactory()
                                            .copy(TextureCoordinateGenerator.generate(type, column, row, key.getLevel(), key.getTileX(), key.getTileY(),
                                                   key.getTextureWidth(), key.getTextureHeight(), tileSetInfo, true,
                                                   level));
      }
    }
    return buffers;
  }

  @Override
  public long getBytes() {

    long bytes = 0;
    bytes += byteCount(getVertexData().getBuffer());
    // While the vertex data is not ready, the first of its current buffers is counted as well.
    if (!getVertexData().isReady()) {
      bytes += byteCount(getVertexData().getCurrentBuffer().getBuffers()[0]);
    }
    // Each texture key adds 4 * 4 * 4 = 64 bytes, so three keys add 192.
    return bytes + tiles.length * 4 * 4 * 4;

  }

  private static int byteCount(Buffer buffer) {
    // Uses bytes per element: 1 for byte, 2 for short, 4 for int and float, and 8 for double,
    // always applied to capacity. Any other type, including null, throws IllegalArgumentException.
    if (buffer instanceof ByteBuffer) return buffer.capacity();
    else if (buffer instanceof ShortBuffer) return buffer.capacity() * 2;
    else if (buffer instanceof IntBuffer || buffer instanceof FloatBuffer) return buffer.capacity() * 4;
    else if (buffer instanceof DoubleBuffer) return buffer.capacity() * 8;
    else throw new IllegalArgumentException("Unsupported buffer " + buffer);
  }

}
