package com.luciad.format.svg;

import com.luciad.internal.model.ModelCombiner;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.reference.ModelReferenceIo;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.MutablePoint3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Encodes a <code>{@link com.luciad.model.Model}</code> as an SVG file.
 * <p>
 * The elements of the model are written by the {@link ShapeWriter} in use.
 * The model reference is written by the model reference encoder, or, if none is set,
 * to a .ref file next to the SVG file.
 * </p>
 * <p>
 * By default, the different shapes in the model are not written as SVG paths.
 * If necessary, this can be set with <code>{@link #setConvertToPaths(boolean)}</code>.
 * </p>
 */
@com.luciad.util.service.LcdService(service = ILcdModelEncoder.class, priority = 20000)
public class TLcdSVGModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  /**
   * Not final, because setClassTraceOn swaps in a logger with another trace setting, and every log
   * call reads the current field.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdSVGModelEncoder.class.getName());

  private static final String DISPLAY_NAME = "Svg model encoder";

  private OutputStreamFactory outputStreamFactory = new FileOutputStreamFactory();
  private ShapeWriter shapeWriter = new SvgWriter();
  private ILcdModelReferenceEncoder modelReferenceEncoder;

  /**
   * Used both for the OutputStreamWriter and in the XML declaration that writeHeader writes, so
   * the bytes and the declared encoding always agree.
   */
  private final String ENCODING = "UTF-8";

  private boolean convertToPaths = false;

  /**
   * The nice display name for this model encoder
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Checks for the file extension in the source name.
   */
  @Override
  public boolean canSave(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    // A container with at least one child is merged into one model and checked again. An empty
    // container falls through to the source name test like any other model.
    if (aModel instanceof ModelContainer && ((ModelContainer)aModel).modelCount() > 0) {
      return canSave(ModelCombiner.combine(aModel));
    }
    String sourceName = aModel.getModelDescriptor().getSourceName();
    // The test ignores case, so "MAP.SVG" passes. A model without a source name cannot be saved.
    return sourceName != null && sourceName.toLowerCase().endsWith("." + getFileExtension());
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Returns an object that knows how to encode a model reference.
   *
   * @return An object that knows how to encode a model reference.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  /**
   * Sets the object to use to encode the model reference.
   * If not set, the model reference is used to write a .ref file to disk.
   *
   * @param aModelReferenceEncoder The new model reference encoder.
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * Returns the shape writer in use by this object.
   *
   * @return The shape writer in use by this object.
   */
  public ShapeWriter getShapeWriter() {
    return shapeWriter;
  }

  /**
   * Set the shape writer to use.
   *
   * @param aShapeWriter The new shape writer.
   */
  public void setShapeWriter(ShapeWriter aShapeWriter) {
    shapeWriter = aShapeWriter;
  }

  @Override
  public void save(ILcdModel aModel) throws IOException {
    // Writes to the model's own source name, so without a reference encoder the .ref file also
    // lands next to that source.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aFileName) {
    // Containers are merged the same way as in export, so the answer reflects the elements export
    // would actually write.
    if (aModel instanceof ModelContainer && ((ModelContainer)aModel).modelCount() > 0) {
      return canExport(ModelCombiner.combine(aModel), aFileName);
    }
    // Stops at the first exportable element; points only count when not converting to paths.
    boolean hasExportableElements = false;
    Enumeration elements = aModel.elements();
    // The flag holds the result for the last element examined. A point while converting to paths
    // leaves it false and the loop goes on, and an empty model returns false.
    while (elements.hasMoreElements() && !hasExportableElements) {
      Object element = elements.nextElement();
      if (element instanceof ILcdBounds) {
        hasExportableElements = true;
      } else if (element instanceof ILcdCircle) {
        hasExportableElements = true;
      } else if (element instanceof Ellipse2D2) {
        hasExportableElements = true;
      } else if (element instanceof ILcdPolygon) {
        hasExportableElements = true;
      } else if (element instanceof TextShape) {
        hasExportableElements = true;
      } else if (element instanceof Geometry2D) {
        hasExportableElements = true;
      } else if (element instanceof ILcdShapeList) {
        hasExportableElements = true;
      } else if (element instanceof ILcdPoint) {
        hasExportableElements = !convertToPaths;
      } else if (element instanceof MutablePoint3D) {
        hasExportableElements = !convertToPaths;
      } else {
        hasExportableElements = false;
      }
    }

    return hasExportableElements;
  }

  /**
   * Set to true if all the shapes must be converted to paths.
   *
   * @param aConvertToPaths true if all the shapes must be converted to paths.
   */
  public void setConvertToPaths(boolean aConvertToPaths) {
    convertToPaths = aConvertToPaths;
  }

  /**
   * Returns true if all the shapes must be converted to paths.
   *
   * @return true if all the shapes must be converted to paths.
   */
  public boolean isConvertToPaths() {
    return convertToPaths;
  }

  @Override
  public void export(ILcdModel aModel, String aFileName) throws IOException {
    // A missing output stream factory or shape writer is only logged. Nothing is written and no
    // exception reaches the caller.
    if (outputStreamFactory == null) {
      sLogger.error("ILcdOutputStreamFactory was not set before exporting!");
      return;
    }
    if (shapeWriter == null) {
      sLogger.error("ILcdSVGShapeWriter was not set before exporting!");
      return;
    }

    if (aModel instanceof ModelContainer && ((ModelContainer)aModel).modelCount() > 0) {
      aModel = ModelCombiner.combine(aModel);
    }

    try {
      // Set on every export so the shape writer follows the current convertToPaths value, even if
      // it changed since the last export.
      shapeWriter.setReportUnknown(convertToPaths);
      // The header, every element and the footer go through one writer. The stream is closed
      // before the reference is written.
      try (OutputStream stream = outputStreamFactory.createOutputStream(aFileName);
           Writer aWriter = new OutputStreamWriter(stream, ENCODING)) {

        //write all elements to the file
        Enumeration elements = aModel.elements();
        writeHeader(aWriter, aModel);
        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();
          shapeWriter.write(element, aWriter);
        }
        writeFooter(aWriter);
      }

      // The reference goes to the configured encoder under the SVG file name. Without an encoder,
      // it goes to a properties file.
      if (modelReferenceEncoder != null) {
        modelReferenceEncoder.save(aModel.getModelReference(), aFileName);
      } else {
        Properties properties = new Properties();
        ModelReferenceIo.storeModelReference(aModel.getModelReference(), "", properties);
        // Drops the last four characters and appends ".ref", so "roads.svg" becomes "roads.ref".
        // This expects a three-letter extension with its dot.
        try (OutputStream stream = new FileOutputStream(aFileName.substring(0, aFileName.length() - 4) + ".ref")) {
          properties.store(stream, "");
        }
      }
    } catch (IOException e) {
      sLogger.error("error exporting model to [" + aFileName + "], " + e.getMessage());
      throw e;
    } catch (IllegalArgumentException e) {
      sLogger.error("error exporting model to [" + aFileName + "], " + e.getMessage());
      // Rethrown as IOException so callers of export handle one checked exception type. Only the
      // message is carried over.
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Returns the name of the root element to write to the file.
   *
   * @return the name of the root element to write to the file.
   */
  protected String getRootElementName() {
    return "svg";
  }

  /**
   * Returns the file extensions (without dot)
   *
   * @return The file extensions (without dot)
   */
  protected String getFileExtension() {
    return "svg";
  }

  /**
   * Writes the XML declaration and the opening root element to the given writer.
   *
   * @param aWriter The writer to write to.
   * @param aModel  The model that is being written.
   */
  protected void writeHeader(Writer aWriter, ILcdModel aModel) throws IOException {
    // Must be the first output, since an XML declaration is only allowed at the very start of the
    // document.
    aWriter.write("<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>\n");
    aWriter.write("<" + getRootElementName() + ">\n");
  }

  /**
   * Writes the closing root element to the <code>aWriter</code>.
   *
   * @param aWriter Writer for the file
   */
  protected void writeFooter(Writer aWriter) throws IOException {
    // No newline follows the closing root tag.
    aWriter.write("</" + getRootElementName() + ">");
  }

  /**
   * Switch on/off the class level trace logging.
   *
   * @param aOnOff a boolean.
   */
  public static void setClassTraceOn(boolean aOnOff) {
    sLogger = LogConfig.withTraceAll(sLogger, aOnOff);
  }

  /**
   * Return the current class level trace state.
   *
   * @return a boolean.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
