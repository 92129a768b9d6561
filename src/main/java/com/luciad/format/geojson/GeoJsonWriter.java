/*
 * Wraps a Jackson generator over a PrintWriter and exposes chainable begin, end, name and value
 * calls. Callers must pair each begin with its end and put a name before each value inside an
 * object, since the generator rejects a mismatched sequence. Output may sit in the generator's
 * buffer until flush or close.
 */
package com.luciad.format.geojson;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A wrapper for the Jackson JsonGenerator class
 */
class GeoJsonWriter {

  private JsonGenerator generator;

  GeoJsonWriter(PrintWriter aPrintWriter) throws IOException {
    this(aPrintWriter, false);
  }

  GeoJsonWriter(PrintWriter aPrintWriter, boolean pretty) throws IOException {
    JsonFactory factory = new JsonFactory();
    generator = factory.createJsonGenerator(aPrintWriter);
    if (pretty) {
      generator.useDefaultPrettyPrinter();
    }
    // The object-mapper codec lets writeObject and writeTree serialize values, and value reads it
    // back to build trees for other objects.
    generator.setCodec(new ObjectMapper());
  }

  public GeoJsonWriter beginArray() throws IOException {
    generator.writeStartArray();
    return this;
  }

  public GeoJsonWriter endArray() throws IOException {
    generator.writeEndArray();
    return this;
  }

  public GeoJsonWriter beginObject() throws IOException {
    generator.writeStartObject();
    return this;
  }

  public GeoJsonWriter name(String aKey) throws IOException {
    generator.writeFieldName(aKey);
    return this;
  }

  public GeoJsonWriter value(Object aObject) throws IOException {
    if (aObject == null) {
      generator.writeNull();
      return this;
    } else if (aObject instanceof String) {
      generator.writeString((String) aObject);
      return this;
    } else if (aObject instanceof Number) {
      // The listed number types are handed to the generator as they are; any other Number subclass
      // is written as its double value, e.g. one whose doubleValue is 2.5 writes 2.5.
      if (
          aObject instanceof Long ||
          aObject instanceof Integer ||
          aObject instanceof Short ||
          aObject instanceof Byte ||
          aObject instanceof AtomicInteger ||
          aObject instanceof AtomicLong ||
          aObject instanceof BigInteger ||
          aObject instanceof BigDecimal ||
          aObject instanceof Double ||
          aObject instanceof Float) {
        generator.writeObject(aObject);
      } else {
        generator.writeObject(((Number) aObject).doubleValue());
      }
      return this;
    } else if (aObject instanceof Boolean) {
      generator.writeBoolean((Boolean) aObject);
      return this;
    } else {
      // Objects of any other class are first converted to a tree. If that fails, null is written
      // and a warning is logged instead of throwing, so a name already written still gets a value.
      ObjectMapper om = (ObjectMapper) generator.getCodec();
      JsonNode n = null;
      try {
        n = om.valueToTree(aObject);
      } catch (Exception e) {
        generator.writeNull();
        ILcdLogger logger = TLcdLoggerFactory.getLogger(this.getClass().getName());
        logger.warn("Could not serialize object." + e.getMessage());
        return this;
      }
      generator.writeTree(n);
      return this;
    }
  }

  public GeoJsonWriter endObject() throws IOException {
    generator.writeEndObject();
    return this;
  }

  public void flush() throws IOException {
    generator.flush();
  }

  public void close() throws IOException {
    generator.flush();
    generator.close();
  }
}
