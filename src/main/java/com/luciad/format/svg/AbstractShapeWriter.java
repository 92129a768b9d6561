package com.luciad.format.svg;

import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>Common functionality for ShapeWriter implementations.</p>
 */
public abstract class AbstractShapeWriter implements ShapeWriter {
  /**
   * This logger records events for this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(AbstractShapeWriter.class.getName());

  /**
   * Indicates whether unknown shapes should be reported.
   */
  private boolean iReportUnknown = false;

  /**
   * Sets whether unknown shapes should be reported.
   */
  @Override
  public void setReportUnknown(boolean aReportUnknown) {
    iReportUnknown = aReportUnknown;
  }

  /**
   * Indicates whether unknown shapes should be reported.
   */
  public boolean isReportUnknown() {
    return iReportUnknown;
  }

  /**
   * The first matching instanceof check wins, so the order of these branches decides the method
   * used. Points and ILcdArcBand objects are written only while reporting is off. With reporting
   * on, they reach the last check, which logs only objects that are not Shape2. A newline is
   * written in every case, even when nothing else was.
   */
  @Override
  public void write(Object aObject, Writer aWriter) throws IOException {
    if (aObject instanceof ILcdCircle) {
      writeCircle((ILcdCircle) aObject, aWriter);
    } else if (aObject instanceof Ellipse2D2) {
      writePolyline((Ellipse2D2) aObject, aWriter);
    } else if (aObject instanceof ILcdPolygon) {
      writePolygon((ILcdPolygon) aObject, aWriter);
    } else if (aObject instanceof TextShape) {
      writeText((TextShape) aObject, aWriter);
    } else if (aObject instanceof Geometry2D) {
      writeEllipse((Geometry2D) aObject, aWriter);
    } else if (aObject instanceof ILcdShapeList) {
      writeShapeList((ILcdShapeList) aObject, aWriter);
    } else if (aObject instanceof ILcdBounds && !(aObject instanceof ILcdPoint)) {
      writeBounds((ILcdBounds) aObject, aWriter);
    } else if (!iReportUnknown) {
      if (aObject instanceof ILcdPoint) {
        writePoint((ILcdPoint) aObject, aWriter);
      } else if (aObject instanceof ILcdArcBand) {
        writeArcBand((ILcdArcBand) aObject, aWriter);
      } else if (aObject instanceof ILcdShape) {
        writeShape((ILcdShape) aObject, aWriter);
      }
    } else if (!(aObject instanceof ILcdShape)) {
      sLogger.error("Unrecognised type of shape [" + aObject + "] !");
    }

    aWriter.write('\n');
  }

  protected abstract void writeShape(ILcdShape aObject, Writer aWriter)
      throws IOException;

  protected abstract void writeCircle(ILcdCircle aObject, Writer aWriter)
      throws IOException;

  protected abstract void writePolyline(Ellipse2D2 aObject, Writer aWriter)
      throws IOException;

  protected abstract void writePolygon(ILcdPolygon aObject, Writer aWriter)
      throws IOException;

  protected abstract void writeBounds(ILcdBounds aObject, Writer aWriter)
      throws IOException;

  protected abstract void writeText(TextShape aObject, Writer aWriter)
      throws IOException;

  protected abstract void writeShapeList(ILcdShapeList aObject, Writer aWriter)
      throws IOException;

  protected abstract void writePoint(ILcdPoint aObject, Writer aWriter)
      throws IOException;

  protected abstract void writeArcBand(ILcdArcBand aObject, Writer aWriter)
      throws IOException;

  protected abstract void writeEllipse(Geometry2D aObject, Writer aWriter)
      throws IOException;


  protected void writeAttribute(String aAttrName, double aAttrValue, Writer aWriter)
      throws IOException {
    aWriter.write(' ');
    aWriter.write(aAttrName);
    aWriter.write("=\"");
    // The double uses Java's default text form, for example 0.5 as "0.5" and 1e-7 as "1.0E-7".
    aWriter.write(aAttrValue + "");
    aWriter.write('\"');
  }

  protected void writeAttribute(String aAttrName, StringBuffer aAttrValue, Writer aWriter)
      throws IOException {
    aWriter.write(' ');
    aWriter.write(aAttrName);
    aWriter.write("=\"");
    // The buffer is turned into text through string concatenation, so a null buffer writes "null".
    aWriter.write(aAttrValue + "");
    aWriter.write('\"');
  }

  protected void writeAttribute(String aAttrName, String aAttrValue, Writer aWriter)
      throws IOException {
    aWriter.write(' ');
    aWriter.write(aAttrName);
    aWriter.write("=\"");
    // The value is written without escaping, so it must not contain a double quote.
    aWriter.write(aAttrValue);
    aWriter.write('\"');
  }
}
