/*
 * Extends the vertex-array codec so that the index list of an indexed vertex array is stored with
 * its vertices. Encoding writes the char 'i', then the parent codec's encoding of the vertices,
 * then the index count and the indices as big-endian ints. Decoding undoes that order in
 * decodeVertices, checking the 'i' tag before delegating to the parent and reading the indices
 * after it. decodeTileData supplies an empty TLcdEarthIndexedVertexArray for the parent to fill.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * {@link ILcdEarthTileDataCodec} which encodes and decodes a {@link TLcdEarthIndexedVertexArray} as tile data.
 */

public class TLcdEarthIndexedVertexArrayTileDataCodec extends TLcdEarthVertexArrayTileDataCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthIndexedVertexArrayTileDataCodec.class.getName());

  @Override
  public Object decodeTileData(InputStream aSource) throws IOException {
    DataInputStream dataStream = new DataInputStream(aSource);
    return decodeVertices(dataStream, new TLcdEarthIndexedVertexArray());
  }

  @Override
  public void encodeTileData(Object aTile, OutputStream aOutputStream) throws IOException {
    // Checked before anything is written, so an unsupported tile leaves the stream untouched.
    if (!(aTile instanceof TLcdEarthIndexedVertexArray)) {
      throw new IllegalArgumentException("Can only encode TLcdEarthIndexedVertexArray instances, not " + aTile.getClass());
    }
    DataOutputStream dataStream = new DataOutputStream(aOutputStream);
    //Type id
    dataStream.writeChar('i');

    // DataOutputStream does not buffer, so the tag is already in aOutputStream before the parent
    // writes to it directly.
    super.encodeTileData(aTile, aOutputStream);

    TLcdEarthIndexedVertexArray vertexArray = ((TLcdEarthIndexedVertexArray) aTile);
    IntBuffer indices = vertexArray.getIndices();

    dataStream.writeInt(indices.capacity());
    byte[] bytes = new byte[indices.capacity() * 4];
    // put copies from the buffer's current position, so it is rewound first, and rewound again
    // afterwards to leave the caller's buffer at its start.
    indices.rewind();
    ByteBuffer.wrap(bytes).asIntBuffer().put(indices);
    indices.rewind();
    dataStream.write(bytes);
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return new TLcdEarthTileFormat(TLcdEarthIndexedVertexArray.class);
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat("IndexedVertexArray");
  }

  @Override
  protected TLcdEarthVertexArray decodeVertices(DataInputStream aInputStream, TLcdEarthVertexArray aVertexArraySFCT) throws IOException {

    //decode type ID

    if ('i' != aInputStream.readChar()) {
      sLogger.error("Tile data in wrong format.");
      throw new IOException("Tile data in wrong format.");
    }

    // The cast holds only if the parent returns an indexed array, such as the one decodeTileData
    // passes in.
    TLcdEarthIndexedVertexArray vertexArray = (TLcdEarthIndexedVertexArray) super.decodeVertices(aInputStream, aVertexArraySFCT);

    // read indices

    DataInputStream dataStream = new DataInputStream(aInputStream);
    int indicesCapacity = dataStream.readInt();
    // A negative count, or one above Integer.MAX_VALUE / 4, is rejected so that indicesCapacity *
    // 4 cannot overflow.
    if (indicesCapacity < 0 || indicesCapacity > Integer.MAX_VALUE / 4) {
      sLogger.error("Tile data in wrong format.");
      throw new IOException("Tile data in wrong format.");
    }
    byte[] bytes = new byte[indicesCapacity * 4];
    dataStream.readFully(bytes);
    int[] ints = new int[indicesCapacity];
    IntBuffer intBuffer = ByteBuffer.wrap(bytes).asIntBuffer();
    intBuffer.rewind();
    intBuffer.get(ints);
    vertexArray.setIndices(IntBuffer.wrap(ints));
    return vertexArray;
  }

}
