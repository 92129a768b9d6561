/*
 * Encodes a textured mesh as a one-char tag, then that array's data from the matching codec, then
 * the texture data. The tag records whether the vertex array is indexed ('i') or not ('n').
 * Decoding reads the tag to pick the same codec, so the tag and the codec choice must agree on
 * both sides. The texture is always read after the vertex data on the shared stream.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.earth.tileset.datatype.TLcdEarthTexturedVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Codec that can be used to read and write textured terrain and image mesh data to a stream.
 * The tile data is described as a {@link TLcdEarthTexturedVertexArray} containing a
 * {@link TLcdEarthVertexArray} and a {@link TLcdEarthTextureData}.</p>
 */
public class TLcdEarthTexturedVertexArrayTileDataCodec implements ILcdEarthTileDataCodec {

  private TLcdEarthVertexArrayTileDataCodec vertexArrayCodec = new TLcdEarthVertexArrayTileDataCodec();
  private TLcdEarthIndexedVertexArrayTileDataCodec indexedVertexArrayCodec = new TLcdEarthIndexedVertexArrayTileDataCodec();
  private TLcdEarthTextureDataTileDataCodec textureDataCodec = new TLcdEarthTextureDataTileDataCodec();

  @Override
  public Object decodeTileData( InputStream aSource ) throws IOException {
    TLcdEarthTexturedVertexArray mesh = new TLcdEarthTexturedVertexArray();
    decodeTexturedVertexArray( aSource, mesh );
    return mesh;
  }

  /**
   * Fills aMeshSFCT in place with the decoded vertex array and texture.
   */
  protected void decodeTexturedVertexArray( InputStream aSource, TLcdEarthTexturedVertexArray aMeshSFCT ) throws IOException {
    DataInputStream dataStream = new DataInputStream( aSource );
    TLcdEarthVertexArray vertexArray;

    // The tag is read first, through the unbuffered wrapper, so the chosen codec starts right at
    // its own data. A tag other than 'i' or 'n' aborts with an IOException before anything more is
    // read.
    char c = dataStream.readChar();
    if ( c == 'i' ) {
      vertexArray = (TLcdEarthIndexedVertexArray)indexedVertexArrayCodec.decodeTileData( aSource );
    }
    else if ( c == 'n' ) {
      vertexArray = (TLcdEarthVertexArray)vertexArrayCodec.decodeTileData( aSource );
    }
    else {
      throw new IOException( "File in wrong format." );
    }

    TLcdEarthTextureData textureData = ( TLcdEarthTextureData ) textureDataCodec.decodeTileData( aSource );

    aMeshSFCT.setVertexArray( vertexArray );
    aMeshSFCT.setTextureData( textureData );
  }

  @Override
  public void encodeTileData( Object aTile, OutputStream aDestination ) throws IOException {
    if ( !( aTile instanceof TLcdEarthTexturedVertexArray ) ) {
      throw new IllegalArgumentException( "Can only encode TLcdEarthTexturedVertexArray instances, not " + aTile.getClass() );
    }

    TLcdEarthTexturedVertexArray mesh = ( TLcdEarthTexturedVertexArray ) aTile;
    TLcdEarthVertexArray vertexArray = mesh.getVertexArray();
    DataOutputStream dataStream = new DataOutputStream( aDestination );
    // The indexed check comes first; every other vertex array, whatever its subtype, goes to the
    // plain codec with tag 'n'.
    if ( vertexArray instanceof TLcdEarthIndexedVertexArray ) {
      dataStream.writeChar( 'i' );
      indexedVertexArrayCodec.encodeTileData( vertexArray, aDestination );
    }
    else {
      dataStream.writeChar( 'n' );
      vertexArrayCodec.encodeTileData( vertexArray, aDestination );
    }
    // Written last because decodeTexturedVertexArray reads the texture only after the vertex data.
    // The texture codec rejects anything that is not a TLcdEarthTextureData.
    textureDataCodec.encodeTileData( mesh.getTextureData(), aDestination );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return new TLcdEarthTileFormat( TLcdEarthTexturedVertexArray.class );
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat( "TexturedVertexArray" );
  }
}
