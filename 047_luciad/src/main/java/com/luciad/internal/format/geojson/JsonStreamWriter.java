package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class JsonStreamWriter {

  private final JsonGenerator generator;

  /**
   * Compact output without pretty printing.
   */
  JsonStreamWriter(PrintWriter writer) throws IOException {
    this(writer, false);
  }

  JsonStreamWriter(PrintWriter writer, boolean pretty) throws IOException {
    JsonFactory f = new JsonFactory();
    generator = f.createGenerator(writer);
    if (pretty) {
      generator.useDefaultPrettyPrinter();
    }
    // The codec registers the Optional and java.time modules so such values in POJOs can be
    // serialized.
    generator.setCodec(new ObjectMapper()
                         .registerModule(new Jdk8Module())
                         .registerModule(new JavaTimeModule()));

    // Flushing the generator does not flush the underlying writer
    generator.disable(JsonGenerator.Feature.FLUSH_PASSED_TO_STREAM);
  }

  public JsonStreamWriter startArray() throws IOException {
    generator.writeStartArray();
    return this;
  }

  public JsonStreamWriter endArray() throws IOException {
    generator.writeEndArray();
    return this;
  }

  public JsonStreamWriter startObject() throws IOException {
    generator.writeStartObject();
    return this;
  }

  public JsonStreamWriter writeFieldName(String value) throws IOException {
    generator.writeFieldName(value);
    return this;
  }

  /**
   * Maps Java values to JSON tokens; integer types are kept without a decimal point.
   */
  public JsonStreamWriter writeValue(Object value) throws IOException {
    if (value == null) {
      generator.writeNull();
    } else if (value instanceof String) {
      generator.writeString((String) value);
    } else if (value instanceof Number) {
      if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
          || value instanceof AtomicInteger || value instanceof AtomicLong || value instanceof BigInteger) {
        // Write integer values as integers so they will not get serialized with a decimal point
        generator.writeObject(value);
      } else if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
        // Write floats/doubles as they are
        generator.writeObject(value);
      } else {
        // Write other Number as a double
        generator.writeObject(((Number) value).doubleValue());
      }
    } else if (value instanceof Boolean) {
      generator.writeBoolean((boolean) value);
    } else {
      // Possibly a POJO, just treat it as a regular object
      ObjectMapper m = (ObjectMapper) generator.getCodec();
      JsonNode node;
      // A value that cannot be turned into a tree is written as null with a warning, so the output
      // stays valid JSON.
      try {
        node = m.valueToTree(value);
      } catch (Exception e) {
        generator.writeNull();
        LoggerFactory.getLogger(this.getClass().getName()).warn("Could not serialize object." + e.getMessage());
        return this;
      }
      generator.writeTree(node);
    }
    return this;
  }

  public JsonStreamWriter endObject() throws IOException {
    generator.writeEndObject();
    return this;
  }

  /**
   * Writes any buffered content to the underlying target.
   */
  public void flush() throws IOException {
    generator.flush();
  }

  /**
   * Closing the generator also closes the underlying writer, since the default auto-close target
   * setting is not changed.
   */
  public void close() throws IOException {
    flush(); // Flush before closing to ensure buffered contents are flushed to stream
    generator.close();
  }
}
