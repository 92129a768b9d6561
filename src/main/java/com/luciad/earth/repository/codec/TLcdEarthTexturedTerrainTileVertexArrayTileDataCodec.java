/*
 * Encodes a textured terrain tile as the terrain vertex-array data followed directly by the
 * texture data, with no marker of its own. It does this by handing each part to its own codec on
 * the same stream. Decoding runs the two codecs in the same order, so each must consume exactly
 * the bytes it wrote for the next one to start in the right place.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.earth.tileset.datatype.TLcdEarthTexturedTerrainTileVertexArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Codec that can be used to read and write data for a textured
 * terrain mesh tile. The tile data is described as a
 * {@link com.luciad.earth.tileset.datatype.TLcdEarthTexturedTerrainTileVertexArray TLcdEarthTexturedTerrainTileVertexArray}
 * containing a number of vertices and a {@link com.luciad.earth.tileset.datatype.TLcdEarthTextureData TLcdEarthTextureData}
 * texture.
 * </p>
 */
public class TLcdEarthTexturedTerrainTileVertexArrayTileDataCodec implements ILcdEarthTileDataCodec {

  private TLcdEarthTerrainTileVertexArrayTileDataCodec terrainCodec = new TLcdEarthTerrainTileVertexArrayTileDataCodec();
  private TLcdEarthTextureDataTileDataCodec textureDataCodec = new TLcdEarthTextureDataTileDataCodec();

  @Override
  public Object decodeTileData( InputStream aSource ) throws IOException {
    TLcdEarthTexturedTerrainTileVertexArray mesh = new TLcdEarthTexturedTerrainTileVertexArray();
    decodeTexturedVertexArray( aSource, mesh );
    return mesh;
  }

  /**
   * Fills aMeshSFCT in place instead of returning a new mesh. The terrain part is read first
   * because it comes before the texture on the stream.
   */
  protected void decodeTexturedVertexArray( InputStream aSource, TLcdEarthTexturedTerrainTileVertexArray aMeshSFCT ) throws IOException {
    TLcdEarthTerrainTileVertexArray vertexArray = ( TLcdEarthTerrainTileVertexArray ) terrainCodec.decodeTileData( aSource );
    TLcdEarthTextureData textureData = ( TLcdEarthTextureData ) textureDataCodec.decodeTileData( aSource );

    aMeshSFCT.setVertexArray( vertexArray );
    aMeshSFCT.setTextureData( textureData );
  }

  @Override
  public void encodeTileData( Object aTile, OutputStream aDestination ) throws IOException {
    if ( !( aTile instanceof TLcdEarthTexturedTerrainTileVertexArray ) ) {
      throw new IllegalArgumentException( "Can only encode TLcdEarthTexturedVertexArray instances, not " + aTile.getClass() );
    }

    TLcdEarthTexturedTerrainTileVertexArray mesh = ( TLcdEarthTexturedTerrainTileVertexArray ) aTile;

    // Order matters here: decodeTexturedVertexArray reads the terrain part first, then the
    // texture. Each delegate checks the type of its own part and throws IllegalArgumentException
    // on a mismatch.
    terrainCodec.encodeTileData( mesh.getVertexArray(), aDestination );
    textureDataCodec.encodeTileData( mesh.getTextureData(), aDestination );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return new TLcdEarthTileFormat( TLcdEarthTexturedTerrainTileVertexArray.class );
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat( "TexturedTerrainTileVertexArray" );
  }
}
