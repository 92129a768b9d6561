package com.luciad.format.svg;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes ILcdShape objects to SVG, a vector-based XML file format for two-dimensional graphics.
 */
public class TLcdSVGUnStyledShapeWriter extends ALcdSVGShapeWriter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSVGUnStyledShapeWriter.class.getName());

  /**
   * Enables or disables all class specific trace logging for this class.
   *
   * @param aClassTraceOn Whether or not class specific trace logging should be enabled.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The filtered logger replaces the shared static logger, so the change affects every writer
    // instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns whether or not trace logging is turned on for this class.
   *
   * @return Whether or not trace logging is turned on for this class.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Writes an ILcdCircle object to the writer.
   *
   * @param aCircle the ILcdCircle to write
   * @param aTarget the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeCircle(ILcdCircle aCircle, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("circle");

    writeCircleProperties(aCircle, aTarget);

    aTarget.write(" />");
  }

  /**
   * Write all <code>ILcdCircle</code> properties.
   *
   * @param aCircle a <code>ILcdCircle</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeCircleProperties(ILcdCircle aCircle, Writer aTarget) throws IOException {
    // The center and radius are written as they are, without any projection, so lon/lat shapes
    // produce degree values and the radius keeps the units of the shape.
    writeProperty("cx", aCircle.getCenter().getX(), aTarget);
    writeProperty("cy", aCircle.getCenter().getY(), aTarget);
    writeProperty("r", aCircle.getRadius(), aTarget);
  }

  /**
   * Writes an ILcdPolyline object to the writer.
   *
   * @param aPolyline the ILcdPolyline to write
   * @param aTarget   the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writePolyline(ILcdPolyline aPolyline, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("polyline");

    writePolylineProperties(aPolyline, aTarget);

    aTarget.write(" />");
  }

  /**
   * Write all <code>ILcdPolyline</code> properties.
   *
   * @param aPolyline a <code>ILcdPolyline</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writePolylineProperties(ILcdPolyline aPolyline, Writer aTarget) throws IOException {
    int nr_points = aPolyline.getPointCount();

    // Each point is written with a leading space as "x,y", so two points become " 1.0,2.0
    // 3.0,4.0"; when there are no points the attribute is written empty.
    StringBuffer buffer = new StringBuffer();
    for (int index = 0; index < nr_points; index++) {
      buffer.append(' ');
      buffer.append(aPolyline.getPoint(index).getX());
      buffer.append(',');
      buffer.append(aPolyline.getPoint(index).getY());
    }
    writeProperty("points", buffer, aTarget);
  }

  /**
   * Writes an ILcdPolygon object to the writer.
   *
   * @param aPolygon the ILcdPolygon to write
   * @param aTarget  the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writePolygon(ILcdPolygon aPolygon, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("polygon");

    writePolygonProperties(aPolygon, aTarget);

    aTarget.write(" />");
  }

  /**
   * Write all <code>ILcdPolygon</code> properties.
   *
   * @param aPolygon a <code>ILcdPolygon</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writePolygonProperties(ILcdPolygon aPolygon, Writer aTarget) throws IOException {
    int nr_points = aPolygon.getPointCount();

    // The output format is the same as for polylines; the polygon is not closed explicitly because
    // SVG polygons close themselves.
    StringBuffer buffer = new StringBuffer();
    for (int index = 0; index < nr_points; index++) {
      buffer.append(' ');
      buffer.append(aPolygon.getPoint(index).getX());
      buffer.append(',');
      buffer.append(aPolygon.getPoint(index).getY());
    }
    writeProperty("points", buffer, aTarget);
  }

  /**
   * Writes an ILcdBounds object to the writer.
   *
   * @param aBounds the ILcdBounds to write
   * @param aTarget the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeBounds(ILcdBounds aBounds, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("rect");
    writeBoundsProperties(aBounds, aTarget);
    aTarget.write(" />");
  }

  /**
   * Unknown shapes produce no output at all, not even an empty element, so they are lost without
   * any error.
   */
  protected void writeUnknownShape(ILcdShape aShape, Writer aTarget) throws IOException {
    // Unknown shapes are not written.
  }

  /**
   * Write all <code>ILcdBounds</code> properties.
   *
   * @param aBounds a <code>ILcdBounds</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeBoundsProperties(ILcdBounds aBounds, Writer aTarget) throws IOException {
    writeProperty("x", aBounds.getLocation().getX(), aTarget);
    writeProperty("y", aBounds.getLocation().getY(), aTarget);
    writeProperty("width", aBounds.getWidth(), aTarget);
    writeProperty("height", aBounds.getHeight(), aTarget);
  }

  /**
   * Writes an ILcdText object to the writer.
   *
   * @param aText   the ILcdText to write
   * @param aTarget the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeText(ILcdText aText, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("text");
    writeTextProperties(aText, aTarget);
    // The text content is placed on a new line after the opening tag, so that line break becomes
    // part of the element content.
    aTarget.write(">\n");
    // Escape XML markup characters in the text content.
    aTarget.write(aText.getTextString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    aTarget.write("</");
    aTarget.write("text");
    aTarget.write('>');
  }


  /**
   * Write all <code>ILcdText</code> properties.
   *
   * @param aText a <code>ILcdText</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeTextProperties(ILcdText aText, Writer aTarget) throws IOException {
    writeProperty("x", aText.getLocation().getX(), aTarget);
    writeProperty("y", aText.getLocation().getY(), aTarget);

    // No transform attribute is written when the rotation is exactly zero, and in that case
    // createTextTransformAttribute is never called.
    if (aText.getRotAngle() != 0.0) {
      writeProperty("transform", createTextTransformAttribute(aText), aTarget);
    }
  }

  /**
   * Writes an ILcdShapeList object to the writer.
   *
   * @param aShapeList the ILcdShapeList to write
   * @param aTarget    the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeShapeList(ILcdShapeList aShapeList, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("g");
    aTarget.write(">\n");

    // Every child goes back through writeElement, so nested shape lists turn into nested groups
    // and unknown child shapes are silently skipped.
    int nr_shapes = aShapeList.getShapeCount();
    for (int index = 0; index < nr_shapes; index++) {
      writeElement(aShapeList.getShape(index), aTarget);
    }
    aTarget.write("</");
    aTarget.write("g");
    aTarget.write('>');
  }

  /**
   * Writes an ILcdPoint object to the writer.
   *
   * @param aPoint  the ILcdPoint to write
   * @param aTarget the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writePoint(ILcdPoint aPoint, Writer aTarget) throws IOException {
    aTarget.write('<');
    // The point, arcband elements and their minr, maxr, startangle and endangle attributes are not
    // standard SVG names; only a reader that knows this format can interpret them.
    aTarget.write("point");
    writePointProperties(aPoint, aTarget);
    aTarget.write(" />");
  }

  /**
   * Write all <code>ILcdPoint</code> properties.
   *
   * @param aPoint a <code>ILcdPoint</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writePointProperties(ILcdPoint aPoint, Writer aTarget) throws IOException {
    writeProperty("x", aPoint.getX(), aTarget);
    writeProperty("y", aPoint.getY(), aTarget);
  }

  /**
   * Writes an ILcdArcBand object to the writer.
   *
   * @param aArcBand the ILcdArcBand to write
   * @param aTarget  the Writer
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeArcBand(ILcdArcBand aArcBand, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("arcband");
    writeArcBandProperties(aArcBand, aTarget);
    aTarget.write(" />");
  }

  /**
   * Write all <code>ILcdArcBand</code> properties.
   *
   * @param aArcBand a <code>ILcdArcBand</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeArcBandProperties(ILcdArcBand aArcBand, Writer aTarget) throws IOException {
    writeProperty("cx", aArcBand.getCenter().getX(), aTarget);
    writeProperty("cy", aArcBand.getCenter().getY(), aTarget);
    writeProperty("minr", aArcBand.getMinRadius(), aTarget);
    writeProperty("maxr", aArcBand.getMaxRadius(), aTarget);
    writeProperty("startangle", aArcBand.getStartAngle(), aTarget);
    // The end angle is written as start plus sweep, which undoes the subtraction done when arc
    // bands are read back; a start of 30 and a sweep of 90 are written as 120.
    writeProperty("endangle", aArcBand.getStartAngle() + aArcBand.getArcAngle(), aTarget);
  }

  /**
   * Writes an ILcdEllipse object to the writer.
   *
   * @param aEllipse the ILcdEllipse to write
   * @param aTarget  the Writer
   * @throws IOException in case of IO problems
   */
  protected void writeEllipse(ILcdEllipse aEllipse, Writer aTarget) throws IOException {
    aTarget.write('<');
    aTarget.write("ellipse");
    writeEllipseProperties(aEllipse, aTarget);
    aTarget.write(" />");
  }

  /**
   * Write all <code>ILcdEllipse</code> properties.
   *
   * @param aEllipse a <code>ILcdEllipse</code>
   * @throws java.io.IOException in case of IO problems
   */
  protected void writeEllipseProperties(ILcdEllipse aEllipse, Writer aTarget) throws IOException {
    writeProperty("cx", aEllipse.getCenter().getX(), aTarget);
    writeProperty("cy", aEllipse.getCenter().getY(), aTarget);
    writeProperty("rx", aEllipse.getA(), aTarget);
    writeProperty("ry", aEllipse.getB(), aTarget);

    // A rotation of exactly zero is left out; any other angle is written as, for example,
    // "rotate(45.0)".
    if (aEllipse.getRotAngle() != 0.0) {
      StringBuffer value = new StringBuffer();
      value.append("rotate");
      value.append('(');
      value.append(aEllipse.getRotAngle());
      value.append(')');
      writeProperty("transform", value, aTarget);
    }
  }

  /**
   * Creates the style attribute for the given <code>ILcdText</code> object.
   *
   * @param aText the <code>ILcdText</code> to create the style attribute for
   * @return the style attribute value as String
   */
  protected String createTextStyleAttribute(ILcdText aText) {
    String style = "";
    // Horizontal alignment values 0, 1 and 2 map to start, middle and end; any other value adds no
    // text-anchor at all.
    switch (aText.getHorizontalAlignment()) {
      case 0:
        style = "text-anchor" + ":start;";
        break;
      case 1:
        style = "text-anchor" + ":middle;";
        break;
      case 2:
        style = "text-anchor" + ":end;";
        break;
      default:
        break;
    }

    // Only vertical alignment values 0 and 2 add a baseline; value 1 and any other value leave the
    // baseline unset.
    switch (aText.getVerticalAlignment()) {
      case 0:
        style += "alignment-baseline" + ":" + "top" + ";";
        break;
      case 2:
        style += "alignment-baseline" + ":" + "bottom" + ";";
        break;
      default:
        break;
    }

    // Character width and height are not part of standard SVG, so they are added only when the
    // output is not meant to be strict SVG.
    if ( !isTrueSVG()) {
      style += "char-width" + ":" + aText.getCharacterWidth() + ";";
      style += "char-height" + ":" + aText.getCharacterHeight() + ";";
    }
    return style;
  }

  /**
   * Creates the rotation transform attribute for the given <code>ILcdText</code> object.
   *
   * @param aText the <code>ILcdText</code> to create the rotation transform attribute for
   * @return the rotation transform attribute value as String
   */
  protected String createTextTransformAttribute(ILcdText aText) {
    // This gives a value of the form "rotation:30.0", which differs from the "rotate(...)" form
    // used for ellipses.
    return "rotation" + ":" + aText.getRotAngle();
  }
}
