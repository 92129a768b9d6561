package com.luciad.format.svg;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptorFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Decoder for scalable vector graphic model files into a {@link TLcdVectorModel}.
 * This model decoder needs a configured {@link ILcdSVGShapeFactoryFactory}
 * to know which coordinate reference it should use. For an encoder for the scalable
 * vector graphic format, see {@link TLcdSVGModelEncoder}.
 * <p>Please note that a number of SVG specifics are not yet supported.</p>
 *
 * @see TLcdVectorModel
 * @see TLcdSVGModelEncoder
 */
public class TLcdSVGModelDecoder
    implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSVGModelDecoder.class.getName());
  private static final String DISPLAY_NAME = "SVGSaxModelDecoder";
  private static final String svgExtension = "svg";

  private ILcdInputStreamFactory inputStreamFactory = new BufferedInputStreamFactory();
  private ILcdSVGShapeFactoryFactory svgShapeFactoryFactory =
      new TLcdSVGUnStyledShapeFactoryFactory();
  private boolean createIndexedModel = true;
  /**
   * Null by default; it is passed to the content handler as it is.
   */
  private ILcdModelDescriptorFactory modelDescriptorFactory = null;
  private ILcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();

  /**
   * Returns the {@link ILcdModelDescriptorFactory} that is set to this model decoder.
   *
   * @return The {@link ILcdModelDescriptorFactory} that is set to this model decoder.
   * @see ILcdModelDescriptorFactory
   */
  public ILcdModelDescriptorFactory getModelDescriptorFactory() {
    return modelDescriptorFactory;
  }

  /**
   * Sets the given {@link ILcdModelDescriptorFactory} to this model decoder.
   *
   * @param aModelDescriptorFactory a {@link ILcdModelDescriptorFactory} to be used to create the {@link
   *                                ILcdModelDescriptor} in the decode method of this model decoder.
   * @see ILcdModelDescriptorFactory
   */
  public void setModelDescriptorFactory(ILcdModelDescriptorFactory aModelDescriptorFactory) {
    modelDescriptorFactory = aModelDescriptorFactory;
  }

  /**
   * Switch the trace output for all instances of this class on or off.
   *
   * @param aClassTraceOn <code>true</code> if tracing is to be set on for all instances of this class,
   *                      <code>false</code> if it is to be set off for all instances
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

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Returns the model reference decoder.
   *
   * @return the model reference decoder used by this model decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets a model reference decoder that will be used to decode the model reference.
   * If no model reference decoder is set, a model reference file will be searched with the same
   * name as the source name, but with an extension of .ref.
   *
   * @param aModelReferenceDecoder the model reference decoder to use.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Matches ".svg" anywhere in the lower-cased name, not only at the end, so "a.svg.bak" or
    // "x.svgz" are accepted as well; a null name throws a NullPointerException.
    return aSourceName.toLowerCase().indexOf("." + getFileExtension()) != -1;
  }

  /**
   * Returns the string used as a file extension to indicate the file type
   * this decoder can handle.
   *
   * @return The string "svg".
   */
  protected String getFileExtension() {
    return svgExtension;
  }

  /**
   * Contructs a new TLcdVectorModel from the given filename. Tries to read the
   * model reference.
   *
   * @param aSourceName the filename to construct a vector model from
   * @return a new <b>TLcdVectorModel</b>
   * @throws java.io.IOException when a model reference could not be found
   */
  private TLcdVectorModel createVectorModel(String aSourceName) throws IOException {
    ILcdModelReference model_reference = createModelReference(aSourceName);
    // A null reference is fatal, because the shape factory is created from the model reference.
    if (model_reference == null) {
      String error = "Model reference is null. This means the default model reference is set to null and no model reference file could be found.";
      sLogger.error(error);
      throw new IOException("Could not create a model reference. Check the model reference decoder.");
    }
    TLcdVectorModel model = new TLcdVectorModel();
    model.setModelReference(model_reference);
    return model;
  }

  /**
   * Sets whether or not this decoder will create an ILcd2DBoundsIndexedModel when decoding.
   * By default, the decoder will create an ILcd2DBoundsIndexedModel.
   *
   * @param aCreateIndexedModel The value that specifies that this decoder will or will not create an
   *                            ILcd2DBoundsIndexedModel.
   * @see ILcd2DBoundsIndexedModel
   */
  public void setCreateIndexedModel(boolean aCreateIndexedModel) {
    createIndexedModel = aCreateIndexedModel;
  }

  /**
   * Returns the binary input stream factory that is used by this SVG model decoder to
   * create the input stream.
   *
   * @return The {@link ILcdInputStreamFactory} used by this SVG model decoder.
   * @see #setInputStreamFactory(ILcdInputStreamFactory)
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the binary input stream factory that this SVG model decoder will use to
   * create the input stream. If you want to use an existing input stream,
   * you can specify a <code>ByteArrayInputStream</code> using a <code>TLcdMemoryInputStreamFactory</code>.
   *
   * @param aInputStreamFactory The {@link ILcdInputStreamFactory} to be used by this SVG model decoder.
   * @see #getInputStreamFactory()
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the SVGShapeFactory that is used by this decoder.
   *
   * @return the {@link ILcdSVGShapeFactoryFactory} used by this SVG model decoder.
   * @see #setSVGShapeFactoryFactory
   */
  public ILcdSVGShapeFactoryFactory getSVGShapeFactoryFactory() {
    return svgShapeFactoryFactory;
  }

  /**
   * Sets the SVGShapeFactory that will be used by this decoder.
   *
   * @param aSVGShapeFactoryFactory the {@link ILcdSVGShapeFactoryFactory} to be used by this SVG model decoder.
   * @see #getSVGShapeFactoryFactory
   */
  public void setSVGShapeFactoryFactory(ILcdSVGShapeFactoryFactory aSVGShapeFactoryFactory) {
    svgShapeFactoryFactory = aSVGShapeFactoryFactory;
  }

  /**
   * Create a model reference or read one from a properties file
   *
   * @param aSourceName Source name to connect to. The source name has the same structure the url
   *                    has: [&lt;protocol>:/]/[&lt;filesystem path<i> or </i>directory path<i> or </i>host[:port]/directory path>]/&lt;file path or remote file path>.
   *                    By the protocol the location can be retrieved.
   * @return The model reference read. If there is nothing to read <b>null</b> will be returned.
   * @throws java.io.IOException pass-through
   */
  private ILcdModelReference createModelReference(String aSourceName)
      throws IOException {

    ILcdModelReference model_ref = null;

    // When a reference decoder is set, the .ref file lookup below is skipped entirely, even if the
    // decoder returns null.
    if (modelReferenceDecoder != null) {
      model_ref = modelReferenceDecoder.decodeModelReference(aSourceName);
    } else {
      InputStream input_stream = null;

      // Get the path of the svg file and the name of the svg file (without
      // extension).
      String path = TLcdIOUtil.getDirectoryPath(aSourceName);
      String filename = TLcdIOUtil.getFileName(aSourceName);
      // The ".svg" extension is matched regardless of case, as in canDecodeSource.
      String dataname = filename.substring(0, filename.toLowerCase().indexOf("." + svgExtension));

      // Check for a reference file with the same name.
      String ref_file = path + dataname + ".ref";
      // Each candidate is tried in turn: name.ref, name.REF, directory.ref, DIRECTORY.REF; the
      // first one that opens is used, and only FileNotFoundException means move on, other IO
      // errors propagate.
      try {
        input_stream = inputStreamFactory.createInputStream(ref_file);
      } catch (FileNotFoundException ex) {
        // IGNORE.
        input_stream = null;
      }

      if (input_stream == null) {
        // Check for a reference file with the same name, in upper case.
        ref_file = path + dataname + ".REF";
        try {
          input_stream = inputStreamFactory.createInputStream(ref_file);
        } catch (FileNotFoundException ex) {
          // IGNORE.
          input_stream = null;
        }
      }

      if (input_stream == null) {
        // Check for a default reference file.
        ref_file = path + "directory.ref";
        try {
          input_stream = inputStreamFactory.createInputStream(ref_file);
        } catch (FileNotFoundException ex) {
          input_stream = null;
        }
      }

      if (input_stream == null) {
        // Check for a default reference file, in upper case.
        ref_file = path + "DIRECTORY.REF";
        try {
          input_stream = inputStreamFactory.createInputStream(ref_file);
        } catch (FileNotFoundException ex) {
          input_stream = null;
        }
      }

      // If a reference file could be found, create a model reference.
      if (input_stream != null) {
        Properties properties = new Properties();

        // Use java api to load the ref settings into a properties object.
        try {
          properties.load(input_stream);

          // Create a model reference object from the properties.
          model_ref = TLcdModelReferenceFactory.createModelReference("", properties);
        } catch (IOException ex) {
          sLogger.error("Could not open properties file" + ref_file);
          throw (IOException) new IOException("Could not open reference file.").initCause(ex);
        } finally {
          try {
            input_stream.close();
          } catch (IOException ex) {
          }
        }
      }
    }
    return model_ref;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    if (inputStreamFactory == null) {
      sLogger.error("No ILcdInputStreamFactory set");
      throw new IOException("No ILcdInputStreamFactory set");
    }
    InputStream input_stream = inputStreamFactory.createInputStream(aSourceName);
    // The stream is opened before parsing starts and is closed only by the parser's finally block;
    // if decode fails before parse runs, for example when no model reference is found, this stream
    // stays open.
    final InputSource input_source = new InputSource(input_stream);

    ContentParser parser = new ContentParser() {
      @Override
      public void parse(DefaultHandler aContentHandler) throws IOException {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        // Validation and external DTD loading are switched off, so a DOCTYPE that points to a DTD
        // is not fetched.
        trySetFeature(saxParserFactory, "http://xml.org/sax/features/validation", false);
        trySetFeature(saxParserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // do not resolve external entities
        trySetFeature(saxParserFactory, "http://xml.org/sax/features/external-general-entities", false);
        trySetFeature(saxParserFactory, "http://xml.org/sax/features/external-parameter-entities", false);
        // Namespace awareness is required for the handler to see local names of elements such as
        // svg and g.
        saxParserFactory.setNamespaceAware(true);
        try {
          SAXParser saxParser = saxParserFactory.newSAXParser();
          saxParser.parse(input_source, aContentHandler);
        } catch (ParserConfigurationException e) {
          sLogger.error(e.getMessage(), e);
          throw (IOException) new IOException(
              "ParserConfigurationException occurred" + " (" + e.getMessage() + ")").initCause(e);
        } catch (SAXException e) {
          sLogger.error(e.getMessage(), e);
          throw (IOException) new IOException("SAXException occurred" + " (" + e.getMessage() + ")")
              .initCause(e);
        } finally {
          // be sure to close the inputstream
          try {
            input_source.getByteStream().close();
          } catch (IOException e) {
          }
        }
      }
    };
    // Decoding shares one path with subclasses, which can provide their own ContentParser together
    // with other root and group element names.
    ILcdModel model = decode(aSourceName, parser);
    return performance_logger.finish(model);
  }

  protected ILcdModel decode(String aSourceName, ContentParser aParser) throws IOException {

    TLcdVectorModel vector_model = createVectorModel(aSourceName);

    // creates a content handler which will parse the actual xml
    String rootElement = getRootElement();
    String groupElement = getGroupElement();
    SVGContentHandler svg_content_handler = new SVGContentHandler(rootElement, groupElement);

    svg_content_handler.setModel(vector_model);
    svg_content_handler.setModelDescriptorFactory(modelDescriptorFactory);
    svg_content_handler.setSourceName(aSourceName);
    // The shape factory is built for the reference that was just decoded, so the model and the
    // shapes use the same coordinate reference.
    svg_content_handler.setShapeFactory(svgShapeFactoryFactory.createSVGShapeFactory(vector_model.getModelReference()));

    aParser.parse(svg_content_handler);
    // The indexed copy is made only after parsing ends, because its bounds come from all the
    // elements.
    if (createIndexedModel) {
      return toBoundsIndexedModel(vector_model);
    } else {
      return vector_model;
    }
  }

  /**
   * Gets the root element, above the groups, used by this format.
   *
   * @return The root element "svg".
   */
  protected String getRootElement() {
    return "svg";
  }

  /**
   * Gets the group element used by this format.
   *
   * @return The group element "g".
   */
  protected String getGroupElement() {
    return "g";
  }

  /**
   * Converts the given TLcdVectorModel to a TLcd2DBoundsIndexedModel.
   * Note: this method does not copy the given model when it is already
   * an instance of ILcd2DBoundsIndexedModel, or when its bounds are empty.
   *
   * @param aModel (TLcdVectorModel) the model to convert
   * @return (ILcd2DBoundsIndexedModel/ILcdModel) the converted model
   */

  private ILcdModel toBoundsIndexedModel(TLcdVectorModel aModel) {
    // TLcdVectorModel is never a bounds indexed model here, so in practice this branch is not
    // taken and the copy below is always built.
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      return aModel;
    } else {
      // compute the bounds of the model
      ILcd2DEditableBounds bounds = null;
      Enumeration e = aModel.elements();
      while (e.hasMoreElements()) {
        // Every model element must implement ILcdBounded, otherwise this cast throws a
        // ClassCastException.
        ILcdBounded bounded = (ILcdBounded) e.nextElement();
        if (bounds == null) {
          // The first element's bounds are cloned so that the later unions do not change that
          // element's own bounds.
          bounds = bounded.getBounds().cloneAs2DEditableBounds();
        } else {
          bounds.setTo2DUnion(bounded.getBounds());
        }
      }
      // An empty model, or one whose union is a point or a line with zero width or height, cannot
      // back a bounds index, so the plain vector model is returned unchanged.
      if (bounds == null || bounds.getWidth() == 0. || bounds.getHeight() == 0.) {
        return aModel;
      }

      // slightly enlarge the bounds of the model to avoid problems caused by floating point rounding errors
      bounds.move2D(bounds.getLocation().getX() - 0.0000005 * bounds.getWidth(),
                    bounds.getLocation().getY() - 0.0000005 * bounds.getHeight());
      // Grows each side by a factor of 1.000001, half of the growth on each end after the move
      // above; for example, bounds from x 0 to 1000 become -0.0005 to 1000.0005, so elements on
      // the edge stay inside despite rounding.
      bounds.setWidth(1.000001 * bounds.getWidth());
      bounds.setHeight(1.000001 * bounds.getHeight());

      // create and configure the indexed model
      TLcd2DBoundsIndexedModel indexed_model = new TLcd2DBoundsIndexedModel(bounds);
      indexed_model.setModelReference(aModel.getModelReference());
      indexed_model.setModelDescriptor(aModel.getModelDescriptor());

      // add the elements to the new model
      Enumeration e1 = aModel.elements();

      while (e1.hasMoreElements()) {
        // The second argument is passed unchanged to TLcd2DBoundsIndexedModel.addElement; every
        // element is added with the same value.
        indexed_model.addElement(e1.nextElement(), 2);
      }

      // return the newly created model
      return indexed_model;
    }
  }

  /**
   * Base implementation of a BufferedInputStreamFactory.
   */
  private static class BufferedInputStreamFactory implements ILcdInputStreamFactory {

    @Override
    public InputStream createInputStream(String aSourceName) throws IOException {
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName(aSourceName);
      // Uses a 20 KB buffer over the stream that TLcdIOUtil opens for the source name, which can
      // be a file or a URL.
      return new BufferedInputStream(io_util.retrieveInputStream(), 20480);
    }

  }

  /**
   * Returns false, and logs a warning, when the parser rejects the feature; the callers ignore the
   * result.
   */
  private boolean trySetFeature(SAXParserFactory aSaxParserFactory, String aFeatureString, boolean aFeatureValue) {
    try {
      aSaxParserFactory.setFeature(aFeatureString, aFeatureValue);
    } catch (ParserConfigurationException e) {
      sLogger.warn(e.getMessage());
      return false;
    } catch (SAXNotRecognizedException e) {
      sLogger.warn("Feature \"" + aFeatureString + "\" not recognized by SAXParserFactory");
      return false;
    } catch (SAXNotSupportedException e) {
      sLogger.warn("Feature \"" + aFeatureString + "\" not supported by SAXParserFactory");
      return false;
    }
    return true;
  }

  /**
   * A ContentParser will parse the xml content and pass what's been read to the content handler.
   */
  protected interface ContentParser {
    /**
     * Parses the XML content and passes the read to the given DefaultHandler.
     *
     * @param aContentHandler A DefaultHandler that will transform the parsed events into model elements.
     * @throws java.io.IOException pass through
     */
    public void parse(DefaultHandler aContentHandler) throws IOException;
  }
}
