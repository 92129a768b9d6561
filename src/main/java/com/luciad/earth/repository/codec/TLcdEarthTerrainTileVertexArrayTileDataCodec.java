/*
 * Encodes and decodes terrain mesh tiles in the base vertex-array layout, framed by a leading 't'
 * char and followed by a curtains flag and an int tile width. decodeTileData passes a fresh
 * TLcdEarthTerrainTileVertexArray to the overridden decodeVertices. That method checks the marker,
 * lets the superclass fill the array, and then reads the two trailing fields in the order
 * encodeTileData wrote them.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Codec that can be used to read and write data for a
 * terrain mesh tile. The tile data is described as a
 * {@link com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray}
 * containing a number of vertices.
 * </p>
 */
public class TLcdEarthTerrainTileVertexArrayTileDataCodec extends TLcdEarthVertexArrayTileDataCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthTerrainTileVertexArrayTileDataCodec.class.getName() );

  @Override
  public Object decodeTileData( InputStream aSource )
      throws IOException {
    return decodeVertices(
        new DataInputStream( aSource ),
        new TLcdEarthTerrainTileVertexArray()
    );
  }

  @Override
  public void encodeTileData( Object aTile, OutputStream aOutputStream )
      throws IOException {
    if ( !( aTile instanceof TLcdEarthTerrainTileVertexArray ) ) {
      throw new IllegalArgumentException( "Can only encode TLcdEarthTerrainTileVertexArray instances, not " + aTile.getClass() );
    }

    // The wrapper adds no buffering of its own. The 't' therefore reaches the stream before the
    // superclass writes its data straight to aOutputStream, and the trailer comes after it, which
    // is the order decodeVertices expects.
    DataOutputStream dataStream = new DataOutputStream( aOutputStream );

    dataStream.writeChar( 't' );

    super.encodeTileData( aTile, aOutputStream );

    TLcdEarthTerrainTileVertexArray terrainTile = ( TLcdEarthTerrainTileVertexArray ) aTile;
    dataStream.writeBoolean( terrainTile.isHasCurtains() );
    dataStream.writeInt( terrainTile.getTileWidth() );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return new TLcdEarthTileFormat( TLcdEarthTerrainTileVertexArray.class );
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat( "TerrainTileVertexArray" );
  }

  @Override
  protected TLcdEarthVertexArray decodeVertices( DataInputStream aInputStream, TLcdEarthVertexArray aVertexArraySFCT ) throws IOException {
    // A missing 't' is logged and then rethrown as an IOException, so callers still see the
    // failure.
    if ( 't' != aInputStream.readChar() ) {
      sLogger.error( "Tile data in wrong format." );
      throw new IOException( "Tile data in wrong format." );
    }

    // The cast needs the superclass to return a terrain tile array; decodeTileData passes one in
    // as the array to fill.
    TLcdEarthTerrainTileVertexArray result = (TLcdEarthTerrainTileVertexArray) super.decodeVertices( aInputStream, aVertexArraySFCT );

    // Read in the order they were written after the superclass data: the flag first, then the
    // width.
    boolean curtains = aInputStream.readBoolean();
    result.setHasCurtains( curtains );

    int tileWidth = aInputStream.readInt();
    result.setTileWidth( tileWidth );

    return result;
  }
}
