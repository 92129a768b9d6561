/*
 * Extends the vertex-array codec for terrain tiles, whose stream holds a char header 't', the base
 * vertex data, a boolean enabled flag and an int tile width. encode writes the extra fields
 * through a DataOutputStream over the same stream as the base class, so they follow its bytes.
 * readInto reads them back in that same order and needs a TerrainVertexArray container, which
 * decode supplies.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.earth.tile.data.VertexArray;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for reading/writing terrain tile data as a TerrainVertexArray instance.
 */
public class TerrainVertexArrayCodec extends VertexArrayCodec {

  private static Logger sLogger = LoggerFactory.getLogger(TerrainVertexArrayCodec.class.getName());

  @Override
  public Object decode(InputStream aInput) throws IOException {
    DataInputStream dis = new DataInputStream(aInput);
    TerrainVertexArray vertexArray = new TerrainVertexArray();
    return readInto(dis, vertexArray);
  }

  @Override
  public void encode(Object aData, OutputStream aOutput) throws IOException {
    // The type is checked before anything is written, so a wrong type leaves the stream untouched.
    if (!(aData instanceof TerrainVertexArray)) {
      throw new IllegalArgumentException("Can only encode TLcdEarthTerrainTileVertexArray instances, not " + aData.getClass());
    }

    DataOutputStream dos = new DataOutputStream(aOutput);
    dos.writeChar('t'); //Header is a char
    super.encode(aData, aOutput);
    TerrainVertexArray terrain = (TerrainVertexArray) aData;
    dos.writeBoolean(terrain.isEnabled());
    dos.writeInt(terrain.getTileWidth());
  }

  @Override
  public TileDescriptor getDataType() {
    return new TileDescriptor(TerrainVertexArray.class);
  }

  @Override
  public TileDescriptor getDescriptor() {
    return new TileDescriptor("TerrainTileVertexArray");
  }

  @Override
  protected VertexArray readInto(DataInputStream aInput, VertexArray aContainer) throws IOException {
    char header = aInput.readChar();
    // A wrong header is logged and fails before any base data is read.
    if ('t' != header) {
      sLogger.error("Tile data in wrong format.");
      throw new IOException("Tile data in wrong format.");
    }
    TerrainVertexArray terrain = (TerrainVertexArray) super.readInto(aInput, aContainer);
    terrain.setEnabled(aInput.readBoolean());
    terrain.setTileWidth(aInput.readInt());
    return terrain;
  }
}
