/*
 * Reads a tagged BINZ model stream. After the file header, chunks are read one by one until no
 * header remains, and each is handled by its tag. A materials chunk appends one Appearance per
 * material to the shared list. A templates chunk is decoded by BinzGeometryDecoder into the
 * caller's instance collection, using the appearances read so far. All other known tags, and
 * unknown ones, are consumed or skipped so the stream stays aligned at the next chunk header.
 */
package com.luciad.internal.format.bim;

import com.luciad.internal.bim.appearance.Appearance;
import com.luciad.internal.bim.geometry.BimDecodingException;
import com.luciad.internal.bim.geometry.GeometryCollection;
import com.luciad.io.BinaryInputStream;
import com.luciad.util.collections.CompactList;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CancellationException;

public class BinzModelReader {

  /**
   * Decodes the tagged chunks of the given stream into the given instances.
   *
   * @param aInputStream The input stream
   * @param aInstances The instances to decode into
   * @param aAppearances All the appearances read from the materials section
   * @throws IOException In case something goes awry.
   */
  public static void decodeStream(BinaryInputStream aInputStream, GeometryCollection aInstances, List<Appearance> aAppearances) throws IOException {
    // read the file header
    BinzUtils.readFileHeader(aInputStream);
    // read the chunks, skipping the ones we aren't interested in
    Optional<BinzChunkHeader> oChunkHeader = BinzChunkHeader.readChunkHeader(aInputStream);
    while (oChunkHeader.isPresent()) {
      // Interruption is checked once per chunk, so cancellation takes effect between chunks.
      if (Thread.currentThread().isInterrupted()) {
        throw new CancellationException();
      }
      BinzChunkHeader chunk = oChunkHeader.get();
      if (chunk.hasTag(BinzConstants.TAG_LONG_LIST)) {
        // The count is the length divided by 4, so a 12-byte chunk gives 3 unsigned 32-bit values.
        int count = (int)(chunk.getLength() / 4);
        List<Long> integers = new CompactList(count);
        for (int i = 0; i < count; ++i) {
          integers.add(aInputStream.readUInt32());
        }
      } else if(chunk.hasTag(BinzConstants.TAG_SKIP)){
          aInputStream.skipBytes(chunk.getLength());
      } else if(chunk.hasTag(BinzConstants.TAG_LONG_PAIRS)) {
          // Each pair of uint32 values takes 8 bytes, so a 16-byte chunk is read as 2 pairs.
          int count = (int)(chunk.getLength() / 8);
          for (int i = 0; i < count; ++i) {
            aInputStream.readUInt32();
            aInputStream.readUInt32();
          }
      } else if (chunk.hasTag(BinzConstants.TAG_RAW)) {
            // readFully moves the stream past the raw chunk.
            byte[] buffer = readFully(aInputStream, chunk.getLength());
      } else if (chunk.hasTag(BinzConstants.TAG_MATERIALS)) {
            long expectedEndPosition = aInputStream.getPosition() + chunk.getLength();
            readMaterials(aInputStream, aAppearances);
            // The assertion runs only with assertions enabled. It checks that readMaterials
            // consumed exactly the chunk length.
            assert aInputStream.getPosition() == expectedEndPosition;
      } else if (chunk.hasTag(BinzConstants.TAG_TEMPLATES)) {
            byte[] buffer = readFully(aInputStream, chunk.getLength());
          try {
            // Shape feature id 0 leaves template ids unchanged, and an empty collection is passed
            // as the global template set. aInstances receives the TEMPLATE nodes as
            // InstanceTemplates. aAppearances holds only materials from chunks processed earlier.
            BinzGeometryDecoder.decode(buffer, 0, aAppearances, new GeometryCollection(), aInstances);
          } catch (BimDecodingException ex) {
            // Decoding failures abort the whole stream as unchecked exceptions.
            throw new RuntimeException("Error while decoding template objects", ex);
          }
        } else {
        // skip the unknown chunk
        aInputStream.skipBytes(chunk.getLength());
      }
      // read next chunk header
      oChunkHeader = BinzChunkHeader.readChunkHeader(aInputStream);
    }
  }

  private static void readMaterials(BinaryInputStream eStream, List<Appearance> aAppearances) throws IOException {
    // Each material is 112 fixed bytes: five colors of four float32, five float32 and three int32,
    // counting the pattern length. These are followed by 2 * patternLength bytes.
    int aAmountMaterials = eStream.readInt32();// read the total number of materials first.
    for (int i = 0; i < aAmountMaterials; ++i) {
      // #materials * info about them.
      BinzMaterial m = new BinzMaterial();
      m.diffuseColor = readColor(eStream);
      m.specularColor = readColor(eStream);
      m.baseSpecularColor = readColor(eStream);
      m.ambientColor = readColor(eStream);
      m.wireframeColor = readColor(eStream);
      m.transparency = eStream.readFloat32();
      m.reflection = eStream.readFloat32();
      m.finish = eStream.readFloat32();
      m.transmit = eStream.readFloat32();
      m.lineWidth = eStream.readFloat32();
      m.stippleScale = eStream.readInt32();
      m.stipplePattern = eStream.readInt32();
      int patternLength = eStream.readInt32();
      if (patternLength > 0) {
        // The pattern length counts two-byte units, so a length of 5 reads 10 bytes, decoded with
        // the platform default charset. A length of zero or less leaves patternFile null.
        byte[] aBuffer = readFully(eStream, (long) patternLength * 2);
        m.patternFile = new String(aBuffer);
      }
      // Appearances are appended in stream order, so material i of the chunk lands at the list's
      // prior size plus i.
      aAppearances.add(m.toAppearance());
    }
  }

  /**
   * Works like the method in BinzArchiveReader: an exact-length read in pieces of at most 8192
   * bytes that fails on truncated data.
   */
  private static byte[] readFully(BinaryInputStream aInputStream, long aLength) throws IOException {
    if (aLength < 0 || aLength > Integer.MAX_VALUE) {
      throw new IOException("Invalid chunk length: " + aLength);
    }
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    byte[] buffer = new byte[(int) Math.min(aLength, 8192)];
    long remaining = aLength;
    while (remaining > 0) {
      byte[] part = remaining < buffer.length ? new byte[(int) remaining] : buffer;
      int read = aInputStream.readBytes(part);
      if (read <= 0) {
        throw new EOFException("Unexpected end of data, " + remaining + " bytes missing");
      }
      result.write(part, 0, read);
      remaining -= read;
    }
    return result.toByteArray();
  }

  private static Color readColor(BinaryInputStream aInputStream) throws IOException {// reading color data.
      float r = aInputStream.readFloat32();
      float g = aInputStream.readFloat32();
      float b = aInputStream.readFloat32();
      // The fourth float is used as alpha. AWT throws IllegalArgumentException for any component
      // outside 0..1.
      float t = aInputStream.readFloat32();
      return new Color(r, g, b, t);
  }

}
