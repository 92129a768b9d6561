/*
 * Stores a TerrainTile as a vertex array record followed directly by a texture record, delegating
 * each part to TerrainVertexArrayCodec and TextureDataCodec on the same stream. There is no
 * separator or length between them, so decode must read the vertex array first and each sub-codec
 * must consume exactly its own bytes.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.earth.tile.data.TerrainTile;
import com.luciad.earth.tile.data.TerrainVertexArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TexturedTerrainTileVertexArrayCodec implements TileDataCodec {

  private TerrainVertexArrayCodec vertexArrayCodec = new TerrainVertexArrayCodec();
  private TextureDataCodec textureDataCodec = new TextureDataCodec();

  @Override
  public Object decode( InputStream aInputStream ) throws IOException {
    TerrainTile textured = new TerrainTile();
    readInto( aInputStream, textured );
    return textured;
  }

  /**
   * Protected so a caller can fill an existing tile; both parts are decoded before either is set,
   * so a failing read leaves the tile unchanged.
   */
  protected void readInto( InputStream aInputStream, TerrainTile aTextured ) throws IOException {
    TerrainVertexArray terrainVertexArray = (TerrainVertexArray)vertexArrayCodec.decode( aInputStream );
    PixelData textureData = (PixelData) textureDataCodec.decode( aInputStream );
    aTextured.setVertexArray( terrainVertexArray );
    aTextured.setPixelData( textureData );
  }

  @Override
  public void encode( Object aObject, OutputStream aOutputStream ) throws IOException {
    if ( aObject instanceof TerrainTile ) {
      TerrainTile textured = (TerrainTile) aObject;
      // Order must mirror readInto: vertex array, then pixel data.
      vertexArrayCodec.encode( textured.getVertexArray(), aOutputStream );
      textureDataCodec.encode( textured.getPixelData(), aOutputStream );
    } else {
      throw new IllegalArgumentException( "Can only encode TLcdEarthTexturedVertexArray instances, not " + aObject.getClass() );
    }
  }

    /**
     * {@inheritDoc}
     */
  @Override
  public TileDescriptor getDataType() {
    return new TileDescriptor( TerrainTile.class );
  }

    /**
     * {@inheritDoc}
     */
  @Override
  public TileDescriptor getDescriptor() {
    return new TileDescriptor( "TexturedTerrainTileVertexArray" );
  }
}
