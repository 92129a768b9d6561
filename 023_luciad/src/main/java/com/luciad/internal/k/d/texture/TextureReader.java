/*
 * Decodes a TextureRef from binary data: a nullable string followed by two ints, with decode
 * delegating to readTextureInfo.
 */
package com.luciad.internal.k.d.texture;

import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.ObjectReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader able to read texture informations ({@link TextureRef}) from an input stream.
 */
public class TextureReader implements ObjectReader {

  public TextureRef readTextureInfo(InputStream inputStream, Object mappings) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(inputStream);
    // Java evaluates the arguments left to right, so the stream must hold the string before the
    // two ints; mappings is not read.
    return new TextureRef(BinaryIo.readNullableString(dataInputStream),
                          dataInputStream.readInt(),
                          dataInputStream.readInt());
  }

  @Override
  public Object decode(InputStream inputStream, Object mappings) throws IOException {
    return readTextureInfo(inputStream, mappings);
  }
}
