package com.luciad.format.svg;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>Writes shapes as SVG, Scalable Vector Graphics, elements.</p>
 * <p>Tracing for this class can be switched with {@link #setClassTraceOn(boolean)}.</p>
 */
 public class SvgWriter extends AbstractShapeWriter {

  /**
   * The logger is not final because setClassTraceOn swaps it for one with a different trace
   * setting.
   */
  private static Logger sLogger = LoggerFactory.getLogger(SvgWriter.class.getName());

  public static void setClassTraceOn(boolean on) {
    // The new logger replaces the shared one, so the setting applies to every writer in the
    // process.
    sLogger = LogConfig.withTraceEnabled(sLogger, on);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Writes the circle as an SVG {@code circle} element.
   *
   * @param aPolyline The circle to be written
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeCircle(ILcdCircle aPolyline, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("circle"); //$NON-NLS-1$
    writeCircleAttributes(aPolyline, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Writes the attributes of the circle.
   *
   * @param aCircleShape The circle to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writeCircleAttributes(ILcdCircle aCircleShape, Writer aWriter) throws IOException  {
    writeAttribute("cx", aCircleShape.getCenter().getX(), aWriter); //$NON-NLS-1$
    writeAttribute("cy", aCircleShape.getCenter().getY(), aWriter); //$NON-NLS-1$
    writeAttribute("r", aCircleShape.getRadius(), aWriter); //$NON-NLS-1$
   }

  /**
   * Writes the polyline as an SVG {@code polyline} element.
   *
   * @param aPolyline The polyline to be written
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writePolyline(Ellipse2D2 aPolyline, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("polyline"); //$NON-NLS-1$
    writePolylineAttributes(aPolyline, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Writes the attributes of the polyline.
   *
   * @param aPolyline The line to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writePolylineAttributes(Ellipse2D2 aPolyline, Writer aWriter) throws IOException  {
    // Each point is written as " x,y"; for two points (1,2) and (3,4) the value is " 1.0,2.0
    // 3.0,4.0", with a leading space. No points give an empty attribute.
    int lineShapePointsCount = aPolyline.getPointCount();
    StringBuffer lineShapePoints = new StringBuffer();
    for (int i = 0; i < lineShapePointsCount; i++) {
      lineShapePoints.append(' ');
      lineShapePoints.append(aPolyline.getPoint(i).getX());
      lineShapePoints.append(',');
      lineShapePoints.append(aPolyline.getPoint(i).getY());
    }
    writeAttribute("points", lineShapePoints, aWriter); //$NON-NLS-1$
  }

  /**
   * Writes the polygon as an SVG {@code polygon} element.
   *
   * @param aPolygon The polygon to be written
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writePolygon(ILcdPolygon aPolygon, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("polygon"); //$NON-NLS-1$
    writePolygonAttributes(aPolygon, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Writes the attributes of the polygon.
   *
   * @param aPolygon The polygon to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writePolygonAttributes(ILcdPolygon aPolygon, Writer aWriter) throws IOException  {
    // Same " x,y" format as for polylines; the ring is not closed by repeating the first point,
    // since SVG polygons close themselves.
    int lineShapePointsCount = aPolygon.getPointCount();
    StringBuffer lineShapePoints = new StringBuffer();
    for (int i = 0; i < lineShapePointsCount; i++) {
      lineShapePoints.append(' ');
      lineShapePoints.append(aPolygon.getPoint(i).getX());
      lineShapePoints.append(',');
      lineShapePoints.append(aPolygon.getPoint(i).getY());
    }
    writeAttribute("points", lineShapePoints, aWriter); //$NON-NLS-1$
  }


  /**
   * Writes the rectangle as an SVG {@code rect} element.
   *
   * @param aRect {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeRect(ILcdBounds aRect, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("rect"); //$NON-NLS-1$
    writeRectAttributes(aRect, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Does nothing.
   *
   * @param aShape {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeEmpty(ILcdShape aShape, Writer aWriter) throws IOException {
  }

  /**
   * Writes the attributes of the rectangle.
   *
   * @param aRect The rectangle to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writeRectAttributes(ILcdBounds aRect, Writer aWriter) throws IOException  {
    writeAttribute("x", aRect.getLocation().getX(), aWriter); //$NON-NLS-1$
    writeAttribute("y", aRect.getLocation().getY(), aWriter); //$NON-NLS-1$
    writeAttribute("width", aRect.getWidth(), aWriter); //$NON-NLS-1$
    writeAttribute("height", aRect.getHeight(), aWriter); //$NON-NLS-1$
  }

  /**
   * Writes the text as an SVG {@code text} element.
   *
   * @param text {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeText(TextShape text, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("text"); //$NON-NLS-1$
    writeTextAttributes(text, aWriter);
    // A newline follows the opening tag, so it becomes part of the text content.
    aWriter.write(">\n"); //$NON-NLS-1$

    // Write the label.
    aWriter.write(escapeText(text.getText()));

    // Write the text footer
    aWriter.write("</"); //$NON-NLS-1$
    aWriter.write("text"); //$NON-NLS-1$
    aWriter.write('>');
  }

  /**
   * Escapes the characters that would otherwise be read as XML markup.
   *
   * @param aText The text to escape
   * @return The text, safe to write as XML character data
   */
  private static String escapeText(String aText) {
    // Only &, < and > are escaped. Quotes are left as they are, so this output fits element
    // content but not attribute values. For example "a<b & c" becomes "a&lt;b &amp; c".
    StringBuilder escaped = new StringBuilder(aText.length());
    for (int i = 0; i < aText.length(); i++) {
      char c = aText.charAt(i);
      switch (c) {
        case '&':
          escaped.append("&amp;"); //$NON-NLS-1$
          break;
        case '<':
          escaped.append("&lt;"); //$NON-NLS-1$
          break;
        case '>':
          escaped.append("&gt;"); //$NON-NLS-1$
          break;
        default:
          escaped.append(c);
          break;
      }
    }
    return escaped.toString();
  }

  /**
   * Writes the attributes of the text.
   *
   * @param aText The text to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writeTextAttributes(TextShape aText, Writer aWriter) throws IOException  {
    writeAttribute("x", aText.getLocation().getX(), aWriter); //$NON-NLS-1$
    writeAttribute("y", aText.getLocation().getY(), aWriter); //$NON-NLS-1$
    // The rotation is written only when it is not zero, so unrotated text carries no transform.
    if (aText.getRotAngle() != 0) {
      writeAttribute("transform", rotationAttribute(aText), aWriter); //$NON-NLS-1$
    }
  }

  /**
   * Writes the multi-shape as an SVG {@code g} group element containing its shapes.
   *
   * @param aMultiShape {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeGroup(ILcdShapeList aMultiShape, Writer aWriter) throws IOException {
      // Write the header
    aWriter.write('<');
    aWriter.write("g"); //$NON-NLS-1$
    aWriter.write('>');
    aWriter.write("\n"); //$NON-NLS-1$

    // Write the shapes
    int shapeCount = aMultiShape.getShapeCount();
    for (int i = 0; i < shapeCount; i++) {
      // Each child goes back through the generic dispatch, so nested multi-shapes become nested g
      // elements.
      writeShape((Object) aMultiShape.getShape(i), aWriter);
    }

    // Write the footer
    aWriter.write("</"); //$NON-NLS-1$
    aWriter.write("g"); //$NON-NLS-1$
    aWriter.write('>');
  }

  /**
   * Writes the point as a {@code point} element.
   *
   * @param aPoint {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writePoint(ILcdPoint aPoint, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("point"); //$NON-NLS-1$
    writePointAttributes(aPoint, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Writes the attributes of the point.
   *
   * @param aPoint The point to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writePointAttributes(ILcdPoint aPoint, Writer aWriter) throws IOException  {
    writeAttribute("x", aPoint.getX(), aWriter); //$NON-NLS-1$
    writeAttribute("y", aPoint.getY(), aWriter); //$NON-NLS-1$
  }

  /**
   * Writes the arc band as an {@code arcband} element.
   *
   * @param aArcBand {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeArcBand(ILcdArcBand aArcBand, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("arcband"); //$NON-NLS-1$
    writeArcBandAttributes(aArcBand, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Writes the attributes of the arc band.
   *
   * @param aArcBand The arc band to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writeArcBandAttributes(ILcdArcBand aArcBand, Writer aWriter) throws IOException  {
    writeAttribute("cx", aArcBand.getCenter().getX(), aWriter); //$NON-NLS-1$
    writeAttribute("cy", aArcBand.getCenter().getY(), aWriter); //$NON-NLS-1$
    writeAttribute("minr", aArcBand.getMinRadius(), aWriter); //$NON-NLS-1$
    writeAttribute("maxr", aArcBand.getMaxRadius(), aWriter); //$NON-NLS-1$
    writeAttribute("startangle", aArcBand.getStartAngle(), aWriter); //$NON-NLS-1$
    // The end angle is the start plus the extent; for a start of 30 and an extent of 90 it is 120.
    // A negative extent gives an end below the start.
    writeAttribute("endangle", aArcBand.getStartAngle() + aArcBand.getArcAngle(), aWriter); //$NON-NLS-1$
  }

  /**
   * Writes the ellipse as an SVG {@code ellipse} element.
   *
   * @param aEllipse {@inheritDoc}
   * @param aWriter {@inheritDoc}
   * @throws IOException When the write operation fails.
   */
  @Override
  protected void writeEllipse(ILcdEllipse aEllipse, Writer aWriter) throws IOException {
    aWriter.write('<');
    aWriter.write("ellipse"); //$NON-NLS-1$
    writeEllipseAttributes(aEllipse, aWriter);
    aWriter.write(" />"); //$NON-NLS-1$
  }

  /**
   * Writes the attributes of the ellipse.
   *
   * @param aEllipse The ellipse to be written
   * @param aWriter The writer to write to
   * @throws IOException When the write operation fails.
   */
  protected void writeEllipseAttributes(ILcdEllipse aEllipse, Writer aWriter) throws IOException  {
    writeAttribute("cx", aEllipse.getCenter().getX(), aWriter); //$NON-NLS-1$
    writeAttribute("cy", aEllipse.getCenter().getY(), aWriter); //$NON-NLS-1$
    writeAttribute("rx", aEllipse.getA(), aWriter); //$NON-NLS-1$
    writeAttribute("ry", aEllipse.getB(), aWriter); //$NON-NLS-1$
    // The transform is written only when the angle is not zero. The angle is written unchanged,
    // and SVG rotate reads it as degrees.
    if (aEllipse.getRotAngle() != 0) {
      StringBuffer rot = new StringBuffer();
      rot.append("rotate"); //$NON-NLS-1$
      rot.append("("); //$NON-NLS-1$
      rot.append(aEllipse.getRotAngle());
      rot.append(")"); //$NON-NLS-1$
      writeAttribute("transform", rot, aWriter); //$NON-NLS-1$
    }
  }
  
  /**
   * Returns the css attribute(s) for horizontal and vertical alignment and, unless the
   * character size is ignored, for the character size.
   *
   * @param aText The text to write
   * @return  String The style attribute(s) for this text
   */
  protected String textStyle(TextShape aText) {
    String result = ""; //$NON-NLS-1$
    // Alignment
    switch(aText.getHorizontalAlignment()) {
      // Horizontal codes 0, 1 and 2 map to start, middle and end; any other code adds no anchor.
      case 0:
        result = "text-anchor:start;"; //$NON-NLS-1$
        break;
      case 1:
        result = "text-anchor:middle;"; //$NON-NLS-1$
        break;
      case 2:
        result = "text-anchor:end;"; //$NON-NLS-1$
        break;
      default:
        break;
    }
    // Vertical code 0 maps to top and 2 to bottom. Code 1 and any other code add nothing, which
    // leaves the default baseline.
    switch(aText.getVerticalAlignment()) {
      case 0:
        result += "alignment-baseline:top;"; //$NON-NLS-1$
        break;
      case 2:
        result += "alignment-baseline:bottom;"; //$NON-NLS-1$
        break;
      default:
        break;
    }

    // Font
    if(!isCharSizeIgnored())
    {
      // The sizes are appended only when they are not ignored; for a char width of 8 and a line
      // height of 12 this adds "char-width:8.0;char-height:12.0;".
      result += "char-width:"+aText.getCharWidth() + ";"; //$NON-NLS-1$ //$NON-NLS-2$
      result += "char-height:"+aText.getLineHeight() + ";"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    return result;
  }

  /**
   * Returns the css attribute for the rotation of text.
   *
   * @param aText The text to write
   * @return  String the css style attribute for the text rotation
   */
  protected String rotationAttribute(TextShape aText) {
    // The angle is written as "rotation:" with no unit and no trailing semicolon; an angle of 0.5
    // gives "rotation:0.5".
    return "rotation:"+aText.getRotAngle(); //$NON-NLS-1$
  }
}
