package com.luciad.format.svg;

import com.luciad.internal.model.TLinModelTreeNodeUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Encoder for scalable vector graphic model files. This model encoder
 * needs an ILcdSVGShapeWriter
 * to know how to write the native shape info into a valid scalable version.
 * For a decoder for the scalable
 * vector graphic format, see {@link TLcdSVGModelDecoder}.
 * <p>
 * Please note that a number of SVG specifics are not yet supported.
 *
 * @see TLcdSVGModelDecoder
 * @see ILcdSVGShapeWriter
 */

public class TLcdSVGModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSVGModelEncoder.class.getName());
  private static final String DISPLAY_NAME = "Svg model encoder";
  private ILcdOutputStreamFactory outputStreamFactory = new FileOutputStreamFactory();
  private ILcdSVGShapeWriter svgShapeWriter;
  private ILcdModelReferenceEncoder modelReferenceEncoder;

  private final String encoding = "UTF-8";

  private boolean trueSVG = false;

  { //inializer block
    svgShapeWriter = new TLcdSVGUnStyledShapeWriter();
  }

  //==================================================
  // methods  specific for the ILcdModelEncoder
  //==================================================
  /**
   * Returns a descriptive and unique name of this model encoder.
   *
   * @return a descriptive and unique name of this model encoder.
   * @see com.luciad.io.ILcdIOReport#getDisplayName
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Returns <TT>true</TT> if this <code>ILcdModelEncoder</code> can save
   * <TT>aModel</TT> in some format without loss of information. This means that
   * <TT>save</TT> does not throw an
   * <code>UnsupportedOperationException</code> when called on
   * <TT>aModel</TT>.
   *
   * @param aModel the model to check on.
   * @return <TT>true</TT> if <TT>save</TT> does not throw an
   *         <code>UnsupportedOperationException</code> when called on
   *         <TT>aModel</TT>, <TT>false</TT> otherwise.
   * @see #save
   */
  @Override
  public boolean canSave(ILcdModel aModel) {
    // A model tree with children is flattened into one model first; the export also writes the
    // flattened model.
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canSave(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel));
    }
    // Only the extension of the source name is checked, not the element types; a model without a
    // descriptor or source name throws a NullPointerException.
    return aModel.getModelDescriptor().getSourceName().toLowerCase().endsWith("." + getDefaultExtension());

  }

  /**
   * Returns the binary output stream factory that is used by this model encoder to
   * create an output stream from the given source name.
   *
   * @return the <code>ILcdOutputStreamFactory</code> used by this model encoder.
   * @see #setOutputStreamFactory(com.luciad.io.ILcdOutputStreamFactory)
   */
  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the binary output stream factory that this model encoder will use to
   * create an output stream from the given source name. If you want to use one
   * existing output stream, you can specify a
   * <code>ByteArrayOutputStream</code> using a
   * <code>TLcdMemoryOutputStreamFactory</code>.
   *
   * @param aOutputStreamFactory - a new <code>ILcdOutputStreamFactory</code> for this model
   *                             encoder.
   * @see #getOutputStreamFactory()
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Returns the model reference encoder.
   *
   * @return the model reference encoder used by this model encoder.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  /**
   * Sets a model reference encoder that will be used to encode the model reference.
   * If no model reference encoder is set, a model reference file will be generated with the same
   * name as the source name, but with an extension of .ref.
   *
   * @param aModelReferenceEncoder the model reference encoder to use.
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * Returns the SVG shape writer that is used by this encoder.
   *
   * @return the SVG shape writer used by this encoder
   * @see #setSVGShapeWriter(ILcdSVGShapeWriter)
   */
  public ILcdSVGShapeWriter getSVGShapeWriter() {
    return svgShapeWriter;
  }

  /**
   * Sets the SVG shape writer that is to be used by this encoder.
   *
   * @param aShapeWriter the new SVG shape writer
   * @see #getSVGShapeWriter()
   */
  public void setSVGShapeWriter(ILcdSVGShapeWriter aShapeWriter) {
    svgShapeWriter = aShapeWriter;
  }

  /**
   * Saves <code>aModel</code> to the source from where it was read.
   *
   * @param aModel the model to be saved.
   * @throws java.io.IOException              when there was a problem saving the model.
   * @see #canSave(com.luciad.model.ILcdModel)
   */
  @Override
  public void save(ILcdModel aModel) throws IOException {
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  /**
   * Returns <TT>true</TT> if this <code>ILcdModelEncoder</code> can export
   * <TT>aModel</TT> as <em>aSource</em>. This means that <TT>export</TT>
   * does not throw an <code>UnsupportedOperationException</code> when
   * called on <TT>aModel</TT>.
   *
   * @param aModel  the model that can optionally be exported to the source.
   * @param aSource the source format.
   * @return <TT>true</TT> if <TT>export</TT> does not throw an
   *         <code>UnsupportedOperationException</code> when called on
   *         <TT>aModel</TT>, <TT>false</TT> otherwise.
   * @see #export(com.luciad.model.ILcdModel, String)
   */
  @Override
  public boolean canExport(ILcdModel aModel, String aSource) {
    // check first if the model to exports contains supported model element
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canExport(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel), aSource);
    }
    boolean exportable = false;
    Enumeration model_elements = aModel.elements();

    // The loop stops at the first supported element, so one exportable element is enough for true,
    // whatever the rest are; an empty model gives false.
    while (model_elements.hasMoreElements() && !exportable) {
      Object model_element = model_elements.nextElement();

      if (model_element instanceof ILcdBounds) {
        exportable = true;
      } else if (model_element instanceof ILcdCircle) {
        exportable = true;
      } else if (model_element instanceof ILcdPolyline) {
        exportable = true;
      } else if (model_element instanceof ILcdPolygon) {
        exportable = true;
      } else if (model_element instanceof ILcdText) {
        exportable = true;
      } else if (model_element instanceof ILcdEllipse) {
        exportable = true;
      } else if (model_element instanceof ILcdShapeList) {
        exportable = true;
      } else if (model_element instanceof ILcdPoint) {
        // only supported for luciad svg style
        exportable = !trueSVG;
      } else if (model_element instanceof ILcd2DEditableArcBand) {
        // only supported for luciad svg style
        exportable = !trueSVG;
      } else {
        exportable = false;
      }
    }
    return exportable;
  }

  /**
   * Sets which writing style this model encoder will use, either Luciad-specific SVG, or true SVG.
   *
   * @param aTrueSVG <code>true</code> indicating common SVG viewers will be able to read the resulting SVG file including style information,
   *                 <code>false</code> indicating the SVG file can only be correctly read by this implementation of the model encoder.
   */
  public void setTrueSVG(boolean aTrueSVG) {
    trueSVG = aTrueSVG;
  }

  /**
   * Returns which writing style this model encoder is using, either Luciad-specific SVG, or true SVG.
   *
   * @return <code>true</code> indicating common SVG viewers will be able to read the resulting SVG file including style information,
   *         <code>false</code> indicating the SVG file can only be correctly read by this implementation of the model encoder.
   */
  public boolean isTrueSVG() {
    return trueSVG;
  }

  /**
   * Saves <TT>aModel</TT> as <em>aSource</em>.
   *
   * @param aModel  the model to be saved.
   * @param aSource the source to be written to.
   * @throws java.io.IOException              when there was an I/O problem while exporting the model.
   * @see #canExport(com.luciad.model.ILcdModel, String)
   */
  @Override
  public void export(ILcdModel aModel, String aSource) throws IOException {
    // A missing factory or writer only logs an error and returns without writing or throwing, so
    // the caller is not told that nothing was saved.
    if (outputStreamFactory == null) {
      String error = "ILcdOutputStreamFactory was not set before exporting!";
      sLogger.error(error);
      return;
    }
    if (svgShapeWriter == null) {
      String error = "ILcdSVGShapeWriter was not set before exporting!";
      sLogger.error(error);
      return;
    }
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      aModel = TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel);
    }
    try {
      // The style mode must reach the writer before any element is written.
      svgShapeWriter.setTrueSVG(trueSVG);
      OutputStream output_stream = outputStreamFactory.createOutputStream(aSource);
      Writer writer = new OutputStreamWriter(output_stream, encoding);
      Enumeration elements = aModel.elements();
      // The elements are written between the header and the footer; the writer is closed before
      // the reference is saved, and that closes the output stream too.
      writeHeader(writer, aModel);
      while (elements.hasMoreElements()) {

        svgShapeWriter.writeElement(elements.nextElement(), writer);
      }
      writeFooter(writer);
      writer.close();

      if (modelReferenceEncoder != null) {
        //delegate to the model reference encoder
        modelReferenceEncoder.save(aModel.getModelReference(), aSource);
      } else {
        //the defaut  behavior of this model encoder.
        Properties refproperties = new Properties();
        TLcdModelReferenceFactory.writePropertiesSFCT(aModel.getModelReference(), "", refproperties);

        // Removes the last four characters, assuming a four-character extension such as ".svg"; a
        // source without one gets a wrong name. It always writes to a local file, regardless of
        // the output stream factory.
        OutputStream output = new FileOutputStream(aSource.substring(0, aSource.length() - 4) + ".ref");
        refproperties.store(output, "");
        output.flush();
        output.close();
      }
    } catch (IOException ioe) {
      sLogger.error("error exporting model to [" + aSource + "], " + ioe.getMessage());
      throw ioe;
    } catch (IllegalArgumentException iae) {
      sLogger.error("error exporting model to [" + aSource + "], " + iae.getMessage());
      // Wraps IllegalArgumentException, such as a reference that cannot be turned into properties,
      // so that callers only need to handle IOException.
      throw new IOException(iae.getMessage());
    }
  }

  //==================================================
  // methods  specific for writing the SVG file
  //==================================================

  /**
   * Returns the name of the SVG root element.
   *
   * @return the name of the SVG root element.
   */
  protected String getRootElement() {
    return "svg";
  }

  /**
   * Returns the default extension used by this model encoder.
   *
   * @return the default extension used by this model encoder.
   */
  protected String getDefaultExtension() {
    return "svg";
  }

  /**
   * Write the tags in the svg header of a new SVG document.
   *
   * @param aWriter     Writer to write svg code of model to.
   * @param aModel      Model from which the svg code will be written.
   * @throws java.io.IOException pass-through
   */
  protected void writeHeader(Writer aWriter, ILcdModel aModel) throws IOException {

    // The declared encoding must match the UTF-8 that the OutputStreamWriter uses.
    aWriter.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");

    aWriter.write("<" + getRootElement() + ">\n");
  }

  /**
   * Write the tags in the svg footer of a new SVG document
   *
   * @param aWriter     Writer to write svg code of model to.
   * @throws java.io.IOException pass-through
   */
  protected void writeFooter(Writer aWriter) throws IOException {
    // Must close the same root element that writeHeader opened, so both use getRootElement.
    aWriter.write("</" + getRootElement() + ">");
  }

  /**
   * Switch the trace output for all instances of this class on or off.
   *
   * @param aClassTraceOn <code>true</code> if tracing is to be set on for all instances of this
   *                      class, <code>false</code>
   *                      if it is to be set off for all instances
   * @see #isClassTraceOn
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns whether trace is enabled for all instances of this class.
   *
   * @return <code>true</code> if trace messages are enabled for all instances of this class,
   *         <code>false</code> if not
   * @see #setClassTraceOn
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  static class FileOutputStreamFactory implements ILcdOutputStreamFactory {
    @Override
    public OutputStream createOutputStream(String aSourceName) throws IOException {
      FileOutputStream file_output_stream = new FileOutputStream(aSourceName);
      return new BufferedOutputStream(file_output_stream);
    }
  }

}
