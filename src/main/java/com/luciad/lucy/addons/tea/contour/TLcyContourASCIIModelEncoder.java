package com.luciad.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.tea.contour.ContourDataModel;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * <p>A model encoder for contour models that encodes contours to ASCII format.</p>
 * <p>Note, you should set the output stream factory, the contour data model reference encoder and a new model reference
 * if you want to transform the coordinates during the encoding.</p>
 */
class TLcyContourASCIIModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyContourASCIIModelEncoder.class.getName());

  /**
   * This header is always the first line of each exported file.
   */
  private static final String HEADER = "# TLcyContourModelEncoderV2.0";

  private ILcdModelReferenceEncoder modelReferenceEncoder = new TLcdModelReferenceEncoder();

  /**
   * This model reference <b>is not the model reference for the given model for export(ILcdModel, String)!</b> It is
   * the model reference describing the output coordinates of the contour lines to be exported. If encode model
   * reference is set, the export(ILcdModel, String) method converts all coordinates from the model reference of the
   * input model to this model reference.
   */
  private ILcdModelReference encodeModelReference;

  /**
   * This model transformation converts all coordinates from the model reference of the input model to the encode model
   * reference. If encodeModelReference == null, the export(ILcdModel, String) method does not use this model
   * transformation.
   */
  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  /**
   * The factory for creating OutputStream objects for the contour models.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  /**
   * Returns the model reference encoder. The model reference of the exported contour model is stored with the model
   * reference encoder.
   *
   * @return the model reference encoder
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  /**
   * Sets the model reference encoder. The model reference of the exported contour model is stored with the model
   * reference encoder.
   *
   * @param aModelReferenceEncoder the new model reference encoder
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * This model reference <b>is not the model reference for the given model of the export(ILcdModel, String) method!</b> It is
   * the model reference describing the output coordinates of the contour lines to be exported. If encode model
   * reference is set, the export(ILcdModel, String) method converts all coordinates from the model reference of the
   * input model to this model reference.
   *
   * @return model reference describing the output coordinates of the contour lines
   */
  public ILcdModelReference getEncodeModelReference() {
    return encodeModelReference;
  }

  /**
   * This model reference <b>is not the model reference for the given model of the export(ILcdModel, String) method!</b> It is
   * the model reference describing the output coordinates of the contour lines to be exported. If this model reference
   * is not null, the export(ILcdModel, String) method converts all coordinates from the model reference of the
   * input model to this model reference.
   *
   * @param aEncodeModelReference the new model reference describing the output coordinates of the contour lines
   */
  public void setEncodeModelReference(ILcdModelReference aEncodeModelReference) {
    encodeModelReference = aEncodeModelReference;
  }

  /**
   * Sets the class of the model-model transformation used for converting coordinates of the input model to coordinates
   * of the output model.
   *
   * @param aModelModelTransformationClass Class of the model-model transformation.
   */
  public synchronized void setModelModelTransformationClass(Class aModelModelTransformationClass) {
    try {
      // If the class cannot be instantiated or cast, an error is logged and the previous
      // transformation is kept.
      modelModelTransformation = (ILcdModelModelTransformation) aModelModelTransformationClass.newInstance();
    } catch (InstantiationException instantiationException) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName() + " as a model to model " +
                    "transformation. Instantiation exception:" + instantiationException.getMessage() + ".");
    } catch (IllegalAccessException illegalAccessException) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName() + " as a model to model " +
                    "transformation. Illegal access exception:" + illegalAccessException.getMessage() + ".");
    } catch (ClassCastException classCastException) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName() + " as a model to model " +
                    "transformation. The class does not implement ILcdModelModelTransformation:" + classCastException.getMessage() + ".");
    } catch (NullPointerException nullPointerException) {
      // A null class clears the transformation, which turns off coordinate conversion even if an
      // encode model reference is set.
      modelModelTransformation = null;
    }
  }

  /**
   * Returns the display name of this encoder.
   *
   * @return the display name of this encoder.
   */
  @Override
  public String getDisplayName() {
    return "ContourModelEncoder";
  }

  protected OutputStream openOutputStream(String aSourceName) {
    try {
      return getOutputStreamFactory().createOutputStream(aSourceName);
    } catch (IOException aException) {
      // Failures are only traced; a null return makes export reject the model.
      sLogger.trace("Exception", aException);
    }
    return null;
  }

  protected void writePoint2D(ILcdPoint aPoint, BufferedWriter aBufferedWriter) throws IOException {
    writePoint(aPoint, false, aBufferedWriter);
  }

  protected void writePoint3D(ILcdPoint aPoint, BufferedWriter aBufferedWriter) throws IOException {
    writePoint(aPoint, true, aBufferedWriter);
  }

  private void writePoint(ILcdPoint aPoint, boolean is3D, BufferedWriter aBufferedWriter) throws IOException {
    ILcdPoint point_to_write = aPoint;
    // Points are only converted when both an encode reference and a transformation are present;
    // otherwise they are written in the model's own coordinates.
    if (encodeModelReference != null && modelModelTransformation != null) {
      // We use a transformation between models to transform from the source model reference to the
      // given model reference.
      point_to_write = new TLcdXYZPoint();
      try {
        // The point is converted into a fresh 3D point, so the model's point is never modified.
        modelModelTransformation.sourcePoint2destinationSFCT(aPoint, (ILcd3DEditablePoint) point_to_write);
      } catch (TLcdOutOfBoundsException exception) {
        throw new IOException("Could not encode model because of out of bounds exception for point[" + aPoint + "]");
      }
    }
    aBufferedWriter.write(point_to_write.getX() + " " + point_to_write.getY());
    if (is3D) {
      aBufferedWriter.write(" " + point_to_write.getZ());
    }
    aBufferedWriter.newLine();
  }

  protected void writeComplexPolygon(ILcdDataObject aDataObject, ILcdComplexPolygon aComplexPolygon, BufferedWriter aBufferedWriter) throws IOException {
    writeElevation(aDataObject, aBufferedWriter);
    int count = aComplexPolygon.getPolygonCount();
    for (int i = 0; i < count; i++) {
      ILcdPolygon polygon = aComplexPolygon.getPolygon(i);
      writePolygon(polygon, aBufferedWriter);
    }
  }

  protected void writePointListWithData(ILcdDataObject aDataObject, ILcdPointList aPointList, BufferedWriter aBufferedWriter) throws IOException {
    writeElevation(aDataObject, aBufferedWriter);
    if (aPointList instanceof ILcdPolygon) {
      writePolygon((ILcdPolygon) aPointList, aBufferedWriter);
    }
    else {
      writePointList(aPointList, aBufferedWriter);
    }
  }

  private void writeElevation(ILcdDataObject aDataObject, BufferedWriter aBufferedWriter) throws IOException {
    TLcdDataType dataType = aDataObject.getDataType();
    // A valued contour writes one elevation line, for example "elevation 250.0"; an interval
    // contour writes its minimum and maximum, for example "elevation 200.0 300.0". All values are
    // in metres, and any other data type writes no elevation line.
    if (dataType.equals(ContourDataModel.valuedContourType)) {
      ILcdISO19103Measure altitude_feature = (ILcdISO19103Measure) aDataObject.getValue("altitude");
      TLcdISO19103Measure altitudeInMeters = new TLcdISO19103Measure(0, TLcdAltitudeUnit.METRE);
      altitude_feature.convertTo(TLcdAltitudeUnit.METRE, altitudeInMeters);
      aBufferedWriter.write("elevation " + altitudeInMeters.getValue());
      aBufferedWriter.newLine();
    }
    else if (dataType.equals(ContourDataModel.intervalContourType)) {
      ILcdISO19103Measure min_altitude_feature = (ILcdISO19103Measure) aDataObject.getValue("minAltitude");
      TLcdISO19103Measure minAltitudeInMeters = new TLcdISO19103Measure(0, TLcdAltitudeUnit.METRE);
      min_altitude_feature.convertTo(TLcdAltitudeUnit.METRE, minAltitudeInMeters);
      ILcdISO19103Measure max_altitude_feature = (ILcdISO19103Measure) aDataObject.getValue("maxAltitude");
      TLcdISO19103Measure maxAltitudeInMeters = new TLcdISO19103Measure(0, TLcdAltitudeUnit.METRE);
      max_altitude_feature.convertTo(TLcdAltitudeUnit.METRE, maxAltitudeInMeters);
      aBufferedWriter.write("elevation " + minAltitudeInMeters.getValue() + " " + maxAltitudeInMeters.getValue());
      aBufferedWriter.newLine();
    }
  }

  private void writePolygon(ILcdPolygon aPolygon, BufferedWriter aBufferedWriter) throws IOException {
    // An orientation of 0 is written as "clockwise" and any other value as "counterclockwise".
    aBufferedWriter.write(aPolygon.getOrientation() == 0 ? "clockwise" : "counterclockwise");
    aBufferedWriter.newLine();
    writePointList(aPolygon, aBufferedWriter);
  }

  protected void writePointList(ILcdPointList aPointList, BufferedWriter aBufferedWriter) throws IOException {
    // A final point equal to the one before it is dropped, so a list of 5 points ending in a
    // duplicate is written with a count of 4.
    aPointList = withoutRepeatedLastPoint(aPointList);
    aBufferedWriter.write("" + aPointList.getPointCount());
    aBufferedWriter.newLine();
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      writePoint2D(aPointList.getPoint(index), aBufferedWriter);
    }
  }

  private ILcdPointList withoutRepeatedLastPoint(ILcdPointList aPointList) {
    int count = aPointList.getPointCount();
    // Lists with fewer than two points cannot contain a repeated last point.
    if (count < 2) {
      return aPointList;
    }

    ILcdPoint lastPoint = aPointList.getPoint(count - 1);
    ILcdPoint secondToLastPoint = aPointList.getPoint(count - 2);
    if (lastPoint.equals(secondToLastPoint)) {
      // The trimmed copy is 2D, so any Z values are lost; the writer only writes X and Y.
      TLcd2DEditablePointList newPointList = new TLcd2DEditablePointList();
      for (int i = 0; i < count - 1; i++) {
        newPointList.insert2DPoint(i, aPointList.getPoint(i).cloneAs2DEditablePoint());
      }
      return newPointList;
    }

    return aPointList;
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    // Each call to elements() starts a new enumeration, so both instanceof tests check the first
    // element only.
    return aModel.getModelDescriptor() instanceof ContourModelDescriptor
           && aModel.elements().hasMoreElements()
           && aModel.elements().nextElement() instanceof ILcdPolyline
           && aModel.elements().nextElement() instanceof ILcdDataObject;
  }

  @Override
  public synchronized void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    if (!aModel.elements().hasMoreElements()) {
      throw new IllegalArgumentException("Given contours layer contains no contour lines.");
    }

    // Only the first element is inspected. Complex polygons found later in the model are skipped
    // in the loop below.
    if (aModel.elements().nextElement() instanceof ILcdComplexPolygon) {
      throw new IllegalArgumentException("The ASCII format does not support contours created with polygons " +
                                         "output mode. Please select polyline output mode to save contours to an " +
                                         "ASCII file.");
    }

    // Write the basic CRS (model reference)
    if (modelReferenceEncoder != null) {
      // The reference is saved under the same destination name and matches the coordinate system
      // that will be written.
      if (encodeModelReference != null && modelModelTransformation != null) {
        // the coordinates are written in the encode model reference
        modelReferenceEncoder.save(encodeModelReference, aDestination);
      } else {
        modelReferenceEncoder.save(aModel.getModelReference(), aDestination);
      }
    } else {
      sLogger.error("export: Could not write model reference because no model reference encoder");
    }

    // If the model and the given model are in different model references, we set the source
    // and destination of the model-model transformation to be able to transform the coordinates.
    if (encodeModelReference != null && modelModelTransformation != null) {
      // Source and destination are set before any point is written, because writePoint relies on
      // them.
      modelModelTransformation.setSourceReference(aModel.getModelReference());
      modelModelTransformation.setDestinationReference(encodeModelReference);
    }

    try (OutputStream sourceOutputStream = openOutputStream(aDestination)) {
      // The reference file may already have been written when the model is rejected here.
      if (sourceOutputStream == null || !canExport(aModel, aDestination)) {
        throw new IllegalArgumentException("Cannot export [" + aModel + "]");
      }

      try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(sourceOutputStream))) {
        bufferedWriter.write(HEADER);
        bufferedWriter.newLine();
        Enumeration elements = aModel.elements();

        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();

          // Only elements that are both data objects and point lists are written, each as an
          // elevation line followed by its points.
          if (element instanceof ILcdDataObject && !(element instanceof ILcdComplexPolygon)) {
            if (element instanceof ILcdPointList) {
              writePointListWithData(((ILcdDataObject) element), ((ILcdPointList) element), bufferedWriter);
            }
          }
        }

        // The EOF marker has no newline after it.
        bufferedWriter.write("EOF");
      }
    }
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return false;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving in place is never supported; only export writes files.
    throw new IllegalArgumentException("Cannot save [" + aModel + "]");
  }

  /**
   * Returns true if the trace flag is set on for this class, false if it is not.
   *
   * @return true if the trace flag is set on for this class, false if it is not.
   * @see #setClassTraceOn
   * @deprecated Configure the logger of this class instead.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Turns tracing on or off for this class.
   *
   * @param aClassTraceOn true to turn tracing on, false to turn it off
   * @see #isClassTraceOn
   * @deprecated Configure the logger "com.luciad.lucy.addons.tea.contour.TLcyContourASCIIModelEncoder" instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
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
