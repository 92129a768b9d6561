/*
 * Writes a model to a POL text file: a "%Gtool" line, the number of shapes written, two identical
 * bounds lines, then one header line and one "x y" line per point for each POL geometry, point or
 * point list. save and canSave forward to export and canExport with the descriptor's source name.
 * POL geometries supply their own name, type, color and altitudes. Plain points and point lists
 * get these from the attribute provider.
 */
package com.luciad.format.pol;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcdExtrudedShape;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * Encoder for POL files.
 */
public class TLcdPOLModelEncoder implements ILcdModelEncoder {
  private static final String HEADER_LINE = "%Gtool";
  public static final String TYPE_NAME = "POL File";
  public static final String DISPLAY_NAME = "POL File";

  /**
   * Starts as the default provider and can be replaced. writePoint and writePointList take all
   * attributes from it; writeGeometry uses it only for the mapping text that precedes the altitude
   * unit.
   */
  private ILcdPOLAttributeProvider attributeProvider = new TLcdPOLDefaultAttributeProvider();

  public ILcdPOLAttributeProvider getPOLAttributeProvider() {
    return attributeProvider;
  }

  public void setPOLAttributeProvider(ILcdPOLAttributeProvider aPOLAttributeProvider) {
    attributeProvider = aPOLAttributeProvider;
  }

  public boolean canSave(ILcdModel aModel) {
    // The destination passed on is the descriptor's source name, but canExport looks only at the
    // model's elements.
    return canExport(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public String getDisplayName() {
    return "POLModelEncoder";
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public boolean canExport(ILcdModel aModel, String aDestination) {
    // Stops at the first accepted element, so an empty model, or one with no accepted element,
    // gives false. isPOLElement also accepts extruded shapes whose base is a polygon or polyline.
    for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements();) {
      if (isPOLElement(enumeration.nextElement())) {
        return true;
      }
    }
    return false;
  }

  public void export(ILcdModel aModel, String aString) throws IllegalArgumentException, IOException {

    OutputStream source_output_stream = null;
    try {
      // Creates or truncates the destination file. If it cannot be opened, the constructor throws,
      // and the finally block then has nothing to close.
      source_output_stream = new FileOutputStream(aString);
      if (source_output_stream == null) {
        throw new IllegalArgumentException("Cannot save[" + aModel + "]");
      }

      // Uses the platform default charset, which the decoder's InputStreamReader also uses when
      // reading the file back.
      BufferedWriter buffered_writer = new BufferedWriter(new OutputStreamWriter(source_output_stream));
      int polElementCount = countPOLElements(aModel);

      ILcdBounds bounds = getModelBounds(aModel);

      writeHeader(buffered_writer, polElementCount, bounds);

      // POL geometries are tested before points and point lists, so a geometry that is also a
      // point list keeps its altitude and set-color data. Elements of any other type are skipped,
      // which keeps this loop in step with countPOLElements.
      Enumeration enumeration = aModel.elements();
      while (enumeration.hasMoreElements()) {
        Object element = enumeration.nextElement();
        if (element instanceof ILcdPOLGeometry) {
          // abstract POL shape
          writeGeometry((ILcdPOLGeometry) element, buffered_writer);

        } else if (element instanceof ILcdPoint) {
          writePoint((ILcdPoint) element, buffered_writer);

        } else if (element instanceof ILcdPointList) {
          writePointList((ILcdPointList) element, buffered_writer);

        }
      }
      // The finally block closes only the raw stream, not this writer, so text still buffered
      // would be lost without this flush.
      buffered_writer.flush();
    } finally {
      if (source_output_stream != null) {
        source_output_stream.close();
      }
    }
  }

  private void writeHeader(BufferedWriter buffered_writer, int polElementCount, ILcdBounds bounds) throws IOException {
    buffered_writer.write(HEADER_LINE);
    buffered_writer.newLine();
    // The count covers only the elements that export writes, so it matches the number of shapes in
    // the file.
    buffered_writer.write(polElementCount + "");
    buffered_writer.newLine();
    // Example: location (2, 50), width 3 and height 1 give the line "2.0 50.0 5.0 51.0".
    double minX = bounds.getLocation().getX();
    double min_y = bounds.getLocation().getY();
    double max_x = minX + bounds.getWidth();
    double max_y = min_y + bounds.getHeight();
    buffered_writer.write(minX + " " + min_y + " " + max_x + " " + max_y);
    buffered_writer.newLine();
    // The decoder's readViewBounds skips the first bounds line and reads this second one as the
    // view bounds, so both lines must be present.
    buffered_writer.write(minX + " " + min_y + " " + max_x + " " + max_y);
    buffered_writer.newLine();
  }

  private int countPOLElements(ILcdModel aModel) {
    int polElementCount = 0;
    for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements();) {
      Object element = enumeration.nextElement();
      // Uses the same three type tests as the branches in export, so the header count equals the
      // number of shapes written.
      if (element instanceof ILcdPOLGeometry || element instanceof ILcdPoint || element instanceof ILcdPointList) {
        polElementCount++;
      }
    }
    return polElementCount;
  }

  protected boolean isPOLElement(Object aElement) {
    return aElement instanceof ILcdPOLGeometry ||
           aElement instanceof ILcdPoint ||
           aElement instanceof ILcdPointList ||
           aElement instanceof ILcdExtrudedShape && ((ILcdExtrudedShape) aElement).getBaseShape() instanceof ILcdPolygon ||
           aElement instanceof ILcdExtrudedShape && ((ILcdExtrudedShape) aElement).getBaseShape() instanceof ILcdPolyline;
  }

  private ILcdBounds getModelBounds(ILcdModel aModel) {
    ILcdBounds bounds;
    // The model's own index bounds take priority over bounds stored in a POL descriptor. The last
    // fallback, (-1, -1) with zero size, writes "-1.0 -1.0 -1.0 -1.0" twice.
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      bounds = ((ILcd2DBoundsIndexedModel) aModel).getBounds();
    } else if (aModel.getModelDescriptor() instanceof TLcdPOLModelDescriptor) {
      TLcdPOLModelDescriptor shape_model_descriptor = (TLcdPOLModelDescriptor) aModel.getModelDescriptor();
      bounds = shape_model_descriptor.getViewBounds();
    } else {
      bounds = new TLcdXYBounds(-1, -1, 0, 0);
    }
    return bounds;
  }

  private void writePoint(ILcdPoint aPoint, BufferedWriter aBufferedWriter) throws IOException {
    // A point is written as an open shape with one coordinate line and no altitude interval.
    aBufferedWriter.write("0 ");
    aBufferedWriter.write("" + getPOLAttributeProvider().retrieveColorIndex(aPoint));
    aBufferedWriter.write(" \"" + getPOLAttributeProvider().retrieveTypeAsString(aPoint) + "\"");
    aBufferedWriter.write(" <" + getPOLAttributeProvider().retrieveName(aPoint) + ">");
    aBufferedWriter.newLine();
    aBufferedWriter.write(aPoint.getX() + " " + aPoint.getY());
    aBufferedWriter.newLine();
  }

  private void writePointList(ILcdPointList aPointList, BufferedWriter aBufferedWriter) throws IOException {
    // Only polygons get the closed flag 1; on decoding, this flag decides between the closed and
    // the open geometry factory.
    int closed = aPointList instanceof ILcdPolygon ? 1 : 0;
    aBufferedWriter.write(Integer.toString(closed));
    aBufferedWriter.write(" " + getPOLAttributeProvider().retrieveColorIndex(aPointList));
    aBufferedWriter.write(" \"" + getPOLAttributeProvider().retrieveTypeAsString(aPointList) + "\"");
    aBufferedWriter.write(" <" + getPOLAttributeProvider().retrieveName(aPointList) + ">");
    // The altitude interval is written only when min or max differs from the default strings and a
    // unit exists. It has the form " [min,max]xyz" followed by the unit; the decoder splits on ","
    // and "]" and takes the character at index 3 of the last token.
    if ((!TLcdPOLDefaultAttributeProvider.getDefaultMinAltitudeAsString().equals(getPOLAttributeProvider().retrieveMinAltitudeAsString(aPointList)) ||
         !TLcdPOLDefaultAttributeProvider.getDefaultMaxAltitudeAsString().equals(getPOLAttributeProvider().retrieveMaxAltitudeAsString(aPointList))) &&
        getPOLAttributeProvider().retrieveAltitudeUnit(aPointList) != null) {
      aBufferedWriter.write(" [" +
                            getPOLAttributeProvider().retrieveMinAltitudeAsString(aPointList) + "," +
                            getPOLAttributeProvider().retrieveMaxAltitudeAsString(aPointList) +
                            "]xyz" + getPOLAttributeProvider().retrieveAltitudeUnit(aPointList));
    }
    aBufferedWriter.newLine();
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      aBufferedWriter.write(aPointList.getPoint(index).getX() + " " + aPointList.getPoint(index).getY());
      aBufferedWriter.newLine();
    }
  }

  private void writeGeometry(ILcdPOLGeometry aGeometry, BufferedWriter aBufferedWriter) throws IOException {
    int closed = aGeometry.isClosed() ? 1 : 0;
    aBufferedWriter.write(Integer.toString(closed));
    aBufferedWriter.write(" " + aGeometry.getColorIndex());
    aBufferedWriter.write(" \"" + aGeometry.getType() + "\"");
    aBufferedWriter.write(" <" + aGeometry.getName() + ">");
    // Altitudes are written only when one of them is non-zero, since the decoder defaults both to
    // 0. The text after "]" is the provider's mapping string followed by the unit.
    if (aGeometry.getMinAltitude() != 0 ||
        aGeometry.getMaxAltitude() != 0) {
      aBufferedWriter.write("[" + aGeometry.getMinAltitude() + "," + aGeometry.getMaxAltitude() + "]");
      aBufferedWriter.write(getPOLAttributeProvider().retrieveMappingAsString(aGeometry) + aGeometry.getAltitudeUnit());
    }
    // The decoder detects this marker by checking whether the lowercased, trimmed line ends with
    // "(set color)", so nothing may follow it on the line.
    if (aGeometry.isSetColor()) {
      aBufferedWriter.write("(set color)");
    }
    aBufferedWriter.newLine();
    //Geometry is pointList, so lets write the points
    if (aGeometry instanceof ILcdPointList) {
      ILcdPointList point_list = (ILcdPointList) aGeometry;
      for (int index = 0; index < point_list.getPointCount(); index++) {
        aBufferedWriter.write(point_list.getPoint(index).getX() + " " + point_list.getPoint(index).getY());
        aBufferedWriter.newLine();
      }
    }
  }
}
