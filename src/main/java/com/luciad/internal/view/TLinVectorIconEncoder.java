/*
 * Serializes a vector icon tree into a big-endian binary stream through DataOutputStream. encode
 * opens the target file and hands the stream to writeIcon, which writes an optional header, the
 * icon size, then each child primitive as a one-byte type tag followed by its data, recursing into
 * nested icons. Each primitive writer emits its tag, an anchor point, the shared attribute block
 * that ends in byte 6, and then its own fields. Most coordinates and sizes are stored as shorts
 * holding the value times 50, while polygon points, path geometry and transforms are written as
 * raw doubles. The version chosen at construction decides whether the header is written and how
 * text is laid out.
 */
package com.luciad.internal.view;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes a vector icon and its primitives to a binary file.
 *
 */
public class TLinVectorIconEncoder {
  /**
   * Set once by a constructor and only read afterwards; it selects the header and the text layout.
   */
  private ELinVectorIconVersion version;

  /**
   * Defaults to V1, so no header is written and text is written without an alignment byte.
   */
  public TLinVectorIconEncoder() {
    this(ELinVectorIconVersion.V1);
  }

  public TLinVectorIconEncoder(ELinVectorIconVersion aVersion) {
    version = aVersion;
  }

  /**
   * Writes the given vector icon to the file at the given path.
   * The file is created when it does not exist yet.
   */
  public void encode(TLinVectorIcon aVectorIcon, String aTargetPath) throws Exception {
    // FileOutputStream opens without append, so any existing content of the file is replaced
    // rather than extended.
    File file = new File(aTargetPath);
    if (!file.exists()) {
      file.createNewFile();
    }
    DataOutputStream fOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    writeIcon(aVectorIcon, fOutputStream);
    // Closing flushes the BufferedOutputStream; without this, bytes still held in the buffer would
    // never reach the file.
    fOutputStream.close();
  }

  /**
   * No child count or terminator is written for the children, only their tagged records in order.
   * A nested icon repeats this whole method, so for versions after V1 the header and version
   * number appear again before its size.
   */
  private void writeIcon(TLinVectorIcon aVectorIcon, DataOutputStream aOutputStream) throws Exception {

    // Versions after V1: add file header and version number
    if (version.compareTo(ELinVectorIconVersion.V1) > 0 ) {
      aOutputStream.write(new byte[]{'I','M','S',' '}); // File header
      // Four ASCII bytes followed by a four-byte int, so the size shorts start at byte offset 8 in
      // versions after V1.
      aOutputStream.writeInt(version.getVersionNumber()); // Version number
    }

    // Write width and height of vector icon
    aOutputStream.writeShort((short) (aVectorIcon.getIconWidth() * 50));
    // The double-to-short cast wraps rather than clamps: a width of 16 gives 800, but a width of
    // 700 gives 35000, which becomes -30536.
    aOutputStream.writeShort((short) (aVectorIcon.getIconHeight() * 50));

    // Then, write every icon primitive of this vector image
    for (int i = 0; i < aVectorIcon.getIconCount(); i++) {
      // Children of any type not tested below write nothing, not even a tag.
      Object lPrimitive = aVectorIcon.getIcon(i);

      if (lPrimitive instanceof TLinVectorIcon)  {
        // Start sub-vector
        aOutputStream.writeByte(5);
        writeIcon((TLinVectorIcon) lPrimitive, aOutputStream);
      } else if (lPrimitive instanceof TLinVectorIconOval) {
        writeOval(aOutputStream, (TLinVectorIconOval) lPrimitive);
      } else if (lPrimitive instanceof TLinVectorIconPath) {
        writePath(aOutputStream, (TLinVectorIconPath) lPrimitive);
      } else if (lPrimitive instanceof TLinVectorIconPolygon) {
        writePolygon(aOutputStream, (TLinVectorIconPolygon) lPrimitive);
      } else if (lPrimitive instanceof TLinVectorIconRectangle) {
        writeRectangle(aOutputStream, (TLinVectorIconRectangle) lPrimitive);
      } else if (lPrimitive instanceof TLinVectorIconText) {
        writeText(aOutputStream, (TLinVectorIconText) lPrimitive);
      }

    } // for
  }

  /**
   * Both branches write the same fields in the same order, except that the V2+ branch writes the
   * raw point and appends an alignment byte.
   */
  private void writeText(DataOutputStream aOutputStream, TLinVectorIconText aText) throws IOException {
    // Text
    aOutputStream.writeByte(4);
    // Versions after V1 write the text point as is, together with the horizontal alignment
    if (version.getVersionNumber() > ELinVectorIconVersion.V1.getVersionNumber()) {
      writePoint(aOutputStream, aText.getX(), aText.getY());
      // Write common attributes
      writeCommonAttributes(aOutputStream, aText);

      // Write font style, font size, text and font name
      aOutputStream.writeByte(aText.getFontStyle());
      aOutputStream.writeShort((short) (aText.getFontSize() * 50));
      aOutputStream.writeUTF(aText.getText());
      aOutputStream.writeUTF(aText.getFontName());
      aOutputStream.writeByte(aText.getHorizontalAlignment());
    } else {
      // V1 has no alignment, so the x coordinate is shifted to the left edge of the text
      int lHoriAlignment = aText.getHorizontalAlignment();
      double lX = aText.getX();
      double lY = aText.getY();
      // Only alignment values 1 and 2 move the point. For example, with x = 10 and a bounds width
      // of 8, alignment 1 writes x = 6, alignment 2 writes x = 2, and any other value keeps 10.
      switch (lHoriAlignment) {
      case 1:
        lX -= aText.getBounds().getWidth() / 2.;
        break;
      case 2:
        lX -= aText.getBounds().getWidth();
        break;
      }
      writePoint(aOutputStream, lX, lY);      
      // Write common attributes
      writeCommonAttributes(aOutputStream, aText);

      // Write font style, font size, text and font name
      aOutputStream.writeByte(aText.getFontStyle());
      aOutputStream.writeShort((short) (aText.getFontSize() * 50));
      aOutputStream.writeUTF(aText.getText());
      aOutputStream.writeUTF(aText.getFontName());
    }
  }

  /**
   * The rectangle writes tag 3, then its point, then the common attributes, and finally rx and ry
   * as scaled shorts.
   */
  private void writeRectangle(DataOutputStream aOutputStream, TLinVectorIconRectangle aRectangle) throws IOException {
    // Rectangle
    aOutputStream.writeByte(3);

    // Write point
    writePoint(aOutputStream, aRectangle.getX(), aRectangle.getY());

    // Write common attributes
    writeCommonAttributes(aOutputStream, aRectangle);

    // Write rx and ry
    aOutputStream.writeShort((short) (aRectangle.getRx() * 50));
    aOutputStream.writeShort((short) (aRectangle.getRy() * 50));
  }

  /**
   * writeByte keeps only the low 8 bits of the count, so 300 points are recorded as 44. The count
   * comes from getPoints while the loops write every array element, so the arrays must hold
   * exactly that many entries for the count to describe the data.
   */
  private void writePolygon(DataOutputStream aOutputStream, TLinVectorIconPolygon aPolygon) throws IOException {
    // Polygon
    aOutputStream.writeByte(2);
    // Write point
    writePoint(aOutputStream, aPolygon.getX(), aPolygon.getY());

    // Write common attributes;
    writeCommonAttributes(aOutputStream, aPolygon);

    // Write the number of points
    aOutputStream.writeByte(aPolygon.getPoints());

    // Write the x points
    writeXPoints(aPolygon.getXPoints(), aOutputStream);
    // write the y points
    writeYPoints(aPolygon.getYPoints(), aOutputStream);
    // Write the connected flag
    aOutputStream.writeBoolean(aPolygon.isPolygon());
  }

  /**
   * Unlike the other coordinates, polygon points are not scaled by 50; each int is widened and
   * written as an eight-byte double.
   */
  private void writeXPoints(int[] aXPoints, DataOutputStream aOutputStream) throws IOException {
    for (int index = 0; index < aXPoints.length; index++) {
      aOutputStream.writeDouble(aXPoints[index]);
    }
  }

  private void writeYPoints(int[] aYPoints, DataOutputStream aOutputStream) throws IOException {
    for (int index = 0; index < aYPoints.length; index++) {
      aOutputStream.writeDouble(aYPoints[index]);
    }
  }

  /**
   * The path writes tag 1, then its point, then the common attributes, then its recorded shape
   * list.
   */
  private void writePath(DataOutputStream aOutputStream, TLinVectorIconPath aPath) throws IOException {
    // Shape
    aOutputStream.writeByte(1);
    // Write x and y point
    writePoint(aOutputStream, aPath.getX(), aPath.getY());
    writeCommonAttributes(aOutputStream, aPath);
    // Write the shapes
    writeShapes(aOutputStream, aPath);
  }

  @SuppressWarnings({"unchecked"})
  private void writeShapes(DataOutputStream aOutputStream, TLinVectorIconPath aPath) throws IOException {
    // Only the recorded shapes vector is written, not the GeneralPath itself. TLinVectorIconPath
    // records shapes in addshape only after setShapes has supplied a vector.
    Vector<? extends Object> list = aPath.getShapes();
    // Write the shapes
    for (int i = 0; i < list.size(); i++) {
      Object o = list.get(i);
      // Action strings map to single tags: "closed" to 19, "move" to 20 and "end" to 15. Any other
      // string writes nothing.
      if (o instanceof String) {
        if (o.equals("closed"))
          aOutputStream.writeByte(19);
        else if (o.equals("move"))
          aOutputStream.writeByte(20);
        else if (o.equals("end"))
          aOutputStream.writeByte(15);
      } else if (o instanceof TLinVectorShapeAndConnection) {
        TLinVectorShapeAndConnection shape_and_connection = (TLinVectorShapeAndConnection) o;
        if (shape_and_connection.getShape() instanceof Line2D.Double) {
          writeLine(shape_and_connection, aOutputStream);
        } else if (shape_and_connection.getShape() instanceof CubicCurve2D.Double) {
          writeCubicCurve(shape_and_connection, aOutputStream);
        } else if (shape_and_connection.getShape() instanceof Arc2D.Double) {
          writeArc(shape_and_connection, aOutputStream);
        }
        // The connected flag written after each shape's geometry is the same flag that addshape
        // passed to GeneralPath.append.
        aOutputStream.writeBoolean(shape_and_connection.fConnected);
      }
    }
    // End of the shapes
    aOutputStream.writeByte(18);
  }

  /**
   * The arc writes tag 21 and then seven doubles in this order: width, height, x, y, start angle,
   * extent, and the int arc type widened to a double.
   */
  private void writeArc(TLinVectorShapeAndConnection aShapeAndConnection, DataOutputStream aOutputStream) throws IOException {
    // Write arc marker
    aOutputStream.writeByte(21);
    Arc2D.Double arc2D = (Arc2D.Double) aShapeAndConnection.getShape();
    // Write the width and height
    aOutputStream.writeDouble(arc2D.getWidth());
    aOutputStream.writeDouble(arc2D.getHeight());
    // Write the x-coordinate
    aOutputStream.writeDouble(arc2D.getX());
    // Write the y-coordinate
    aOutputStream.writeDouble(arc2D.getY());
    // Write the arc start
    aOutputStream.writeDouble(arc2D.getAngleStart());
    // Write the arc extent
    aOutputStream.writeDouble(arc2D.getAngleExtent());
    // Write the arc type
    aOutputStream.writeDouble(arc2D.getArcType());
  }

  /**
   * Tag 16 is followed by the two endpoints as unscaled doubles, x1, y1, x2, y2.
   */
  private void writeLine(TLinVectorShapeAndConnection aShape_and_connection, DataOutputStream aOutputStream) throws IOException {
     // Write line
    aOutputStream.writeByte(16);
    Line2D.Double line2D = (Line2D.Double)
        aShape_and_connection.getShape();
    aOutputStream.writeDouble(line2D.getX1());
    aOutputStream.writeDouble(line2D.getY1());
    aOutputStream.writeDouble(line2D.getX2());
    aOutputStream.writeDouble(line2D.getY2());
  }

  /**
   * Tag 17 is followed by eight unscaled doubles in curve order: start point, first control point,
   * second control point, end point.
   */
  private void writeCubicCurve(TLinVectorShapeAndConnection aShape_and_connection, DataOutputStream aOutputStream) throws IOException {
    // Write cubic curve
    aOutputStream.writeByte(17);
    CubicCurve2D.Double curve2D = (CubicCurve2D.Double)
        aShape_and_connection.getShape();
    aOutputStream.writeDouble(curve2D.getX1());
    aOutputStream.writeDouble(curve2D.getY1());
    aOutputStream.writeDouble(curve2D.getCtrlX1());
    aOutputStream.writeDouble(curve2D.getCtrlY1());
    aOutputStream.writeDouble(curve2D.getCtrlX2());
    aOutputStream.writeDouble(curve2D.getCtrlY2());
    aOutputStream.writeDouble(curve2D.getX2());
    aOutputStream.writeDouble(curve2D.getY2());
  }

  /**
   * TLinVectorIconOval stores its center in x and y and its diameters as width and height. A
   * radius of 3 therefore becomes a width of 6, written as the short 300.
   */
  private void writeOval(DataOutputStream aOutputStream, TLinVectorIconOval oval) throws IOException {
     // Circle
    aOutputStream.writeByte(0);
    // Write the center
    writePoint(aOutputStream, oval.getX(), oval.getY());
    // Write the common attributes
    writeCommonAttributes(aOutputStream, oval);
  }

  /**
   * The cast truncates toward zero, so 1.239 becomes 61.95 and is stored as 61, which limits the
   * resolution to 1/50 unit.
   */
  private void writePoint(DataOutputStream aOutputStream, double aX, double aY) throws IOException {
    aOutputStream.writeShort((short) (aX * 50));
    aOutputStream.writeShort((short) (aY * 50));
  }

  /**
   * Three shorts are always written first. Each later section is optional and opens with its own
   * tag (10 clip, 11 dash, 13 fill, 12 line color, 14 transform), so a reader must read tags until
   * it sees 6.
   */
  private void writeCommonAttributes(DataOutputStream aOutputStream, ALinVectorIconPrimitive aIcon) throws IOException {
    // Write width, height and line width
    aOutputStream.writeShort((short) (aIcon.getWidth() * 50));
    aOutputStream.writeShort((short) (aIcon.getHeight() * 50));
    aOutputStream.writeShort((short) (aIcon.getLineWidth() * 50));

    // Write clip rectangle
    writeClip(aIcon.getClip(), aOutputStream);

    // Write strokedash array
    writeStrokeDashArray(aIcon.getStrokeDashArray(), aOutputStream);

    // Fill color
    writeFillColor(aIcon.getFillColor(), aOutputStream);

    // Line color
    writeLineColor(aIcon.getLineColor(), aOutputStream);

    // Transformation
    writeTransformation(aIcon.getTransformation(), aOutputStream);

    // End
    aOutputStream.writeByte(6);
  }

  /**
   * Only a Rectangle2D clip is written, as minX, minY, width and height; any other clip shape
   * writes no section at all.
   */
  private void writeClip(Shape aShape, DataOutputStream aOutputStream) throws IOException {
    if (aShape != null && aShape instanceof Rectangle2D) {
      Rectangle2D clip = (Rectangle2D) aShape;
      aOutputStream.writeByte(10);
      aOutputStream.writeShort((short) (clip.getMinX() * 50));
      aOutputStream.writeShort((short) (clip.getMinY() * 50));
      aOutputStream.writeShort((short) (clip.getWidth() * 50));
      aOutputStream.writeShort((short) (clip.getHeight() * 50));
    }
  }

  /**
   * The dash count is a four-byte int, followed by one scaled short per dash length.
   */
  private void writeStrokeDashArray(float[] aStrokeDashArray, DataOutputStream aOutputStream) throws IOException {
    if (aStrokeDashArray != null) {
      aOutputStream.writeByte(11);
      aOutputStream.writeInt(aStrokeDashArray.length);
      for (int index = 0; index < aStrokeDashArray.length; index++) {
        aOutputStream.writeShort((short) (aStrokeDashArray[index] * 50));
      }
    }
  }

  /**
   * The fill section is tag 13 and is written before the line color section, even though the line
   * color uses the lower tag 12.
   */
  private void writeFillColor(Color aColor, DataOutputStream aOutputStream) throws IOException {
    if (aColor != null) {
      aOutputStream.writeByte(13);
      writeColor(aColor, aOutputStream);
    }
  }

  private void writeLineColor(Color aColor, DataOutputStream aOutputStream) throws IOException {
    if (aColor != null) {
      aOutputStream.writeByte(12);
      writeColor(aColor, aOutputStream);
    }
  }

  /**
   * Each channel from 0 to 255 fits in one byte, but the bytes are signed in Java, so a reader
   * must mask them to recover values above 127.
   */
  private void writeColor(Color aColor, DataOutputStream aOutputStream) throws IOException {
    aOutputStream.writeByte(aColor.getRed());
    aOutputStream.writeByte(aColor.getGreen());
    aOutputStream.writeByte(aColor.getBlue());
    aOutputStream.writeByte(aColor.getAlpha());
  }

  /**
   * The six doubles are written in getter order (scaleX, scaleY, shearX, shearY, translateX,
   * translateY), which differs from AffineTransform's matrix array order, so a reader must rebuild
   * the transform in this order.
   */
  private void writeTransformation(AffineTransform aTransfo, DataOutputStream aOutputStream) throws IOException {
    if (aTransfo != null) {
      aOutputStream.writeByte(14);
      aOutputStream.writeDouble(aTransfo.getScaleX());
      aOutputStream.writeDouble(aTransfo.getScaleY());
      aOutputStream.writeDouble(aTransfo.getShearX());
      aOutputStream.writeDouble(aTransfo.getShearY());
      aOutputStream.writeDouble(aTransfo.getTranslateX());
      aOutputStream.writeDouble(aTransfo.getTranslateY());
    }
  }
}
