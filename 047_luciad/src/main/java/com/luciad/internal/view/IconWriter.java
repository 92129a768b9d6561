/*
 * Serializes the CompositeIcon tree held by a ScaledVectorIcon into a binary stream through
 * DataOutputStream, writing one tag byte per element followed by that element's fields. saveToFile
 * opens the stream and hands the root to writeIcon. writeIcon writes an optional versioned header
 * and the icon size, recurses into nested groups, and dispatches each leaf to a per-type writer.
 * Each leaf writer emits its tag, a scaled anchor position, a style block closed by TAG_STYLE_END,
 * and then its own data. Positions, sizes and widths go through writeCoordinate as 16-bit values
 * scaled by BinaryIconFormat.SCALE_FACTOR, whereas path segments, polygon vertices and transforms
 * are written as raw doubles.
 */
package com.luciad.internal.view;

import com.luciad.gui.IconSizeListener;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An utility class for saving <code>ScaledVectorIcon</code>s to a file in a binary SVG format.
 * The format is based on <code>CompositeIcon</code>.
 */
public class IconWriter {

  /**
   * Fixed for the lifetime of the writer. Any version above V1 adds a header to every icon block
   * and switches text records to the layout that carries an alignment byte.
   */
  private final FormatVersion version;

  /**
   * Creates an <code>IconWriter</code> with the <code>FormatVersion.V1</code>
   */
  public IconWriter() {
    // V1 writes no header, so the stream starts directly with the icon width.
    this(FormatVersion.V1);
  }

  /**
   * Creates an <code>IconWriter</code> with the given <code>version</code>.
   *
   * @param aFormatVersion The version to be used to write the file.
   */
  public IconWriter(FormatVersion aFormatVersion) {
    version = aFormatVersion;
  }

  /**
   * Saves the given scaledIcon to a file.
   *
   * @param aScaledIcon The <code>ScaledVectorIcon</code> to be saved to file.
   * @param aPathname   the pathname string
   * @throws Exception If an I/O error occurred
   */
  public void saveToFile(ScaledVectorIcon aScaledIcon, String aPathname) throws Exception {
    // The file is only created here when it is missing; the FileOutputStream below truncates any
    // content that was already there.
    File file = new File(aPathname);
    if (!file.exists()) {
      file.createNewFile();
    }

    // try-with-resources closes the buffered stream, and so flushes it, even when a write throws.
    // A coordinate that does not fit still leaves a partly written file behind.
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
      writeIcon(aScaledIcon.getIcon(), out);
    }
  }

  private void writeIcon(CompositeIcon aIcon, DataOutputStream aOut) throws Exception {
    // The header comes before the size. Because nested groups recurse through this method, the
    // header is repeated inside every group as well.
    if (version.compareTo(FormatVersion.V1) > 0) {
      aOut.write(new byte[]{'I', 'M', 'S', ' '});
      aOut.writeInt(version.getValue());
    }
    // Icon width and height are integer pixels scaled like any other coordinate, so a 24-pixel
    // icon is stored as 1200.
    writeCoordinate(aOut, aIcon.getIconWidth() * BinaryIconFormat.SCALE_FACTOR);
    writeCoordinate(aOut, aIcon.getIconHeight() * BinaryIconFormat.SCALE_FACTOR);

    for (int i = 0; i < aIcon.size(); i++) {
      IconSizeListener icon = aIcon.getIcon(i);
      // A nested CompositeIcon is written as TAG_GROUP followed by a complete icon block of its
      // own, size included; continue skips the leaf dispatch.
      if (icon instanceof CompositeIcon) {
        aOut.writeByte(BinaryIconFormat.TAG_GROUP);
        writeIcon((CompositeIcon) icon, aOut);
        continue;
      }
      // Only the first matching branch writes anything, and a child of any other type is skipped
      // without adding bytes. Ellipse maps to TAG_POINT, PathShape to TAG_POLYLINE and Polyline to
      // TAG_POLYGON.
      if (icon instanceof Ellipse) {
        writePoint(aOut, (Ellipse) icon);
      } else if (icon instanceof PathShape) {
        writePolyline(aOut, (PathShape) icon);
      } else if (icon instanceof Polyline) {
        writePolygon(aOut, (Polyline) icon);
      } else if (icon instanceof Rectangle2) {
        writeRectangle(aOut, (Rectangle2) icon);
      } else if (icon instanceof Label2) {
        writeText(aOut, (Label2) icon);
      }
    }
  }

  /**
   * Stores an already scaled value as a signed 16-bit short, and throws instead of writing a
   * wrapped value.
   */
  private void writeCoordinate(DataOutputStream aOut, double aCoordinate) throws IOException {
    short coordinate = (short) aCoordinate;

    // Both sides drop the fraction, so 61.5 is stored as 61. An out-of-range value fails: 35000
    // narrows to -30536, which differs, so the method throws.
    if ((long) coordinate != (long) aCoordinate) {
      throw new RuntimeException("Truncated short coordinate " + aCoordinate + ". Resize the SVG first.");
    }

    aOut.writeShort(coordinate);
  }

  private void writeText(DataOutputStream aOut, Label2 aLabel) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_TEXT);
    // Later versions keep the anchor as given and record the alignment as a trailing byte after
    // the font name.
    if (version.getValue() > FormatVersion.V1.getValue()) {
      writeCoordinates(aOut, aLabel.getX(), aLabel.getY());
      writeStyle(aOut, (StyledShape) aLabel);
      aOut.writeByte(aLabel.getFontStyle());
      writeCoordinate(aOut, aLabel.getFontSize() * BinaryIconFormat.SCALE_FACTOR);
      // writeUTF prefixes each string with a two-byte length and throws UTFDataFormatException
      // when the encoded text exceeds 65535 bytes.
      aOut.writeUTF(aLabel.getText());
      aOut.writeUTF(aLabel.getFontName());
      aOut.writeByte(aLabel.getAlignment());
    } else {
      // V1 has no alignment field, so the alignment is folded into x before scaling. With x 10 and
      // a bounds width of 20, alignment 1 gives 0 and alignment 2 gives -10; any other value
      // leaves x unchanged.
      int alignment = aLabel.getAlignment();
      double x = aLabel.getX();
      double y = aLabel.getY();
      switch (alignment) {
      case 1: // centered
        x -= aLabel.getBounds().getWidth() / 2;
        break;
      case 2: // right aligned
        x -= aLabel.getBounds().getWidth();
        break;
      }
      writeCoordinates(aOut, x, y);
      writeStyle(aOut, (StyledShape) aLabel);
      aOut.writeByte(aLabel.getFontStyle());
      writeCoordinate(aOut, aLabel.getFontSize() * BinaryIconFormat.SCALE_FACTOR);
      aOut.writeUTF(aLabel.getText());
      aOut.writeUTF(aLabel.getFontName());
    }
  }

  private void writeRectangle(DataOutputStream aOut, Rectangle2 aRectangle) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_RECTANGLE);
    // The rectangle's extent travels in the style block's width and height; only the corner arc
    // sizes follow the style block.
    writeCoordinates(aOut, aRectangle.getX(), aRectangle.getY());
    writeStyle(aOut, (StyledShape) aRectangle);
    writeCoordinate(aOut, aRectangle.getArcWidth() * BinaryIconFormat.SCALE_FACTOR);
    writeCoordinate(aOut, aRectangle.getArcHeight() * BinaryIconFormat.SCALE_FACTOR);
  }

  private void writePolygon(DataOutputStream aOut, Polyline aPolygon) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_POLYGON);
    writeCoordinates(aOut, aPolygon.getX(), aPolygon.getY());
    writeStyle(aOut, (StyledShape) aPolygon);
    // The arrays that follow carry no length of their own, so this count is the only record of how
    // many x values, and then how many y values, follow.
    aOut.writeByte(aPolygon.getPointCount());
    writeIntArray(aPolygon.getXs(), aOut);
    writeIntArrayCopy(aPolygon.getYs(), aOut);
    aOut.writeBoolean(aPolygon.isClosed());
  }

  /**
   * Each int is widened to an exact double and written as 8 unscaled bytes.
   */
  private void writeIntArray(int[] aArray, DataOutputStream aOut) throws IOException {
    for (int i = 0; i < aArray.length; i++) {
      double value = aArray[i];
      aOut.writeDouble(value);
    }
  }

  /**
   * Uses the same encoding as writeIntArray; here it is applied to the y values.
   */
  private void writeIntArrayCopy(int[] aArray, DataOutputStream aOut) throws IOException {
    for (int i = 0; i < aArray.length; i++) {
      double value = aArray[i];
      aOut.writeDouble(value);
    }
  }

  private void writePolyline(DataOutputStream aOut, PathShape aPathShape) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_POLYLINE);
    writeCoordinates(aOut, aPathShape.getX(), aPathShape.getY());
    writeStyle(aOut, (StyledShape) aPathShape);
    writePathSegments(aOut, aPathShape);
  }

  private void writePathSegments(DataOutputStream aOut, PathShape aPath) throws IOException {
    // A raw Vector that mixes marker Strings and ShapeSegment objects, written in list order.
    Vector segments = aPath.getSegments();
    for (int i = 0; i < segments.size(); i++) {
      Object segment = segments.get(i);

      // Marker strings map to single tag bytes with no payload. Any other string, or any other
      // object type, adds nothing.
      if (segment instanceof String) {
        if (segment.equals("closed")) {
          aOut.writeByte(BinaryIconFormat.TAG_CLOSED);
        } else if (segment.equals("move")) {
          aOut.writeByte(BinaryIconFormat.TAG_MOVE);
        } else if (segment.equals("end")) {
          aOut.writeByte(BinaryIconFormat.TAG_END);
        }
      } else if (segment instanceof ShapeSegment) {
        ShapeSegment shapeSegment = (ShapeSegment) segment;
        // Segment geometry is written as raw doubles, without SCALE_FACTOR or the 16-bit range
        // check that positions get.
        if (shapeSegment.getShape() instanceof Line2D.Double) {
          writeLine(shapeSegment, aOut);
        } else if (shapeSegment.getShape() instanceof QuadCurve2D.Double) {
          QuadCurve2D.Double qc = (QuadCurve2D.Double) shapeSegment.getShape();
          writeQuad(qc, aOut);
        } else if (shapeSegment.getShape() instanceof CubicCurve2D.Double) {
          writeCubic(shapeSegment, aOut);
        } else if (shapeSegment.getShape() instanceof Arc2D.Double) {
          writeArc(shapeSegment, aOut);
        }
        // Every ShapeSegment ends with its closed flag, written as one boolean byte after its
        // geometry.
        aOut.writeBoolean(shapeSegment.closed);
      }
    }
    // The terminator is written even for an empty segment list, so the record always ends with
    // TAG_SEGMENTS_END.
    aOut.writeByte(BinaryIconFormat.TAG_SEGMENTS_END);
  }

  private void writeArc(ShapeSegment aS, DataOutputStream aOut) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_ARC);
    Arc2D.Double arc = (Arc2D.Double) aS.getShape();
    // The field order is width, height, x, y, then the start and extent angles in degrees, and the
    // arc type widened to a double.
    aOut.writeDouble(arc.getWidth());
    aOut.writeDouble(arc.getHeight());
    aOut.writeDouble(arc.getX());
    aOut.writeDouble(arc.getY());
    aOut.writeDouble(arc.getAngleStart());
    aOut.writeDouble(arc.getAngleExtent());
    aOut.writeDouble(arc.getArcType());
  }

  private void writeLine(ShapeSegment aS, DataOutputStream aOut) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_LINE);
    Line2D.Double line = (Line2D.Double) aS.getShape();
    aOut.writeDouble(line.getX1());
    aOut.writeDouble(line.getY1());
    aOut.writeDouble(line.getX2());
    aOut.writeDouble(line.getY2());
  }

  private void writeQuad(QuadCurve2D.Double aQuad, DataOutputStream aOut) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_QUAD);
    // The order is start point, control point, end point.
    aOut.writeDouble(aQuad.getX1());
    aOut.writeDouble(aQuad.getY1());
    aOut.writeDouble(aQuad.getCtrlX());
    aOut.writeDouble(aQuad.getCtrlY());
    aOut.writeDouble(aQuad.getX2());
    aOut.writeDouble(aQuad.getY2());
  }

  private void writeCubic(ShapeSegment aS, DataOutputStream aOut) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_CUBIC);
    CubicCurve2D.Double cubic = (CubicCurve2D.Double) aS.getShape();
    // The order is start point, first control point, second control point, end point.
    aOut.writeDouble(cubic.getX1());
    aOut.writeDouble(cubic.getY1());
    aOut.writeDouble(cubic.getCtrlX1());
    aOut.writeDouble(cubic.getCtrlY1());
    aOut.writeDouble(cubic.getCtrlX2());
    aOut.writeDouble(cubic.getCtrlY2());
    aOut.writeDouble(cubic.getX2());
    aOut.writeDouble(cubic.getY2());
  }

  private void writePoint(DataOutputStream aOut, Ellipse aEllipse) throws IOException {
    aOut.writeByte(BinaryIconFormat.TAG_POINT);
    // A point record carries only the anchor and the style block; its extent is the style's width
    // and height.
    writeCoordinates(aOut, aEllipse.getX(), aEllipse.getY());
    writeStyle(aOut, (StyledShape) aEllipse);
  }

  private void writeCoordinates(DataOutputStream aOut, double aX, double aY) throws IOException {
    // Both axes go through the same scaled range check, so (3.5, 2) becomes the shorts 175 and
    // 100.
    writeCoordinate(aOut, aX * BinaryIconFormat.SCALE_FACTOR);
    writeCoordinate(aOut, aY * BinaryIconFormat.SCALE_FACTOR);
  }

  private void writeStyle(DataOutputStream aOut, StyledShape aShape) throws IOException {
    // Size and line width come first, in a fixed order, and are always present.
    writeCoordinate(aOut, aShape.getWidth() * BinaryIconFormat.SCALE_FACTOR);
    writeCoordinate(aOut, aShape.getHeight() * BinaryIconFormat.SCALE_FACTOR);
    writeCoordinate(aOut, aShape.getLineWidth() * BinaryIconFormat.SCALE_FACTOR);

    // Each optional section below writes its tag and data only when present. The block therefore
    // holds any subset of the sections, always in this order and before TAG_STYLE_END.
    writeRectShape(aShape.getClipBounds(), aOut);
    writeDashArray(aShape.getDashArray(), aOut);
    writeFillColor(aShape.getFillColor(), aOut);
    writeLineColor(aShape.getLineColor(), aOut);
    writeTransform(aShape.getTransform(), aOut);

    aOut.writeByte(BinaryIconFormat.TAG_STYLE_END);
  }

  private void writeRectShape(Shape aShape, DataOutputStream aOut) throws IOException {
    // A clip that is null or not a Rectangle2D writes nothing, the same as having no clip.
    if (aShape != null && aShape instanceof Rectangle2D) {
      Rectangle2D rect = (Rectangle2D) aShape;
      aOut.writeByte(BinaryIconFormat.TAG_SHAPE_RECT);
      writeCoordinate(aOut, rect.getMinX() * BinaryIconFormat.SCALE_FACTOR);
      writeCoordinate(aOut, rect.getMinY() * BinaryIconFormat.SCALE_FACTOR);
      writeCoordinate(aOut, rect.getWidth() * BinaryIconFormat.SCALE_FACTOR);
      writeCoordinate(aOut, rect.getHeight() * BinaryIconFormat.SCALE_FACTOR);
    }
  }

  private void writeDashArray(float[] aArray, DataOutputStream aOut) throws IOException {
    if (aArray != null) {
      aOut.writeByte(BinaryIconFormat.TAG_DASH);
      // The dash count is written as a full 4-byte int, followed by each dash length as a scaled
      // short.
      aOut.writeInt(aArray.length);
      for (int i = 0; i < aArray.length; i++) {
        writeCoordinate(aOut, aArray[i] * BinaryIconFormat.SCALE_FACTOR);
      }
    }
  }

  private void writeFillColor(Color aFillColor, DataOutputStream aOut) throws IOException {
    if (aFillColor != null) {
      aOut.writeByte(BinaryIconFormat.TAG_FILL_COLOR);
      writeColor(aFillColor, aOut);
    }
  }

  private void writeLineColor(Color aLineColor, DataOutputStream aOut) throws IOException {
    if (aLineColor != null) {
      aOut.writeByte(BinaryIconFormat.TAG_LINE_COLOR);
      writeColor(aLineColor, aOut);
    }
  }

  /**
   * Writes four single bytes in red, green, blue, alpha order, each in the 0-255 range that Color
   * returns.
   */
  private void writeColor(Color aColor, DataOutputStream aOut) throws IOException {
    aOut.writeByte(aColor.getRed());
    aOut.writeByte(aColor.getGreen());
    aOut.writeByte(aColor.getBlue());
    aOut.writeByte(aColor.getAlpha());
  }

  private void writeTransform(AffineTransform aTransform, DataOutputStream aOut) throws IOException {
    if (aTransform != null) {
      aOut.writeByte(BinaryIconFormat.TAG_TRANSFORM);
      // Writes six doubles in scaleX, scaleY, shearX, shearY, translateX, translateY order; unlike
      // the other style values, these are not scaled by SCALE_FACTOR.
      aOut.writeDouble(aTransform.getScaleX());
      aOut.writeDouble(aTransform.getScaleY());
      aOut.writeDouble(aTransform.getShearX());
      aOut.writeDouble(aTransform.getShearY());
      aOut.writeDouble(aTransform.getTranslateX());
      aOut.writeDouble(aTransform.getTranslateY());
    }
  }
}
