/*
 * Stores TileContent as a one-char tag, a vertex array record and then a texture record. The tag
 * 'i' routes the vertex array through IndexedVertexArrayCodec and 'n' through VertexArrayCodec, so
 * decoding rebuilds the right subtype; the texture part goes through TextureDataCodec. All parts
 * share one stream with no lengths between them.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tile.data.IndexedVertexArray;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.earth.tile.data.TileContent;
import com.luciad.earth.tile.data.VertexArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TexturedVertexArrayCodec implements TileDataCodec {

  private VertexArrayCodec vertexArrayCodec = new VertexArrayCodec();
  private IndexedVertexArrayCodec indexedVertexArrayCodec = new IndexedVertexArrayCodec();
  private TextureDataCodec textureDataCodec = new TextureDataCodec();

  /**
   * {@inheritDoc}
   */
  @Override
  public Object decode( InputStream aInputStream ) throws IOException {
    TileContent content = new TileContent();
    readInto( aInputStream, content );
    return content;
  }

  protected void readInto( InputStream aInputStream, TileContent aContent ) throws IOException {
    DataInputStream dis = new DataInputStream( aInputStream );
    // readChar consumes the two bytes written by writeChar in encode; DataInputStream does no
    // buffering, so the sub-codecs can keep reading from aInputStream.
    char indexed = dis.readChar();

    VertexArray va;
    if ( 'i' == indexed ) {
      va = (IndexedVertexArray) indexedVertexArrayCodec.decode( aInputStream );
    } else if ( 'n' == indexed) {
      va = (VertexArray) vertexArrayCodec.decode( aInputStream );
    } else {
        // Any other tag means the stream is not positioned at a record written by encode.
        throw new IOException( "File in wrong format." );
    }

    PixelData textureData = (PixelData) textureDataCodec.decode( aInputStream );
    // Both parts are decoded before either is set on aContent.
    aContent.setVertexArray( va );
    aContent.setPixelData( textureData );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void encode( Object aObject, OutputStream aOutputStream ) throws IOException {
    if ( aObject instanceof TileContent ) {
      TileContent content = (TileContent) aObject;
      VertexArray va = content.getVertexArray();
        
      DataOutputStream dos = new DataOutputStream( aOutputStream );
        
      // IndexedVertexArray is a subtype of VertexArray, so it must be tested first; every other
      // value, including null, takes the 'n' path.
      if ( va instanceof IndexedVertexArray ) {
          dos.writeChar( 'i' );
          indexedVertexArrayCodec.encode( va, aOutputStream );
      } else {
          dos.writeChar( 'n' );
          vertexArrayCodec.encode( va, aOutputStream );
      }
      
      textureDataCodec.encode( content.getPixelData(), aOutputStream );
    } else {
      throw new IllegalArgumentException( "Can only encode TLcdEarthTexturedVertexArray instances, not " + aObject.getClass() );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TileDescriptor getDataType() {
    return new TileDescriptor( TileContent.class );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TileDescriptor getDescriptor() {
    return new TileDescriptor( "TexturedVertexArray" );
  }
}
