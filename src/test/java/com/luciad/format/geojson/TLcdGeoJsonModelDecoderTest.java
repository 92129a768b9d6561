/*
 * Writes small GeoJSON files and decodes them. It checks points, a line string and their
 * properties, a nested geometry collection, and that truncated JSON fails with an IOException.
 */
package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The GeoJSON add-on's decoder: features with their geometry and properties, and a broken file.
 */
class TLcdGeoJsonModelDecoderTest {

  @Test
  void decodesFeaturesWithGeometryAndProperties(@TempDir Path aDir) throws IOException {
    Path file = aDir.resolve("airports.geojson");
    // Two features: a point named EBBR and a three-point line string named route. Each geometry is
    // later read through a shape list.
    Files.writeString(file, """
        {"type": "FeatureCollection", "features": [
          {"type": "Feature", "id": 1, "geometry": {"type": "Point", "coordinates": [4.48, 50.90]},
           "properties": {"name": "EBBR"}},
          {"type": "Feature", "id": 2, "geometry": {"type": "LineString", "coordinates": [[4.0, 50.0], [5.0, 51.0], [6.0, 50.5]]},
           "properties": {"name": "route"}}
        ]}""");

    TLcdGeoJsonModelDecoder decoder = new TLcdGeoJsonModelDecoder();
    // The decoder must accept the .geojson path before decoding.
    assertTrue(decoder.canDecodeSource(file.toString()));
    ILcdModel model = decoder.decode(file.toString());

    List<Object> elements = new ArrayList<>(Collections.list(model.elements()));
    assertEquals(2, elements.size());
    // Elements are looked up by name rather than by position, so the check does not depend on the
    // order the model gives them.
    ILcdDataObject airport = find(elements, "EBBR");
    // The feature itself is a shape list, and its geometry is shape 0.
    ILcdPoint point = (ILcdPoint) ((ILcdShapeList) airport).getShape(0);
    assertEquals(4.48, point.getX(), 1e-9);
    assertEquals(50.90, point.getY(), 1e-9);
    ILcdPointList line = (ILcdPointList) ((ILcdShapeList) find(elements, "route")).getShape(0);
    // All three LineString coordinates are kept, and the middle one has latitude 51.0.
    assertEquals(3, line.getPointCount());
    assertEquals(51.0, line.getPoint(1).getY(), 1e-9);
  }

  @Test
  void nestedGeometryCollectionKeepsEveryMember(@TempDir Path aDir) throws IOException {
    Path file = aDir.resolve("nested.geojson");
    Files.writeString(file, """
        {"type": "FeatureCollection", "features": [
          {"type": "Feature", "id": 1, "properties": {"name": "nested"}, "geometry": {"type": "GeometryCollection", "geometries": [
            {"type": "Point", "coordinates": [1.0, 2.0]},
            {"type": "GeometryCollection", "geometries": [{"type": "Point", "coordinates": [3.0, 4.0]}]}]}}
        ]}""");

    ILcdShapeList nested = (ILcdShapeList) find(new ArrayList<>(Collections.list(new TLcdGeoJsonModelDecoder().decode(file.toString()).elements())), "nested");
    // The outer collection's two members give two shapes, and the first is the point at x = 1.0.
    assertEquals(2, nested.getShapeCount());
    assertEquals(1.0, ((ILcdPoint) nested.getShape(0)).getX(), 1e-9);
  }

  @Test
  void brokenFileGivesIOException(@TempDir Path aDir) throws IOException {
    Path file = aDir.resolve("broken.json");
    // The features array is never closed, so the parser reaches the end of input mid-document.
    Files.writeString(file, "{\"type\": \"FeatureCollection\", \"features\": [");
    assertThrows(IOException.class, () -> new TLcdGeoJsonModelDecoder().decode(file.toString()));
  }

  /**
   * Casts every element to a data object and returns the first whose name property equals aName.
   * If none matches, orElseThrow fails the test.
   */
  private static ILcdDataObject find(List<Object> aElements, String aName) {
    return aElements.stream().map(ILcdDataObject.class::cast)
                    .filter(o -> aName.equals(o.getValue("name"))).findFirst().orElseThrow();
  }
}
