/*
 * Extends the vertex-array codec with an index buffer. The stream holds a char header 'i', then
 * whatever the base class writes or reads for the vertices, then an int count followed by that
 * many big-endian ints. decode creates an empty IndexedVertexArray and lets readInto fill it, so
 * readInto must always be given such an instance. The header and the indices go through a
 * DataOutputStream over the same stream the base encode writes to, and DataOutputStream adds no
 * buffer of its own, so the bytes land in call order.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tile.data.IndexedVertexArray;
import com.luciad.earth.tile.data.VertexArray;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * A version of VertexArrayCodec that also handles indices for container
 * data types.
 */
public class IndexedVertexArrayCodec extends VertexArrayCodec {

  private static Logger sLogger = LoggerFactory.getLogger(IndexedVertexArrayCodec.class.getName());
  
  @Override
  public Object decode( InputStream aInput ) throws IOException {
    DataInputStream dis = new DataInputStream( aInput );
    IndexedVertexArray vertexArray = new IndexedVertexArray();
    return readInto( dis, vertexArray );
  }

  @Override
  public void encode( Object aData, OutputStream aOutput ) throws IOException {
    if ( ! (aData instanceof IndexedVertexArray) ) {
      throw new IllegalArgumentException( "Can only encode TLcdEarthIndexedVertexArray instances, not " + aData.getClass() );
    }
    
    DataOutputStream dos = new DataOutputStream( aOutput );
    dos.writeChar( 'i' ); //Header is a char
    super.encode( aData, aOutput );
    
    IndexedVertexArray vertexArray = (IndexedVertexArray) aData;

    IntBuffer indices = vertexArray.getIndices();
    // The capacity, not the limit, decides how many indices are written, so the whole backing
    // buffer is stored.
    dos.writeInt( indices.capacity() );
    
    byte[] bytes = new byte[ indices.capacity()*(Integer.SIZE/Byte.SIZE) ];
    // rewind makes put copy from index 0, and the second rewind leaves the caller's buffer at
    // position 0 again.
    indices.rewind();
    IntBuffer buf = ByteBuffer.wrap(bytes).asIntBuffer();
    buf.put( indices );
    indices.rewind();
    
    dos.write( bytes );
    
  }

  @Override
  public TileDescriptor getDataType() {
    return new TileDescriptor( IndexedVertexArray.class );
  }

  @Override
  public TileDescriptor getDescriptor() {
    return new TileDescriptor( "IndexedVertexArray" );
  }

  @Override
  protected VertexArray readInto( DataInputStream aInput, VertexArray aContainer ) throws IOException {
    char header = aInput.readChar();
    if( 'i' != header ) {
      sLogger.error("Tile data in wrong format.");
      throw new IOException( "Tile data in wrong format." );
    }
    IndexedVertexArray vertexArray = (IndexedVertexArray) super.readInto( aInput, aContainer );
    DataInputStream dis = new DataInputStream( aInput );
    int indexBufferSize = dis.readInt();
    // Caps the count at Integer.MAX_VALUE / 4 so the byte length below cannot overflow; a negative
    // count is treated as corrupt data.
    if ( indexBufferSize < 0 || indexBufferSize > Integer.MAX_VALUE / (Integer.SIZE/Byte.SIZE) ) {
      sLogger.error("Tile data in wrong format.");
      throw new IOException( "Tile data in wrong format." );
    }
    byte[] bytes = new byte[ indexBufferSize*(Integer.SIZE/Byte.SIZE) ];
    dis.readFully( bytes );
    
    int[] destArray = new int[ indexBufferSize ];
    IntBuffer buf = ByteBuffer.wrap(bytes).asIntBuffer();
    buf.rewind();
    buf.get( destArray );
    // The indices are a fresh array wrapped in an IntBuffer, independent of the byte buffer used
    // for reading.
    vertexArray.setIndices( IntBuffer.wrap( destArray ) );

    return vertexArray;
  }
}
