/*
 * Reads a binary subtree file into a SubtreeTile. readSubtree opens the stream through the input
 * stream factory and reads a header of magic, version, JSON length and binary length. It then
 * reads the JSON chunk and the binary chunk, in that order. The JSON is parsed with Jackson, its
 * bufferViews are sliced out of the binary chunk, and each availability object becomes either a
 * ConstantAvailability or a BitstreamAvailability over the buffer view it references.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.internal.io.CompositeStreamFactories;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.format.tiled3d.ogc3dtiles.BinaryTileContentReader;
import com.luciad.io.EndianDataInput;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ImplicitTileOptions implements ILcdInputStreamFactoryCapable {
  // "subt"
  public final static int MAGIC_NUMBER = 0x74627573;
  /**
   * Null until first use; getInputStreamFactory then creates a composite factory, unless
   * setInputStreamFactory supplied one first.
   */
  private ILcdInputStreamFactory inputStreamFactory = null;

  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    if (inputStreamFactory == null) {
      inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
    }
    return inputStreamFactory;
  }

  public SubtreeTile readSubtree(String uri, SubdivisionScheme subdivisionScheme) throws IOException {
    EndianDataInput input = new EndianDataInput(getInputStreamFactory().createInputStream(uri));

    SubtreeHeader header = readHeader(input);
    // Lengths are read as long but cast to int to read them into a string and a byte array, so
    // anything above Integer.MAX_VALUE is rejected.
    if (header.getJsonLength() > Integer.MAX_VALUE) {
      throw new IOException(String.format("Cannot read JSON chunk of length %s (max length %s)", header.getJsonLength(), Integer.MAX_VALUE));
    }
    if (header.getBinaryLength() > Integer.MAX_VALUE) {
      throw new IOException(String.format("Cannot read binary chunk of length %s (max length %s)", header.getBinaryLength(), Integer.MAX_VALUE));
    }
    // The stream is sequential: the JSON chunk must be consumed before the binary chunk that
    // follows it.
    String json = BinaryTileContentReader.readString(input, (int) header.getJsonLength());
    ByteBuffer binaryBody = ByteBuffer.wrap(BinaryTileContentReader.readBytes(input, (int) header.getBinaryLength()));

    ObjectMapper om = new ObjectMapper();
    JsonNode tree;
    try {
      tree = om.readTree(json);
    } catch (JsonParseException e) {
      // Parse errors surface as IllegalArgumentException, carrying the full JSON text.
      throw new IllegalArgumentException("Invalid JSON:\n" + json, e);
    }

    // Rejects a top-level scalar, such as a bare number or string, which has none of the fields
    // read below.
    if (tree.isValueNode()) {
      throw new IllegalArgumentException("Missing information in the JSON file. Make sure the file contains valid " +
                                         "JSON and that all mandatory information is present.\n" + json);
    }

    // Buffer views are sliced first because bitstream availabilities refer to them by index.
    BufferViewList bufferViews = readBufferViews(tree, binaryBody);

    TileAvailability tileAvailability = readAvailability(tree.get("tileAvailability"), BitstreamAvailability::forTileAvailability, bufferViews);
    List<TileAvailability> contentAvailabilities = new ArrayList<>();
    // When contentAvailability is absent, path yields a missing node, so the loop runs zero times
    // and the subtree reports no content for any tile.
    for (JsonNode node : tree.path("contentAvailability")) {
      contentAvailabilities.add(readAvailability(node, BitstreamAvailability::forContentAvailability, bufferViews));
    }
    TileAvailability childSubtreeAvailability = readAvailability(tree.get("childSubtreeAvailability"), BitstreamAvailability::forChildSubtreeAvailability, bufferViews);

    return new SubtreeTile(uri, tileAvailability, contentAvailabilities.toArray(new TileAvailability[0]), childSubtreeAvailability, subdivisionScheme);
  }

  private BufferViewList readBufferViews(JsonNode root, ByteBuffer binaryBody) {
    List<ByteBuffer> bufferViews = new ArrayList<>();

    for (JsonNode bufferViewNode : root.path("bufferViews")) {
      bufferViews.add(sliceBufferView(bufferViewNode, binaryBody));
    }
    return new BufferViewList(bufferViews);
  }

  private TileAvailability readAvailability(JsonNode node, Function<ByteBuffer, TileAvailability> availabilityFactory, BufferViewList bufferViews) {
    // The constant form wins when both keys are present; otherwise the bitstream value indexes the
    // buffer view list.
    if (node.has("constant")) {
      return ConstantAvailability.of(node.get("constant").asBoolean());
    } else {
      return availabilityFactory.apply(bufferViews.getBuffer(node.get("bitstream").asInt()));
    }
  }

  private ByteBuffer sliceBufferView(JsonNode bufferViewNode, ByteBuffer binaryBody) {
    if (bufferViewNode.get("buffer").asInt() != 0) {
      throw new UnsupportedOperationException("Only internal buffer is supported for now");
    }
    // The slice shares content with binaryBody, so no bytes are copied; offset and length count
    // from the start of the binary chunk.
    return binaryBody.slice(bufferViewNode.get("byteOffset").asInt(), bufferViewNode.get("byteLength").asInt());
  }

  private SubtreeHeader readHeader(EndianDataInput lcdDataInputStream) throws IOException {
    int magic = lcdDataInputStream.readInt();
    // Ignore the version
    lcdDataInputStream.readInt();
    long jsonChunkLength = lcdDataInputStream.readLong();
    long binaryChunkLength = lcdDataInputStream.readLong();

    // The check runs only after all four header fields have been read, so a mismatch is reported
    // only once the full header is in.
    if (magic != MAGIC_NUMBER) {
      throw new IOException(String.format(
          "The magic string in the header [%s] does not match the expected string [%s]",
          magic, MAGIC_NUMBER));
    }

    return new SubtreeHeader(jsonChunkLength, binaryChunkLength);
  }
}
