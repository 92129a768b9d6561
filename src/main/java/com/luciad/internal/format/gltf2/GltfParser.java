/*
 * Deserializes glTF JSON into a GltfRoot with Jackson, from a string, a stream or a byte array.
 * Each call makes its own ObjectMapper, so the parser keeps no state between calls.
 */
package com.luciad.internal.format.gltf2;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.io.LimitedInputStream;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GltfParser {

  private static final Logger LOGGER = LoggerFactory.getLogger(GltfParser.class);

  public GltfParser() {
  }

  public GltfRoot parseJson(String jsonContent) throws IOException {
    final ObjectMapper objectMapper = new ObjectMapper();
    return objectMapper.readValue(jsonContent, GltfRoot.class);
  }

  public GltfRoot parseStream(InputStream aJsonContent, int aSize) throws IOException {
    // The stream is wrapped in a LimitedInputStream built with aSize, and try-with-resources
    // closes that wrapper after reading.
    try (LimitedInputStream limitedInputStream = new LimitedInputStream(aJsonContent, aSize)) {
      final ObjectMapper objectMapper = new ObjectMapper();
      return objectMapper.readValue(limitedInputStream, GltfRoot.class);
    }
  }

  public GltfRoot parseBytes(byte[] aB3dmBuffer) throws IOException {
    // The whole array length is passed as the size limit.
    return parseStream(new ByteArrayInputStream(aB3dmBuffer), aB3dmBuffer.length);
  }
}
