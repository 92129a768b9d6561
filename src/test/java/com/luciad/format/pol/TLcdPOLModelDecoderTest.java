/*
 * Decodes a hand-written POL text and checks it through assertShapes. It then exports the decoded
 * model and decodes the copy with a new decoder, so the same assertions check the round trip. A
 * second test builds a model of a polygon plus an extruded shape directly and reads the shape
 * count that the encoder writes on the file's second line. find() picks a decoded shape by its
 * name, so the checks do not depend on element order.
 */
package com.luciad.format.pol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The POL add-on's decoder and encoder (the add-on keeps the default type table, as its .cfg names
 * no type/colour map): a POL text decodes into its closed and open shapes with type, name, colour
 * index, altitude and points, and what the encoder writes of them decodes to the same.
 */
class TLcdPOLModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void shapesDecodeAndSurviveTheEncoder() throws Exception {
    Path pol = fDirectory.resolve("zones.pol");
    // The assertions read each shape line as closed flag, colour index, quoted type, name in angle
    // brackets, altitude range with unit and an optional (set color) flag. The 2 after the comment
    // lines matches the two shapes that follow.
    Files.writeString(pol, """
        %Gtool
        % two shapes
        2
        0 0 10 10
        2.0 50.0 6.0 52.0
        1 3 "Restricted" <Zone A> [0,1500]xyzm (set color)
        2.0 50.0
        4.0 50.0
        3.0 51.5
        0 5 "Route" <Leg 1>
        2.5 50.5
        5.5 51.5
        """);

    TLcdPOLModelDecoder decoder = new TLcdPOLModelDecoder();
    assertTrue(decoder.canDecodeSource(pol.toString()));
    assertShapes(decoder.decode(pol.toString()));

    Path copy = fDirectory.resolve("copy.pol");
    // A fresh model is decoded for the export instead of reusing the one already checked.
    ILcdModel model = decoder.decode(pol.toString());
    new TLcdPOLModelEncoder().export(model, copy.toString());
    // A new decoder reads the copy, so it is read without state left by the earlier decodes.
    assertShapes(new TLcdPOLModelDecoder().decode(copy.toString()));
  }

  @Test
  void extrudedShapesAreLeftOutOfTheShapeCount() throws Exception {
    ILcd2DEditablePoint[] points = {new TLcdXYPoint(2.0, 50.0), new TLcdXYPoint(4.0, 50.0), new TLcdXYPoint(3.0, 51.5)};
    TLcdXYPolygon polygon = new TLcdXYPolygon(new TLcd2DEditablePointList(points, false));
    TLcdVectorModel model = new TLcdVectorModel();
    model.addElement(polygon, ILcdModel.NO_EVENT);
    // The extruded shape wraps the same polygon, with heights 0 and 1500.
    model.addElement(new TLcdExtrudedShape(polygon, 0.0, 1500.0), ILcdModel.NO_EVENT);

    Path pol = fDirectory.resolve("extruded.pol");
    new TLcdPOLModelEncoder().export(model, pol.toString());

    // Line index 1 holds the shape count, 1: of the two elements only the plain polygon is
    // counted.
    assertEquals("1", Files.readAllLines(pol).get(1));
  }

  /**
   * Serves both halves of the round trip. The leg's max altitude of 0 covers a shape line written
   * without an altitude range.
   */
  private static void assertShapes(ILcdModel aModel) {
    List<Object> elements = new ArrayList<>(Collections.list(aModel.elements()));
    assertEquals(2, elements.size());
    ILcdPOLGeometry zone = find(elements, "Zone A");
    assertTrue(zone.isClosed());
    assertTrue(zone.isSetColor());
    assertEquals("Restricted", zone.getType());
    assertEquals(3, zone.getColorIndex());
    assertEquals(1500.0, zone.getMaxAltitude(), 1e-9);
    assertEquals("m", zone.getAltitudeUnit());
    ILcdPointList zonePoints = (ILcdPointList) zone;
    assertEquals(3, zonePoints.getPointCount());
    assertEquals(51.5, zonePoints.getPoint(2).getY(), 1e-9);

    ILcdPOLGeometry leg = find(elements, "Leg 1");
    assertFalse(leg.isClosed());
    assertFalse(leg.isSetColor());
    assertEquals(5, leg.getColorIndex());
    assertEquals(0.0, leg.getMaxAltitude(), 1e-9);
    assertEquals(5.5, ((ILcdPointList) leg).getPoint(1).getX(), 1e-9);
  }

  private static ILcdPOLGeometry find(List<Object> aElements, String aName) {
    // Throws NoSuchElementException when no shape has aName, and ClassCastException if an element
    // is not an ILcdPOLGeometry.
    return aElements.stream().map(ILcdPOLGeometry.class::cast).filter(g -> aName.equals(g.getName())).findFirst().orElseThrow();
  }
}
