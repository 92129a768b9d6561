package com.luciad.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ac;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * This class provides functions to write a contours layer to an ASCII file.
 * The ASCII format of this file is such that a contour consists out of header
 * information (the elevation) and all the points that constitute
 * the contour.
 */
class TLcyContourASCIIModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyContourASCIIModelEncoder.class.getName());

  /**
   * This header is the first line of every exported file and marks the format version.
   */
  private static final String versionHeader = "# TLcyContourModelEncoderV2.0";

  private ILcdModelReferenceEncoder referenceEncoder = new TLcdModelReferenceEncoder();

  private ILcdModelReference modelReference;

  private com.luciad.transformation.a modelTransformation = new com.luciad.transformation.TLcdGeoReference2GeoReference();

  private ILcdOutputStreamFactory outputStreamFactory = new TLcdOutputStreamFactory();

  /**
   * Returns the helper object responsible for exporting the
   * {@link com.luciad.model.ILcdModelReference model reference} of the
   * model.
   *
   * @return The {@link com.luciad.model.ILcdModelReferenceEncoder reference
   *         encoder} that is used to write the model reference.
   */
  public ILcdModelReferenceEncoder getReferenceEncoder() {
    return referenceEncoder;
  }

  /**
   * Sets the helper object responsible for exporting the
   * {@link com.luciad.model.ILcdModelReference model reference} of the
   * model.
   *
   * @param aReferenceEncoder The {@link com.luciad.model.ILcdModelReferenceEncoder
   *                          reference encoder} that is used to write the model
   *                          reference.
   */
  public void setReferenceEncoder(ILcdModelReferenceEncoder aReferenceEncoder) {
    referenceEncoder = aReferenceEncoder;
  }

  /**
   * Returns the model reference that is used with this model encoder. The model
   * reference defines where the model is positioned in the world, and is written
   * by the reference encoder.
   *
   * @return The desired {@link com.luciad.model.ILcdModelReference model
   *         reference}.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the model reference that will be used with this model encoder. The model
   * reference defines where the model is positioned in the world, and is written
   * by the reference encoder. When null, the model reference of the model to be
   * encoded will be used.
   *
   * @param aModelReference The desired {@link com.luciad.model.ILcdModelReference
   *                        model reference}.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Sets the transformation class used to encode the model.
   *
   * @param aModelModelTransformationClass The desired encoder transformation.
   */
  public synchronized void setModelModelTransformationClass(Class aModelModelTransformationClass) {
    try {
      // A class that is not a transformation fails the cast and is only logged, leaving the
      // previous transformation in place; a null class clears the transformation, which turns off
      // point transformation during export.
      modelTransformation = (com.luciad.transformation.a) aModelModelTransformationClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName() +
                           " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName() +
                           " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName() +
                           " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" +
                           e.getMessage() + ".");
    } catch (NullPointerException e) {
      modelTransformation = null;
    }
  }

  @Override
  public String getDisplayName() {
    return "ContourModelEncoder";
  }

  /**
   * Opens a {@code OutputStream} for a given file name using the output stream factory.
   *
   * @param aFileName the location for which a {@code OutputStream} is to be requested.
   *
   * @return A {@code OutputStream} for aFileName, or null when it could not be opened.
   */
  protected OutputStream openOutputStream(String aFileName) {
    try {
      return getOutputStreamFactory().createOutputStream(aFileName);
    } catch (IOException e) {
      sLogger.trace("Exception", e);
      return null;
    }
  }

  /**
   * This method writes the given point to the given writer. When a model
   * reference is set, the point will first be transformed by the model
   * transformation before written to the output file. Writing will be done as follows:
   * <code>
   * x y
   * </code>
   *
   * @param aPoint  The point to be written.
   * @param aWriter An appropriate data stream.
   *
   * @throws java.io.IOException When the writing of the point fails.
   */
  protected void writePoint(ILcdPoint aPoint, BufferedWriter aWriter) throws IOException {
    encodePoint(aPoint, false, aWriter);
  }

  /**
   * This method writes the given point to the given writer. When a model
   * reference is set, the point will first be transformed by the model
   * transformation before written to the output file. Writing will be done as follows:
   * <code>
   * x y z
   * </code>
   *
   * @param aPoint  The point to be written.
   * @param aWriter An appropriate data stream.
   *
   * @throws java.io.IOException When the writing of the point fails.
   */
  protected void writePoint3D(ILcdPoint aPoint, BufferedWriter aWriter) throws IOException {
    encodePoint(aPoint, true, aWriter);
  }

  /**
   * Writes one point per line; when aWritez is set the z coordinate is appended as a third value.
   */
  private void encodePoint(ILcdPoint aPoint, boolean aWritez, BufferedWriter aWriter) throws IOException {
    // First transform point to the modelReference if needed otherwise write directly.
    ILcdPoint newPoint = aPoint;
    // The point is only transformed when both a target reference and a transformation are set;
    // otherwise the model point is written unchanged, so the output stays in the model's own
    // reference.
    if ((modelReference != null) &&
        (modelTransformation != null)) {
      newPoint = new aj();
      try {
        // The transformation writes into the fresh editable point; a point it cannot map is
        // reported as an IOException, which aborts the whole export rather than skipping the
        // point.
        modelTransformation.x(aPoint, (com.luciad.shape.shape3D.ILcd3DEditablePoint) newPoint);
      } catch (aM e) {
        throw new IOException("Could not encode model because of out of bounds exception for point[" + aPoint + "]");
      }
    }
    // Coordinates are written with Java's default double formatting, separated by one space, one
    // point per line, e.g. "4.5 51.2" or "4.5 51.2 0.0" when z is included.
    aWriter.write(newPoint.getX() + " " + newPoint.getY());
    if (aWritez) {
      aWriter.write(" " + newPoint.getZ());
    }
    aWriter.newLine();
  }

  /**
   * This method writes the given (complex) polygon to the specified writer.
   * First the elevation header is written, followed by each polygon of the
   * complex polygon with its orientation and its points:
   * <pre>
   * {@code
   *   elevation ...
   *   clockwise
   *     ... point count and x,y coordinates ...
   *   counterclockwise
   *     ... point count and x,y coordinates ...
   * }
   * </pre>
   *
   * @param aHeader  The data object containing the header and layer information.
   * @param aPolygon The polygon that needs to be written.
   * @param aWriter  An appropriate data stream.
   *
   * @throws java.io.IOException When writing the polygon went wrong, a IOException is given.
   */
  protected void writeComplexPolygon(ILcdDataObject aHeader, com.luciad.shape.ILcdComplexPolygon aPolygon,
                                     BufferedWriter aWriter) throws IOException {
    writeElevation(aHeader, aWriter);

    int nbGeneralPaths = aPolygon.getPolygonCount();
    for (int i = 0; i < nbGeneralPaths; i++) {
      writeOrientedContour(aPolygon.getPolygon(i), aWriter);
    }
  }

  protected void writeContour(ILcdDataObject aContourInfo, com.luciad.shape.ILcdPointList aPolyLine,
                              BufferedWriter aBufferedWriter) throws IOException {
    writeElevation(aContourInfo, aBufferedWriter);
    if (aPolyLine instanceof com.luciad.shape.ILcdPolygon) {
      writeOrientedContour((com.luciad.shape.ILcdPolygon) aPolyLine, aBufferedWriter);
    } else {
      writePointList(aPolyLine, aBufferedWriter);
    }
  }

  private void writeElevation(ILcdDataObject aContourInfo, BufferedWriter aWriter) throws IOException {
    TLcdDataType dt = aContourInfo.getDataType();
    // Only the two known data types produce an elevation line; any other type writes no header,
    // and the point list follows directly after the previous contour.
    if (dt.equals(com.luciad.internal.lucy.addons.tea.a.f.GGV)) {
      com.luciad.util.iso19103.f altitude = (com.luciad.util.iso19103.f) aContourInfo.getValue("altitude");
      // Both altitudes are converted to the same unit before writing, so "elevation min max"
      // always holds comparable numbers regardless of the stored unit.
      TLcdISO19103Measure output = new TLcdISO19103Measure(0.0, ac.Vay);
      altitude.a(ac.Vay, output);
      aWriter.write("elevation " + output.getValue());
      aWriter.newLine();
    } else if (dt.equals(com.luciad.internal.lucy.addons.tea.a.f.GGU)) {
      com.luciad.util.iso19103.f altitude = (com.luciad.util.iso19103.f) aContourInfo.getValue("minAltitude");
      TLcdISO19103Measure output = new TLcdISO19103Measure(0.0, ac.Vay);
      altitude.a(ac.Vay, output);
      com.luciad.util.iso19103.f altitude2 = (com.luciad.util.iso19103.f) aContourInfo.getValue("maxAltitude");
      TLcdISO19103Measure output2 = new TLcdISO19103Measure(0.0, ac.Vay);
      altitude2.a(ac.Vay, output2);
      aWriter.write("elevation " + output.getValue() + " " + output2.getValue());
      aWriter.newLine();
    }
  }

  /**
   * This method writes the given path to the given writer. This will be done as follows:<br/>
   * <pre>
   *    clockwise
   * ... point count and list of x-y coordinates ...
   * </pre>
   * or
   * <pre>
   *    counterclockwise
   * ... point count and list of x-y coordinates ...
   * </pre>
   *
   * @param aPath   The contour that needs to be written to the given buffered writer.
   * @param aWriter An appropriate data stream.
   *
   * @throws java.io.IOException When writing the path went wrong, a IOException is given.
   */
  private void writeOrientedContour(com.luciad.shape.ILcdPolygon aPath, BufferedWriter aWriter) throws
                                                                                      IOException {
    // Orientation 0 is written as "clockwise"; every other value is written as "counterclockwise".
    aWriter.write((aPath.getOrientation() == 0) ? "clockwise" : "counterclockwise");
    aWriter.newLine();

    writePointList(aPath, aWriter);
  }

  protected void writePointList(com.luciad.shape.ILcdPointList aPolyLine, BufferedWriter aWriter) throws IOException {
    // The duplicate trailing point is dropped before the count is written, so the count always
    // matches the number of point lines that follow.
    aPolyLine = removeDuplicateLastPoint(aPolyLine);
    aWriter.write(aPolyLine.getPointCount() + "");
    aWriter.newLine();
    for (int i = 0; i < aPolyLine.getPointCount(); i++) {
      writePoint(aPolyLine.getPoint(i), aWriter);
    }
  }

  /** If the last point is the same as the last-but-one, the last point is removed. */
  private com.luciad.shape.ILcdPointList removeDuplicateLastPoint(com.luciad.shape.ILcdPointList aPolyLine) {
    int nbPoints = aPolyLine.getPointCount();
    // Fewer than two points leaves nothing to compare, so an empty or single-point line is
    // returned unchanged.
    if (nbPoints < 2) {
      return aPolyLine;
    } else {
      // Only one trailing duplicate is removed; with three equal final points the copy still ends
      // in a duplicate pair.
      if (aPolyLine.getPoint(nbPoints - 1).equals(aPolyLine.getPoint(nbPoints - 2))) {
        // A 2D copy is built instead of editing the model's shape, so the model is never changed
        // by exporting; any z values are lost in the copy.
        com.luciad.shape.shape2D.F adaptedPolyLine = new com.luciad.shape.shape2D.F();
        for (int i = 0; i < nbPoints - 1; i++) {
          adaptedPolyLine.insert2DPoint(i, aPolyLine.getPoint(i).cloneAs2DEditablePoint());
        }
        return adaptedPolyLine;
      } else {
        return aPolyLine;
      }
    }
  }

  @Override
  public boolean canExport(ILcdModel aContourModel, String aFileName) {
    // Only the first element is checked, and each call to elements() starts a new enumeration, so
    // later elements of other types pass this check and are skipped during export.
    return (aContourModel.getModelDescriptor() instanceof ContourModelDescriptor) &&
           (aContourModel.elements().hasMoreElements()) &&
           (aContourModel.elements().nextElement() instanceof I) &&
           (aContourModel.elements().nextElement() instanceof ILcdDataObject);
  }

  /**
   * Exports the contours of the given model to an ASCII file. For more information,
   * see also {@link ILcdModelEncoder}.
   *
   * @param aContourModel The {@link ILcdModel} that needs to be exported.
   * @param aFileName     The filename of the destination file. This can be anything accepted
   *                      by {@code openOutputStream}.
   *
   * @throws IllegalArgumentException When the model contains no contours, contains contours
   *                                  created in polygons output mode, or cannot be exported.
   * @throws IOException              When writing the exported file went wrong, a IOException is given.
   */
  @Override
  public synchronized void export(ILcdModel aContourModel, String aFileName) throws
                                                                                      IllegalArgumentException,
                                                                                      IOException {
    // An empty model is rejected before anything is written, so no reference file is created for
    // it.
    if (!aContourModel.elements().hasMoreElements()) {
      throw new IllegalArgumentException("Given contours layer contains no contour lines.");
    }
    // Polygon contours are rejected up front because the loop below would skip them and produce a
    // file with only the header.
    if ((aContourModel.elements().nextElement() instanceof com.luciad.shape.ILcdComplexPolygon)) {
      throw new IllegalArgumentException(
          "The ASCII format does not support contours created with polygons output mode." +
          " Please select polyline output mode to save contours to an ASCII file.");
    }

    // Encode the model reference if there is an encoder
    if (referenceEncoder != null) {
      // The reference saved must match the coordinates written: the target reference when points
      // will be transformed, otherwise the model's own reference.
      if ((modelReference != null) &&
          (modelTransformation != null)) {
        referenceEncoder.save(modelReference, aFileName);
      } else {
        referenceEncoder.save(aContourModel.getModelReference(), aFileName);
      }
    } else {
      sLogger.error("export: Could not write model reference because no model reference encoder");
    }
    // Make the model transformation
    if ((modelReference != null) && (modelTransformation != null)) {
      // Source and target are set before any point is written; with an unchanged setup the
      // transformation keeps the previous export's references.
      modelTransformation.aL(aContourModel.getModelReference());
      modelTransformation.aM(modelReference);
    }

    try (OutputStream fos = openOutputStream(aFileName)) {
      // The stream is opened before the capability check, so a model rejected here may still leave
      // an empty file behind; try-with-resources closes the stream either way.
      if ((fos == null) || (!canExport(aContourModel, aFileName))) {
        throw new IllegalArgumentException("Cannot export [" + aContourModel + "]");
      } else {
        // Write the content of the model to the BufferedWriter created from the outputstream
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos))) {
          writer.write(versionHeader);
          writer.newLine();
          Enumeration enumeration = aContourModel.elements();
          while (enumeration.hasMoreElements()) {
            Object contourLine = enumeration.nextElement();
            // Elements that are not both data objects and polylines, or that are polygons, are
            // silently skipped.
            if ((contourLine instanceof ILcdDataObject) &&
                !(contourLine instanceof com.luciad.shape.ILcdComplexPolygon) &&
                (contourLine instanceof com.luciad.shape.ILcdPointList)) {
              writeContour((ILcdDataObject) contourLine, (com.luciad.shape.ILcdPointList) contourLine, writer);
            }
          }
          // "EOF" ends the file with no trailing newline; the writer is closed before the outer
          // stream.
          writer.write("EOF");
        }
      }
    }
  }

  @Override
  public boolean canSave(ILcdModel aContourModel) {
    return false;
  }

  /**
   * Saving is not supported by this encoder. For more information, see also
   * {@link ILcdModelEncoder}.
   *
   * @param aContourModel The {@link ILcdModel} that needs to be saved.
   *
   * @throws IllegalArgumentException Always thrown, as saving is not supported.
   * @throws IOException              Never thrown.
   */
  @Override
  public void save(ILcdModel aContourModel) throws IllegalArgumentException, IOException {
    throw new IllegalArgumentException("Cannot save [" + aContourModel + "]");
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aClassTraceOn);
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }
}
