/*
 * Reads JSON from a path into an instance of a requested class and writes objects back as JSON
 * strings, both through the one ObjectMapper given at construction; serialize wraps that string in
 * a JsonPayload.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.symbology.common.JsonPayload;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class JsonSerializer {

  private final ObjectMapper objectMapper;

  public JsonSerializer(ObjectMapper objectMapper) {
    this.objectMapper = Objects.requireNonNull(objectMapper, "ObjectMapper cannot be null");
  }

  public <T> T readJson(String path, Class<T> destClass) throws IOException {
    Objects.requireNonNull(path, "Json file path cannot be null");
    Objects.requireNonNull(destClass, "Destination class cannot be null");

    // try-with-resources closes the stream whether readValue returns or throws, and any
    // IOException reaches the caller.
    try (InputStream is = new TLcdInputStreamFactory().createInputStream(path)) {
      return objectMapper.readValue(is, destClass);
    }
  }

  public String toJson(Object object) {
    Objects.requireNonNull(object, "The object to be mapped cannot be null");

    try {
      return objectMapper.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      // The checked Jackson exception becomes an unchecked one, so toJson and serialize declare
      // none.
      throw new RuntimeException("Error while mapping object to JSON: " + object, e);
    }
  }

  public JsonPayload serialize(SymbologyObject object) {
    return JsonPayload.of(toJson(object));
  }

}
