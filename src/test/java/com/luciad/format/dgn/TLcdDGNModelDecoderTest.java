/*
 * Builds a design file byte by byte from helpers that write DGN element headers, vertices and
 * 32-bit values in DGN word order, then decodes it. The checks cover the Cartesian reference,
 * shapes scaled to master units and element levels. The painter provider picks a point-list
 * painter per element, with its mode and its colour-table colour.
 */
package com.luciad.format.dgn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.dgn.gxy.TLcdDGNGXYPainterProvider;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DGN add-on's decoder and painter provider (the add-on's format is a private class of the add-on,
 * which wraps this decoder): a version 7 design file with working units of 1000 units per master unit,
 * a colour table, a line string and a shape decodes into a polyline and a polygon in master units on
 * the Cartesian design plane (no reference files), painted in their colour-table colours.
 */
class TLcdDGNModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void designFileDecodesIntoColouredShapesInMasterUnits() throws Exception {
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    // The file header element is 1536 bytes, with two 32-bit values set at fixed offsets. The line
    // and shape coordinates are later divided by 1000 in the assertions.
    byte[] header = element(8, 9, 1536);
    int32(header, 1112, 10);
    int32(header, 1116, 100);
    file.writeBytes(header);
    // Colour table element: 38 bytes of element header followed by 768 bytes of table.
    byte[] colorTable = element(1, 5, 38 + 768);
    // The line's colour index 3 is read from bytes 38+12 to 38+14, and the shape's index 1 from
    // byte 38+6. Index n therefore starts 3 × (n + 1) bytes past offset 38.
    colorTable[38 + 12] = 10;
    colorTable[38 + 13] = 20;
    colorTable[38 + 14] = 30;
    colorTable[38 + 6] = (byte) 200;
    file.writeBytes(colorTable);
    // Line string, level 2, type 4, colour 3, with three vertices (0,0), (2000,0), (2000,3000)
    // taking 3 × 8 bytes after the 38-byte header.
    file.writeBytes(vertices(element(2, 4, 38 + 3 * 8), 3, 0, 0, 2000, 0, 2000, 3000));
    // Shape, level 3, type 6, colour 1: a closed square of side 1000 whose last vertex repeats the
    // first.
    file.writeBytes(vertices(element(3, 6, 38 + 4 * 8), 1, 0, 0, 1000, 0, 1000, 1000, 0, 0));
    // Two 0xFF bytes mark the end of the design file.
    file.writeBytes(new byte[]{(byte) 0xff, (byte) 0xff});
    Path dgn = Files.write(fDirectory.resolve("plan.dgn"), file.toByteArray());

    // The null reference-file lookup means no reference files are attached.
    ILcdModel model = new TLcdDGNModelDecoder(aSourceName -> null).decode(dgn.toString());

    assertInstanceOf(TLcdCartesianReference.class, model.getModelReference());
    List<?> elements = Collections.list(model.elements());
    assertEquals(2, elements.size());
    DGNPolyline line = (DGNPolyline) elements.get(0);
    assertEquals(2, line.getLevel());
    assertEquals(3, line.getPointCount());
    // Vertex (2000, 0) becomes x = 2.0 master units, and (2000, 3000) becomes y = 3.0.
    assertEquals(2.0, line.getPoint(1).getX(), 1e-9);
    assertEquals(3.0, line.getPoint(2).getY(), 1e-9);
    DGNPolygon shape = (DGNPolygon) elements.get(1);
    // The square of side 1000 gives bounds 1.0 wide.
    assertEquals(1.0, shape.getBounds().getWidth(), 1e-6);

    // The provider reads colours from the model descriptor, which holds the decoded colour table.
    TLcdDGNGXYPainterProvider painters = new TLcdDGNGXYPainterProvider((TLcdDGNModelDescriptor) model.getModelDescriptor(), true);
    TLcdGXYPointListPainter painter = (TLcdGXYPointListPainter) painters.getGXYPainter(line);
    assertSame(line, painter.getObject());
    assertEquals(TLcdGXYPointListPainter.POLYLINE, painter.getMode());
    assertEquals(new Color(10, 20, 30), ((TLcdGXYPainterColorStyle) painter.getLineStyle()).getDefaultColor());
    painter = (TLcdGXYPointListPainter) painters.getGXYPainter(shape);
    assertEquals(TLcdGXYPointListPainter.OUTLINED_FILLED, painter.getMode());
    assertEquals(new Color(200, 0, 0), ((TLcdGXYPainterColorStyle) painter.getLineStyle()).getDefaultColor());
    // An object that is not a DGN element gets no painter.
    assertNull(painters.getGXYPainter("not an element"));
  }

  /**
   * Writes level in byte 0 and type in byte 1, then the count of 16-bit words after the first four
   * bytes, low byte first. For 62 bytes that is (62 − 4) / 2 = 29.
   */
  private static byte[] element(int aLevel, int aType, int aSize) {
    byte[] element = new byte[aSize];
    element[0] = (byte) aLevel;
    element[1] = (byte) aType;
    element[2] = (byte) ((aSize - 4) / 2);
    element[3] = (byte) ((aSize - 4) / 2 >> 8);
    return element;
  }

  /**
   * Puts the colour index at byte 35 and the vertex count at byte 36, one byte only. Then it
   * writes each coordinate as a 32-bit value from byte 38 onward, four bytes apart.
   */
  private static byte[] vertices(byte[] aElement, int aColor, int... aCoordinates) {
    aElement[35] = (byte) aColor;
    aElement[36] = (byte) (aCoordinates.length / 2);
    for (int i = 0; i < aCoordinates.length; i++) {
      int32(aElement, 38 + 4 * i, aCoordinates[i]);
    }
    return aElement;
  }

  /**
   * Writes the high 16 bits first and the low 16 bits second, each half low byte first. For
   * example 2000 = 0x000007D0 becomes 00 00 D0 07.
   */
  private static void int32(byte[] aBytes, int aOffset, int aValue) {
    aBytes[aOffset] = (byte) (aValue >> 16);
    aBytes[aOffset + 1] = (byte) (aValue >> 24);
    aBytes[aOffset + 2] = (byte) aValue;
    aBytes[aOffset + 3] = (byte) (aValue >> 8);
  }
}
