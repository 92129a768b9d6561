/*
 * Turns a glTF document model into a JSON string through one Jackson ObjectMapper, which is
 * created when the class loads and reused for every call; mapping failures reach the caller as
 * IOException.
 */
package com.luciad.internal.format.gltfio.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.format.gltf.json.GltfRoot;

import java.io.IOException;

/**
 * Serializes a glTF document to its JSON text, with the same JSON library and model annotations
 * through which glTF documents are read.
 */
public final class GltfSerializer {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private GltfSerializer() {
  }

  public static String serialize(GltfRoot aDocument) throws IOException {
    return MAPPER.writeValueAsString(aDocument);
  }
}
