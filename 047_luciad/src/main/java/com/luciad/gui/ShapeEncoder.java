/*
 * Writes the polygon and rectangle elements of a ShapeGroup to a file as consecutive binary
 * records: a type byte, a style block, then geometry as 16-bit fixed-point values. setSourceName
 * opens the file and must precede encode, which writes all elements and then closes the stream.
 * Elements of other types are skipped.
 */
package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serializes various shapes to a simple binary format
 * @deprecated
 */
@Deprecated
public class ShapeEncoder {
  private static Logger logger = LoggerFactory.getLogger(ShapeEncoder.class .getName());

  private static final int POLYGON_TYPE = 1;
  private static final int RECTANGLE_TYPE = 2;

  private DataOutputStream stream;

  public void setSourceName(String sourceName) throws IOException {
    File file = new File(sourceName);
    if (!file.exists()) {
      file.createNewFile();
    }
    // Opening the file this way replaces any earlier content; after encode the stream stays closed
    // until this is called again.
    stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
  }

  public void encode(ShapeGroup group) throws IOException {
    if (stream == null) {
      logger.error("Encoding failed: no sourcename has been set");
      return;
    }
    for (int i = 0; i < group.getIconCount(); i++) {
      IconSizeListener element = group.getIcon(i);
      if (element instanceof PolygonShape) {
        writePolygon((PolygonShape) element);
      }
      if (element instanceof RectangleShape) {
        writeRectangle((RectangleShape) element);
      }
    }
    stream.close();
  }

  private void writeStyle(StyledShape style) throws IOException {
    stream.writeByte(style.styleType);
    stream.writeBoolean(style.visible);
    stream.writeByte(style.outlineWidth);
    // Scale, like all coordinates, is stored as (short)(int)(v * 10000): 0.5 becomes 5000 and
    // 0.12345 becomes 1234. Only values from about -3.2768 to 3.2767 keep their value.
    stream.writeShort((short) (int) (style.scale * 10000.0));
    // Colour bytes follow only for a positive width, so a reader must check the width byte before
    // reading RGB.
    if (style.outlineWidth > 0) {
      stream.writeByte(style.outlineColor.getRed());
      stream.writeByte(style.outlineColor.getGreen());
      stream.writeByte(style.outlineColor.getBlue());
    }
    stream.writeByte(style.fillWidth);
    if (style.fillWidth > 0) {
      stream.writeByte(style.fillColor.getRed());
      stream.writeByte(style.fillColor.getGreen());
      stream.writeByte(style.fillColor.getBlue());
    }
  }

  private void writePolygon(PolygonShape polygon) throws IOException {
    stream.writeByte(POLYGON_TYPE);
    writeStyle((StyledShape) polygon);
    // The point count is written as a short, followed by the x,y pairs in order.
    stream.writeShort(polygon.pointCount);
    for (int i = 0; i < polygon.pointCount; i++) {
      stream.writeShort((short) (int) (polygon.xs[i]*10000.0));
      stream.writeShort((short) (int) (polygon.ys[i]*10000.0));
    }
  }

  private void writeRectangle(RectangleShape rectangle) throws IOException {
    stream.writeByte(RECTANGLE_TYPE);
    writeStyle((StyledShape) rectangle);
    stream.writeShort((short) (int) (rectangle.fX*10000.0));
    stream.writeShort((short) (int) (rectangle.fY*10000.0));
    stream.writeShort((short) (int) (rectangle.fWidth*10000.0));
    stream.writeShort((short) (int) (rectangle.fHeight*10000.0));
  }
}
