package com.luciad.internal.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.geojson.GeoJsonPropertyEncoder;
import com.luciad.format.geojson.TLcdGeoJsonModelEncoder;
import com.luciad.internal.dataobjects.AnnotationUtils;
import com.luciad.shape.ILcdShape;
import com.luciad.util.PropertyAnnotation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GeoJsonEncoder {

  private static final Logger logger = LoggerFactory.getLogger(TLcdGeoJsonModelEncoder.class.getName());

  /**
   * Writes a data object as a JSON object, skipping the annotated property and recursing into
   * nested values.
   */
  private static void encodeObject(ILcdDataObject object, JsonStreamWriter w, GeoJsonOptions options, Set<ILcdDataObject> seen) throws IOException {

    // The seen set holds only the objects on the current path, so only a cyclic reference is
    // written as {}.
    if (!seen.add(object)) {
      logger.warn("Detected a cyclic reference in a domain object's properties. The property that starts the cycle will be skipped. " +
                  "Or rather, it will not be encoded _again_, to avoid an infinite loop. This property is: " + object);
      w.startObject();
      w.endObject();
      return;
    }

    GeoJsonPropertyEncoder encoder = options.getGeoJsonFactory();
    Set<String> propertyNames = encoder.getPropertyNames(object);
    w.startObject();

    Iterator<String> it = propertyNames.iterator();

    TLcdDataProperty geoJsonAnnotation = null;
    PropertyAnnotation annotation = AnnotationUtils.getAnnotation(object.getDataType(), PropertyAnnotation.class);
    if (annotation != null) {
      geoJsonAnnotation = annotation.getProperty();
    }

    while (it.hasNext()) {
      String propertyName = it.next();
      // The annotated property is matched by its name, not by its encoded name.
      if (geoJsonAnnotation != null && geoJsonAnnotation.getName().equals(propertyName)) {
        continue; //the annotated property is not written as a regular property
      }
      Object propertyValue = encoder.getPropertyValue(object, propertyName);
      w.writeFieldName(encoder.getPropertyName(object, propertyName));
      // Null values are always written as JSON null here.
      if (propertyValue != null) {
        encodeValue(propertyValue, w, options, seen);
      } else {
        w.writeValue(null);
      }
    }

    w.endObject();
    seen.remove(object);
  }

  private static void encodeScalar(Object value, JsonStreamWriter w) throws IOException {
    w.writeValue(value);
  }

  private static void encodeValue(Object value, JsonStreamWriter w, GeoJsonOptions options, Set<ILcdDataObject> seen) throws IOException {
    if (value instanceof ILcdDataObject) {
      encodeObject((ILcdDataObject) value, w, options, seen);
    } else if (value instanceof ILcdShape) {
      // Shapes nested in property values are written as GeoJSON geometries.
      GeometryWriter.write((ILcdShape) value, options, w);
    } else if (value instanceof Map) {
      w.startObject();
      // Map keys are written with toString, so non-string keys lose their type.
      for (Map.Entry entry : ((Set<Map.Entry>) (((Map) value).entrySet()))) {
        w.writeFieldName(entry.getKey().toString());
        encodeValue(entry.getValue(), w, options, seen);
      }
      w.endObject();
    } else if (value instanceof List || value instanceof Set) { // encode an aggregate
      w.startArray();
      for (Object o : (Collection) value) {
        encodeValue(o, w, options, seen);
      }
      w.endArray();
    } else {
      encodeScalar(value, w);
    }
  }

  /**
   * A fresh seen set for each root, so separate writes do not affect each other.
   */
  private static void encodeRoot(ILcdDataObject value, JsonStreamWriter w, GeoJsonOptions options) throws IOException {
    encodeObject((ILcdDataObject) value, w, options, new HashSet<ILcdDataObject>());
  }

  /**
   * Encodes and writes the data object to the given JSON writer, then flushes the JSON writer.
   *
   * @param dataObject the GeoJSON data object to be written
   * @param writer the JSON writer to write to
   * @param options options for writing the data object
   * @throws IOException if writing fails
   */
  protected static void writeObject(ILcdDataObject dataObject, JsonStreamWriter writer,
                                    GeoJsonOptions options) throws IOException {
    encodeRoot(dataObject, writer, options);
    writer.flush();
  }

  /**
   * Writes the data object to the given writer.
   *
   * @param dataObject the GeoJSON data object to be written
   * @param writer the writer to write to
   * @param options options for writing the data object
   * @throws IOException if writing fails
   */
  protected static void writeToWriter(ILcdDataObject dataObject, PrintWriter writer,
                                      GeoJsonOptions options) throws IOException {
    writeObject(dataObject, new JsonStreamWriter(writer), options);
  }

  /**
   * Writes the data object to the given stream.
   *
   * @param dataObject the GeoJSON data object to be written
   * @param stream the stream to write to
   * @param options options for writing the data object
   * @throws IOException if writing fails
   */
  protected static void writeToStream(ILcdDataObject dataObject, OutputStream stream,
                                      GeoJsonOptions options) throws IOException {
    // The PrintWriter wraps the stream with the UTF-8 charset, and the stream is
    // flushed but not closed.
    final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
    writeToWriter(dataObject, printWriter, options);
    printWriter.flush();
  }

  /**
   * Writes the data object to a string.
   *
   * @param dataObject the GeoJSON data object to be written
   * @param options options for writing the data object
   * @return the data object represented as a GeoJSON string
   * @throws IOException if writing fails
   */
  protected static String toJsonString(ILcdDataObject dataObject, GeoJsonOptions options) throws IOException {
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeToStream(dataObject, stream, options);
    // Decodes the bytes with the UTF-8 charset, matching how writeToStream encoded
    // them.
    return stream.toString("UTF-8");
  }
}
