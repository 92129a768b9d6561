/*
 * Writes a data object's properties as one JSON object through a GeoJsonWriter. Property names and
 * values come from the feature metadata provider. Nested data objects, maps, lists and sets are
 * written recursively as objects and arrays, and any other value goes to the writer's value
 * method. The writeDataObject methods build a writer over a PrintWriter or stream, write and then
 * flush, and toGeoJsonString collects the result as a string.
 */
package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GeoJsonProperties {

  /**
   * Names are sorted so the output order does not depend on the provider's set, e.g. names {b, a}
   * are written as a then b; a null value is written as JSON null.
   */
  private static void writeDataObjectProperties(
      ILcdDataObject object, GeoJsonWriter aJsonWriter,
      TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) throws IOException {
    Set<String> propertyNames = aFeatureMetaDataProvider.getPropertyNames(object);
    List propertyList = new ArrayList<String>(propertyNames);
    Collections.sort(propertyList);
    aJsonWriter.beginObject();
    for (Object aPropertyList : propertyList) {
      String propertyName = (String) aPropertyList;
      Object value = aFeatureMetaDataProvider.getPropertyValue(object, propertyName);
      aJsonWriter.name(propertyName);
      if (value != null) {
        writeAnyValue(value, aJsonWriter, aFeatureMetaDataProvider);
      } else {
        aJsonWriter.value(null);
      }
    }
    aJsonWriter.endObject();
  }

  private static void writeSimpleValue(Object object, GeoJsonWriter aJSONWriter) throws IOException {
    aJSONWriter.value(object);
  }

  /**
   * Dispatch order matters: a data object that is also a map is written as a data object. Map
   * entries follow the map's own iteration order and keys are written with toString, e.g. key 7
   * becomes the name 7. A null inside a map or list falls through to writeSimpleValue and becomes
   * JSON null.
   */
  private static void writeAnyValue(
      Object aObject, GeoJsonWriter aJsonWriter,
      TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) throws IOException {
    if (aObject instanceof ILcdDataObject) {
      writeDataObjectProperties((ILcdDataObject) aObject, aJsonWriter, aFeatureMetaDataProvider);
    } else if (aObject instanceof Map) {
      Map map = (Map) aObject;
      aJsonWriter.beginObject();
      for (Object entryObject : map.entrySet()) {
        Map.Entry entry = (Map.Entry) entryObject;
        aJsonWriter.name(entry.getKey().toString());
        writeAnyValue(entry.getValue(), aJsonWriter, aFeatureMetaDataProvider);
      }
      aJsonWriter.endObject();
    } else if (aObject instanceof List || aObject instanceof java.util.Set) {
      aJsonWriter.beginArray();
      for (Object element : (Collection) aObject) {
        writeAnyValue(element, aJsonWriter, aFeatureMetaDataProvider);
      }
      aJsonWriter.endArray();
    } else {
      writeSimpleValue(aObject, aJsonWriter);
    }
  }

  static void writeProperties(
      ILcdDataObject aDataObject,
      GeoJsonWriter aJSONWriter,
      TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) throws IOException {
    writeDataObjectProperties(aDataObject, aJSONWriter, aFeatureMetaDataProvider);
  }

  protected static void writeDataObjectAndFlush(
      ILcdDataObject aDataObject,
      GeoJsonWriter aJsonWriter,
      TLcdFeatureMetaDataProvider aFeatureMetaDataProvider
  ) throws IOException {
    writeProperties(aDataObject, aJsonWriter, aFeatureMetaDataProvider);
    // The flush pushes out the generator's buffered text; nothing is closed, so the caller's
    // writer or stream stays open.
    aJsonWriter.flush();
  }

  protected static void writeDataObject(
      ILcdDataObject aDataObject, PrintWriter aPrintWriter,
      TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) throws IOException {
    // A fresh writer without pretty printing is made for each call.
    GeoJsonWriter TLcdJsonWriter = new GeoJsonWriter(aPrintWriter);
    writeDataObjectAndFlush(aDataObject, TLcdJsonWriter, aFeatureMetaDataProvider);
  }

  protected static void writeDataObject(
      ILcdDataObject aDataObject,
      OutputStream aOutputStream,
      TLcdFeatureMetaDataProvider aFeatureMetaDataProvider
  ) throws IOException {
    // The PrintWriter uses the UTF-8 charset, not the encoding option.
    PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(aOutputStream, "UTF-8"));
    writeDataObject(aDataObject, printWriter, aFeatureMetaDataProvider);
  }

  protected static String toGeoJsonString(
      ILcdDataObject dataObject, TLcdFeatureMetaDataProvider aFeatureMetaDataProvider) throws
                                                                                          IOException {
    // The output is held in memory and read only after writeDataObject has flushed it.
    ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
    writeDataObject(dataObject, byteOutStream, aFeatureMetaDataProvider);
    // Also decoded with the UTF-8 charset, which matches the PrintWriter above, so the bytes
    // round-trip.
    String returnString = new String(byteOutStream.toByteArray(), "UTF-8");
    return returnString;
  }
}
